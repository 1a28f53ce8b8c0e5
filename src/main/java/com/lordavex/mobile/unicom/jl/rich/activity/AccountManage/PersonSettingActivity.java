/*
 * Shows the personal settings screen: the user's name, phone and avatar, plus a list of setting
 * entries built from a menu request. On create, the list is filled first from the "settingData"
 * cached in the "quickMobile" preferences and then refreshed by a request keyed by the menu_id
 * taken from the launching intent. Tapping the avatar starts a chain: pick or shoot a photo, crop
 * it to 320×320 into the cache image path, upload it, then re-fetch user info. Each server reply
 * arrives in onHttpSuccessd and is routed by its request code. The path, crop URI and image name
 * fields hold state between the separate activity results of that chain.
 */
package com.lordavex.mobile.unicom.jl.rich.activity.AccountManage;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.bean.NormalBean;
import com.lordavex.mobile.normal.skin.dao.NormalDataDao;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.FileUtils;
import com.lordavex.mobile.normal.skin.util.ImageUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.normal.skin.util.SharedPrefsUtils;
import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.SkinBaseActivityJL;
import com.lordavex.mobile.unicom.jl.rich.activity.ManeuWebActivity;
import com.lordavex.mobile.unicom.jl.rich.bean.SettingBean;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心页面
 */
public class PersonSettingActivity extends SkinBaseActivityJL {
    /**
     * Avatar view; a click on it opens the change-photo dialog, and a successful upload replaces
     * its bitmap.
     */
    private CircleImageView setting_head_image;
    private TextView personsetting_name;
    private TextView personsetting_phone;
    private ListView setting_listview;

    /**
     * Bitmap decoded from the cropped file; onHttpSuccessd rounds and caches it once the server
     * accepts the upload.
     */
    private Bitmap iconPhoto;
    /**
     * File path the camera writes to. It must stay set until the camera result returns, because
     * onActivityResult rebuilds the file from it.
     */
    private String path;
    /**
     * Output URI given to the crop activity; setImageToView reads the cropped image back through
     * it.
     */
    private Uri uritempFile;
    /**
     * Plain path of the cropped file. It is the file that gets uploaded, and the file the crop URI
     * points to.
     */
    private String uritempFileUrl;
    private String menu_id;

    /**
     * Untyped list holding SettingBean.DATABean.CHILDRENBean items; the adapter casts each entry
     * to that type.
     */
    private List settingList = new ArrayList();

    private SettingAdapter settingAdapter = new SettingAdapter();
    private SettingBean settingBean;
    private Map<String, Object> responData;

