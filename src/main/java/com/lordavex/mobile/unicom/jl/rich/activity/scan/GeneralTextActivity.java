/*
 * Runs a full-screen camera screen that, once camera permission is granted, places a
 * CameraSurfaceView preview and a hidden ImageView in one FrameLayout. It captures a photo through
 * CameraUtils, rotates it to the preview orientation, writes it as a JPEG under DCIM/Camera and
 * swaps the preview for the saved file. After a capture has set isTakePicture, updateImageData
 * posts the stored ACCESSTOKEN to the third-party token endpoint. On a CODE of "0" the returned
 * accessToken is appended to the SCAN_URL extra and that page opens in ManeuWebActivity.
 * CameraUtils is driven only through static calls, so initView must run before onResume starts the
 * preview.
 */
package com.lordavex.mobile.unicom.jl.rich.activity.scan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.lordavex.mobile.app.net.base.HttpOnConnectionListener;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.HttpUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.activity.ManeuWebActivity;
import com.lordavex.mobile.unicom.jl.rich.utils.CameraUtils;
import com.lordavex.mobile.unicom.jl.rich.utils.ImageUtils;
import com.lordavex.mobile.unicom.jl.rich.view.CameraSurfaceView;
import com.lordavex.mobile.unicom.jl.rich.view.ScrollWebView;
import com.bumptech.glide.Glide;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用文字识别
 */
