/*
 * Holds per-department counts of ledgers, synced and unsynced entries and confirmed existing
 * items, plus the department's ledger list and a show flag. The int counts stay zero until they
 * are set.
 */
package com.velbevik.hais.mobile.data.model;

import android.arch.persistence.room.Ignore;

import java.util.List;

/**
 * @Description: 每个科室的临时统计信息
 */
public class DTOStatisticsDepartLedger {


    private String departName;// 科室名称

    private int ledgerTotalNum; // 台帐总数

    private int alreadyTotalNum; // 已同步数量

    private int notTotalNum; // 未同步数量

    private int allExistNum; // 所有存在数量

    private int ledgerExistNum; // 存在确认数量-台帐

    private int realityExistNum; // 存在确认数量-非台帐


    @Ignore
    private Boolean isShow;

    @Ignore
    private List<LocalLedger> ledgers; // 科室下的所有台帐。

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public int getLedgerTotalNum() {
        return ledgerTotalNum;
    }

    public void setLedgerTotalNum(int ledgerTotalNum) {
        this.ledgerTotalNum = ledgerTotalNum;
    }

    public int getAlreadyTotalNum() {
        return alreadyTotalNum;
    }

    public void setAlreadyTotalNum(int alreadyTotalNum) {
        this.alreadyTotalNum = alreadyTotalNum;
    }

    public int getNotTotalNum() {
        return notTotalNum;
    }

    public void setNotTotalNum(int notTotalNum) {
        this.notTotalNum = notTotalNum;
    }

    public int getAllExistNum() {
        return allExistNum;
    }

    public void setAllExistNum(int allExistNum) {
        this.allExistNum = allExistNum;
    }

    public int getLedgerExistNum() {
        return ledgerExistNum;
    }

    public void setLedgerExistNum(int ledgerExistNum) {
        this.ledgerExistNum = ledgerExistNum;
    }

    public int getRealityExistNum() {
        return realityExistNum;
    }

    public void setRealityExistNum(int realityExistNum) {
        this.realityExistNum = realityExistNum;
    }

    /**
     * May return null until setLedgers is called, because no default list is created.
     */
    public List<LocalLedger> getLedgers() {
        return ledgers;
    }

    public void setLedgers(List<LocalLedger> ledgers) {
        this.ledgers = ledgers;
    }

    /**
     * Maps a null flag to false, so a new instance reads as not shown until setShow(true) is
     * called.
     */
    public Boolean getShow() {
        return isShow == null ? false: isShow;
    }

    public void setShow(Boolean show) {
        isShow = show;
    }
}
