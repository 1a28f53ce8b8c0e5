package com.lordavex.mobile.unicom.jl.rich;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.Collections;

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

    /** A preview frame (NV21) of the size showing the QR code of the text, black on white, as high as the frame. */
    public static byte[] qrFrame(String text, Camera.Size size) throws Exception {
        int side = Math.min(size.width, size.height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side && code.get(x - left, y - top);
                nv21[y * size.width + x] = (byte) (dark ? 16 : 235);
            }
        }
        return nv21;
    }
}
