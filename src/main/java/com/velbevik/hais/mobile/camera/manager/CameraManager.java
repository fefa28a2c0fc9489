/*
 * Drives a legacy android.hardware.Camera from a background HandlerThread. The SurfaceView's size
 * callbacks and outside callers post numbered messages to mCameraHandler, and handleMessage runs
 * them one at a time in posting order, so opening, sizing, surface binding, preview and focus
 * happen in the sequence they were queued. Those steps share the open Camera, its id and info, the
 * surface holder and size, and the flash mode. Touch focus and focus results go to the main-thread
 * Handler passed in. The JPEG from takePicture is written to the File set by setFile, compressed
 * with Luban, mirrored for the front camera and announced to the preview handler as message 10.
 */
package com.velbevik.hais.mobile.camera.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.velbevik.hais.mobile.camera.callback.MenuInfo;
import com.velbevik.hais.mobile.camera.ui.FocusView;
import com.velbevik.hais.mobile.camera.ui.SurfaceView43;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * Implements Handler.Callback so that every camera operation becomes a message run on the camera
 * thread's looper.
 */
public class CameraManager implements Handler.Callback {
    private static final String TAG = "TAG";
    /**
     * handleMessage accepts the codes 0x01 to 0x0b and 0x10 on mCameraHandler and throws
     * IllegalArgumentException for any other value.
     */
    public static final int MSG_OPEN_CAMERA = 0x01;
    public static final int MSG_CLOSE_CAMERA = 0x02;
    /**设置预览尺寸*/
    public static final int MSG_SET_PREVIEW_SIZE = 0x03;
    public static final int MSG_SET_PREVIEW_SURFACE = 0x04;
    /**开始预览*/
    public static final int MSG_START_PREVIEW = 0x05;
    /**停止预览*/
    public static final int MSG_STOP_PREVIEW = 0x06;
    /**设置图片尺寸*/
    public static final int MSG_SET_PICTURE_SIZE = 0x07;
    public static final int MSG_TAKE_PICTURE = 0x08;
    public static final int MSG_SET_FLASH_MODE = 0x09;
    public static final int MSG_SET_FOCUS_MODE = 0x0a;
    /**切换摄像头时 在mCameraHandler中添加此信息*/
    public static final int MSG_SWITCH_CAMERA = 0x0b;
    /**NV21 preview frame format*/
    private static final int PREVIEW_FORMAT = ImageFormat.NV21;
    /**聚焦成功*/
    private static final int MSG_FOCUS_SUCCESS = 0x01;
    /**聚焦失败*/
    private static final int MSG_FOCUS_FAILED = 0x02;
    /**
     * MSG_HIDE_FOCUS is posted to mCameraHandler with a delay and then relayed to mainHandler.
     * MSG_FOCUS_SUCCESS and MSG_FOCUS_FAILED share the values 0x01 and 0x02 with camera codes, but
     * they are sent only to mainHandler, so they never reach handleMessage.
     */
    private static final int MSG_HIDE_FOCUS = 0x10;
    /**隐藏聚焦框延时*/
    private static final int HIDE_FOCUS_DELAY = 4000;

    private Context mContext;

    /**
     * Created by the constructor and set back to null by stopCameraThread, after which
     * getmCameraHandler returns null.
     */
    @Nullable
    private HandlerThread mCameraThread = null;
    @Nullable
    private Handler mCameraHandler = null;

    @Nullable
    private Camera.CameraInfo mFrontCameraInfo = null;
    /**
     * Filled by initCameraInfo. The value -1 means no camera of that facing was found, which
     * hasFrontCamera and hasBackCamera test.
     */
    private int mFrontCameraId = -1;
    @Nullable
    private Camera.CameraInfo mBackCameraInfo = null;
    private int mBackCameraId = -1;

    /**
     * Non-null only between openCamera and closeCamera. openCamera throws while this is set, so
     * every reopen sequence posts MSG_CLOSE_CAMERA before MSG_OPEN_CAMERA.
     */
    @Nullable
    private Camera mCamera;
    private int mCameraId = -1;
    private Camera.CameraInfo mCameraInfo;
    @Nullable
    private SurfaceHolder mPreviewSurface;
    private int mPreviewSurfaceWidth;
    private int mPreviewSurfaceHeight;
    /**
     * Kept across camera switches and re-sent in each open sequence, but it is applied only while
     * the back camera is open.
     */
    private String mFlashMode = Camera.Parameters.FLASH_MODE_AUTO;

