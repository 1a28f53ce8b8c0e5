/*
 * Callback pair through which a URL parse reports either its result string or a failure reason.
 */
package com.lordavex.sale.tt.ui.share;

public interface OnUrlParseResultListener {
    /**
     * 解析成功
     */
    void onParseSuccessed(String result);
    
    /**
     * 解析失败，根据reason信息判断解析失败原因
     * @param reason
     */
    void onParseFailed(String reason);
}
