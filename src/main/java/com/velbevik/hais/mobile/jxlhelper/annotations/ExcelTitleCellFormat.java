/*
 * Has the same shape as ExcelContentCellFormat, a method-only runtime annotation with one required
 * titleName, but is a distinct type so reflection can tell them apart.
 */
package com.velbevik.hais.mobile.jxlhelper.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description :excel标题格式注解
 */

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExcelTitleCellFormat {
    String titleName();
}
