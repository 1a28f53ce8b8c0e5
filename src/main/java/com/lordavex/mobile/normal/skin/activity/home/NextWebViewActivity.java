/*
 * Hosts a web page opened from a module. The URL and a back-button flag come from the intent or,
 * after recreation, from saved state, and the page loads only once the WebView clients are
 * installed. The flag sets how the navigation bar, back key and close icon behave: when it is set,
 * the activity finishes at the start of history. When it is not set, the first page shows a header
 * logo instead of a back arrow, the close icon rewinds to the first history entry, and the back
 * key there calls showExitAlert. An "organizerPicker" link is intercepted, and if no cached user
 * list exists for loginId, department user info is requested and its reply is written to
 * userInfo.txt in that user's cache directory.
 */
package com.lordavex.mobile.normal.skin.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lordavex.mobile.app.StreamUtils;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.WebBaseActivity;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.FileUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.view.UINavigationBar;
import com.lordavex.mobile.plugin.choosestaff.GradeViewHelper;
import com.lordavex.mobile.plugin.web.WebPluginHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class NextWebViewActivity extends WebBaseActivity {
    private String netPath;
    /**
     * Key used both for the intent extra and for saved state.
     */
    public static final String isBackShowKey = "isBackShow";
    /**
     * Defaults to true when the intent lacks the extra.
     */
    private boolean backImageShow = true;
    /**
     * Set only when backImageShow is false, so it mirrors !backImageShow.
     */
    private boolean isExit = false;
    /**
     * Integer-keyed actions that WebPluginHelper parses from an intercepted URL; the entry at key
     * 20 is compared with "organizerPicker".
     */
    private SparseArray<String> actionArray;
    private UINavigationBar navigationBar;
    private ImageView image_header;

    private ImageView navigationCloseIv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_next_web_view);
        // Saved state takes priority over the intent. If netPath was null nothing was saved, and
        // getBoolean then yields false, not the intent default of true.
        if (savedInstanceState != null) {
            netPath = savedInstanceState.getString("MODULEURL");
            backImageShow = savedInstanceState.getBoolean(isBackShowKey);
        } else {
            netPath = getIntent().getStringExtra("MODULEURL");
            backImageShow = getIntent().getBooleanExtra(isBackShowKey, true);
        }
        initWidget();
    }

    @Override
    protected void initWidget() {
        // initWebView must run first, because setBarShow and the client setup below both read
        // webView.
        initWebView();
        webview_pb = (ProgressBar) this.findViewById(R.id.webview_pb);
        navigationBar = (UINavigationBar) this.findViewById(R.id.navigationBar);
        image_header = (ImageView) navigationBar.findViewById(R.id.image_header);
        navigationCloseIv = (ImageView) this.findViewById(R.id.navigation_close_iv);
        // Called again on each title and each finished page, since canGoBack changes as history
        // grows.
        setBarShow();
        if (!backImageShow) {
            isExit = true;
        }
        navigationCloseIv.setOnClickListener(this);


        webView.setWebChromeClient(new WebChromeClientLocal() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                navigationBar.setTitle(title);
                setBarShow();
                logger.i("onGeolocationPermissions onReceivedTitle???");
            }


        });
        webView.setWebViewClient(new WebViewClientLocal() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebPluginHelper helper = WebPluginHelper.getInstance();
                actionArray = helper.getActionSparse(url);
                // Returning true stops the WebView from loading the picker URL; when cached user
                // data exists, no request is made either.
                if ("organizerPicker".equals(actionArray.get(20))) {
                    // 附带获取用户详细信息

                    List<Object> list = getLocalData(loginId);
                    if (list == null || list.isEmpty()) {
                        Map<String, String> map = new HashMap<>();
                        map.put("ACCESSTOKEN", sessionTokenId);
                        String urlInfo = UrlPool.HOST + UrlPool.GetDeptUserInfo;
                        // Request code 21767 tags this request so that onHttpSuccessd can pick out
                        // its reply.
                        httpPost(urlInfo, 21767, map, null, true);
                    }

                    return true;

                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setBarShow();
            }
        });
        // A null netPath leaves the WebView blank.
        if (netPath != null) {
            webView.loadUrl(netPath);

        }
        // The parent's initWidget runs only after the custom clients are in place.
        super.initWidget();
    }

    @Override
    public void updateTheme() {
        super.updateTheme();
        SkinConfig.setBackgroundColor(navigationBar, "navigation_background_color");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logo_image_back: {
                onBackPressed();
                break;
            }
            case R.id.navigation_close_iv: {
                if (backImageShow) {
                    finish();
                } else {
                    WebBackForwardList list = webView.copyBackForwardList();
                    // Stepping back by the current index lands on entry 0; at index 3, for
                    // example, it moves back 3 steps.
                    webView.goBackOrForward(-list.getCurrentIndex());
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved only when a URL exists.
        if (netPath != null) {
            outState.putString("MODULEURL", netPath);
            outState.putBoolean(isBackShowKey, backImageShow);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // When there is no history left, the flag decides between finishing and asking before
            // exit.
            if (backImageShow) {
                finish();
            } else {
                if (isExit) {
                    showExitAlert();
                }
            }

        }
    }

    @Override
    protected void hideBackImage() {
        ImageView imageView = (ImageView) this.findViewById(R.id.logo_image_back);
        imageView.setVisibility(View.INVISIBLE);
        // The hidden arrow still takes activity_horizontal_margin of width, so the layout keeps a
        // gap where it was.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin), imageView.getMeasuredHeight());
        imageView.setLayoutParams(params);
    }

    protected void showBackImage() {
        ImageView imageView = (ImageView) this.findViewById(R.id.logo_image_back);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.default_icon_width), LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        WebPluginHelper.getInstance().passActivityResultToJs(requestCode, resultCode, intent, webView, this);
    }

    /**
     * When the flag is set the arrow always shows, and the close icon shows only when there is
     * history. When it is not set, history shows the arrow and close icon, and the first page
     * hides the arrow and shows the logo from headImgUrl.
     */
    private void setBarShow() {
        if (backImageShow) {
            if (webView.canGoBack()) {
                showBackImage();
                image_header.setVisibility(View.GONE);
                navigationCloseIv.setVisibility(View.VISIBLE);
            } else {
                showBackImage();
                image_header.setVisibility(View.GONE);
                navigationCloseIv.setVisibility(View.GONE);
            }

        } else {
            if (webView.canGoBack()) {
                showBackImage();
                image_header.setVisibility(View.GONE);
                navigationCloseIv.setVisibility(View.VISIBLE);
            } else {
                hideBackImage();
                navigationCloseIv.setVisibility(View.GONE);
                image_header.setVisibility(View.VISIBLE);
                String halfImageUrl = headImgUrl;
                setLogoImage(image_header, halfImageUrl);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the location updates kept by the shared WebPluginHelper once the page is gone.
        WebPluginHelper.getInstance().stopLocation();
    }

    /**
     * Reads the DATA list from userInfo.txt under the cache path for userID; returns null when the
     * file is absent or a FileNotFoundException or JSONException occurs.
     */
    private List<Object> getLocalData(String userID) {
        String filePath = FileUtils.getCacheFilePath(userID);
        String fileName = "userInfo.txt";
        File dataFile = new File(filePath + File.separator + fileName);
        if (dataFile.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(dataFile);
                String dataString = StreamUtils.toString(in).trim();
                JsonStrUtil jsonParse = new JsonStrUtil(dataString);
                Map<String, Object> dataObj = (Map) jsonParse.getResultObject();
                List<Object> list = (List) dataObj.get("DATA");
                return list;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return null;
    }

    @Override
    public void onHttpSuccessd(byte[] data, int httpRequestCode, String url) {
        super.onHttpSuccessd(data, httpRequestCode, url);
        int requestCode = httpRequestCode;
        if (requestCode == 21767) { // 附带获取用户详细信息
            String dataString = new String(data);
            try {
                Map<String, Object> rtn = (Map<String, Object>) new JsonStrUtil(
                        dataString).getResultObject();
                // Only a CODE equal to the string "0" is saved. The whole raw reply is written,
                // not just DATA, and getLocalData reads DATA back out of it.
                if ("0".equals(rtn.get("CODE"))) {
                    List<Object> list = (List<Object>) rtn.get("DATA");
                    String filePath = FileUtils.getCacheFilePath(loginId);
                    String fileName = "userInfo.txt";
                    FileUtils.writerIntoFile(filePath, fileName, new String(data));
                    WebPluginHelper.getInstance();
                    // Hands the current skin resources and package name to GradeViewHelper.
                    GradeViewHelper.currentResources = SkinConfig.mResources;
                    GradeViewHelper.packageName = SkinConfig.skinPackageName;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