public class GeneralTextActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1;

    /**
     * Parent of both the preview and the result image; the preview is removed from it after a
     * successful save.
     */
    private FrameLayout mAspectLayout;
    private AppCompatImageView mBtnTake;

    /**
     * Becomes true only once camera permission is known to be granted; onResume starts the preview
     * only when it is set.
     */
    private boolean mCameraRequested;
    private CameraSurfaceView mCameraSurfaceView;//展示相机预览的View;
    /**
     * Computed in initView and used by the picture callback to rotate the decoded frame so the
     * saved photo matches what the preview showed.
     */
    private int mOrientation;//相机预览方向
    /**
     * Holds the rotated capture only between decoding and compressing; the finally block in
     * onPictureTaken sets it back to null.
     */
    private Bitmap bitmap;
    private ImageView imageView;//显示拍摄后的图片
    /**
     * updateImageData checks this before requesting a token. It is cleared in initView and set after
     * a picture is saved.
     */
    private boolean isTakePicture;
    private AppCompatImageView mBtnSwitch;
    /**
     * The no-argument constructor binds to the looper of the thread that creates the activity, the
     * main thread, so posted work runs where views may be touched.
     */
    public Handler  handler=new Handler();
    private Button close_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_general_text);
        //请求相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Camera and storage are asked for together, but onRequestPermissionsResult looks only
            // at index 0, the camera result; a refused storage write shows up later as the
            // IOException branch in onPictureTaken.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);
        } else {
            mCameraRequested = true;
            initView();
        }
    }

    /**
     * Screen size is handed to CameraUtils before the CameraSurfaceView is built. The preview is
     * added first and the ImageView second; the ImageView stays hidden until a photo is saved.
     */
    private void initView(){
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager mWindowManager = getWindowManager();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        CameraUtils.setWindowWidthHeight(metrics.widthPixels, metrics.heightPixels);
        mAspectLayout = (FrameLayout) findViewById(R.id.layout_general_text);
        mCameraSurfaceView = new CameraSurfaceView(this);
        imageView = new ImageView(this);
        // 一直置顶，遮盖SurfaceView
        mCameraSurfaceView.setZOrderOnTop(true);
        mCameraSurfaceView.setZOrderMediaOverlay(true);
        mAspectLayout.addView(mCameraSurfaceView);
        mAspectLayout.addView(imageView);
        mCameraSurfaceView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        //旋转相机角度，保证预览的时候不会被旋转
        mOrientation = CameraUtils.calculateCameraPreviewOrientation(this);
        mBtnTake = (AppCompatImageView) findViewById(R.id.button_take);
        mBtnTake.setOnClickListener(this);
        mBtnSwitch = (AppCompatImageView) findViewById(R.id.button_switch);
        mBtnSwitch.setOnClickListener(this);
        close_button= (Button) findViewById(R.id.qrcoder_btn_close);
        close_button.setBackgroundResource(R.drawable.ic_navigation_back);
        close_button.setOnClickListener(this);
        isTakePicture=false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results array can be empty when the permission request is interrupted, so the length
        // check comes before reading index 0.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mCameraRequested = true;
                initView();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch with permission already granted, onCreate has already run initView;
        // while the permission dialog is open this flag is still false and no preview is started.
        if (mCameraRequested) {
            CameraUtils.startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 未获得权限时预览View尚未创建
        if (mCameraSurfaceView != null) {
            mCameraSurfaceView.setZOrderMediaOverlay(false);
        }
        // The preview is stopped before the camera is released.
        CameraUtils.stopPreview();
        CameraUtils.releaseCamera();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
       CameraUtils.releaseCamera();

    }

    @Override
    public void onClick(View view) {
        // Routes clicks by view id: capture, switch, close, and upload of the captured photo.
        switch (view.getId()) {
            case R.id.button_take:
                takePicture();
                break;
            case R.id.button_switch:
                switchPicture();
                break;
            case R.id.qrcoder_btn_close:
                finish();
                break;
            case R.id.qrcoder_ablum_choose:
                updateImageData();
                break;
        }
    }
    //拍照
    private void takePicture() {
        // The empty ShutterCallback and the null second argument leave those stages unhandled; the
        // PictureCallback receives the encoded image bytes that are decoded below.
        CameraUtils.takePicture(
                new Camera.ShutterCallback() {
                    @Override
                    public void onShutter() {
                    }
                },
                null,
                new Camera.PictureCallback() {

                    // Kept as a field so both the UI Runnable and the media-scan broadcast after
                    // the try block can read the saved file's location.
                    private String path;

                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // ARGB_4444 asks for 2 bytes per pixel instead of 4, so a 4000x3000 frame
                        // needs about 24 MB rather than 48 MB; inSampleSize 1 keeps full
                        // resolution.
                        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = 1;
                        // decodeByteArray returns null for bytes it cannot decode; in that case
                        // nothing is saved or broadcast and only the preview is restarted.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                        if (bitmap != null) {
                            GeneralTextActivity.this.bitmap = ImageUtils.getRotatedBitmap(bitmap, mOrientation);
                            try {
                                // The file name is the current time in milliseconds, so two
                                // captures collide only when taken within the same millisecond.
                                String fileName = System.currentTimeMillis() + ".jpg";
                                path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + fileName;
                                FileOutputStream out = new FileOutputStream(path);
                                BufferedOutputStream bos = new BufferedOutputStream(out);
                                try {
                                    // Quality 100 is the highest JPEG setting. The finally block
                                    // below closes the streams even when compress or flush throws.
                                    GeneralTextActivity.this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                    bos.flush();//输出
                                } finally {
                                    bos.close();//关闭
                                    out.close();
                                }
                                // Registers the new file with the media store so gallery apps can
                                // list it.
                                MediaScannerConnection.scanFile(GeneralTextActivity.this, new String[]{new File(path).getAbsolutePath()}, null, null);
                                // runOnUiThread runs the block immediately when already on the UI
                                // thread and posts it otherwise, so the view changes below always
                                // happen there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(GeneralTextActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                        if (mCameraSurfaceView != null) {
                                            // The preview was set to draw on top of the window, so
                                            // it has to leave the layout or it would cover the
                                            // ImageView.
                                            mAspectLayout.removeView(mCameraSurfaceView);
                                            mCameraSurfaceView.setBackgroundColor(Color.TRANSPARENT);
                                        }
                                        imageView.setVisibility(View.VISIBLE);
                                        imageView.setBackgroundColor(Color.WHITE);
                                        // Set only after the file is written, which is what
                                        // unlocks updateImageData.
                                        isTakePicture=true;
                                        File file = new File(path);
                                        // The image is reloaded from the saved file because the
                                        // in-memory bitmap is cleared in the finally block;
                                        // override caps decoding at the current screen size.
                                        Glide.with(GeneralTextActivity.this).load(file).override(getPixelsWidth(), getPixelsHeight()).into(imageView);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(GeneralTextActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } finally {
                                // Runs on success and on failure, so the activity keeps no
                                // reference to the full-size bitmap.
                                if (GeneralTextActivity.this.bitmap != null) {
                                    GeneralTextActivity.this.bitmap = null;
                                }
                            }
                            // Sent whenever a bitmap was decoded, including when saving failed.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                        }
                        //完成拍照后重新启动预览
                        CameraUtils.startPreview();
                    }
                });
    }

    private void updateImageData() {
        // Only a saved capture allows the token request; otherwise the user is told to take a
        // photo first.
        if (isTakePicture){
            //第一步 获取Token
            String appID = "YOUR_APP_ID";
            // Only appID, the empty moduleId and isView=false reach the request built in
            // getAcessTokenForCommon.
            getAcessTokenForCommon(appID, "", null, null, false);
        }else{
            Toast.makeText(this,"请先拍照再上传图片",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sends AppID, the stored ACCESSTOKEN and moduleId to the token endpoint. On success the
     * loading dialog is dismissed and the response is parsed on the handler's thread; every other
     * callback only dismisses the dialog.
     */
    protected void getAcessTokenForCommon(final String appID,
                                          String moduleId, final ScrollWebView mWebView,
                                          Map<String, Object> parameterMap, boolean isView) {
        App app = new App(this);
        // Reads the login token that App keeps under the "ACCESSTOKEN" key.
        String AcessToken = app.getString("ACCESSTOKEN");

        Map<String,Object> values = new HashMap<String, Object>();
        values.put("AppID",appID);
        values.put("ACCESSTOKEN", AcessToken);
        values.put("moduleId", moduleId);

        String url = UrlPool.HOST + UrlPool.THIRD_APP_ACCESSTOKEN;
        // 1283 is the request code that every removeDialog1 call below uses to find this request's
        // dialog.
        HttpUtils.init(this).httpPost(url, 1283, values, null, isView, new HttpOnConnectionListener() {
            @Override
            public void onSuccessd(final byte[] t) {
                final byte[] bytes =t;
                // The dialog is dismissed in its own posted Runnable, which runs before the
                // parsing Runnable posted next.
                requestSuccessd(bytes, 1283, "");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Decodes the response with the platform default charset.
                        String resultJson = new String(bytes);
                        JSONObject result = new JSONObject();
                        Map<String, Object> jsonObject = null;
                        try {
                            jsonObject = (Map<String, Object>) new JsonStrUtil(resultJson).getResultObject();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Continues only for a parsed map whose CODE is the string "0"; a parse
                        // failure or any other code ends the callback with no navigation.
                        if (jsonObject != null && jsonObject.get("CODE").equals("0")){
                            // Reads accessToken from the nested DATA object.
                            String accesstoken = (String) JsonStrUtil.getItemObject(jsonObject, "DATA", "accessToken");

                            // 拼装url
                            String url = getIntent().getStringExtra("SCAN_URL");


                            // With no SCAN_URL extra nothing is opened. For example, "/scan" with
                            // token abc becomes "/scan?accessToken=abc".
                            if (url != null) {
                                url += "?accessToken=" + accesstoken ;
                                // 加载页面
                                goToWeb(url);
                            }
                        }

                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // Errors, failed responses, OK notifications and disconnects all just post the
                // same dialog dismissal.
                removeDialog(1283, UrlPool.HOST + UrlPool.THIRD_APP_ACCESSTOKEN);
            }

            @Override
            public void onResponseFailed(int arg0) {
                removeDialog(1283, UrlPool.HOST + UrlPool.THIRD_APP_ACCESSTOKEN);
            }

            @Override
            public void onResponseOK() {
                removeDialog(1283, UrlPool.HOST + UrlPool.THIRD_APP_ACCESSTOKEN);
            }

            @Override
            public void onDisconnected() {
                removeDialog(1283, UrlPool.HOST + UrlPool.THIRD_APP_ACCESSTOKEN);
            }
        });
    }
    /**
     * Opens ManeuWebActivity with a back button, the app's navigation bar colour and the given
     * URL; isLoadRedPacket is passed as the string "0".
     */
    public void goToWeb(String url){
        // 启动网页界面
        Intent webIntent = new Intent(this, ManeuWebActivity.class);
        // 是否有回退键
        webIntent.putExtra("isBackShow", true);
        // 背景颜色
        webIntent.putExtra("navigationBarDefaultBgColor",getResources().getColor(R.color.navigation_background_color));
        // 加载页面
        webIntent.putExtra("loadWebUrl", url);
        // 是否是从接红包进来，由于加载的web和接红包不同 所以特殊处理
        webIntent.putExtra("isLoadRedPacket","0");
        startActivity(webIntent);
    }

    /**
     * Reads the display metrics on every call, so the value follows the current screen
     * orientation.
     */
    private int getPixelsWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager mWindowManager = getWindowManager();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return width;
    }
    private int getPixelsHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager mWindowManager = getWindowManager();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return height;
    }
    private void switchPicture() {
    }

    /**
     * Ignores the response bytes and URL and only posts removal of the dialog for requestCode to
     * the handler.
     */
    public void requestSuccessd(byte[] tObject, final int requestCode,
                                String requestUrl) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                HttpUtils.init(GeneralTextActivity.this).removeDialog1(requestCode);
            }
        });
    }

    /**
     * Uses the same dismissal as requestSuccessd; posting through handler keeps the dialog call on
     * the main thread whatever thread the HTTP callback arrives on.
     */
    private void removeDialog(final int requestCode, final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                HttpUtils.init(GeneralTextActivity.this).removeDialog1(requestCode);
            }
        });
    }
}
