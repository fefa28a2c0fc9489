/*
 * Carries the ledger id, the counting result held in ledgerType, and a remark to the server;
 * getLedgerDTO builds it from a LocalLedger.
 */
package com.velbevik.hais.mobile.data.model;

/**
 * 上传到服务端的台帐信息
 */
public class DTOLedger {
    private String ledgerId; //台帐 ID
    private String ledgerType; //盘账结果

    private String remark;


    public String getLedgerId() {
        return ledgerId;
    }

    public void setLedgerId(String ledgerId) {
        this.ledgerId = ledgerId;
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
     * Copies the three fields with no checks, so null values in localLedger stay null here.
     */
    public static DTOLedger getLedgerDTO(LocalLedger localLedger) {
        DTOLedger ledger = new DTOLedger();
        ledger.setLedgerId(localLedger.getLedgerId());
        ledger.setLedgerType(localLedger.getLedgerType());
        ledger.setRemark(localLedger.getRemark());

        return ledger;
    }
}
