/*
 * Shares web page content through a Umeng share board that lists WeChat, WeChat Moments, WeChat
 * favorites, Sina, QQ, Qzone and email. Each public method initializes the singleton ShareManager
 * with the context, sets that platform list and a click callback on its share action, and opens
 * the board. Only when the user taps a platform does the callback read the request's params,
 * URL-decode them as UTF-8 and parse a JSON array. It then passes fields of the first object,
 * together with the tapped SHARE_MEDIA, to the matching ShareManager call. Decoding and JSON
 * failures are printed, and that tap shares nothing.
 */
package com.lordavex.mobile.normal.skin.util;

import android.content.Context;
import android.text.TextUtils;

import com.lordavex.mobile.plugin.web.BehaviorOfWebCallNative;
import com.lordavex.um.share.ShareManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用友盟社会化进行分享
 */
public class UmengShareUtils {

    /**
     * Shares a music item; shareUrl, title, desc and icon are read with optString, so a missing
     * key is passed on as an empty string.
     */
    public static void shareMusic(Context context, final BehaviorOfWebCallNative bw) {

        // initialize runs before getmShareAction on every call, so the action set up below comes
        // from a manager already given this context.
        ShareManager.getInstance().initialize(context);
        // This seven-platform list sets which targets the board shows; the same list is repeated
        // in every method, so adding a platform means editing each one.
        ShareManager.getInstance().getmShareAction()
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE,
                        SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.EMAIL)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    // Runs once per platform tap, after open has shown the board; bw is captured,
                    // hence final, and its params are read at tap time rather than when shareMusic
                    // was called.
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Because params are read inside the callback, a tap on a second platform
                        // repeats the whole decode and parse.
                        String params = bw.getParams();
                        if (!TextUtils.isEmpty(params)) {
                            try {
                                String str = URLDecoder.decode(params, "utf-8");
                                JSONArray array = new JSONArray(str);
                                // An empty array or a non-object first element throws
                                // JSONException, which is only logged.
                                Object obj = array.get(0);
                                JSONObject jsonObject = array.getJSONObject(0);
                                String shareUrl = jsonObject.optString("shareUrl");
                                String title = jsonObject.optString("title");
                                String desc = jsonObject.optString("desc");
                                String icon = jsonObject.optString("icon");
                                // share_media is the platform the user tapped, so one params
                                // payload can go to any of the seven targets.
                                ShareManager.getInstance().shareMusic(shareUrl, title, desc, icon, share_media);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                    }


                }).open();

    }

    /**
     * Follows the same flow as shareMusic with the same four fields, but ends in
     * ShareManager.shareVideo.
     */
    public static void shareVideo(Context context, final BehaviorOfWebCallNative bw) {

        ShareManager.getInstance().initialize(context);
        ShareManager.getInstance().getmShareAction()
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE,
                        SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.EMAIL)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        String params = bw.getParams();
                        if (!TextUtils.isEmpty(params)) {
                            try {
                                String str = URLDecoder.decode(params, "utf-8");
                                JSONArray array = new JSONArray(str);
                                Object obj = array.get(0);
                                JSONObject jsonObject = array.getJSONObject(0);
                                // The field names match shareMusic's, so one JSON shape serves
                                // music, video and link shares.
                                String shareUrl = jsonObject.optString("shareUrl");
                                String title = jsonObject.optString("title");
                                String desc = jsonObject.optString("desc");
                                String icon = jsonObject.optString("icon");
                                ShareManager.getInstance().shareVideo(shareUrl, title, desc, icon, share_media);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                    }


                }).open();

    }

    /**
     * Link share; the four optString fields go to ShareManager.shareUrl in the order url, title,
     * desc, icon.
     */
    public static void shareLinkContent(Context context, final BehaviorOfWebCallNative bw) {

        ShareManager.getInstance().initialize(context);
        ShareManager.getInstance().getmShareAction()
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE,
                        SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.EMAIL)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        String params = bw.getParams();
                        if (!TextUtils.isEmpty(params)) {
                            try {
                                String str = URLDecoder.decode(params, "utf-8");
                                JSONArray array = new JSONArray(str);
                                Object obj = array.get(0);
                                JSONObject jsonObject = array.getJSONObject(0);
                                String shareUrl = jsonObject.optString("shareUrl");
                                String title = jsonObject.optString("title");
                                String desc = jsonObject.optString("desc");
                                String icon = jsonObject.optString("icon");
                                ShareManager.getInstance().shareUrl(shareUrl, title, desc, icon, share_media);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                    }


                }).open();

    }

    /**
     * Text share uses only the content field, so a payload without it shares an empty string
     * instead of failing.
     */
    public static void shareTextContent(Context context, final BehaviorOfWebCallNative bw) {

        ShareManager.getInstance().initialize(context);
        ShareManager.getInstance().getmShareAction()
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE,
                        SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.EMAIL)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        String params = bw.getParams();
                        if (!TextUtils.isEmpty(params)) {
                            try {
                                String str = URLDecoder.decode(params, "utf-8");
                                JSONArray array = new JSONArray(str);
                                Object obj = array.get(0);
                                JSONObject jsonObject = array.getJSONObject(0);
                                String content = jsonObject.optString("content");
                                // shareText receives no title or link, only the content string and
                                // the tapped platform.
                                ShareManager.getInstance().shareText(content, share_media);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                    }


                }).open();

    }

    /**
     * Image share reads only icon and passes it to shareImageNet as both of its first two
     * arguments.
     */
    public static void shareImgContent(Context context, final BehaviorOfWebCallNative bw) {

        ShareManager.getInstance().initialize(context);
        ShareManager.getInstance().getmShareAction()
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE,
                        SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.EMAIL)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        String params = bw.getParams();
                        if (!TextUtils.isEmpty(params)) {
                            try {
                                String str = URLDecoder.decode(params, "utf-8");
                                JSONArray array = new JSONArray(str);
                                Object obj = array.get(0);
                                JSONObject jsonObject = array.getJSONObject(0);
                                String icon = jsonObject.optString("icon");
                                // A missing icon key becomes an empty string rather than a
                                // JSONException, so this call still runs.
                                ShareManager.getInstance().shareImageNet(icon, icon, share_media);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                    }


                }).open();

    }

    /**
     * Mini-program share, whose fields are all read with getString except icon; a missing title,
     * desc, webPageUrl, paramUserName or paramPath throws JSONException, and nothing is shared.
     */
    public static void shareMiniProgram(Context context, final BehaviorOfWebCallNative bw) {

        ShareManager.getInstance().initialize(context);
        // The board lists the same seven platforms for a mini-program share as well, and the
        // tapped platform is passed through unchanged.
        ShareManager.getInstance().getmShareAction()
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE,
                        SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.EMAIL)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        String params = bw.getParams();
                        if (!TextUtils.isEmpty(params)) {
                            try {
                                String str = URLDecoder.decode(params, "utf-8");
                                JSONArray array = new JSONArray(str);
                                Object obj = array.get(0);
                                JSONObject jsonObject = array.getJSONObject(0);
                                String icon = jsonObject.optString("icon");
                                // Unlike optString, getString throws on an absent key; for
                                // {"icon":"i","title":"t"}, reading stops at desc.
                                String title = jsonObject.getString("title");
                                String desc = jsonObject.getString("desc");
                                String webPageUrl = jsonObject.getString("webPageUrl");
                                String paramUserName = jsonObject.getString("paramUserName");
                                String paramPath = jsonObject.getString("paramPath");

                                // The arguments are reordered from the read order: user name and
                                // path come first, and the web page URL comes last before the
                                // platform.
                                ShareManager.getInstance().shareMiniProgram(paramUserName, paramPath, icon, title, desc, webPageUrl, share_media);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                    }


                }).open();

    }

}
