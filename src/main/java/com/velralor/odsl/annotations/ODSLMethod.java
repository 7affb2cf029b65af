/*
 * Runtime-retained method annotation recording a description, a parameter list, a return type
 * name, an execute-only flag and tags.
 */
package com.velralor.odsl.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ODSLMethod {
    String description() default "";
    /**
     * params has no default, so every use must supply it, even if only as an empty array.
     */
    ODSLParameter[] params();
    String returns() default "Void";
    boolean executeOnly() default false;
     String[] tags() default {};

}
