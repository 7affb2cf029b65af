/*
 * Runtime-retained annotation for fields or methods carrying one optional description string,
 * which is empty when not given.
 */
package com.velralor.odsl.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ODSLProperty {
        public String description() default "";
}
