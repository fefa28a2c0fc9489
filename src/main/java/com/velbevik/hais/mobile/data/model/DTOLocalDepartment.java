/*
 * Holds a department's id, hospital id and name copied from a LocalDepartment, readable through
 * getters and with no setters.
 */
package com.velbevik.hais.mobile.data.model;

/**
 * 科室, as counted in the size of the local base data.
 */
public class DTOLocalDepartment {
    private String departId;
    private String hospitalId;
    private String departName;

    public String getDepartId() {
        return departId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getDepartName() {
        return departName;
    }

    /**
     * Copies the three values as they are, nulls included; a null localDepartment throws
     * NullPointerException.
     */
    public static DTOLocalDepartment getLocalDepartmentDTO(LocalDepartment localDepartment) {
        DTOLocalDepartment dto = new DTOLocalDepartment();
        dto.departId = localDepartment.getDepartId();
        dto.hospitalId = localDepartment.getHospitalId();
        dto.departName = localDepartment.getDepartName();
        return dto;
    }
}
