/*
 * Bridges a web page to native file opening. openFile parses a JSON parameter, takes its fileUrl
 * and hands it to a new OpenFile downloader. That downloader's success and error callbacks are
 * relayed to the helper registered through setFileOpenCallBackToPluginHelper. The two send methods
 * push a result back to the page by loading a javascript: URL that calls a page-side handler with
 * a JSON object holding a description.
 */
package com.lordavex.mobile.plugin.web;

import android.content.Context;
import android.webkit.WebView;

import com.lordavex.mobile.plugin.downloadfile.OpenFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * javascript接口类，这里可以是js代码指定打开插件的下载类打开指定的文件
 * 参数 fileUrl[string] 文件地址
 */
public class WebOpenFilePlugin {
	private Context context;
	/**
	 * The anonymous relay in openFile reads this field when OpenFile reports back, not when
	 * openFile is called. A helper set after the call therefore still receives the result, and a
	 * null helper means results are dropped.
	 */
	private FileOpenCallbackToPluginHelper fileOpenCallBackToPluginHelper;
	public WebOpenFilePlugin(Context context) {
		super();
		this.context = context;
	}
	
	public void openFile(WebView webView,String param) {
		OpenFile pdf = new OpenFile(context);
		pdf.setFileOpenCallBackToPluginHelper(new FileOpenCallbackToPluginHelper() {
			
			@Override
			public void setSuccessCallback() {
				if(fileOpenCallBackToPluginHelper != null){
					fileOpenCallBackToPluginHelper.setSuccessCallback();
				}
			}
			
			@Override
			public void setErrorCallback() {
				if(fileOpenCallBackToPluginHelper != null){
					fileOpenCallBackToPluginHelper.setErrorCallback();
				}
			}
		});
		try {
			// Malformed JSON ends in the catch below, so nothing is downloaded and no callback is
			// fired.
			JSONObject json = new JSONObject(param);
			String fileUrl = json.optString("fileUrl");
			//下载网页上指定地址的文件
			pdf.downloadFile(fileUrl);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** 
	 * 将错误信息回传给网页的 errorHandler
	 * @param webView
	 * @param msg
	 */
	public void sendErrorToJs(WebView webView,String msg){
		JSONObject paramJo = new JSONObject();
		try {
			paramJo.put("description", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Embedding paramJo.toString() keeps msg JSON-escaped, e.g. the msg a"b becomes
		// {"description":"a\"b"} inside the call.
		String script = "boncAppEngine.file.errorHandler("+paramJo.toString()+")";
		String requestUrl = "javascript:" + script;
		webView.loadUrl(requestUrl);
	}
	
	/**
	 * 将成功信息回传给网页的 successHandler
	 * @param webView
	 * @param msg
	 */
	public void sendSuccessToJs(WebView webView,String msg) {
		JSONObject paramJo = new JSONObject();
		try {
			paramJo.put("description", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String script = "boncAppEngine.file.successHandler("+paramJo.toString()+")";
		String requestUrl = "javascript:" + script;
		webView.loadUrl(requestUrl);
	}

	public void setFileOpenCallBackToPluginHelper(FileOpenCallbackToPluginHelper helper){
		this.fileOpenCallBackToPluginHelper = helper;
	}
}