    private MenuInfo mMenuInfo = new MenuInfo() {
        @Override
        public String[] getCameraIdList() {
            // Ids are the plain indices as strings, so two cameras give {"0", "1"}.
            int n = Camera.getNumberOfCameras();
            String[] cameraIdList = new String[n];
            for(int i=0; i<n; ++i) {
                cameraIdList[i] = String.valueOf(i);
            }
            return cameraIdList;
        }

        @Override
        public String getCurrentCameraId() {
            // Yields "-1" while no camera is open, because closeCamera resets mCameraId.
            return String.valueOf(mCameraId);
        }

        @Override
        public String getCurrentValue(String key) {
            // The key is not consulted, so the flash mode is the only value ever reported.
            return mFlashMode;
        }
    };

    private RenderScript rs;
    private ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic;
    private Type.Builder yuvType;
    private Type.Builder rgbaType;
    private Allocation in;
    private Allocation out;

    public CameraManager(Context context,FocusView focusView,SurfaceView43 surfaceView43,Handler handler) {
        mContext = context;
        // Creates the RenderScript context and a YUV-to-RGB intrinsic with 4-byte U8_4 output.
        // Both are destroyed in stopCameraThread.
        rs = RenderScript.create(context);
        yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));

        // The thread and the camera ids must exist before the surface callback is registered,
        // because surfaceChanged calls init, which reads mCameraHandler and the back and front
        // ids.
        startCameraThread();
        initCameraInfo();
        this.focusView = focusView;
        this.surfaceView43 = surfaceView43;
        this.surfaceView43.getHolder().addCallback(new PreviewSurfaceCallback());
        this.surfaceView43.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 只有后置摄像头响应触摸聚焦
                if (mCamera != null && mCameraId ==mBackCameraId) {
                    // Removing the pending hide and posting a fresh one restarts the 4000 ms
                    // timer, so the focus box stays until four seconds after the last touch.
                    mCameraHandler.removeMessages(MSG_HIDE_FOCUS);
                    //移动焦点
                    focusView.moveToPosition(event.getX(), event.getY());
                    //HIDE_FOCUS_DELAY后隐藏焦点
                    mCameraHandler.sendEmptyMessageDelayed(MSG_HIDE_FOCUS, HIDE_FOCUS_DELAY);
                    //聚焦
                    surfaceView43.handleFocus(event,mCamera);
                }
                // Returning true consumes every touch, including those ignored while the front
                // camera is open.
                return true;
            }
        });
        this.mainHandler = handler;
    }
    private FocusView focusView;
    private SurfaceView surfaceView43;
    private Handler mainHandler;

    /**
     * Callbacks for camera.autoFocus()
     */
    private Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // The outcome goes to mainHandler as 0x01 or 0x02. On success the one-shot preview
            // callback is also cleared.
            if (success) {
                //聚焦成功处理
                mainHandler.sendEmptyMessage(MSG_FOCUS_SUCCESS);
                mCamera.setOneShotPreviewCallback(null);
            } else {
                mainHandler.sendEmptyMessage(MSG_FOCUS_FAILED);
            }
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_OPEN_CAMERA:
                openCamera(msg.arg1);
                break;
            case MSG_SET_PREVIEW_SIZE:
                setPreviewSize(msg.arg1, msg.arg2);
                break;
            case MSG_SET_PICTURE_SIZE:
                setPictureSize(msg.arg1, msg.arg2);
                break;
            case MSG_SET_PREVIEW_SURFACE:
                setPreviewSurface((SurfaceHolder) msg.obj);
                break;
            case MSG_START_PREVIEW:
                startPreview();
                break;
            case MSG_STOP_PREVIEW:
                stopPreview();
                break;
            case MSG_SET_FLASH_MODE:
                mFlashMode = (String) msg.obj;
                // Stored whatever camera is open, so a later switch sequence can re-send it. It is
                // pushed into the parameters only for the back camera.
                if (mCameraId == mBackCameraId) {
                    setFlashMode(mFlashMode);
                }
                break;
            case MSG_CLOSE_CAMERA:
                closeCamera();
                break;
            case MSG_SET_FOCUS_MODE:
                setFocusMode();
                break;
            case MSG_SWITCH_CAMERA:
                // switchCameraId is evaluated here and again inside switchCamera, and mCameraId
                // does not change between the calls, so both give the same target. When that
                // target is the front camera, the pending hide is dropped and the box is hidden at
                // once, because touch focus works only on the back camera. With no other camera,
                // this throws.
                if(mFrontCameraId==switchCameraId()){
                    mCameraHandler.removeMessages(MSG_HIDE_FOCUS);
                    mainHandler.sendEmptyMessage(MSG_HIDE_FOCUS);
                }
                switchCamera();
                break;
            case MSG_HIDE_FOCUS:
                // The delayed hide posted by the touch listener arrives here on the camera thread
                // and is relayed to the UI.
                mainHandler.sendEmptyMessage(MSG_HIDE_FOCUS);
                break;
            case MSG_TAKE_PICTURE:
                takePicture();
                break;
            default:
                throw new IllegalArgumentException("Illegal message: " + msg.what);
        }
        // Returning false lets the Handler's own handleMessage run afterwards, which does nothing
        // for a plain Handler.
        return false;
    }

    /**
     * Picks the back camera if there is one, else the front, and sizes the focus area to the
     * surface. It then queues the full reopen sequence. Because messages run in order, close
     * precedes open as openCamera requires, sizes and surface are set before startPreview, and
     * autofocus starts only after preview begins.
     */
    private void init() {
        // Written on the calling thread, before MSG_OPEN_CAMERA sets it again on the camera
        // thread.
        mCameraId = getCameraId();
        this.focusView.initFocusArea(mPreviewSurfaceWidth, mPreviewSurfaceHeight);
        // 最后开启预览界面
        if (mCameraHandler != null && mPreviewSurface != null) {
            mCameraHandler.sendEmptyMessage(CameraManager.MSG_STOP_PREVIEW);
            mCameraHandler.sendEmptyMessage(CameraManager.MSG_CLOSE_CAMERA);
            mCameraHandler.obtainMessage(CameraManager.MSG_OPEN_CAMERA, mCameraId, 0).sendToTarget();
            mCameraHandler.obtainMessage(CameraManager.MSG_SET_PREVIEW_SIZE, mPreviewSurfaceWidth, mPreviewSurfaceHeight).sendToTarget();
            // The picture size is matched against the same surface width and height as the
            // preview.
            mCameraHandler.obtainMessage(CameraManager.MSG_SET_PICTURE_SIZE, mPreviewSurfaceWidth, mPreviewSurfaceHeight).sendToTarget();
            mCameraHandler.obtainMessage(CameraManager.MSG_SET_FLASH_MODE, mFlashMode).sendToTarget();
            mCameraHandler.obtainMessage(CameraManager.MSG_SET_PREVIEW_SURFACE, mPreviewSurface).sendToTarget();
            mCameraHandler.sendEmptyMessage(CameraManager.MSG_START_PREVIEW);
            mCameraHandler.sendEmptyMessage(CameraManager.MSG_SET_FOCUS_MODE);
        }
    }

    private class PreviewSurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // surfaceChanged fires after creation and after every size change, so each call
            // triggers a full close and reopen through init.
            mPreviewSurface = holder;
            mPreviewSurfaceWidth = width;
            mPreviewSurfaceHeight = height;
            // 初始化相机
            init();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clearing the holder makes startPreview and switchCamera skip until a new surface
            // arrives.
            mPreviewSurface = null;
            mPreviewSurfaceWidth = 0;
            mPreviewSurfaceHeight = 0;
        }
    }

    private void startCameraThread() {
        // A second call is a no-op while the thread exists.
        if (mCameraThread == null) {
            mCameraThread = new HandlerThread("CameraThread");
            mCameraThread.start();
            if (mCameraHandler == null) {
                mCameraHandler = new Handler(mCameraThread.getLooper(), this);
            }
        }
    }

    public void stopCameraThread() {
        if (mCameraThread != null) {
            // quitSafely still runs messages that are already due, but drops delayed ones such as
            // a pending MSG_HIDE_FOCUS.
            mCameraThread.quitSafely();
            // The RenderScript context made with the thread is released with it.
            yuvToRgbIntrinsic.destroy();
            rs.destroy();
        }
        mCameraThread = null;
        mCameraHandler = null;
    }

    private void initCameraInfo() {
        int n = Camera.getNumberOfCameras();
        // If several cameras share a facing, the highest index wins, because each later match
        // overwrites the id and info.
        for (int i=0; i<n; ++i) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mBackCameraId = i;
                mBackCameraInfo = info;
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mFrontCameraId = i;
                mFrontCameraInfo = info;
            }
        }
    }

    private void openCamera(int id) {
        if (mCamera != null) {
            throw new RuntimeException("You must close previous camera before open a new one.");
        }

        // Without the CAMERA permission nothing is opened and mCamera stays null, so each later
        // step in the queued sequence skips through its null check.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mCamera = Camera.open(id);
            mCameraId = id;
            // Any id other than the front id is given the back camera's info.
            mCameraInfo = id==mFrontCameraId ? mFrontCameraInfo : mBackCameraInfo;
            mCamera.setDisplayOrientation(getCameraDisplayOrientation(mCameraInfo));
        }
    }

    private int getCameraDisplayOrientation(Camera.CameraInfo info) {
        int degrees = 0;
        // Requires mContext to be an Activity, otherwise the cast throws ClassCastException.
        int rotation =  ((Activity)mContext).getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        int result;
        // Front camera, sensor orientation 270 and display rotation 90: (90+270)%360 = 0, then
        // (360-0)%360 = 0. The second step undoes the mirror of a front lens.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            degrees = (degrees + info.orientation) % 360;
            degrees = (360-degrees) % 360;
            result = degrees;
        } else {  // back-facing
            // Back camera, sensor orientation 90 and rotation 0: (90-0+360)%360 = 90. Adding 360
            // keeps the result non-negative.
            degrees = (info.orientation - degrees + 360) % 360;
            result = degrees;
        }
        return result;
    }

    public void closeCamera() {
        Log.e(TAG, "CameraManager 关闭当前摄像头[" + mCameraId + "]");
        // The field is cleared before release, so a following openCamera sees null.
        Camera camera = mCamera;
        mCamera = null;
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // The id and info are reset only when a camera was actually open.
            mCameraInfo = null;
            mCameraId = -1;
        }
    }

    /**
     * 使用第一个横宽比相符且不超出预览区域的预览尺寸
     */
    private void setPreviewSize(int width, int height) {
        Camera camera = mCamera;

        if (camera != null && width!=0 && height!=0) {
            // Camera sizes are landscape and the surface is portrait, so the ratio is taken as
            // height/width and the bounds are swapped. For a 1080x1440 surface the ratio is 1.333,
            // and a 1280x960 size matches because 960<=1080 and 1280<=1440. The first match in the
            // camera's list wins, and if nothing matches the preview size is left unchanged.
            final float aspectRatio = (float)height / width;

            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            for(Camera.Size s : sizes) {
                if (((float)s.width/s.height == aspectRatio)
                        && s.height<=width && s.width<=height) {
                    parameters.setPreviewSize(s.width, s.height);
                    if(isPreviewFormatSupported(parameters, PREVIEW_FORMAT)) {
                        parameters.setPreviewFormat(PREVIEW_FORMAT);
                        PixelFormat pixelFormat = new PixelFormat();
                        PixelFormat.getPixelFormatInfo(parameters.getPreviewFormat(), pixelFormat);
                        // NV21 has 12 bits per pixel, so 1280x960 gives 1280*960*12/8 = 1843200
                        // bytes.
                        int frameSize = s.width * s.height * pixelFormat.bitsPerPixel / 8;
                        // Three buffers are queued for setPreviewCallbackWithBuffer in
                        // startPreview, letting frames keep arriving while one is in use.
                        camera.addCallbackBuffer(new byte[frameSize]);
                        camera.addCallbackBuffer(new byte[frameSize]);
                        camera.addCallbackBuffer(new byte[frameSize]);
                    }
                    // Runs even when NV21 is unsupported, which applies the chosen size alone.
                    camera.setParameters(parameters);
                    break;
                }
            }
        }
    }

    private boolean isPreviewFormatSupported(Camera.Parameters parameters, int format) {
        List<Integer> list = parameters.getSupportedPreviewFormats();
        return list!=null && list.contains(format);
    }

    private void setPictureSize(int width, int height) {
        Camera camera = mCamera;

        if (camera != null && width!=0 && height!=0) {
            final float aspectRatio = (float)height / width;

            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
            for(Camera.Size s : sizes) {
                // 取第一个横宽比例等于aspectRatio的图片尺寸
                if ((float)s.width/s.height == aspectRatio) {
                    parameters.setPictureSize(s.width, s.height);
                    camera.setParameters(parameters);
                    break;
                }
            }
        }
    }

    private void setPreviewSurface(@Nullable SurfaceHolder surface) {
        Camera camera = mCamera;
        if (camera != null && surface != null) {
            try {
                camera.setPreviewDisplay(surface);
            } catch (IOException e) {
                // A failure is only printed; the later steps still run.
                e.printStackTrace();
            }
        }
    }

    private void setFlashMode(@Nullable String value) {
        Camera camera = mCamera;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(value);
            camera.setParameters(parameters);
        }
    }

    private void setFocusMode() {
        if(mCamera!=null){
            Camera.Parameters params = mCamera.getParameters();
            List<String> focusModes = params.getSupportedFocusModes();
            // Autofocus is requested once per open sequence. A failing autoFocus call is caught
            // and logged.
            if(focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                try {
                    //自动对焦
                    mCamera.autoFocus(mAutoFocusCallback);
                    Log.e(TAG, "CameraManager setFocusMode() 自动聚焦");
                }catch (Exception e){
                    Log.e(TAG, "THIS PHONE DOES NOT SUPPORT AUTOFOCUS!!");
                }
            }else {
                Log.e(TAG, "CameraManager setFocusMode() 不支持自动聚焦");
            }
        }
    }

    private void startPreview() {
        Log.e(TAG, "CameraManager startPreview() 开始预览");
        Camera camera = mCamera;
        SurfaceHolder surface = mPreviewSurface;
        if (camera != null && surface != null) {
            // A new callback is installed on each start. The buffers added in setPreviewSize feed
            // it.
            camera.setPreviewCallbackWithBuffer(new PreviewCallback());
            camera.startPreview();
        }
    }

    private void stopPreview() {
        Camera camera = mCamera;
        if (camera != null) {
            camera.stopPreview();
            Log.e(TAG, "CameraManager stopPreview()停止预览");
        }
    }

    private class PreviewCallback implements  Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            //每帧数据都会回调，将缓冲数组还给相机重复利用
            camera.addCallbackBuffer(data);
        }
    }

    /**
     * 拍照
     */
    public void takePicture() {
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            // Sets the JPEG rotation: 90 for camera id 0 and 270 for any other id.
            if (mCameraId == 0) {
                params.set("rotation", 90);
            } else {
                params.set("rotation", 270);
            }
            mCamera.setParameters(params);
            // The raw and postview callbacks do nothing, so only JpegCallback produces output.
            mCamera.takePicture(null, new RawCallback(),
                    new PostviewCallback(),
                    new JpegCallback());
        }
    }

    //未压缩
    private class RawCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

        }
    }

    private class JpegCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                // Requires setFile to have been called. try-with-resources closes the stream
                // before compression reads the file.
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    fileOutputStream.write(data);
                }

                // If the write fails, compression and the message to the preview handler are both
                // skipped.
                compression(file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private class PostviewCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    }

    /**
     * @param srcBitmap 原图片
     * @param cx        x轴方向缩放比例（-1为水平翻转）
     * @param cy        y轴方向缩放比例（-1为垂直翻转）
     * @return 变换后的bitmap
     * @Description 按比例缩放/镜像翻转bitmap（前置摄像头用于水平镜像）
     */
    public static Bitmap turnCurrentLayer(Bitmap srcBitmap, float cx, float cy) {
        // With cx=-1 and cy=1 on a 4000x3000 bitmap, the matrix mirrors it horizontally.
        // createBitmap then returns a 4000x3000 mirrored copy, and that copy is what the method
        // returns.
        Bitmap cacheBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        int w = cacheBitmap.getWidth();
        int h = cacheBitmap.getHeight();
        Canvas cv = new Canvas(cacheBitmap);

        Matrix mMatrix = new Matrix(); //变换矩阵
        mMatrix.postScale(cx, cy); // 镜像缩放

        Bitmap resultBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, w, h, mMatrix, true);

        // Draws the transformed copy into cacheBitmap, scaled to the source size.
        cv.drawBitmap(resultBitmap, new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()), new Rect(0, 0, w, h), null);
        return resultBitmap;
    }

    private void compression(final String path) {
        Luban.with(this.mContext)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(getCurrentPhotoFolder())
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        // The output goes to the same folder under the same name, so the
                        // compressed image replaces the original file.
                        return getCurrentPhotoName();
                    }
                })
                .setCompressListener(new OnCompressListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Success and error both continue to callback, so the preview handler is
                        // notified either way.
                        callback(path);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG,e.toString());
                        callback(path);
                    }
                }).launch();
    }

    private void callback(String path) {
        boolean isBlur = false;
        try {
            // Decodes from file rather than from the path argument. Both name the same image,
            // because compression received file.getAbsolutePath().
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // The front camera's picture is mirrored and rewritten in place at JPEG quality 100.
            // The camera may have been closed meanwhile, leaving no info.
            Camera.CameraInfo cameraInfo = mCameraInfo;
            if (cameraInfo != null && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                //水平镜像翻转
                bitmap = turnCurrentLayer(bitmap, -1, 1);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Message message = new Message();
        // Message 10 carries the file's path string. arg1 is 0 because isBlur stays false.
        message.what = 10;
        message.obj = file.toString();
        message.arg1 = isBlur ? 1 : 0;
        previewHandler.sendMessage(message);
    }



    private String getCurrentPhotoFolder() {
        // For "/a/b/c.jpg" the folder is "/a/b" and, below, the name is "c.jpg".
        return file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("/"));
    }

    private String getCurrentPhotoName() {
        return file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1);
    }

    /**
     * Runs on the camera thread from MSG_SWITCH_CAMERA. It queues the same sequence as init, but
     * with the other camera id and the remembered surface size, so the new messages run right
     * after the current one.
     */
    private void switchCamera() {
        Handler cameraHandler = mCameraHandler;
        SurfaceHolder surfaceHolder = mPreviewSurface;
        int width = mPreviewSurfaceWidth;
        int height = mPreviewSurfaceHeight;

        if (cameraHandler != null && surfaceHolder != null) {
            int cameraId = switchCameraId();
            cameraHandler.sendEmptyMessage(CameraManager.MSG_STOP_PREVIEW);
            cameraHandler.sendEmptyMessage(CameraManager.MSG_CLOSE_CAMERA);
            cameraHandler.obtainMessage(CameraManager.MSG_OPEN_CAMERA, cameraId, 0).sendToTarget();
            cameraHandler.obtainMessage(CameraManager.MSG_SET_PREVIEW_SIZE, width, height).sendToTarget();
            cameraHandler.obtainMessage(CameraManager.MSG_SET_PICTURE_SIZE, width, height).sendToTarget();
            cameraHandler.obtainMessage(CameraManager.MSG_SET_FLASH_MODE, mFlashMode).sendToTarget();
            cameraHandler.obtainMessage(CameraManager.MSG_SET_PREVIEW_SURFACE, surfaceHolder).sendToTarget();
            cameraHandler.sendEmptyMessage(CameraManager.MSG_START_PREVIEW);
            cameraHandler.sendEmptyMessage(CameraManager.MSG_SET_FOCUS_MODE);
        }
    }

    /**
     * Prefers the back camera. It throws only when initCameraInfo found no camera of either
     * facing.
     */
    private int getCameraId() {
        if (hasBackCamera()) {
            return mBackCameraId;
        } else if (hasFrontCamera()) {
            return mFrontCameraId;
        } else {
            throw new RuntimeException("No available camera id found.");
        }
    }

    /**
     * With back id 0 and front id 1, an open front camera yields 0 and an open back camera yields
     * 1. If the camera is closed (id -1), or the other facing is missing, it throws.
     */
    private int switchCameraId() {
        if (mCameraId == mFrontCameraId && hasBackCamera()) {
            return mBackCameraId;
        } else if (mCameraId == mBackCameraId && hasFrontCamera()) {
            return mFrontCameraId;
        } else {
            throw new RuntimeException("No available camera id to switch.");
        }
    }

    private boolean hasBackCamera() {
        return mBackCameraId != -1;
    }

    private boolean hasFrontCamera() {
        return mFrontCameraId != -1;
    }

    public MenuInfo getmMenuInfo() {
        return mMenuInfo;
    }

    /**
     * Callers post MSG_* codes here. Returns null after stopCameraThread.
     */
    @Nullable
    public Handler getmCameraHandler() {
        return mCameraHandler;
    }

    private Handler previewHandler;

    public Handler getPreviewHandler() {
        return previewHandler;
    }

    /**
     * Must be set before a picture is taken, because callback sends message 10 to this handler.
     */
    public void setPreviewHandler(Handler previewHandler) {
        this.previewHandler = previewHandler;
    }

    private File file;

    public File getFile() {
        return file;
    }

    /**
     * Must be set before takePicture. The JPEG, the compressed output and the mirrored front image
     * are all written to this file.
     */
    public void setFile(File file) {
        this.file = file;
    }
}
