/*
 * Declares a method-only annotation, readable by reflection at runtime, that carries one required
 * titleName string and nothing else.
 */
package com.velbevik.hais.mobile.jxlhelper.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description :excel内容格式注解 方法注解
 */

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExcelContentCellFormat {
    String titleName();
}
