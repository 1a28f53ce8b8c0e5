/*
 * Receives content that another app shares in through ACTION_SEND or ACTION_SEND_MULTIPLE and lets
 * the user post it as a moment. Shared text is scanned for a link. If one is found, a background
 * thread fetches the page with Jsoup and passes its title, description and image address to the
 * main-thread handler, which fills a link card; otherwise the text goes into the edit box. Shared
 * images are read from the intent's ClipData into the static Bimp.tempSelectBitmap list, and the
 * grid adapter is then notified. The share button posts either the link card fields or the text
 * plus saved image files with the chosen privacy level, and Bimp.tempSelectBitmap is cleared when
 * the screen is left or destroyed.
 */
package com.lordavex.mobile.qixin.discovery.activity.friend;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.BaseActivity;
import com.lordavex.mobile.qixin.discovery.adapter.FriendPicGridViewAdapter;
import com.lordavex.mobile.qixin.discovery.bean.ImageItem;
import com.lordavex.mobile.qixin.discovery.url.UrlPools;
import com.lordavex.mobile.qixin.discovery.util.Bimp;
import com.lordavex.mobile.qixin.discovery.util.UriUtils;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class FriendShareActivity extends BaseActivity {

    private EditText friend_edit_word_et;
    private ImageView iv_friend_edit_word_submit;
    private TextView send_moment_tv;
    private LinearLayout permission_layout;
    private TextView moment_permission_tv;
    /**
     * Sent as the privacyLevel query value in submitData; 3 is also what onActivityResult assigns
     * for the public choice, so the default matches "公开".
     */
    private int privateLevel = 3;
    private TextView share_cancel_back;
    /**
     * Passed to httpPost by both post paths and checked again in onHttpSuccessd to pick the reply
     * handling.
     */
    protected static final int SEND_SHARE_FLAG = 0x40;
    private GridView gridView;
    private FriendPicGridViewAdapter adapter;
    private String subject = "";
    private RelativeLayout share_other_layout;
    private RelativeLayout share_web_layout;
    private TextView share_title_tv;
    private ImageView share_iv;
    private TextView share_descrip_tv;
    private String webUrl;
    private String webTitle;
    private String webDescript;
    private String webImgUrl;
    /**
     * Set by getUrlFromWeb; it picks which layout is shown and which post method the share button
     * calls.
     */
    private boolean isWeb = false;

    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);
        // The layout must be in place before initWidget looks up views, and intent handling comes
        // after because it writes into those views.
        setContentView(MResource.getIdByName(context, "layout", "activity_friend_share"));
        initWidget();
        getIntentValues();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see the latest share rather than the one
        // that first launched the screen.
        setIntent(intent);
        if (intent != null) {
            handleShareIntent(intent);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void getIntentValues() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // Any other action, such as a plain launch, leaves an empty editor.
            if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                handleShareIntent(intent);
            }
        }
    }

    private void handleShareIntent(Intent intent) {
        if (checkAppIsRunning()) {
            if (intent.getAction() != null) {
                handleShareAction(intent);
            }
        } else {
            // The prompt text is read from the config file by key and the screen closes without
            // handling the share.
            toast(context, ConfigFileUtils.init(context).queryValue("friend_submit_prompt_login"));
            finish();
        }
    }

    private void handleShareAction(Intent intent) {
        String type = intent.getType();
        // Only exact "text/plain" or a type containing "image" is handled; others, such as
        // "text/html" or "video/mp4", are ignored.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("text/plain")) {
                manageShareTextType(intent);
            } else if (type.contains("image")) {
                manageShareImageType(intent);
            }
        }
    }

    private void manageShareTextType(Intent intent) {
        getUrlFromWeb(intent);
        // Order matters: getUrlFromWeb decides isWeb first, and structNotWebLayout only fills the
        // text box when no link was found.
        structNotWebLayout(intent);
    }

    private void structNotWebLayout(Intent intent) {
        if (!isWeb) {
            share_other_layout.setVisibility(View.VISIBLE);
            share_web_layout.setVisibility(View.GONE);
            String share_text = intent.getStringExtra(Intent.EXTRA_TEXT);
            // Empty text leaves the edit box as it was.
            if (!TextUtils.isEmpty(share_text)) {
                friend_edit_word_et.setText(share_text);
            }
        }
    }

    /**
     * 网页类型分享
     *
     * @param intent
     */
    private void getUrlFromWeb(Intent intent) {
        // Scans every extra and stops at the first value whose string form contains "http" and a
        // link. If no extra matches, isWeb stays false and the text layout is used.
        Bundle bundle = intent.getExtras();
        Iterator<String> it = bundle.keySet().iterator();
        while (it.hasNext()) {
            // Concatenating with "" turns any extra, including a null value ("null") or a Uri,
            // into a string that can be scanned.
            Object obj = bundle.get(it.next());
            String url = getMatcher("((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)", obj + "");
            if (!checkTextIsHttp(obj + "") || TextUtils.isEmpty(url)) {
                isWeb = false;
            } else {
                isWeb = true;
                share_other_layout.setVisibility(View.GONE);
                share_web_layout.setVisibility(View.VISIBLE);
                handleUrl(url);
                break;
            }
        }
    }

    /**
     * 利用正则表达式 截取URL
     *
     * @param pattern
     * @param matcherStr
     * @return
     */
    private String getMatcher(String pattern, String matcherStr) {
        Matcher m = Pattern.compile(pattern).matcher(matcherStr);
        if (m.find()) {
            // Only the first link in the text is used; later ones are ignored.
            return m.group(0);
        }
        return "";
    }

    /**
     * 解析连接地址
     */
    private void handleUrl(final String url) {
        // The page is fetched off the main thread, and results go back through the handler because
        // views may only be changed on the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Jsoup's timeout argument is 0 here, so no time limit is set.
                    Document document = Jsoup.parse(new URL(url), 0);
                    // Set once the page has been parsed (or could not be read). shareWebData posts
                    // nothing while this is empty.
                    webUrl = url;
                    String title = document.title();
                    // An empty description is replaced by the link itself below, so the card never
                    // shows a blank description.
                    String description = document.select("meta[name=description]").attr("content");
                    // On an Elements list, attr returns the value from the first matched element
                    // that has it, so this is the first img with a source, made absolute against
                    // the page address.
                    String imgUrl = document.getElementsByTag("img").attr("abs:src");
                    // A new Message has what == 0, which is the value handleMessage checks for.
                    Message mesg = new Message();
                    Intent intent = new Intent();
                    if (!TextUtils.isEmpty(description)) {
                        intent.putExtra("description", description);
                    } else {
                        intent.putExtra("description", webUrl);
                    }
                    intent.putExtra("title", title);
                    intent.putExtra("imgUrl", imgUrl);
                    mesg.obj = intent;
                    handler.sendMessage(mesg);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The page could not be read: the card shares the bare link.
                    webUrl = url;
                    Message mesg = new Message();
                    // The fallback card uses the link as both title and description, with an empty
                    // image address.
                    mesg.obj = new Intent().putExtra("title", url).putExtra("description", url).putExtra("imgUrl", "");
                    handler.sendMessage(mesg);
                }
            }
        }.start();
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * main thread, where view updates are allowed.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Intent intent = (Intent) msg.obj;
                webTitle = intent.getStringExtra("title");
                webDescript = intent.getStringExtra("description");
                webImgUrl = intent.getStringExtra("imgUrl");
                share_title_tv.setText(webTitle);
                share_descrip_tv.setText(webDescript);
                // The same skin drawable is used while loading and when the image cannot be
                // loaded.
                Drawable defaultDrawable = SkinConfig.getSkinOrLocalDrawable(context, "share_img_default");
                Glide.with(context).load(webImgUrl)
                        .dontAnimate().placeholder(defaultDrawable).error(defaultDrawable)
                        .into(share_iv);
            }
        }
    };

    private boolean checkTextIsHttp(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (text.startsWith("http") || text.startsWith("https")) {
                return true;
            }
            if (text.contains("http")) {
                return true;
            }
        }
        return false;
    }

    private void manageShareImageType(Intent intent) {
        // Text handling runs first, so an image share whose extras carry a link becomes a link
        // card and its images are skipped.
        manageShareTextType(intent);
        if (!isWeb) {
            // Intent.getClipData needs API 16; on older systems an error toast is shown and the
            // screen closes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    // The list is cleared only when ClipData exists, so without it any earlier
                    // selection stays in place.
                    Bimp.tempSelectBitmap.clear();
                    int itemCount = clipData.getItemCount();
                    for (int i = 0; i < itemCount; i++) {
                        structImageData(clipData.getItemAt(i).getUri());
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                toast(context, context.getString(MResource.getIdByName(context,"string","friend_share_error_tips")));
                finish();
            }
        }
    }

    /**
     * 构建本地图片数据
     *
     * @param imageUri
     */
    private void structImageData(Uri imageUri) {
        // A null Uri or one with an empty path is skipped, so fewer items than ClipData entries
        // can be added.
        if (imageUri != null && !TextUtils.isEmpty(imageUri.getPath())) {
            String imagePath = UriUtils.getImagePathFromUri(context, imageUri, null);
            ImageItem item = new ImageItem();
            item.setImagePath(imagePath);
            item.setSelected(true);
            item.setIsCamera(false);
            Bimp.tempSelectBitmap.add(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initWidget() {
        friend_edit_word_et = (EditText) findViewById(MResource.getIdByName(context, "id", "friend_pic_submit_et"));
        iv_friend_edit_word_submit = (ImageView) findViewById(MResource.getIdByName(context, "id", "iv_friend_edit_word_submit"));
        // The submit icon is hidden; the TextView found next acts as the share button.
        iv_friend_edit_word_submit.setVisibility(View.INVISIBLE);

        // The view with id iv_friend_clear is relabelled "分享", and onClick matches that same id to
        // start the share.
        send_moment_tv = (TextView) findViewById(MResource.getIdByName(context, "id", "iv_friend_clear"));
        send_moment_tv.setVisibility(View.VISIBLE);
        send_moment_tv.setOnClickListener(this);
        send_moment_tv.setText("分享");

        permission_layout = (LinearLayout) findViewById(MResource.getIdByName(context, "id", "permission_layout"));
        permission_layout.setOnClickListener(this);
        moment_permission_tv = (TextView) findViewById(MResource.getIdByName(context, "id", "moment_permission_tv"));

        share_other_layout = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "share_other_layout"));
        share_web_layout = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "share_web_layout"));
        share_iv = (ImageView) findViewById(MResource.getIdByName(context, "id", "share_iv"));
        share_title_tv = (TextView) findViewById(MResource.getIdByName(context, "id", "share_title_tv"));
        share_descrip_tv = (TextView) findViewById(MResource.getIdByName(context, "id", "share_descrip_tv"));

        ImageView logo_image_back = (ImageView) findViewById(MResource.getIdByName(context, "id", "logo_image_back"));
        logo_image_back.setVisibility(View.GONE);
        share_cancel_back = (TextView) findViewById(MResource.getIdByName(context, "id", "cancel_back"));
        share_cancel_back.setVisibility(View.VISIBLE);
        share_cancel_back.setOnClickListener(this);

        gridView = (GridView) findViewById(MResource.getIdByName(context, "id", "friend_pic_gv"));
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new FriendPicGridViewAdapter(this, true);
        adapter.update(false);
        gridView.setAdapter(adapter);
        super.initWidget();
    }

    /**
     * Request code used when FriendPermissionActivity is opened and checked when its result
     * returns.
     */
    private static final int TOPIC_WORD_CODE = 0x20;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TOPIC_WORD_CODE) {
            String privacyLevel = data.getStringExtra("privacyLevel");
            // Privacy "0" maps to level 3, "1" to 1 and "2" to 2; any other or empty value leaves
            // both the label and the level unchanged.
            if (!TextUtils.isEmpty(privacyLevel) && "0".equals(privacyLevel)) {
                moment_permission_tv.setText("公开");
                privateLevel = 3;
            } else if (!TextUtils.isEmpty(privacyLevel) && "1".equals(privacyLevel)) {
                moment_permission_tv.setText("自己可见");
                privateLevel = 1;
            } else if (!TextUtils.isEmpty(privacyLevel) && "2".equals(privacyLevel)) {
                moment_permission_tv.setText("好友可见");
                privateLevel = 2;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on each click and compared with the clicked view's id.
        if (v.getId() == MResource.getIdByName(context,"id","cancel_back")) {
            onBackPressed();
        } else if (v.getId() == MResource.getIdByName(context,"id","iv_friend_clear")) {
            if(isWeb){
                shareWebData();
            }else {
                submitData(0);
            }
        } else if (v.getId() == MResource.getIdByName(context,"id","permission_layout")) {
            Intent intent_tag = new Intent(this, FriendPermissionActivity.class);
            startActivityForResult(intent_tag, TOPIC_WORD_CODE);
        }
    }

    protected void shareWebData() {
        Map<String, String> map = new HashMap<>();
        // The session token, title and icon go in the form map, with ISSHARE set to "1" to mark a
        // link share.
        map.put("ATOK", sessionTokenId);
        map.put("SHARETITLE", webTitle);
        map.put("SHAREICON", webImgUrl);
        map.put("ISSHARE", "1");
        try {
            // webUrl is set only by the fetch thread, so a tap before the page result arrives
            // posts nothing.
            if (!TextUtils.isEmpty(webUrl)) {
                map.put("SHAREDESC", this.replacer(webDescript));
                map.put("SHAREURL", this.replacer(webUrl));
                httpPost(UrlPools.HOST + UrlPools.FRIEND_SUBMIT_URL, SEND_SHARE_FLAG, map, null, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Escapes any '%' not followed by two hex digits as %25 and every '+' as %2B, then URL-decodes
     * as UTF-8; real escapes decode while stray ones stay literal. Example: "50% off+%41" becomes
     * "50%25 off%2B%41", then decodes to "50% off+A". A null input returns null through the catch.
     */
    public String replacer(String s) {
        // on failure the text as escaped so far is returned
        String str = s;
        try {
            str = s.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
            str = str.replaceAll("\\+", "%2B");
            return URLDecoder.decode(str, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 晒单/提交数据
     */
    protected void submitData(int type) {
        String contentText = friend_edit_word_et.getText().toString();
        // Text that is empty after trimming, with no images selected, is rejected with a hint.
        if (TextUtils.isEmpty(contentText.trim()) && Bimp.tempSelectBitmap.size() == 0) {
            toast(context, ConfigFileUtils.init(context).queryValue("friend_submit_hint"));
            return;
        }
        // The 140-character limit counts the untrimmed text, so surrounding spaces count toward
        // it.
        if (contentText.length() > 140) {
            toast(context, ConfigFileUtils.init(context).queryValue("friend_default_edittext"));
            return;
        }

        Map<String, File> filePathMap = new HashMap<String, File>();
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            // Each selected image is saved through Bimp.saveBitmapFile with its index, and the
            // file is stored under key0, key1 and so on, in list order.
            File file = Bimp.saveBitmapFile(Bimp.tempSelectBitmap.get(i).getBitmapBigger(), i);
            filePathMap.put("key" + i, file);
        }

        // This loop only logs each saved file's size; it does not change what is sent.
        Iterator<String> i = filePathMap.keySet().iterator();
        while (i.hasNext()) {
            String filename = i.next();
            File file = filePathMap.get(filename);
            if (file != null && file.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(file);
                    logger.e("size》》》》" + fis.available() + ">>>>>>>" + filename);
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String domain = "";
        Map<String, String> map = new HashMap<>();
        map.put("contentText", contentText);

        // The token and privacy level go in the query string and the text goes in the form map;
        // for level 3 the address ends "ATOK=<token>&privacyLevel=3&".
        String url = UrlPools.HOST + UrlPools.FRIEND_SUBMIT_URL + "ATOK=" + sessionTokenId + "&";
        // The string form of an int is never empty, so privacyLevel is always appended.
        if (!TextUtils.isEmpty("" + privateLevel)) {
            domain = url + "privacyLevel=" + privateLevel + "&";
        } else {
            domain = url;
        }
        httpPost(domain, SEND_SHARE_FLAG, map, filePathMap, true);
    }

    @Override
    public void onHttpSuccessd(byte[] httpBytes, int flag, String accessUrl) {
        super.onHttpSuccessd(httpBytes, flag, accessUrl);
        // The reply bytes are decoded with the platform default charset before JSON parsing.
        String resultStr = new String(httpBytes);
        Map<String, Object> resultMap = null;
        try {
            JsonStrUtil jsonStrTool = new JsonStrUtil(resultStr);
            resultMap = (Map<String, Object>) jsonStrTool.getResultObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (flag == SEND_SHARE_FLAG) {
            if (resultMap != null) {
                String repCode = (String) JsonStrUtil.getItemObject(resultMap, "CODE");
                // CODE "0" shows a success dialog whose OK button closes the screen; any other
                // code shows nothing.
                if (repCode.equals("0")) {
                    AlertDialog.Builder mb = new AlertDialog.Builder(context);
                    mb.setIcon(MResource.getIdByName(context, "drawable", "ic_launcher"));
                    mb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            finish();
                        }
                    });
                    mb.setMessage(ConfigFileUtils.init(context).queryValue("friend_share_prompt_success"));
                    AlertDialog mAlertDialog = mb.create();
                    mAlertDialog.show();
                }
            } else {
                // This failure toast appears only when the reply could not be parsed into a map.
                toast(context, ConfigFileUtils.init(context).queryValue("friend_share_prompt_fail"));
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Leaving asks for confirmation; the dialog is not cancelable, so the user must pick OK or
        // Cancel.
        AlertDialog isExit = new AlertDialog.Builder(FriendShareActivity.this).
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resets the static picker state shared through Bimp so the next editing
                        // session starts empty.
                        Bimp.max = 0;
                        Bimp.tempSelectBitmap.clear();
                        finish();
                    }
                }).setTitle("").setMessage("退出此次编辑？")
                .setNegativeButton("取消", null).create();
        isExit.setCancelable(false);
        isExit.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing here too covers the exit through the success dialog, which calls finish without
        // going through onBackPressed.
        Bimp.tempSelectBitmap.clear();
    }

    @Override
    public void updateTheme() {
        super.updateTheme();
        // Reapplies the skin drawable to the hidden submit icon when the theme changes.
        SkinConfig.setImageDrawable(iv_friend_edit_word_submit, "friend_send");
    }

    /**
     * Returns true as written, so handleShareIntent goes on to the action check.
     */
    private boolean checkAppIsRunning() {
        return true;
    }
}
