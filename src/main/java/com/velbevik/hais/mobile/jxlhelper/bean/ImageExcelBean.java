/*
 * Holds one image row for spreadsheet export under the sheet name given by ExcelSheet, with five
 * String fields annotated as columns 0 to 4. Like the other beans, a nested Builder gathers values
 * and its build() hands the builder to the private constructor. The constructor copies those
 * values through the setters, leaving any unset one null.
 */
package com.velbevik.hais.mobile.jxlhelper.bean;

import com.velbevik.hais.mobile.jxlhelper.annotations.ExcelContent;
import com.velbevik.hais.mobile.jxlhelper.annotations.ExcelSheet;

@ExcelSheet(sheetName = "image")
public class ImageExcelBean {
    @ExcelContent(index = 0,titleName = "图片路径")
    private String url;

    @ExcelContent(index = 1,titleName = "图片类型")
    private String imageType;

    /**
     * qrCode, hospitalId and userId carry the same header text as in the equipment bean but sit at
     * indexes 2, 3 and 4 here versus 0, 2 and 1 there, so a column's position depends on which
     * bean is exported.
     */
    @ExcelContent(index = 2,titleName = "二维码")
    private String qrCode;

    @ExcelContent(index = 3,titleName = "医院ID")
    private String hospitalId;

    @ExcelContent(index = 4,titleName = "用户ID")
    private String userId;

    private ImageExcelBean(Builder builder) {
        setUrl(builder.url);
        setImageType(builder.imageType);
        setQrCode(builder.qrCode);
        setHospitalId(builder.hospitalId);
        setUserId(builder.userId);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * Each method sets one pending value and returns this so calls chain; build() may be called
     * repeatedly, each time producing a new bean from the current values.
     */
    public static final class Builder {
        private String url;
        private String imageType;
        private String qrCode;
        private String hospitalId;
        private String userId;

        public Builder() {
        }

        public Builder url(String val) {
            url = val;
            return this;
        }

        public Builder imageType(String val) {
            imageType = val;
            return this;
        }

        public Builder qrCode(String val) {
            qrCode = val;
            return this;
        }

        public Builder hospitalId(String val) {
            hospitalId = val;
            return this;
        }

        public Builder userId(String val) {
            userId = val;
            return this;
        }

        public ImageExcelBean build() {
            return new ImageExcelBean(this);
        }
    }
}
