/*
 * Declares a field-only annotation, readable by reflection at runtime, that gives a field a
 * required header name and an integer index defaulting to 0.
 */
package com.velbevik.hais.mobile.jxlhelper.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description :excel内容注解
 */

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExcelContent {
    String titleName();
    int index() default 0 ;
}
