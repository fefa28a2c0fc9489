/*
 * Declares a type-level annotation, readable at runtime, with one required sheetName; each bean
 * here uses it to name its worksheet.
 */
package com.velbevik.hais.mobile.jxlhelper.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description :excel工作表注解
 */

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExcelSheet {
    String sheetName();
}
