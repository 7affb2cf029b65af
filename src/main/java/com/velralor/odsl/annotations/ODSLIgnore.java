/*
 * Runtime-retained marker annotation with no members that may be placed on fields or methods and
 * read through reflection.
 */
package com.velralor.odsl.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD,ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ODSLIgnore {
}
