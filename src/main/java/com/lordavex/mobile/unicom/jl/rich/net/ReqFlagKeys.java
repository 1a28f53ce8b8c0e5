/*
 * Holds the integer request flag that identifies the app-detail query.
 */
package com.lordavex.mobile.unicom.jl.rich.net;

public class ReqFlagKeys {

    public static final int appDetailInfoFlag = 1287;//获取APP详情

}
