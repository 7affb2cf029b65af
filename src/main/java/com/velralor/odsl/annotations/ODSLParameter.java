/*
 * Runtime-retained annotation holding a parameter's name, type and description as strings, used as
 * the elements of ODSLMethod.params; all three are required because none has a default.
 */
package com.velralor.odsl.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ODSLParameter {
    String name();
    String type();
    String description();

}
