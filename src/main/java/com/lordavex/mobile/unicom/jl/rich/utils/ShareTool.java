/*
 * Starts WeChat shares from web-page requests and reports the outcome back into the page. Each
 * entry point first asks the app's Umeng share API whether WeChat is installed; if it is not, it
 * shows a toast and returns without sharing. testShare and shareImgContent open a centred share
 * board offering WeChat and Moments and share once the user taps one, while shareUmMin sends a
 * mini-program card straight to WeChat. Results reach the page either by running JavaScript on the
 * given WebView against boncAppEngine plus objectKey, or through the listener that ShareManager
 * builds from the same WebView and key.
 */
package com.lordavex.mobile.unicom.jl.rich.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.WebView;
import android.widget.Toast;

import com.lordavex.mobile.unicom.jl.rich.app.JlApp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareTool {
    private IWXAPI api;
    private Context context;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public ShareTool(Context context) {
        this.context = context;

    }


    /**
     * Shares a web card made from webUrl, title, content and a thumbnail from imgUrl. Unlike the
     * other two entry points, it builds its own ShareAction objects instead of using ShareManager,
     * so results come only through the inline callback below. The Context must be an Activity.
     */
    public void testShare(String imgUrl,String title,String content ,String webUrl ,WebView webView,String objectKey) {
        boolean installed = JlApp.getInstance().getUmShareAPI().isInstall((Activity) context, SHARE_MEDIA.WEIXIN);
        if (!installed) {
            Toast.makeText(context, "请先安装微信后，再使用此功能", Toast.LENGTH_SHORT).show();
            return;
        }

        UMImage image = new UMImage(context,imgUrl);
        final UMWeb  web = new UMWeb(webUrl);
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription(content);
        // Board layout: no item background, no indicator and no cancel button, shown centred.
        // shareImgContent repeats the same settings.
        ShareBoardConfig config = new  ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        config.setTitleText("分享到");
        config.setCancelButtonText("取消");
        config.setIndicatorVisibility(false);
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);
        config.setCancelButtonVisibility(false);

        // The board's ShareAction only shows the two choices. The tap handler builds a second
        // ShareAction for the chosen platform, and that second action does the actual share.
        new ShareAction((Activity) context).setDisplayList( SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE )
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        new ShareAction((Activity) context).withMedia(web)
                                .setPlatform(share_media)
                                .setCallback(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {

                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        // Platform codes sent to the page: WEIXIN gives "1",
                                        // WEIXIN_CIRCLE gives "2", and any other platform leaves
                                        // an empty string. For a successful Moments share, the
                                        // page's successHandler receives an object with msg and
                                        // platformType "2".
                                        String platfromType = "";
                                        if (share_media == SHARE_MEDIA.WEIXIN) {
                                            platfromType = "1";
                                        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                            platfromType = "2";
                                        }
                                        try {
                                            JSONObject jsonObject =new  JSONObject();
                                            jsonObject.put("msg","分享成功");
                                            jsonObject.put("platformType",platfromType);
                                            // The JSON text is spliced directly into a javascript:
                                            // URL, so the object literal becomes the handler's
                                            // argument, and objectKey selects which boncAppEngine
                                            // member receives it.
                                            webView.loadUrl("javascript:boncAppEngine."+objectKey+".successHandler("+jsonObject.toString()+")");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        String platfromType = "";
                                        if (share_media == SHARE_MEDIA.WEIXIN) {
                                            platfromType = "1";
                                        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                            platfromType = "2";
                                        }
                                        try {
                                            JSONObject jsonObject =new  JSONObject();
                                            jsonObject.put("platformType",platfromType);
                                            // Error and cancel both call errorHandler and carry
                                            // their text under message, while success uses msg, so
                                            // the page must read a different key for each outcome.
                                            // A throwable with a null message appends the text
                                            // null.
                                            jsonObject.put("message","分享失败"+throwable.getMessage());
                                            webView.loadUrl("javascript:boncAppEngine."+objectKey+".errorHandler("+jsonObject.toString()+")");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Toast.makeText(context, "分享失败"+throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {
                                        String platfromType = "";
                                        if (share_media == SHARE_MEDIA.WEIXIN) {
                                            platfromType = "1";
                                        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                            platfromType = "2";
                                        }
                                        try {
                                            JSONObject jsonObject =new  JSONObject();
                                            jsonObject.put("message","分享取消");
                                            jsonObject.put("platformType",platfromType);
                                            // A cancel is reported through errorHandler, just like
                                            // a failure, with the same platformType codes.
                                            webView.loadUrl("javascript:boncAppEngine."+objectKey+".errorHandler("+jsonObject.toString()+")");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
                                    }
                                }).share();
                    }
                }).open(config);
    }


    /**
     * 分享图片内容
     */
    public static void shareImgContent(Context context, final SparseArray<String> actionArray, WebView webView, String objectKey) {
        // Shares the first picture from a URL-encoded JSON array stored at key 28 of actionArray.
        // The ShareManager singleton is initialized first so that its stored ShareAction shows the
        // board and its listener carries the outcome.
        boolean installed = JlApp.getInstance().getUmShareAPI().isInstall((Activity) context, SHARE_MEDIA.WEIXIN);
        if (!installed) {
            Toast.makeText(context, "请先安装微信后，再使用此功能", Toast.LENGTH_SHORT).show();
            return;
        }

        ShareBoardConfig config = new  ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        config.setTitleText("分享到");
        config.setCancelButtonText("取消");
        config.setIndicatorVisibility(false);
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);
        config.setCancelButtonVisibility(false);

        ShareManager.getInstance().initialize(context,webView,objectKey);
        ShareManager.getInstance().getmShareAction().setDisplayList( SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE )
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // A missing or empty entry makes the tap do nothing, and the page gets no
                        // callback.
                        String pics = actionArray.get(28);
                        if (!TextUtils.isEmpty(pics)) {
                            try {
                                // The entry is percent-decoded as UTF-8 before parsing; for
                                // example, %5B%7B%22icon%22%3A%22a.png%22%7D%5D becomes an array
                                // whose first object has icon a.png.
                                pics = URLDecoder.decode(pics, "utf-8");
                                JSONArray array = new JSONArray(pics);
                                // only the first picture is shared
                                String url = ((JSONObject) array.get(0)).optString("icon");
                                // The same URL is passed as both the picture and its thumbnail.
                                ShareManager.getInstance().shareImageNet(url, url, share_media);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure is passed to ShareManager's listener as a share
                                // error for the tapped platform. This includes an empty array,
                                // because get(0) then throws JSONException.
                                ShareManager.getInstance().getShareListener().onError(share_media, e);
                            } catch (UnsupportedEncodingException e) {
                                // A decoding failure is only printed, so the page gets no
                                // callback.
                                e.printStackTrace();
                            }
                        }
                    }
                }).open(config);
    }

    /**
     * Builds a mini-program card: webUrl goes to the UMMin constructor, url supplies the
     * thumbnail, title and content become its title and description, and path and userName are set
     * on it. ShareManager then sends the card to WEIXIN only.
     */
    public void shareUmMin(String userName, String path, String url, String title, String content ,String webUrl, WebView webView,String objectKey){
        boolean installed = JlApp.getInstance().getUmShareAPI().isInstall((Activity) context, SHARE_MEDIA.WEIXIN);
        if (!installed) {
            Toast.makeText(context, "请先安装微信后，再使用此功能", Toast.LENGTH_SHORT).show();
            return;
        }
        UMMin umMin = new UMMin(webUrl);
        umMin.setThumb(new UMImage(context, url));
        umMin.setTitle(title);
        umMin.setDescription(content);
        umMin.setPath(path);
        umMin.setUserName(userName);
        // initialize must come before shareUmMin, because that call reads the singleton's Context
        // and listener, which report to this WebView and key.
        ShareManager.getInstance().initialize(context, webView, objectKey);
        ShareManager.getInstance().shareUmMin(umMin);
    }



}
