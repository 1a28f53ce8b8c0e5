// Stand-in for the Baidu face liveness SDK (not served by any registry): takes one frame from the platform camera and reports it as the liveness image.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Base64;
import android.widget.LinearLayout;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.io.IOException;
import java.util.HashMap;

/**
 * On resume it opens the front camera (or the first one), takes one JPEG picture and calls
 * onLivenessCompletion(OK, message, map with the picture in base64). With no camera, or when the
 * picture fails or is empty, it reports Error_DetectTimeout: no face could be detected. No liveness
 * action is checked.
 */
public class FaceLivenessActivity extends Activity {
    protected boolean mIsCompletion;
    protected LinearLayout mImageLayout;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageLayout = new LinearLayout(this);
        setContentView(mImageLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mIsCompletion && camera == null) {
            takeFrame();
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    /** Subclasses override this to receive the result. */
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
    }

    private void takeFrame() {
        if (Camera.getNumberOfCameras() == 0) {
            complete(FaceStatusEnum.Error_DetectTimeout, "no camera", new HashMap<>());
            return;
        }
        try {
            camera = Camera.open(frontCameraId());
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            camera.takePicture(null, null, (jpeg, taken) -> {
                releaseCamera();
                HashMap<String, String> images = new HashMap<>();
                if (jpeg == null || jpeg.length == 0) {
                    complete(FaceStatusEnum.Error_DetectTimeout, "no picture", images);
                    return;
                }
                images.put("image", Base64.encodeToString(jpeg, Base64.NO_WRAP));
                complete(FaceStatusEnum.OK, "ok", images);
            });
        } catch (IOException | RuntimeException e) {
            releaseCamera();
            complete(FaceStatusEnum.Error_DetectTimeout, String.valueOf(e.getMessage()), new HashMap<>());
        }
    }

    private void complete(FaceStatusEnum status, String message, HashMap<String, String> images) {
        mIsCompletion = true;
        onLivenessCompletion(status, message, images);
    }

    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return id;
            }
        }
        return 0;
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
