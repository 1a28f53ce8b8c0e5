package com.lordavex.mobile.unicom.jl.rich;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The host's camera: a picture taken gives what the camera sees ({@link #sees}), where Robolectric's
 * camera gives an empty picture.
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {

    /** The JPEG the device's camera takes now; null: nothing (an empty picture). */
    static byte[] sees;

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(sees == null ? new byte[0] : sees.clone(), camera);
        }
    }
}
