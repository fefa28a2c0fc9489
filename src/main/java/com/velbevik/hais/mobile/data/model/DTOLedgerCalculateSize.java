/*
 * Holds one device's details for the ledger settlement page, copied from a LocalLedger by
 * getLedgerCalculateSizeDTO. Its thirteen fields cover the ledger id, the device description,
 * hospital and department, a usage flag, the counting result and a remark, and toString prints all
 * of them.
 */
package com.velbevik.hais.mobile.data.model;

/**
* @Description: 台帐清算页面使用，设备清算信息
*/
public class DTOLedgerCalculateSize {
    private String ledgerId;
    private String equName;//设备名称
    private String equModel;//设备型号
    private String assetCode;//资产编号
    private String brandName;//品牌名称
    private String factoryName;//厂家名称
    private String hospitalId;//医院编码
    private String registrationNumber;//注册证号
    /**
     * A Boolean rather than a boolean, so it can be null; callers of getUse must handle null
     * before unboxing it.
     */
    private Boolean isUse;//是否使用
    private String departId; //科室ID
    private String departName; //科室名称
    private String ledgerType; // 盘账结果
    private String remark;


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

    public String getAssetCode() {
        return assetCode;
    }

    public void setAssetCode(String assetCode) {
        this.assetCode = assetCode;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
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
     * The accessors are named getUse and setUse, not getIsUse, so anything that maps properties by
     * getter name sees a property called use rather than isUse.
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
     * Copies every field one for one from localLedger; no value is converted or checked, so nulls
     * pass through unchanged.
     */
    public static DTOLedgerCalculateSize getLedgerCalculateSizeDTO(LocalLedger localLedger) {
        DTOLedgerCalculateSize dto = new DTOLedgerCalculateSize();

        dto.setLedgerId(localLedger.getLedgerId());
        dto.setEquName(localLedger.getEquName());
        dto.setEquModel(localLedger.getEquModel());
        dto.setAssetCode(localLedger.getAssetCode());
        dto.setBrandName(localLedger.getBrandName());
        dto.setFactoryName(localLedger.getFactoryName());
        dto.setHospitalId(localLedger.getHospitalId());
        dto.setRegistrationNumber(localLedger.getRegistrationNumber());
        dto.setUse(localLedger.isUse());
        dto.setDepartId(localLedger.getDepartId());
        dto.setDepartName(localLedger.getDepartName());
        // This is the same getLedgerType value that DTOLedger.getLedgerDTO copies, so both objects
        // built from one LocalLedger carry the same counting result.
        dto.setLedgerType(localLedger.getLedgerType());
        dto.setRemark(localLedger.getRemark());

        return dto;
    }

    @Override
    public String toString() {
        // Text fields are wrapped in quotes and isUse is not, so a null string prints as 'null'
        // while a null flag prints as null; for example, a device named X-ray in use yields
        // equName='X-ray' and isUse=true.
        return "DTOLedgerCalculateSize{" +
                "ledgerId='" + ledgerId + '\'' +
                ", equName='" + equName + '\'' +
                ", equModel='" + equModel + '\'' +
                ", assetCode='" + assetCode + '\'' +
                ", brandName='" + brandName + '\'' +
                ", factoryName='" + factoryName + '\'' +
                ", hospitalId='" + hospitalId + '\'' +
                ", registrationNumber='" + registrationNumber + '\'' +
                ", isUse=" + isUse +
                ", departId='" + departId + '\'' +
                ", departName='" + departName + '\'' +
                ", ledgerType='" + ledgerType + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
