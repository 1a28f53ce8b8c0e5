/*
 * Runs a full-screen camera screen that captures one picture, saves it and then opens a web page
 * with an access token. After the camera permission is granted, initView stacks a preview surface
 * and a hidden image view inside layout_aspect, and the lifecycle methods start, stop and release
 * the camera that CameraUtils holds. A capture is decoded, rotated by mOrientation and written
 * under DCIM/Camera. On the UI thread the preview is then replaced by the saved file, and
 * isTakePicture is set. Only after that does updateImageData post the stored access token, and a
 * CODE of "0" opens ManeuWebActivity on the launching intent's SCAN_URL.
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

public class IncrementTaxActivity extends AppCompatActivity implements View.OnClickListener {

    private CameraSurfaceView mCameraSurfaceView;//相机预览界面
    private FrameLayout mAspectLayout;
    private android.support.v7.widget.AppCompatImageView mBtnTake;
    private android.support.v7.widget.AppCompatImageView mBtnSwitch;
    private ImageView imageView;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * Becomes true only after initView has built the views; onResume starts the preview only when
     * it is set.
     */
    private boolean mCameraRequested;
    /**
     * Computed once in initView and used to rotate every captured bitmap.
     */
    private int mOrientation;
    /**
     * Holds the rotated capture only while it is being written; the finally block drops it.
     */
    private Bitmap bitmap;

    /**
     * Set only after a capture has been saved and shown; updateImageData refuses to upload until
     * then.
     */
    private boolean isTakePicture;
    private Button close_button;
    /**
     * Created on the UI thread when the activity is constructed, so runnables posted to it run on
     * the main thread.
     */
    public Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_increment_tax);
        //权限

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Only CAMERA is checked, but storage is requested in the same dialog; initView then
            // waits for onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CAMERA);
        } else {
            mCameraRequested = true;
            // Permission is already held, so the views are built right away.
            initView();
        }


    }

    private void initView() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Hands the screen size to CameraUtils before the preview surface is created.
        CameraUtils.setWindowWidthHeight(metrics.widthPixels, metrics.heightPixels);

        mAspectLayout = (FrameLayout) findViewById(R.id.layout_aspect);
        mCameraSurfaceView = new CameraSurfaceView(this);

        imageView = new ImageView(this);

        // Children of a FrameLayout are drawn in the order they are added, so the image view sits
        // above the preview surface.
        mAspectLayout.addView(mCameraSurfaceView);
        mAspectLayout.addView(imageView);


        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        mCameraSurfaceView.setVisibility(View.VISIBLE);
        // The image view stays hidden until a picture has been saved.
        imageView.setVisibility(View.GONE);

        mOrientation = CameraUtils.calculateCameraPreviewOrientation(this);
        mBtnTake = (android.support.v7.widget.AppCompatImageView) findViewById(R.id.button_take);
        mBtnTake.setOnClickListener(this);

        mBtnSwitch = (android.support.v7.widget.AppCompatImageView) findViewById(R.id.button_switch);
        mBtnSwitch.setOnClickListener(this);

        // 返回按钮
        close_button = (Button) findViewById(R.id.qrcoder_btn_close);
        close_button.setBackgroundResource(R.drawable.ic_navigation_back);
        close_button.setOnClickListener(this);
        // 是否是拍照状态
        isTakePicture = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // grantResults can be empty if the request is cancelled. Only the first entry, CAMERA, is
        // tested; the storage result is ignored.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mCameraRequested = true;
            initView();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();

        // 权限未授予时预览界面尚未创建
        if (mCameraSurfaceView != null) {
            // Switched on when resumed and off when paused.
            mCameraSurfaceView.setZOrderMediaOverlay(true);
        }
        // On first launch without permission this is still false, so no preview is started before
        // the views exist.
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
        // Stops and releases the camera on every pause, even if the permission was never granted.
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
        // Releases the camera again in case the activity is destroyed without a prior pause.
        CameraUtils.releaseCamera();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_take: //拍照
                takePicture();
                break;
            case R.id.button_switch://图片转换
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
        // The shutter callback is empty and the raw callback is null, so only the JPEG callback
        // does any work.
        CameraUtils.takePicture(new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
            }
        }, null, new Camera.PictureCallback() {
            private String path;
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {

                BitmapFactory.Options opts = new BitmapFactory.Options();
                // ARGB_4444 uses 2 bytes per pixel instead of 4. A sample size of 1 keeps full
                // resolution.
                opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = 1;
                // decodeByteArray returns null for undecodable data; nothing is then saved, and no
                // toast appears.
                Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                if(b != null) {
                    // Rotates the image so the saved file matches the preview orientation.
                    bitmap = ImageUtils.getRotatedBitmap(b, mOrientation);
                    try {
                        String name = System.currentTimeMillis() + ".jpg";
                        // If DCIM/Camera does not exist, FileOutputStream throws
                        // FileNotFoundException, an IOException, so the save-failed toast is
                        // shown.
                        path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + name;
                        FileOutputStream fos = new FileOutputStream(path);
                        BufferedOutputStream bos = new BufferedOutputStream (fos);
                        // The nested finally blocks close bos and then fos even when compress or
                        // flush throws.
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                        } finally {
                            try {
                                bos.close();
                            } finally {
                                fos.close();
                            }
                        }
                        // Asks the media scanner to index the new file so gallery apps can see it.
                        MediaScannerConnection.scanFile(IncrementTaxActivity.this, new String[]{new File(path).getAbsolutePath()}, null, null);
                        // View changes are posted with runOnUiThread so they run on the main
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(IncrementTaxActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                // 保存成功后 隐藏相机 显示图片
                                if(mCameraSurfaceView != null) {
                                    // The preview surface is removed from the layout rather than
                                    // hidden, so only initView adding it again could bring it
                                    // back.
                                    mAspectLayout.removeView(mCameraSurfaceView);
                                    mCameraSurfaceView.setBackgroundColor(Color.TRANSPARENT);
                                }
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setBackgroundColor(Color.WHITE);
                                isTakePicture = true;
                                // 显示图片
                                File file = new File(path);
                                // Loads the saved file, not the in-memory bitmap, at the size
                                // returned by getPixelsWidth and getPixelsHeight.
                                Glide.with(IncrementTaxActivity.this)
                                        .load(file)
                                        .override(getPixelsWidth(), getPixelsHeight())
                                        .into(imageView);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(IncrementTaxActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } finally {
                        // Clears the reference whether or not the save succeeded; the display path
                        // reads the file instead.
                        if (bitmap != null) {
                            bitmap = null;
                        }
                    }
                    // Also sends the media-scan broadcast with a file URI for the same path.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                }

            }
        });
    }

    private void switchPicture(){

    }

    private void updateImageData() {
        if(isTakePicture) {
            // Uses an empty module id, no web view, no extra map and no progress dialog.
            getAcessTokenForCommon("YOUR_APP_ID","",null,null,false);
        } else {
            Toast.makeText(this, "请先拍照再上传图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 通用token获取方法
     * @param AppID
     * @param moduleId     模块ID用于记录应用使用情况
     * @param scanWebView  需要发送accessToken的webView
     * @param map
     * @param need         是否需要弹出dialog,true显示,false不显示
     */
    protected void getAcessTokenForCommon(final String AppID,final String moduleId,final ScrollWebView scanWebView,Map<String, Object> map,final boolean need){
        App app = new App(this);
        // Reads the access token that App has stored under ACCESSTOKEN.
        final String ACCESS_TOKEN = app.getString("ACCESSTOKEN");
        Map<String, Object> map_accesstoken = new HashMap<String, Object>();
        map_accesstoken.put("AppID", AppID);
        map_accesstoken.put("ACCESSTOKEN", ACCESS_TOKEN);
        map_accesstoken.put("moduleId",moduleId);
        // Sends a POST tagged with request code 1283. Every failure callback only dismisses the
        // dialog for that code, so the user sees no message.
        HttpUtils.init(this).httpPost(UrlPool.HOST + UrlPool.THIRD_APP_ACCESSTOKEN, 1283, map_accesstoken, null  , need, new HttpOnConnectionListener() {
            @Override
            public void onResponseFailed(int arg0) {
                removeDialog(1283, UrlPool.HOST+UrlPool.THIRD_APP_ACCESSTOKEN);
            }

            @Override
            public void onResponseOK() {

                removeDialog(1283, UrlPool.HOST+UrlPool.THIRD_APP_ACCESSTOKEN);
            }
            @Override
            public void onError(Exception e) {
                removeDialog(1283, UrlPool.HOST+UrlPool.THIRD_APP_ACCESSTOKEN);
            }

            @Override
            public void onDisconnected() {
                removeDialog(1283, UrlPool.HOST+UrlPool.THIRD_APP_ACCESSTOKEN);
            }

            @Override
            public void onSuccessd(final byte[] bytes) {
                // Dismisses the request dialog before the response is parsed.
                requestSuccessd(bytes, 1283,"");

                // Parsing and navigation are posted to the handler, so they run on the main
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String string = new String(bytes);
                        Map<String ,Object> map = null;
                        try {
                            // On JSONException the map stays null, and nothing further happens.
                            map = (Map<String, Object>) new JsonStrUtil(string).getResultObject();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only a CODE of "0" leads on to the web page.
                        if(map != null && map.get("CODE").equals("0")){
                            // Reads DATA.accessToken from the parsed result.
                            String accessToken = (String) JsonStrUtil.getItemObject(map,"DATA","accessToken");
                            String SCAN_URL = getIntent().getStringExtra("SCAN_URL");
                            if(SCAN_URL != null) {
                                // The token is appended as is. For example, a SCAN_URL of /s with
                                // token abc gives /s?accessToken=abc.
                                String url = SCAN_URL +"?"+"accessToken="+ accessToken;
                                goToWeb(url);
                            }
                        }
                    }
                });

            }
        });
    }

    //跳转web
    public void goToWeb(String SCAN_URL ){
        // The extras are passed to ManeuWebActivity, with the URL under loadWebUrl.
        Intent intent = new Intent(this, ManeuWebActivity.class);
        intent.putExtra("isBackShow", true);
        intent.putExtra("navigationBarDefaultBgColor", getResources().getColor(R.color.navigation_background_color));
        intent.putExtra("loadWebUrl", SCAN_URL);
        intent.putExtra("isLoadRedPacket","0");
        startActivity(intent);
    }

    private int  getPixelsWidth() {
        DisplayMetrics dm=new DisplayMetrics();
        // Reads the metrics fresh on each call, so the result reflects the current rotation.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        return w;
    }
    private int getPixelsHeight() {
        DisplayMetrics dm=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        return h;
    }

    /**
     * data and url are not used. This only dismisses the dialog of requestCode on the UI thread.
     */
    public void requestSuccessd(final byte[] data, final int requestCode, final String url) {
        // Posting to the handler makes removeDialog1 run on the main thread even when called from
        // a network callback.
        this.handler.post(new Runnable() {
            public void run() {

                HttpUtils.init(IncrementTaxActivity.this).removeDialog1(requestCode);
            }
        });
    }

    private void removeDialog(final int messageId, final String url) {
        this.handler.post(new Runnable() {
            public void run() {

                // Dismisses the dialog registered under messageId.
                HttpUtils.init(IncrementTaxActivity.this).removeDialog1(messageId);
            }
        });
    }
}
