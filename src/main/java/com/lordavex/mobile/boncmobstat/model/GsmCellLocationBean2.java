/*
 * Holds an MCCMNC string, a LAC, a cell id and a signal strength. It has plain getters and setters
 * and a toString for logging. The int fields stay 0 until they are set.
 */
package com.lordavex.mobile.boncmobstat.model;

public class GsmCellLocationBean2 {

    private String mccmnc;
    private int lac;
    private int cellId;
    private int signalStrength;

    public String getMccmnc() {
        return mccmnc;
    }

    public void setMccmnc(String mccmnc) {
        this.mccmnc = mccmnc;
    }

    public void setLac(int lac) {
        this.lac = lac;
    }

    public int getLac() {
        return lac;
    }

    public void setCellId(int cellId) {
        this.cellId = cellId;
    }

    public int getCellId() {
        return cellId;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    @Override
    public String toString() {
        // Prints the label "GsmCellLocationBean", without the 2, and prints signalStrength under
        // the label BSSS. Any log parsing must match these exact labels.
        return "GsmCellLocationBean{" +
                "MCCMNC='" + mccmnc + '\'' +
                ", LAC=" + lac +
                ", CELLID=" + cellId +
                ", BSSS=" + signalStrength +
                '}';
    }
}
