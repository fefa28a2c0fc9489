/*
 * Flattens a RemoteEquipment into twelve private string fields, each readable through a getter.
 * There are no setters, so the factory is what fills them, and a bare new instance has every field
 * null.
 */
package com.velbevik.hais.mobile.data.model;

/**
 * 视图设备, as counted in the size of the local base data.
 */
public class DTORemoteEquipment {
    private String equId;
    private String hospitalId;
    private String userId;
    private String qrCode;
    private String equName;
    private String equModel;
    private String ledgerId;
    private String brand;
    private String equFactory;
    private String assetCode;
    private String departId;
    private String departName;

    public String getEquId() {
        return equId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getUserId() {
        return userId;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getEquName() {
        return equName;
    }

    public String getEquModel() {
        return equModel;
    }

    public String getLedgerId() {
        return ledgerId;
    }

    public String getBrand() {
        return brand;
    }

    public String getEquFactory() {
        return equFactory;
    }

    public String getAssetCode() {
        return assetCode;
    }

    public String getDepartId() {
        return departId;
    }

    public String getDepartName() {
        return departName;
    }

    /**
     * Copies field by field with no conversion or checks. Null values pass through as null, and a
     * null remoteEquipment throws NullPointerException at the first getter.
     */
    public static DTORemoteEquipment getRemoteEquipmentDTO(RemoteEquipment remoteEquipment) {
        DTORemoteEquipment dto = new DTORemoteEquipment();
        dto.equId = remoteEquipment.getEquId();
        dto.hospitalId = remoteEquipment.getHospitalId();
        dto.userId = remoteEquipment.getUserId();
        dto.qrCode = remoteEquipment.getQrCode();
        dto.equName = remoteEquipment.getEquName();
        dto.equModel = remoteEquipment.getEquModel();
        // ledgerId takes its value from getLegderId; every other field comes from the getter with
        // the same name.
        dto.ledgerId = remoteEquipment.getLegderId();
        dto.brand = remoteEquipment.getBrand();
        dto.equFactory = remoteEquipment.getEquFactory();
        dto.assetCode = remoteEquipment.getAssetCode();
        dto.departId = remoteEquipment.getDepartId();
        dto.departName = remoteEquipment.getDepartName();
        return dto;
    }
}