    /**
     * Request codes for startActivityForResult; onActivityResult matches them as the literals 0, 1
     * and 2.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;

    /**
     * Base file name. Each time the dialog opens, a millisecond timestamp is put in front of the
     * current value, so the prefix grows: after two openings it reads T2 + T1 +
     * "richwin_myImage.jpg".
     */
    private String image_name = "richwin_myImage.jpg";
    /**
     * Dialog choices. Index 0 (local image) and index 1 (camera) match the which values handled in
     * changeImageDialog.
     */
    private String[] items = new String[]{"选择本地图片", "拍照"};
    /**
     * Request code for the avatar upload. The user-info request uses the literal 4 instead of a
     * constant.
     */
    private static final int UPDATE_ICON = 0x80000;
    private static final int GET_SETTING_DATA = 5001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_setting);
        // initView runs first so cached settings show at once. getMenuId must come before
        // getSettingData, because the request sends menu_id as its "id".
        initView();
        getMenuId();
        getSettingData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initWidget();
        // Applied on every start, after initWidget has run.
        logo_image_back.setVisibility(View.GONE);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored login phone on each resume. This overrides the mobilePhone value
        // that initView first put into the same field.
        String loginPhone = SharedEncryptUtils.getString("LOGINPHONE");
        personsetting_phone.setText(loginPhone);
    }

    private void getMenuId() {
        String extraData = getIntent().getStringExtra("extraData");
        try {
            // A missing key yields ""; if the JSON cannot be parsed, menu_id keeps its previous
            // value.
            menu_id = new JSONObject(extraData).optString("menu_id", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getSettingData() {
        // 获取设置页的数据，参数 id 为父菜单id
        Map parms = new HashMap<>();
        parms.put("id", menu_id);
        parms.put("accessToken", sessionTokenId);
        // The reply comes back in onHttpSuccessd under GET_SETTING_DATA.
        httpPost(UrlPool.HOST + UrlPool.TAB_MENU_FETCHMODEL_NEW, GET_SETTING_DATA, parms, null, true);
    }

    private RelativeLayout rl_back;

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        // The back area is made non-clickable, since onBackPressed shows an exit prompt rather
        // than leaving this screen.
        rl_back.setClickable(false);
        setting_head_image = (CircleImageView) findViewById(R.id.setting_head_image);
        setting_head_image.setOnClickListener(this);
        personsetting_name = (TextView) findViewById(R.id.personsetting_name);
        personsetting_phone = (TextView) findViewById(R.id.personsetting_phone);
        personsetting_name.setText(fullName);
        personsetting_phone.setText(mobilePhone);

        // Placeholder and error both use the default head drawable, so an empty or failing URL
        // still shows an avatar.
        Glide.with(context)
                .load(headImgUrl)
                .dontAnimate()
                .placeholder(R.drawable.head_setting)
                .error(R.drawable.head_setting)
                .into(setting_head_image);

        setting_listview = (ListView) findViewById(R.id.setting_listview);
        setting_listview.setAdapter(settingAdapter);

        // 先用缓存的设置数据填充列表
        String settingDataObj = SharedPrefsUtils.getInstance("quickMobile").getString("settingData");
        if (!TextUtils.isEmpty(settingDataObj)) {
            Gson gson = new Gson();
            settingBean = gson.fromJson(settingDataObj, SettingBean.class);
            settingList.clear();
            if (settingBean.getDATA().getCHILDREN() != null) {
                settingList.addAll(settingBean.getDATA().getCHILDREN());
                settingAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        switch (arg0.getId()) {
            case R.id.setting_head_image:
                //设置头像
                changeImageDialog();
                break;
            case R.id.faild_net_view_button:
                //重新刷新界面
                getFaildNetView().setVisibility(View.GONE);
                // Hides the failure view and sends the settings request again.
                getSettingData();

            default:
                break;
        }
    }

    private void changeImageDialog() {
        // Renamed on each opening so a new capture or crop does not reuse an earlier file name.
        image_name = System.currentTimeMillis() + image_name;

        new AlertDialog.Builder(this).setTitle("设置头像")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: {
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_PICK);
                                PersonSettingActivity.this.startActivityForResult(intent, IMAGE_REQUEST_CODE);
                            }
                            break;
                            case 1: {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                                // Camera output goes to cache path + image_name. startPhotoZoom
                                // later builds uritempFileUrl from the same two parts, so on
                                // Android 8.0+ the crop reads this very file.
                                path = FileUtils.getCacheImagePath() + File.separator + image_name;
                                File file = new File(path);

                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                path = file.getPath();
                                PersonSettingActivity.this.startActivityForResult(intent, CAMERA_REQUEST_CODE);
                            }
                            break;
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result except a cancel is handled. Any exception in the chain, such as a null data
        // intent, is caught and printed.
        if (resultCode != RESULT_CANCELED) {
            try {
                switch (requestCode) {
                    case 0: {
                        // Gallery pick: the returned URI is cropped directly (flag 0).
                        startPhotoZoom(data.getData(), 0);
                    }
                    break;
                    case 1: {
                        File temp = new File(path);
                        if (temp != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//适配android8.0
                                startPhotoZoom(Uri.fromFile(temp), 2);
                            } else {
                                startPhotoZoom(Uri.fromFile(temp), 0);
                            }

                        }

                    }
                    break;
                    case 2:
                        // Crop finished: the image is decoded and uploaded.
                        setImageToView(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 读取裁剪后的图片并上传
     *
     * @param data
     */
    private void setImageToView(Intent data) {
        // Runs only when external storage is mounted, since the crop output lives in the cache
        // image path.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                // If the cropped file cannot be opened, nothing is decoded or uploaded.
                InputStream in = getContentResolver().openInputStream(uritempFile);
                try {
                    iconPhoto = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                return;
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            // The upload sends the file at uritempFileUrl, the same file that was just decoded.
            File file = new File(uritempFileUrl);

            submit(file);

        }
    }

    /**
     * 裁剪图片
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri, int flag) {
        // Rebuilt from the current image_name, so it matches the camera path during a capture.
        uritempFileUrl = FileUtils.getCacheImagePath() + File.separator + image_name;

        if (uri == null) {
            logger.i("tag>>>>The uri is not exist.");
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        // Flag 0 crops the given URI. Any other flag ignores uri and resolves the cache file
        // through getImageContentUri.
        if (flag == 0) {
            intent.setDataAndType(uri, "image/*");
        } else {
            intent.setDataAndType(getImageContentUri(new File(uritempFileUrl)), "image/*");
        }

        intent.putExtra("crop", "true");
        // A 1:1 aspect ratio with a 320×320 output gives a square avatar.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        uritempFile = Uri.parse("file:///" + uritempFileUrl);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);   //根据这个地址存储图片
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());   //这个属性是设置图片的输出格式的
        // Request code 2 is RESULT_REQUEST_CODE, so the crop result goes to setImageToView.
        startActivityForResult(intent, 2);
    }


    public Uri getImageContentUri(File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        // The cursor is closed on both branches before returning.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * http 上传图片
     *
     * @param file
     */
    private void submit(File file) {
        Log.i("photo", "提交" + file);
        Map parms = new HashMap<>();
        parms.put("headImg", file);
        // The token is put into the URL query string. The file goes in the fourth httpPost
        // argument, while the plain-parameter map is null.
        httpPost(UrlPool.HOST + UrlPool.SETTING_ICON + "ACCESSTOKEN=" + sessionTokenId + "&", UPDATE_ICON, null, parms, true);
    }

    private void getQMUserInfo() {
        Map parms = new HashMap<>();

        parms.put("ACCESSTOKEN", sessionTokenId);
        // Request code 4 sends the reply to handleQmUserInfoData.
        httpPost(UrlPool.HOST + UrlPool.QM_USER_INFO, 4, parms, null, true);

    }

    private void handleQmUserInfoData(String datata) {
        if (TextUtils.isEmpty(datata)) {
            return;
        }
        try {
            JsonStrUtil jsonStrUtil = new JsonStrUtil(datata);

            // An empty body or a null result object ends processing without a change.
            Map<String, Object> data = (Map<String, Object>) jsonStrUtil.getResultObject();
            if (data == null) {
                return;
            }
            String rspCode = (String) data.get("CODE");

            if ("0".equals(rspCode)) {
                // The phone is read from responData, which onHttpSuccessd parsed from this same
                // body before dispatching here.
                Map DATA = (Map) responData.get("DATA");

                String phoneNumber = (String) DATA.get("LOGINPHONE");

                personsetting_phone.setText(phoneNumber);
                // The raw reply is stored only when CODE is "0".
                SharedPrefsUtils.getInstance("quickMobile").put("qmUserInfo", datata);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void gotoForward(String menu_Type, String url, String appid) {
        // Menu type "0" opens account management and "1" opens a web page; any other value does
        // nothing.
        if ("0".equals(menu_Type)) {
            startActivity(new Intent(context, AccountManageActivity.class));
        } else if ("1".equals(menu_Type)) {
            goToWeb(url, appid);
        }

    }

    public void goToWeb(String url, String appid) {
        Intent intent = new Intent(context, ManeuWebActivity.class);
        intent.putExtra("isBackShow", true);
        intent.putExtra("navigationBarDefaultBgColor", context.getResources().
                getColor(R.color.navigation_background_color));
        intent.putExtra("loadWebUrl", url);

        // The URL is passed under two keys, and a null or empty appid is sent as "".
        intent.putExtra("MENU_HTML_URL", url);
        intent.putExtra("APPID", TextUtils.isEmpty(appid) ? "" : appid);
        startActivity(intent);
    }

    @Override
    public void onHttpSuccessd(byte[] arg0, int arg1, String arg2) {
        super.onHttpSuccessd(arg0, arg1, arg2);
        // The body is decoded with the platform default charset.
        String data = new String(arg0, 0, arg0.length);

        try {
            JsonStrUtil jsonStrUtil = new JsonStrUtil(data);
            // responData is replaced on every reply. If parsing fails, it keeps the previous
            // reply's value.
            responData = (Map<String, Object>) jsonStrUtil.getResultObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (arg1) {
            case UPDATE_ICON:
                NormalDataDao dao = new NormalDataDao(context);
                NormalBean bean = null;
                bean = dao.getNormalData(data);
                // On success, the new avatar URL is stored, and the bitmap is rounded, cached
                // under that URL and shown. On a non-"0" code, the server message is shown.
                if (bean != null && bean.getCode().equals("0")) {
                    SharedEncryptUtils.put("HEADIMGURL", bean.getData().getHeadImgUrl());
                    Bitmap roundIconPhoto = ImageUtils.toRoundCorner(iconPhoto, 2.0F);

                    App.mFriLruImageCache.putBitmap(bean.getData().getHeadImgUrl(), roundIconPhoto);
                    setting_head_image.setImageBitmap(roundIconPhoto);
                } else if (bean != null) {
                    toast(context, bean.getMessage());
                }

                // User info is fetched after every upload reply, whatever its outcome.
                getQMUserInfo();
                break;
            case 4:
                handleQmUserInfoData(data);
                break;
            case GET_SETTING_DATA:
                if (!TextUtils.isEmpty(data)) {
                    Gson gson = new Gson();
                    settingBean = gson.fromJson(data, SettingBean.class);

                    // Only a CODE of "0" overwrites the cached settingData and rebuilds the list.
                    // A list is cleared but left unrefreshed when CHILDREN is null.
                    if ("0".equals(settingBean.getCODE())) {
                        SharedPrefsUtils.getInstance("quickMobile").put("settingData", data);
                        settingList.clear();
                        if (settingBean.getDATA().getCHILDREN() != null) {
                            settingList.addAll(settingBean.getDATA().getCHILDREN());
                            settingAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // 没有缓存数据时才提示错误信息
                        if(TextUtils.isEmpty(SharedPrefsUtils.getInstance("quickMobile").getString("settingData"))) {
                            toast(context, settingBean.getMESSAGE());
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onHttpError(Exception arg0, int arg1, String arg2) {
        // With no cached settings, the base class handles the error. Otherwise only removeDialog1
        // is called with the request code, so the cached list stays in view.
        if(TextUtils.isEmpty(SharedPrefsUtils.getInstance("quickMobile").getString("settingData"))) {
            super.onHttpError(arg0, arg1, arg2);
        }else {
            removeDialog1(arg1);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back action is replaced by an exit prompt.
        showExitAlert();
    }

    private class SettingAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Backed directly by settingList, so notifyDataSetChanged must follow any change to
            // the list.
            return settingList == null ? 0 : settingList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {

            return settingList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.activity_personsetting_item, null);
                holder.setting_image = (ImageView) convertView
                        .findViewById(R.id.setting_image);
                holder.setting_title = (TextView) convertView
                        .findViewById(R.id.setting_title);
                holder.setting_rl_item = (RelativeLayout) convertView.findViewById(R.id.setting_rl_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The 50 passed here is replaced below by 50dp in pixels; for example, at density 2.0
            // the row height becomes 100 px.
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 50);
            float height= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,getResources().getDisplayMetrics());
            params.height=(int)height;
            holder.setting_rl_item.setLayoutParams(params);

            // The click listener is set again on each bind, so a recycled row always opens its
            // current item.
            final SettingBean.DATABean.CHILDRENBean childrenBean = (SettingBean.DATABean.CHILDRENBean) settingList.get(position);
            // The getter spelling follows the bean as written.
            String iconUrl = childrenBean.getANDROID_IOCN1();
            final String title = childrenBean.getMENU_NAME();
            Glide.with(context)
                    .load(iconUrl)
                    .dontAnimate()
                    .placeholder(R.drawable.icon_about_us)
                    .error(R.drawable.icon_about_us)
                    .into(holder.setting_image);
            holder.setting_title.setText(title);

            holder.setting_rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = childrenBean.getMENU_HTML_URL();
                    String appid = childrenBean.getAPPID();
                    String menu_Type = childrenBean.getMENU_TYPE();
                    gotoForward(menu_Type, url, appid);
                }
            });
            return convertView;
        }

        /**
         * Caches the row's views in the view tag so findViewById runs only when a row is first
         * inflated.
         */
        class ViewHolder {
            public ImageView setting_image;
            public TextView setting_title;
            public RelativeLayout setting_rl_item;
        }
    }
}
