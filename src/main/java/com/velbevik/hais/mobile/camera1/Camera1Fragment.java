/*
 * Shows a live camera preview through the barcode scanner library's CameraPreview and, on
 * takePicture, grabs one preview frame instead of a full capture. The frame is cropped to the
 * preview's framing rectangle, checked for blur, written as JPEG to the file resolved in
 * onActivityCreated, then recompressed with Luban into the same folder under the same name.
 * Whether compression succeeds or fails, callback sends the path and blur flag to the handler
 * given through setHandler, so setFileName and setHandler must both be called before a picture is
 * taken. Two buttons toggle the torch setting, reopening the camera so it takes effect.
 */
package com.velbevik.hais.mobile.camera1;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velbevik.hais.mobile.R;
import com.velbevik.hais.mobile.utils.RecognitionBlurImageUtil;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.SourceData;
import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.PreviewCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

public class Camera1Fragment extends Fragment {

    private static final String TAG = "TAG";

    private CameraPreview cameraPreview;
    private String fileName;
    private File file;

    private Handler handler;

    private static final int RC_CAMERA_PERM = 122;

    public static Camera1Fragment newInstance() {
        return new Camera1Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.camera1_fragment, container, false);
        cameraPreview = rootView.findViewById(R.id.texture);
        // With no margin the framing rectangle, later used as the crop in onPreview, spans the
        // whole preview area.
        cameraPreview.setMarginFraction(0);
        cameraPreview.getCameraSettings().setExposureEnabled(true);
        openCamera();


        final Button openFlashlight = rootView.findViewById(R.id.open_flashlight);
        final Button closeFlashlight = rootView.findViewById(R.id.close_flashlight);

        openFlashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraPreview.getCameraSettings().setAutoTorchEnabled(true);
                // The buttons swap visibility so only the action that changes the torch state is
                // offered.
                openFlashlight.setVisibility(View.INVISIBLE);
                closeFlashlight.setVisibility(View.VISIBLE);
                cameraPreview.pause();
                cameraPreview.resume();

            }
        });
        closeFlashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraPreview.getCameraSettings().setAutoTorchEnabled(false);
                openFlashlight.setVisibility(View.VISIBLE);
                closeFlashlight.setVisibility(View.INVISIBLE);
                cameraPreview.pause();
                cameraPreview.resume();
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws NullPointerException if setFileName was not called before the fragment was
        // attached.
        file = new File(getActivity().getExternalFilesDir(null), fileName);
        Log.e(TAG, "拍照前生成的file:" + file);
        generateFolder(file);
    }

    private void openCamera() {
        cameraPreview.resume();
    }

    private void generateFolder(File file) {
        File folder = new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("/")));
        if (!folder.exists()) {
            boolean success = folder.mkdirs(); //创建文件夹
            Log.e(TAG, "文件夹创建是否成功：" + success);
        }
    }


    /**
     * Receives the single frame asked for in takePicture; every shot overwrites the same file.
     */
    private final PreviewCallback previewCallback = new PreviewCallback() {
        @Override
        public void onPreview(SourceData sourceData) {
            Log.e(TAG, "加载成功");
            long start = System.currentTimeMillis();
            Bitmap bitmap;
            // Cropping before getBitmap limits both the blur check and the saved JPEG to the
            // framing rectangle.
            Rect cropRect = cameraPreview.getPreviewFramingRect();
            sourceData.setCropRect(cropRect);
            bitmap = sourceData.getBitmap();
            boolean isBlur = RecognitionBlurImageUtil.isBlurByOpenCV(bitmap);
            try {
                FileOutputStream fos = new FileOutputStream(file);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();

                Log.e("图片地址", file.getAbsolutePath());
                // launch() returns before compression finishes, so the time logged next covers the
                // crop, blur check, JPEG write and the start of compression.
                compression(file.getAbsolutePath(), isBlur);
                Log.e("总用时", String.valueOf(System.currentTimeMillis() - start));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPreviewError(Exception e) {

        }
    };

    /**
     * ignoreBy(100) leaves files of 100 KB or less uncompressed; the target folder and rename
     * write the result back over the original, e.g. ".../photos/a.jpg" into ".../photos" as
     * "a.jpg". Success and error both call callback, so the receiver always gets a message, with
     * the uncompressed JPEG left in place on error.
     */
    private void compression(final String path, final boolean isBlur) {
        Luban.with(getContext())
                .load(path)
                .ignoreBy(100)
                .setTargetDir(getCurrentPhotoFolder())
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        return getCurrentPhotoName();
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        Log.e(TAG, "compress start");
                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.e(TAG, "compress success");
                        callback(path, isBlur);

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, e.toString());
                        callback(path, isBlur);
                    }
                }).launch();
    }

    private void callback(String path, boolean isBlur) {
        Message message = new Message();
        // 10: picture taken
        message.what = 10;
        message.obj = file.toString();
        message.arg1 = isBlur ? 1 : 0;
        handler.sendMessage(message);
        // A torch left on is switched off; settings apply when the camera opens, so it reopens.
        if (cameraPreview.getCameraSettings().isAutoTorchEnabled()) {
            cameraPreview.getCameraSettings().setAutoTorchEnabled(false);
            cameraPreview.pause();
            cameraPreview.resume();
        }
    }

    private String getCurrentPhotoFolder() {
        // Everything before the last "/", e.g. ".../photos/a.jpg" gives ".../photos".
        return file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("/"));
    }

    private String getCurrentPhotoName() {
        // Everything after the last "/", e.g. ".../photos/a.jpg" gives "a.jpg".
        return file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Waits until the camera is closed, so it is released before the fragment finishes
        // pausing.
        cameraPreview.pauseAndWait();
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraPreview.resume();
    }


    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Does nothing while no camera instance exists; otherwise the result arrives later through
     * previewCallback, not as a return value.
     */
    public void takePicture() {

        CameraInstance ci = cameraPreview.getCameraInstance();
        if (ci != null) {
            cameraPreview.getCameraInstance().requestPreview(previewCallback);
        }
    }


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
