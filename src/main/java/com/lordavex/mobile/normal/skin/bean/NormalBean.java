/*
 * Outer wrapper of a common response: a code, a message and a NormalDetailBean payload. It is
 * Serializable so it can be passed whole in a Bundle or Intent.
 */
package com.lordavex.mobile.normal.skin.bean;

import java.io.Serializable;

/**
 * Description:通用接口外层参数包裹类
 */

public class NormalBean implements Serializable {
    /**
     * The fields use upper-case names that differ from the camel-case accessor names.
     */
    private String CODE;
    private NormalDetailBean DATA;
    private String MESSAGE;

    public String getCode() {
        return CODE;
    }

    public void setCode(String code) {
        this.CODE = code;
    }

    public String getMessage() {
        return MESSAGE;
    }

    public void setMessage(String message) {
        this.MESSAGE = message;
    }

    public NormalDetailBean getData() {
        return DATA;
    }

    public void setData(NormalDetailBean data) {
        this.DATA = data;
    }
}
