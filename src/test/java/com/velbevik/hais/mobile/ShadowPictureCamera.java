package com.velbevik.hais.mobile;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Host fix: Robolectric's camera answers only the three-callback takePicture; the app calls the
 * four-callback one, which on a device hands the shutter, raw, postview and JPEG callbacks their turn.
 * The JPEG is the picture of what the lens sees: {@link #scene}, which a test points it at.
 */
@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {

    public static byte[] scene = new byte[0];

    @RealObject
    private Camera camera;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback postview,
                               Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (raw != null) {
            raw.onPictureTaken(null, camera);
        }
        if (postview != null) {
            postview.onPictureTaken(null, camera);
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(scene, camera);
        }
    }
}
