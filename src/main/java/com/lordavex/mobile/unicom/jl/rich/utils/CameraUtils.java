package com.lordavex.mobile.unicom.jl.rich.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 相机工具：打开后置摄像头、预览、拍照、释放（拍照识别页面与CameraSurfaceView共用一个相机实例）
 */
public class CameraUtils {

    private static Camera mCamera;
    private static int mCameraID = Camera.CameraInfo.CAMERA_FACING_BACK;
    // 预览方向，由calculateCameraPreviewOrientation计算
    private static int mOrientation = 0;
    // 窗口宽高，用于选择比例最接近的预览尺寸
    private static int mWindowWidth;
    private static int mWindowHeight;

    /**
     * 记录窗口宽高
     */
    public static void setWindowWidthHeight(int width, int height) {
        mWindowWidth = width;
        mWindowHeight = height;
    }

    /**
     * 打开后置摄像头
     *
     * @param expectFps 期望帧率
     */
    public static void openRearCamera(int expectFps) {
        if (mCamera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mCameraID = i;
                break;
            }
        }
        try {
            mCamera = Camera.open(mCameraID);
        } catch (RuntimeException e) {
            // 相机被占用或没有权限
            e.printStackTrace();
            mCamera = null;
            return;
        }
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        chooseFixedPreviewFps(parameters, expectFps * 1000);
        Camera.Size size = getPreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        mCamera.setParameters(parameters);
        mCamera.setDisplayOrientation(mOrientation);
    }

    /**
     * 选择与期望帧率一致的固定帧率，没有则不设置
     */
    private static void chooseFixedPreviewFps(Camera.Parameters parameters, int expectedThoudandFps) {
        List<int[]> supportedFps = parameters.getSupportedPreviewFpsRange();
        if (supportedFps == null) {
            return;
        }
        for (int[] entry : supportedFps) {
            if (entry[0] == entry[1] && entry[0] == expectedThoudandFps) {
                parameters.setPreviewFpsRange(entry[0], entry[1]);
                return;
            }
        }
    }

    /**
     * 选择宽高比与窗口最接近的预览尺寸（相机尺寸为横向，窗口取长边/短边）
     */
    private static Camera.Size getPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        if (mWindowWidth <= 0 || mWindowHeight <= 0) {
            return sizes.get(0);
        }
        float target = (float) Math.max(mWindowWidth, mWindowHeight) / Math.min(mWindowWidth, mWindowHeight);
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float ratio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            float diff = Math.abs(ratio - target);
            if (best == null || diff < bestDiff
                    || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * 设置预览的Surface并开始预览
     */
    public static void startPreviewDisplay(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始预览
     */
    public static void startPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    /**
     * 停止预览
     */
    public static void stopPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * 释放相机
     */
    public static void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 拍照
     */
    public static void takePicture(Camera.ShutterCallback shutterCallback, Camera.PictureCallback rawCallback,
                                   Camera.PictureCallback pictureCallback) {
        if (mCamera != null) {
            mCamera.takePicture(shutterCallback, rawCallback, pictureCallback);
        }
    }

    /**
     * 根据屏幕方向计算相机预览需要旋转的角度，并应用到已打开的相机
     */
    public static int calculateCameraPreviewOrientation(Activity activity) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraID, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        mOrientation = result;
        if (mCamera != null) {
            mCamera.setDisplayOrientation(result);
        }
        return result;
    }
}
