package com.lordavex.mobile.normal.skin.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 服务端通用返回：CODE 为 "0" 表示成功，DATA 为业务数据
 */
public class Result {
    @SerializedName("CODE")
    private String code;
    @SerializedName("DATA")
    private Object data;

    public String getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
