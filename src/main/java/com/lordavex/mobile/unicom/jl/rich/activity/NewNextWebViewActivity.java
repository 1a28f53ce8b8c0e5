/*
 * Shows the web navigation bar and appends " BoncBrowser/1.0.0" to the WebView user agent. It
 * routes tel: links out of the WebView to an ACTION_VIEW intent. Scan results that come back
 * through onActivityResult are passed to the page's boncAppEngine.codeScanner.successHandler as
 * JSON.
 */
package com.lordavex.mobile.unicom.jl.rich.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class NewNextWebViewActivity extends NextWebActivty{
    private static final String TAG = "NewNextWebViewActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webUINavigationBar.setVisibility(View.VISIBLE);
        // Appends to the existing agent string instead of replacing it, so the WebView's default
        // identification stays and the page can still match the extra token.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString()+" BoncBrowser/1.0.0");
        Log.d("浏览器信息",webView.getSettings().getUserAgentString());
    }

    @Override
    public boolean setPageOverrideLoadingAction(WebView webView, String url) {
        Log.i(TAG, webView.getClass().getSimpleName()+"---"+url);
        //当不让跳转到浏览器而是封装的内核时截获tel链接使用电话程序打开
        if (url.startsWith("tel:")) {
            Log.i(TAG, "tel:::");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(url)));
            // Returning true marks the URL as handled, so the WebView does not load it; every
            // other URL is decided by the superclass.
            return true;
        }
        return super.setPageOverrideLoadingAction(webView, url);
    }
    /**
     * 接收扫码结果回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的Intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK result that carries a "result" extra is treated as a scan result, whatever
        // the requestCode. The share SDK callback below still receives every result, scan or not.
        super.onActivityResult(requestCode, resultCode, data);
         //确保返回，
            if (resultCode == RESULT_OK && data != null && data.hasExtra("result")) {
                String result = data.getStringExtra("result");
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                //回传result
                getQRcodeInfo(webView,result);
            }
         /**umeng分享的回调*/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 调用js方法id为codeScanner，向js中返回scanner_result对应的值
     */
    private void getQRcodeInfo(WebView mWebscanner,String mScanner_result) {
        // Wrapping the text in a JSON object escapes quotes and special characters before they are
        // spliced into the javascript: URL; e.g. a scan result abc becomes
        // successHandler({"codeInfo":"abc"}).
        JSONObject mjson = new JSONObject();
        try {

            mjson.put("codeInfo", mScanner_result);
            mWebscanner.loadUrl("javascript:boncAppEngine.codeScanner.successHandler("+mjson.toString()+")");
        } catch (JSONException e) {
            e.printStackTrace();
            mWebscanner.loadUrl("javascript:boncAppEngine.codeScanner.errorHandler("+e.toString()+")");
        }
    }
}
