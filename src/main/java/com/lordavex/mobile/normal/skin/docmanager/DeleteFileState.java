package com.lordavex.mobile.normal.skin.docmanager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除一个文档的结果，由deleteDocFile返回。列表的toString()作为JSON数组交给网页
 * （boncAppEngine.fileManager.successHandler），所以toString()输出一个JSON对象。
 */
public class DeleteFileState {
    //文件唯一标识
    private String url;
    //0是删除失败，1是删除成功
    private int result;
    //提示信息
    private String message;

    public DeleteFileState(String url, int result, String message) {
        this.url = url;
        this.result = result;
        this.message = message;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("result", result);
            jsonObject.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
