/*
 * Holds app-wide ledger totals: the number of departments plus the same counts that
 * DTOStatisticsDepartLedger keeps per department. Instances come only from the nested Builder.
 * Each of its fluent setters stores one count and returns the builder, and build copies all seven
 * values into a new object through the private constructor. The setters on the built object still
 * let counts change afterwards.
 */
package com.velbevik.hais.mobile.data.model;

/**
 * @Description: 统计全部台帐信息
 */
public class DTOStatisticsLedger {
    private int departNum; // 科室个数

    private int ledgerTotalNum; // 台帐总数

    private int alreadyTotalNum; // 已同步数量

    private int notTotalNum; // 未同步数量

    private int allExistNum; // 所有存在数量

    private int ledgerExistNum; // 存在确认数量-台帐

    private int realityExistNum; // 存在确认数量-非台帐

    /**
     * Private, so Builder.build is the only way to create an instance; any count the builder was
     * not given stays zero.
     */
    private DTOStatisticsLedger(Builder builder) {
        setDepartNum(builder.departNum);
        setLedgerTotalNum(builder.ledgerTotalNum);
        setAlreadyTotalNum(builder.alreadyTotalNum);
        setNotTotalNum(builder.notTotalNum);
        setAllExistNum(builder.allExistNum);
        setLedgerExistNum(builder.ledgerExistNum);
        setRealityExistNum(builder.realityExistNum);
    }


    public int getDepartNum() {
        return departNum;
    }

    public void setDepartNum(int departNum) {
        this.departNum = departNum;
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
     * Example: new Builder().departNum(3).ledgerTotalNum(40).alreadyTotalNum(25).build() gives
     * departNum 3, ledgerTotalNum 40 and alreadyTotalNum 25, and zero for the other four counts.
     */
    public static final class Builder {
        private int departNum;
        private int ledgerTotalNum;
        private int alreadyTotalNum;
        private int notTotalNum;
        private int allExistNum;
        private int ledgerExistNum;
        private int realityExistNum;

        public Builder() {
        }

        public Builder departNum(int val) {
            departNum = val;
            // Returning this lets the calls chain; build can be called again on the same builder
            // and returns a separate object with the builder's current values each time.
            return this;
        }

        public Builder ledgerTotalNum(int val) {
            ledgerTotalNum = val;
            return this;
        }

        public Builder alreadyTotalNum(int val) {
            alreadyTotalNum = val;
            return this;
        }

        public Builder notTotalNum(int val) {
            notTotalNum = val;
            return this;
        }

        public Builder allExistNum(int val) {
            allExistNum = val;
            return this;
        }

        public Builder ledgerExistNum(int val) {
            ledgerExistNum = val;
            return this;
        }

        public Builder realityExistNum(int val) {
            realityExistNum = val;
            return this;
        }

        /**
         * No relation between the counts is checked here, so every value is taken as given.
         */
        public DTOStatisticsLedger build() {
            return new DTOStatisticsLedger(this);
        }
    }
}
