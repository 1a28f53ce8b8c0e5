/*
 * A full-screen camera screen that waits for camera permission, then builds a preview surface with
 * an image view stacked above it. It takes one photo, rotates it to the preview orientation, saves
 * it as a JPEG under the external DCIM/Camera folder and shows the saved file in place of the
 * preview. The static CameraUtils calls in onResume, onPause and onDestroy drive the camera's
 * lifecycle, and mCameraRequested gates them. The upload path POSTs for an access token, but only
 * after isTakePicture is set. On a CODE of "0" it appends the token to the SCAN_URL intent extra
 * and opens that URL in ManeuWebActivity.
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
import android.support.annotation.Nullable;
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
 * Description :   通用其他 点击"拍照"按钮，再点击"上传"按钮，照片会处于保存在本地状态，不上传服务器
 */


public class GeneralOtherActivity extends AppCompatActivity implements
        View.OnClickListener{
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so that
     * result is only handled for this request.
     */
    private static final int REQUEST_CAMERA = 1;
    private ImageView imageView;
    private Handler handler = new Handler();
    private FrameLayout mAspectLayout;
    private CameraSurfaceView mCameraSurfaceView;
    /**
     * Becomes true only once camera permission is known to be granted. onResume checks it before
     * starting the preview, so the preview is never started for a screen whose views initView has
     * not built.
     */
    private boolean mCameraRequested;
    private Bitmap bitmap;
    /**
     * Preview orientation, computed once in initView and applied to every captured frame before it
     * is written to disk.
     */
    private int mOrientation;
    private Button close_button;
    private AppCompatImageView mBtnTake;
    private AppCompatImageView mBtnSwitch;
    /**
     * Set to true only inside the UI runnable that runs after a successful save. updateImageData
     * refuses to request a token until then.
     */
    private boolean isTakePicture;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_general_other);
        // With permission already granted, the views are built right away; otherwise initView
        // waits for onRequestPermissionsResult. If the user denies, initView never runs and the
        // layout stays without a preview.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED) {
            mCameraRequested = true;
            initView();
        } else {
            // Camera and storage permission are asked for in one dialog, but the result handler
            // checks only grantResults[0], which is the camera entry because results follow the
            // order of this array.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest
                    .permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CAMERA);
        }
    }

    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen size in pixels is handed to CameraUtils before the surface view is created.
        CameraUtils.setWindowWidthHeight(dm.widthPixels, dm.heightPixels);

        mAspectLayout = (FrameLayout) findViewById(R.id.layout_general_other);
        mCameraSurfaceView = new CameraSurfaceView(this);
        imageView = new ImageView(this);
        // The media-overlay Z order is turned on here and in onResume, and turned off in onPause.
        mCameraSurfaceView.setZOrderMediaOverlay(true);
        // The surface is added before the image view, so in the FrameLayout the image view draws
        // on top; it stays GONE until a photo is saved.
        mAspectLayout.addView(mCameraSurfaceView);
        mAspectLayout.addView(imageView);
        mCameraSurfaceView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        mOrientation = CameraUtils.calculateCameraPreviewOrientation(this);
        mBtnTake = (AppCompatImageView) findViewById(R.id.button_take);
        mBtnTake.setOnClickListener(this);
        mBtnSwitch = (AppCompatImageView) findViewById(R.id.button_switch);
        mBtnSwitch.setOnClickListener(this);
        //toolbar
        close_button = (Button) findViewById(R.id.qrcoder_btn_close);
        close_button.setBackgroundResource(R.drawable.ic_navigation_back);
        close_button.setOnClickListener(this);
        isTakePicture = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty grantResults array, as when the dialog is interrupted, is treated like a
            // denial, and nothing is initialised.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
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
        if (mCameraSurfaceView != null) {
            mCameraSurfaceView.setZOrderMediaOverlay(true);
        }
        // Skipped while permission is ungranted, since no surface exists yet.
        if (mCameraRequested) {
            CameraUtils.startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCameraSurfaceView != null) {
            mCameraSurfaceView.setZOrderMediaOverlay(false);
        }
        // Each pause stops the preview and releases the camera. onResume only calls startPreview
        // again.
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
    public void onClick(View v) {
        // Dispatches by view id. The close button finishes the activity without saving anything
        // further.
        switch (v.getId()) {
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

    private void takePicture(){
        Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
            }
        };
        // The raw callback is null, so only the JPEG callback below does any work. UI changes
        // inside it go through runOnUiThread.
        CameraUtils.takePicture(shutterCallback, null, new Camera.PictureCallback() {
            private String path;

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // A sample size of 1 decodes at full resolution. ARGB_4444 halves the memory of
                // ARGB_8888 at the cost of colour depth.
                opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = 1;

                Bitmap originBitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
                        opts);
                if (originBitmap != null) {
                    bitmap = ImageUtils.getRotatedBitmap(originBitmap, mOrientation);

                    try {
                        // The file is named by the current time in milliseconds. The DCIM/Camera
                        // directory is not created here; if it is missing, the FileOutputStream
                        // constructor throws FileNotFoundException, an IOException, and the
                        // failure toast shows instead.
                        String name = System.currentTimeMillis() + ".jpg";
                        path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + name;
                        FileOutputStream fileOutputStream = new FileOutputStream(path);
                        BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
                        try {
                            // Quality 100 is the highest JPEG quality; the rotated bitmap, not the
                            // raw camera bytes, is what gets written.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                        } finally {
                            try {
                                bos.close();
                            } finally {
                                fileOutputStream.close();
                            }
                        }
                        // Asks the media scanner to index the new file so gallery apps can see it.
                        MediaScannerConnection.scanFile(GeneralOtherActivity.this,
                                new String[]{new File(path).getAbsolutePath()}, null, null);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(GeneralOtherActivity.this, "保存成功", Toast
                                        .LENGTH_SHORT).show();
                                // The preview surface is taken out of the layout, which leaves the
                                // image view as the visible child for the saved photo.
                                if(mCameraSurfaceView != null){
                                    mAspectLayout.removeView(mCameraSurfaceView);
                                    mCameraSurfaceView.setBackgroundColor(Color.TRANSPARENT);
                                }
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setBackgroundColor(Color.WHITE);
                                isTakePicture = true;
                                File file = new File(path);
                                // Glide loads the JPEG back from disk, scaled to the screen's
                                // width and height in pixels, so the view shows exactly what was
                                // saved.
                                Glide.with(GeneralOtherActivity.this).load(file)
                                        .override(getPixelsWidth(), getPixelsHeight())
                                        .into(imageView);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(GeneralOtherActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } finally {
                        // The bitmap field is cleared after every save attempt; the UI runnable
                        // needs only the file path.
                        if (bitmap != null) {
                            bitmap = null;
                        }
                    }
                    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                            Uri.parse("file://" + path)));
                }
                // Runs whether or not decoding succeeded, because the camera stops its preview
                // after a picture is taken.
                CameraUtils.startPreview();
            }
        });
        
    }
    private void updateImageData() {
        if (isTakePicture) {
            // Of these arguments only appid, moduleId and withShadow are read by
            // getAcessTokenForCommon.
            getAcessTokenForCommon("YOUR_THIRD_APP_ID", "", null, null, false);
        }else{
            Toast.makeText(this,"请先拍照再上传图片",Toast.LENGTH_SHORT).show();
        }
    }
    private void switchPicture(){
        
    }
    //********************************************* 获取服务器access token **********************************************
    protected void getAcessTokenForCommon(final String appid, final String moduleId, final ScrollWebView
            webView, final Map<String, Object> scanResultMap, final boolean withShadow) {
        // The stored ACCESSTOKEN is sent with AppID and moduleId as the POST parameters.
        App app = new App(this);
        String atok = app.getString("ACCESSTOKEN");
        final Map<String, String> accesstokenMap = new HashMap<String, String>();
        accesstokenMap.put("AppID", appid);
        accesstokenMap.put("ACCESSTOKEN", atok);
        accesstokenMap.put("moduleId", moduleId);

        // Request code 1283 identifies this request's progress dialog, and every callback below
        // passes it back to close that dialog.
        HttpUtils.init(this).httpPost(UrlPool.HOST + UrlPool.THIRD_APP_ACCESSTOKEN, 1283,
                accesstokenMap, null, withShadow, new
                HttpOnConnectionListener() {

            @Override
            public void onResponseFailed(final int stateCode) {
                // Failure, error and disconnect callbacks only close the dialog and show no
                // message to the user.
                removeDialog(1283, UrlPool.HOST +
                        UrlPool.THIRD_APP_ACCESSTOKEN);
            }

            @Override
            public void onResponseOK() {
                removeDialog(1283, UrlPool.HOST +
                        UrlPool.THIRD_APP_ACCESSTOKEN);
            }

            @Override
            public void onError(final Exception exception) {
                removeDialog(1283, UrlPool.HOST +
                        UrlPool.THIRD_APP_ACCESSTOKEN);
            }

            @Override
            public void onDisconnected() {
                removeDialog(1283, UrlPool.HOST +
                        UrlPool.THIRD_APP_ACCESSTOKEN);
            }

            @Override
            public void onSuccessd(final byte[] bytes) {
                // The success callback closes the dialog, then parses the body in a runnable
                // posted to the handler created with the activity.
                requestSuccessd(bytes, 1283, "");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String result = new String(bytes);
                        JSONObject jsonObj = new JSONObject();
                        Map<String, Object> resultMap = null;
                        try {
                            // If parsing throws JSONException, resultMap stays null and the
                            // response is silently ignored.
                            JsonStrUtil jsonStrUtil = new JsonStrUtil(result);
                            resultMap = (Map<String, Object>) jsonStrUtil.getResultObject();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only CODE "0" proceeds. For example, a SCAN_URL of "/entry" and a token
                        // of "abc" produce "/entry?accessToken=abc".
                        if (resultMap != null
                                && resultMap.get("CODE").equals("0")) {
                            String accesstoken = (String) JsonStrUtil.getItemObject(resultMap, "DATA", "accessToken");
                            String url = getIntent().getStringExtra("SCAN_URL");//通用扫描录入扫描rul
                            // Without a SCAN_URL extra in the launching intent, nothing is opened.
                            if (url != null) {
                                url += "?accessToken=" + accesstoken;
                                goToWeb(url);
                            }
                            return;
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the URL in ManeuWebActivity with the back button shown, the app's navigation-bar
     * colour and isLoadRedPacket set to "0".
     */
    public void goToWeb(String url) {
        Intent webIntent = new Intent(GeneralOtherActivity.this, ManeuWebActivity.class);
        webIntent.putExtra("isBackShow", true);
        webIntent.putExtra("navigationBarDefaultBgColor", getResources().getColor(R.color
                .navigation_background_color));
        webIntent.putExtra("loadWebUrl", url);
        webIntent.putExtra("isLoadRedPacket", "0");
        startActivity(webIntent);
    }
//************************************************************************************************
    //获取屏幕宽度
    private int getPixelsWidth() {
        // The display metrics are read fresh on each call, so the value follows the current
        // rotation.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        return width;
    }
    //获取屏幕高度
    private int getPixelsHeight() {
        // Reads the display metrics again on each call and returns the height in pixels; Glide
        // uses it with the width as its target size.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        return height;
    }
    /**
     * Only requestCode is used here; the dialog is removed on the handler's thread.
     */
    public void requestSuccessd(byte[] bytes, final int requestCode, final
    String requestName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                HttpUtils.init(GeneralOtherActivity.this).removeDialog1(requestCode);
            }
        });
    }

    /**
     * Only requestCode selects the dialog that HttpUtils removes.
     */
    private void removeDialog(final int requestCode, final String url) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                HttpUtils.init(GeneralOtherActivity.this).removeDialog1(requestCode);
            }
        });
    }

}
