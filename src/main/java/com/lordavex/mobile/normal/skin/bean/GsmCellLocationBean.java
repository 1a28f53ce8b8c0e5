/*
 * Plain holder for one cell-tower reading: a string operator code and three ints for location
 * area, cell id and signal strength, with accessors and a toString for logging.
 */
package com.lordavex.mobile.normal.skin.bean;

/**
 * Description:基站信息封装类
 */

public class GsmCellLocationBean {
    /**
     * MCCMNC : 1234
     * LAC : 1111
     * CELLID : 2222
     * BSSS : 3333
     */

    private String MCCMNC;//运营商代码（46000,46002和46007都属于中国移动，46001和46006代表联通，46003代表中国电信）
    /**
     * Int fields that are never set stay 0, so a missing value looks the same as a real 0.
     */
    private int LAC;//位置区码
    private int CELLID;//基站id
    private int BSSS;//基站信号强度

    public String getMCCMNC() {
        return MCCMNC;
    }

    public void setMCCMNC(String MCCMNC) {
        this.MCCMNC = MCCMNC;
    }

    public int getLAC() {
        return LAC;
    }

    public void setLAC(int LAC) {
        this.LAC = LAC;
    }

    public int getCELLID() {
        return CELLID;
    }

    public void setCELLID(int CELLID) {
        this.CELLID = CELLID;
    }

    public int getBSSS() {
        return BSSS;
    }

    public void setBSSS(int BSSS) {
        this.BSSS = BSSS;
    }

    @Override
    public String toString() {
        // MCCMNC is printed in single quotes and the ints bare; a null MCCMNC prints as 'null'
        // inside the quotes.
        return "GsmCellLocationBean{" +
                "MCCMNC='" + MCCMNC + '\'' +
                ", LAC=" + LAC +
                ", CELLID=" + CELLID +
                ", BSSS=" + BSSS +
                '}';
    }
}
