/*
 * Builds the payload sent to the server for one equipment record from a LocalEquipment.
 * getEquipmentDTO copies the scalar fields and passes the QR code through
 * QrCodeGenerator.getCodeValue. It then flattens the nameplate and equipment photo maps into one
 * images list, tagging each entry with the ImageType name of the list it came from.
 */
package com.velbevik.hais.mobile.data.model;

import com.velbevik.hais.mobile.utils.ImageType;
import com.velbevik.hais.mobile.utils.QrCodeGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
* @Description: 传输给服务器的设备信息
*/
public class DTOEquipment {

    private String qrCode;
    private String ledgerId;
    private String departId;
    private String departName;
    private String remark;
    /**
     * Starts as an empty list so getEquipmentDTO can append images without a null check.
     */
    private List<DTOImage> images = new ArrayList<>();
    private String userId;


    public String getQrCode() {
        return qrCode;
    }


    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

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

    public List<DTOImage> getImages() {
        return images;
    }

    public void setImages(List<DTOImage> images) {
        this.images = images;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 从本地数据结构转成提交服务器的数据结构
     */
    public static DTOEquipment getEquipmentDTO(LocalEquipment equipment) {
        DTOEquipment dto = new DTOEquipment();
        // The stored QR code is not sent as is; the value returned by getCodeValue is what goes to
        // the server.
        dto.setQrCode(QrCodeGenerator.INSTANCE.getCodeValue(equipment.getQrCode()));
        dto.setLedgerId(equipment.getLedgerId());
        dto.setDepartId(equipment.getDepartId());
        dto.setDepartName(equipment.getDepartName());
        dto.setRemark(equipment.getRemark());
        dto.setUserId(equipment.getUserId());

        // 铭牌照片
        if (equipment.getNameplatePhotos() != null && equipment.getNameplatePhotos().size() > 0) {
            for (Map<String, Object> map : equipment.getNameplatePhotos()) {
                DTOImage image = new DTOImage();
                // Each map must hold a non-null "url" entry, otherwise toString throws
                // NullPointerException; any other entries in the map are dropped.
                image.setUrl(map.get("url").toString());
                image.setImageType(ImageType.NAMEPLATE.name());

                dto.getImages().add(image);
            }
        }

        // 设备照片
        if (equipment.getEquipmentPhotos() != null && equipment.getEquipmentPhotos().size() > 0) {
            for (Map<String, Object> map : equipment.getEquipmentPhotos()) {
                DTOImage image = new DTOImage();
                image.setUrl(map.get("url").toString());
                // The type is stored as the enum constant's name, for example "EQUIPMENT", not as
                // its ordinal.
                image.setImageType(ImageType.EQUIPMENT.name());

                dto.getImages().add(image);
            }
        }


        return dto;
    }
}
