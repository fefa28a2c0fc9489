/*
 * Holds one equipment row for spreadsheet export: the class annotation names the sheet, and each
 * of the seventeen fields carries an ExcelContent header text and a column index from 0 to 16. An
 * instance is first created only through the nested Builder, whose fluent methods collect values
 * and whose build() passes the builder to the private constructor. That constructor copies every
 * value through the public setters, and the bean stays mutable through them afterwards. Fifteen
 * columns are Strings and two are Dates.
 */
package com.velbevik.hais.mobile.jxlhelper.bean;

import com.velbevik.hais.mobile.jxlhelper.annotations.ExcelContent;
import com.velbevik.hais.mobile.jxlhelper.annotations.ExcelSheet;

import java.util.Date;

/**
 * Description :excel导出数据
 */
@ExcelSheet(sheetName = "equipment")
public class EquipmentExcelBean {

    /**
     * Indexes run 0 to 16 with no gaps or repeats; a new column needs an unused index, and placing
     * one in the middle means renumbering every field after it.
     */
    @ExcelContent(index = 0, titleName = "二维码")
    private String qrCode;

    @ExcelContent(index = 1, titleName = "用户ID")
    private String userId;

    @ExcelContent(index = 2, titleName = "医院ID")
    private String hospitalId;

    @ExcelContent(index = 3, titleName = "台账ID")
    private String ledgerId;

    @ExcelContent(index = 4, titleName = "设备名称")
    private String equName;

    @ExcelContent(index = 5, titleName = "设备型号")
    private String equModel;

    @ExcelContent(index = 6, titleName = "品牌")
    private String brand;

    @ExcelContent(index = 7, titleName = "厂家")
    private String equFactory;

    @ExcelContent(index = 8, titleName = "注册证号")
    private String registrationNumber;

    @ExcelContent(index = 9, titleName = "资产编号")
    private String assetCode;

    @ExcelContent(index = 10, titleName = "设备正面照")
    private String imageUrl;

    /**
     * createDate and updateDate hold java.util.Date, which is mutable; the setters and the
     * constructor store the reference handed in, so later changes to that Date object show through
     * this bean.
     */
    @ExcelContent(index = 11, titleName = "创建时间")
    private Date createDate;

    @ExcelContent(index = 12, titleName = "更新时间")
    private Date updateDate;

    @ExcelContent(index = 13, titleName = "科室ID")
    private String departId;

    @ExcelContent(index = 14, titleName = "科室名称")
    private String departName;

    @ExcelContent(index = 15, titleName = "设备备注")
    private String remark;

    /**
     * excep has the highest index, 16, so a column appended after it would take 17.
     */
    @ExcelContent(index = 16, titleName = "异常信息")
    private String excep;

    /**
     * Private, so the Builder is the only way to create an instance; routing every value through
     * the setters means a check later added to a setter also runs at build time. Values never set
     * on the builder arrive as null.
     */
    private EquipmentExcelBean(Builder builder) {
        setQrCode(builder.qrCode);
        setUserId(builder.userId);
        setHospitalId(builder.hospitalId);
        setLedgerId(builder.ledgerId);
        setEquName(builder.equName);
        setEquModel(builder.equModel);
        setBrand(builder.brand);
        setEquFactory(builder.equFactory);
        setRegistrationNumber(builder.registrationNumber);
        setAssetCode(builder.assetCode);
        setImageUrl(builder.imageUrl);
        setCreateDate(builder.createDate);
        setUpdateDate(builder.updateDate);
        setDepartId(builder.departId);
        setDepartName(builder.departName);
        setRemark(builder.remark);
        setExcep(builder.excep);
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getEquName() {
        return equName;
    }

    public void setEquName(String equName) {
        this.equName = equName;
    }

    public String getEquModel() {
        return equModel;
    }

    public void setEquModel(String equModel) {
        this.equModel = equModel;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getEquFactory() {
        return equFactory;
    }

    public void setEquFactory(String equFactory) {
        this.equFactory = equFactory;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public String getAssetCode() {
        return assetCode;
    }

    public void setAssetCode(String assetCode) {
        this.assetCode = assetCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * The ledgerId accessors sit after the date accessors although the field is column 3; only the
     * index in the annotation carries the column position.
     */
    public String getLedgerId() {
        return ledgerId;
    }

    public void setLedgerId(String ledgerId) {
        this.ledgerId = ledgerId;
    }

    public String getDepartId() {
        return departId;
    }

    public void setDepartId(String departId) {
        this.departId = departId;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExcep() {
        return excep;
    }

    public void setExcep(String excep) {
        this.excep = excep;
    }

    /**
     * Each fluent method overwrites one pending value and returns this so calls chain; calling one
     * twice keeps the last value. A builder can be reused, and every build() creates a new bean
     * from the values held at that moment.
     */
    public static final class Builder {
        private String qrCode;
        private String userId;
        private String hospitalId;
        private String ledgerId;
        private String equName;
        private String equModel;
        private String brand;
        private String equFactory;
        private String registrationNumber;
        private String assetCode;
        private String imageUrl;
        private Date createDate;
        private Date updateDate;
        private String departId;
        private String departName;
        private String remark;
        private String excep;

        /**
         * Starts with every pending value null, which is what any column left unset ends up
         * holding.
         */
        public Builder() {
        }

        public Builder qrCode(String val) {
            qrCode = val;
            return this;
        }

        public Builder userId(String val) {
            userId = val;
            return this;
        }

        public Builder hospitalId(String val) {
            hospitalId = val;
            return this;
        }

        public Builder ledgerId(String val) {
            ledgerId = val;
            return this;
        }

        public Builder equName(String val) {
            equName = val;
            return this;
        }

        public Builder equModel(String val) {
            equModel = val;
            return this;
        }

        public Builder brand(String val) {
            brand = val;
            return this;
        }

        public Builder equFactory(String val) {
            equFactory = val;
            return this;
        }

        public Builder registrationNumber(String val) {
            registrationNumber = val;
            return this;
        }

        public Builder assetCode(String val) {
            assetCode = val;
            return this;
        }

        public Builder imageUrl(String val) {
            imageUrl = val;
            return this;
        }

        public Builder createDate(Date val) {
            createDate = val;
            return this;
        }

        public Builder updateDate(Date val) {
            updateDate = val;
            return this;
        }

        public Builder departId(String val) {
            departId = val;
            return this;
        }

        public Builder departName(String val) {
            departName = val;
            return this;
        }

        public Builder remark(String val) {
            remark = val;
            return this;
        }

        public Builder excep(String val) {
            excep = val;
            return this;
        }

        /**
         * Each call makes a separate bean, but beans built from the same builder share its Date
         * references, since neither side copies them.
         */
        public EquipmentExcelBean build() {
            return new EquipmentExcelBean(this);
        }
    }
}
