/*
 * Holds one ledger row for spreadsheet export: fourteen annotated fields map to columns 0 to 13
 * under the sheet name from ExcelSheet. Twelve of them are Strings, and two, isUse and
 * isChangeRemark, are Boolean. An instance is first filled through the nested Builder, whose
 * build() passes the builder to the private constructor, and the public setters keep the bean
 * mutable afterwards.
 */
package com.velbevik.hais.mobile.jxlhelper.bean;

import com.velbevik.hais.mobile.jxlhelper.annotations.ExcelContent;
import com.velbevik.hais.mobile.jxlhelper.annotations.ExcelSheet;

@ExcelSheet(sheetName = "ledger")
public class LedgerExcelBean {

    /**
     * ledgerId carries the same header text as the equipment bean's ledger column; brandName
     * shares that bean's brand header under a different field name, while the asset code and
     * factory headers are worded differently there.
     */
    @ExcelContent(index = 0, titleName = "台账ID")
    private String ledgerId;

    @ExcelContent(index = 1, titleName = "设备名称")
    private String equName;

    @ExcelContent(index = 2, titleName = "设备型号")
    private String equModel;

    @ExcelContent(index = 3, titleName = "品牌")
    private String brandName;

    @ExcelContent(index = 4, titleName = "资产编码")
    private String assetCode;

    @ExcelContent(index = 5, titleName = "厂商")
    private String factoryName;

    @ExcelContent(index = 6, titleName = "医院ID")
    private String hospitalId;

    @ExcelContent(index = 7, titleName = "注册证号")
    private String registrationNumber;

    /**
     * Boolean rather than boolean, so the column has three states: true, false, or null when the
     * builder never set it.
     */
    @ExcelContent(index = 8, titleName = "是否已使用")
    private Boolean isUse;

    @ExcelContent(index = 9, titleName = "科室ID")
    private String departId;

    @ExcelContent(index = 10, titleName = "科室名称")
    private String departName;

    @ExcelContent(index = 11, titleName = "台账类型")
    private String ledgerType;

    @ExcelContent(index = 12, titleName = "备注")
    private String remark;

    @ExcelContent(index = 13, titleName = "是否需要更新")
    private Boolean isChangeRemark;

    /**
     * Copies builder values through the setters except for isUse and isChangeRemark, which are
     * assigned directly; logic placed in setUse or setChangeRemark therefore does not run when a
     * bean is built. Unset values stay null.
     */
    private LedgerExcelBean(Builder builder) {
        setLedgerId(builder.ledgerId);
        setEquName(builder.equName);
        setEquModel(builder.equModel);
        setBrandName(builder.brandName);
        setAssetCode(builder.assetCode);
        setFactoryName(builder.factoryName);
        setHospitalId(builder.hospitalId);
        setRegistrationNumber(builder.registrationNumber);
        isUse = builder.isUse;
        setDepartId(builder.departId);
        setDepartName(builder.departName);
        setLedgerType(builder.ledgerType);
        setRemark(builder.remark);
        isChangeRemark = builder.isChangeRemark;
    }

    public String getLedgerId() {
        return ledgerId;
    }

    public void setLedgerId(String ledgerId) {
        this.ledgerId = ledgerId;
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

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getAssetCode() {
        return assetCode;
    }

    public void setAssetCode(String assetCode) {
        this.assetCode = assetCode;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    /**
     * The isUse accessors drop the is prefix, so by JavaBeans naming the property is use while the
     * field is isUse; anything pairing fields with accessors by name has to allow for that.
     */
    public Boolean getUse() {
        return isUse;
    }

    public void setUse(Boolean use) {
        isUse = use;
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

    public String getLedgerType() {
        return ledgerType;
    }

    public void setLedgerType(String ledgerType) {
        this.ledgerType = ledgerType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Same naming split as isUse: the field is isChangeRemark, the accessors are getChangeRemark
     * and setChangeRemark, and the builder method keeps the name isChangeRemark.
     */
    public Boolean getChangeRemark() {
        return isChangeRemark;
    }

    public void setChangeRemark(Boolean changeRemark) {
        isChangeRemark = changeRemark;
    }

    /**
     * Each fluent method overwrites one pending value and returns this; the two Boolean methods
     * keep the field names isUse and isChangeRemark, unlike the bean's accessors. A builder may be
     * reused, with each build() making a new bean from the values held then.
     */
    public static final class Builder {
        private String ledgerId;
        private String equName;
        private String equModel;
        private String brandName;
        private String assetCode;
        private String factoryName;
        private String hospitalId;
        private String registrationNumber;
        private Boolean isUse;
        private String departId;
        private String departName;
        private String ledgerType;
        private String remark;
        private Boolean isChangeRemark;

        public Builder() {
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

        public Builder brandName(String val) {
            brandName = val;
            return this;
        }

        public Builder assetCode(String val) {
            assetCode = val;
            return this;
        }

        public Builder factoryName(String val) {
            factoryName = val;
            return this;
        }

        public Builder hospitalId(String val) {
            hospitalId = val;
            return this;
        }

        public Builder registrationNumber(String val) {
            registrationNumber = val;
            return this;
        }

        public Builder isUse(Boolean val) {
            isUse = val;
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

        public Builder ledgerType(String val) {
            ledgerType = val;
            return this;
        }

        public Builder remark(String val) {
            remark = val;
            return this;
        }

        public Builder isChangeRemark(Boolean val) {
            isChangeRemark = val;
            return this;
        }

        /**
         * No unboxing happens on the way, so a null Boolean passes through to the bean unchanged.
         */
        public LedgerExcelBean build() {
            return new LedgerExcelBean(this);
        }
    }
}
