/*
 * Holds a single int flag that marks one kind of request.
 */
package com.lordavex.mobile.normal.skin.speech_recognition;

/**
 * @Description:一键分享请求标识Key
 */

public class ReqFlagKeys {

    public static final int  appDetailInfoFlag = 0x507;
}
