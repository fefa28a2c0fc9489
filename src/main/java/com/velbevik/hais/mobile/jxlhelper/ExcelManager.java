package com.velbevik.hais.mobile.jxlhelper;

import com.velbevik.hais.mobile.jxlhelper.annotations.ExcelContent;
import com.velbevik.hais.mobile.jxlhelper.annotations.ExcelSheet;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Writes a list of beans to an .xls file: one sheet named by the bean class's @ExcelSheet, a title row
 * from each @ExcelContent field's titleName, then a row per bean, columns in index order. An empty list
 * gives a workbook with one empty sheet.
 */
public class ExcelManager {

    public <T> boolean toExcel(File file, List<T> beans) {
        try {
            file.getParentFile().mkdirs();
            WritableWorkbook workbook = Workbook.createWorkbook(file);
            if (beans == null || beans.isEmpty()) {
                workbook.createSheet("sheet", 0);
                workbook.write();
                workbook.close();
                return true;
            }
            Class<?> type = beans.get(0).getClass();
            ExcelSheet sheetInfo = type.getAnnotation(ExcelSheet.class);
            WritableSheet sheet = workbook.createSheet(sheetInfo == null ? type.getSimpleName() : sheetInfo.sheetName(), 0);
            for (Field field : type.getDeclaredFields()) {
                ExcelContent content = field.getAnnotation(ExcelContent.class);
                if (content == null) {
                    continue;
                }
                field.setAccessible(true);
                sheet.addCell(new Label(content.index(), 0, content.titleName()));
                for (int row = 0; row < beans.size(); row++) {
                    Object value = field.get(beans.get(row));
                    sheet.addCell(new Label(content.index(), row + 1, value == null ? "" : String.valueOf(value)));
                }
            }
            workbook.write();
            workbook.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
