package com.lordavex.mobile.plugin.scancoder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.lordavex.mobile.plugin.R;
import com.lordavex.mobile.plugin.scancoder.zxing.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫描二维码/条码：相机预览逐帧交给 zxing 识别，识别到后由 handleDecode 处理，
 * 默认以 extra "result" 返回给调用者（RESULT_OK），关闭按钮返回 RESULT_CANCELED
 */
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQUEST_CAMERA_PERMISSION = 1;

    protected InactivityTimer inactivityTimer;

    private SurfaceHolder surfaceHolder;
    private boolean hasSurface;
    private boolean scanning;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qrcoder_capture);
        inactivityTimer = new InactivityTimer(this);
        findViewById(R.id.qrcoder_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        surfaceHolder = ((SurfaceView) findViewById(R.id.qrcoder_preview)).getHolder();
        surfaceHolder.addCallback(this);
        decodeThread = new HandlerThread("qrcode-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface) {
            initCamera();
        }
    }

    @Override
    protected void onPause() {
        scanning = false;
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        decodeThread.quit();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        initCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (hasCameraPermission()) {
                if (hasSurface) {
                    initCamera();
                }
            } else {
                Toast.makeText(this, "没有相机权限，无法扫码", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void initCamera() {
        if (!hasCameraPermission() || scanning) {
            return;
        }
        try {
            CameraManager.get().openDriver(surfaceHolder);
            CameraManager.get().startPreview();
            scanning = true;
            CameraManager.get().requestPreviewFrame(this);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * 在解码线程识别一帧预览，识别不到时取下一帧
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final Camera.Size size = CameraManager.get().getPreviewSize();
        if (data == null || size == null || !scanning) {
            return;
        }
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                try {
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                            0, 0, size.width, size.height, false);
                    result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException | IllegalArgumentException e) {
                    // 这一帧没有可识别的码
                } finally {
                    multiFormatReader.reset();
                }
                final Result decoded = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!scanning) {
                            return;
                        }
                        if (decoded != null) {
                            scanning = false;
                            handleDecode(decoded, null);
                        } else {
                            CameraManager.get().requestPreviewFrame(CaptureActivity.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * 处理扫描结果：以 extra "result" 返回给调用者
     *
     * @param barcode 识别到码的图像，不截取时为 null
     */
    public void handleDecode(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        Intent data = new Intent();
        data.putExtra("result", result.getText());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 扫到结果时提示音加振动
     */
    protected void playBeepSoundAndVibrate() {
        final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toneGenerator.release();
            }
        }, 300);
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(200L);
        }
    }
}
