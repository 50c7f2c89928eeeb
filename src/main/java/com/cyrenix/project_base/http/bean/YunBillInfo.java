/*
 * Holds one page of bill records: a total count and a list of BillInfo entries, each one
 * transaction whose amounts, balance and fee are kept as strings. The list is stored and returned
 * as the same instance, and BillInfo is a non-static inner class, so creating one with new needs
 * an enclosing YunBillInfo.
 */
package com.cyrenix.project_base.http.bean;

import java.io.Serializable;
import java.util.List;

public class YunBillInfo implements Serializable {

    /**
     * Stored as a primitive int but exposed as Integer: the getter boxes it and never returns
     * null, setTotalNum(null) throws NullPointerException on unboxing, and until set it reads as
     * 0.
     */
    private int totalNum;
    /**
     * Null until set; no empty-list default is created, and the getter returns this same list, so
     * callers' changes to it show here.
     */
    private List<BillInfo> dataList;

    public Integer getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
    }

    public List<BillInfo> getDataList() {
        return dataList;
    }

    public void setDataList(List<BillInfo> dataList) {
        this.dataList = dataList;
    }

    public class BillInfo implements Serializable {

        private String tradeno;
        private String transTime;
        private String oppoName;
        /**
         * Amount, balance after and fee are all strings, so no numeric format or precision is
         * imposed here; ioFlag is likewise free text that callers interpret.
         */
        private String actAmt;
        private String actBalAft;
        private String ioFlag;
        private String transName;
        /**
         * transType is a boxed Integer, so unlike totalNum it can hold null, and callers comparing
         * or unboxing it must handle that case.
         */
        private Integer transType;
        private String bankCard;
        private String toAccid;
        private String poundage;

        public String getTradeno() {
            return tradeno;
        }

        public void setTradeno(String tradeno) {
            this.tradeno = tradeno;
        }

        public String getTransTime() {
            return transTime;
        }

        public void setTransTime(String transTime) {
            this.transTime = transTime;
        }

        public String getOppoName() {
            return oppoName;
        }

        public void setOppoName(String oppoName) {
            this.oppoName = oppoName;
        }

        public String getActAmt() {
            return actAmt;
        }

        public void setActAmt(String actAmt) {
            this.actAmt = actAmt;
        }

        public String getActBalAft() {
            return actBalAft;
        }

        public void setActBalAft(String actBalAft) {
            this.actBalAft = actBalAft;
        }

        public String getIoFlag() {
            return ioFlag;
        }

        public void setIoFlag(String ioFlag) {
            this.ioFlag = ioFlag;
        }

        public String getTransName() {
            return transName;
        }

        public void setTransName(String transName) {
            this.transName = transName;
        }

        public Integer getTransType() {
            return transType;
        }

        public void setTransType(Integer transType) {
            this.transType = transType;
        }

        public String getBankCard() {
            return bankCard;
        }

        public void setBankCard(String bankCard) {
            this.bankCard = bankCard;
        }

        public String getToAccid() {
            return toAccid;
        }

        public void setToAccid(String toAccid) {
            this.toAccid = toAccid;
        }

        public String getPoundage() {
            return poundage;
        }

        public void setPoundage(String poundage) {
            this.poundage = poundage;
        }
    }
}
