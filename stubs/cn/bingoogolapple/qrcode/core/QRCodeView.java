/*
 * Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode), which no registry serves: the scanning
 * view the app calls. It opens the camera (a device: under Robolectric, its camera shadow), shows the
 * preview, and hands each preview frame to the subclass's decoder; a decoded code, the ambient
 * brightness and a camera that can't be opened are reported to the Delegate.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    /** Mean luminance (0 to 255) under which the scene counts as dark. */
    private static final int DARK_LUMINANCE = 60;

    protected Camera mCamera;
    protected Delegate mDelegate;
    private final SurfaceView mPreview;
    private boolean mSpotting;
    private Boolean mDark;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreview = new SurfaceView(context);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            mCamera = null;
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    public void stopCamera() {
        stopSpot();
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void startSpot() {
        startCamera();
        if (mCamera != null) {
            mSpotting = true;
            mCamera.setPreviewCallback(this);
        }
    }

    public void startSpotAndShowRect() {
        startSpot();
    }

    public void stopSpot() {
        mSpotting = false;
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
        }
    }

    public void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mSpotting || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        long sum = 0;
        int pixels = Math.min(data.length, size.width * size.height);
        for (int i = 0; i < pixels; i += 10) {
            sum += data[i] & 0xff;
        }
        boolean dark = pixels > 0 && sum * 10 / pixels < DARK_LUMINANCE;
        if (mDelegate != null && (mDark == null || mDark != dark)) {
            mDark = dark;
            mDelegate.onCameraAmbientBrightnessChanged(dark);
        }
        String result = processData(data, size.width, size.height);
        if (result != null) {
            stopSpot();
            if (mDelegate != null) {
                mDelegate.onScanQRCodeSuccess(result);
            }
        }
    }

    /** The code held by an NV21 preview frame, or null. */
    protected abstract String processData(byte[] data, int width, int height);
}
