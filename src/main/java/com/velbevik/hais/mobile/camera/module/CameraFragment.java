/*
 * Hosts a camera preview whose views and CameraManager are rebuilt on every resume and released
 * across pause and destroy. onCreate inflates the root layout once, onCreateView returns that same
 * view, and onActivityCreated resolves the output file from fileName under the app's external
 * files directory, so setFileName must be called before the fragment is attached. Each onResume
 * adds a new preview surface and focus overlay, builds a CameraManager that shares one main-thread
 * Handler with them, and fills the menu container from a CameraMenu. Menu clicks become messages
 * to the manager's camera handler, and focus messages arriving on the main handler drive the
 * overlay.
 */
package com.velbevik.hais.mobile.camera.module;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velbevik.hais.mobile.R;
import com.velbevik.hais.mobile.camera.manager.CameraManager;
import com.velbevik.hais.mobile.camera.ui.CameraBaseMenu;
import com.velbevik.hais.mobile.camera.ui.CameraMenu;
import com.velbevik.hais.mobile.camera.ui.FocusView;
import com.velbevik.hais.mobile.camera.ui.SurfaceView43;

import java.io.File;

public class CameraFragment extends Fragment implements CameraBaseMenu.OnMenuClickListener, Handler.Callback {

    private static final String TAG = "TAG";

    /**
     * Path relative to the external files directory; it may hold subfolders, which generateFolder
     * creates before any picture is written.
     */
    private String fileName;
    private File file;

    private View mRootView;
    private Context mAppContext;

    private SurfaceView43 surfaceView43;
    private FocusView focusView;
    private RelativeLayout previewRootView;
    
    /**
     * Bound to the main looper with this fragment as its Callback, so messages from SurfaceView43
     * and CameraManager run handleMessage on the UI thread; a new one is built on every resume.
     */
    private Handler mainHandler;
    /**
     * Supplied only through setHandler and only handed to CameraManager in onResume, so it must be
     * set before the fragment resumes or the manager gets null.
     */
    private Handler previewHandler;

    private CameraManager mCameraManager;

    /**
     * Message codes understood by handleMessage; any other code is ignored.
     */
    private static final int MSG_FOCUS_SUCCESS = 1;
    private static final int MSG_FOCUS_FAILED = 2;
    private static final int MSG_HIDE_FOCUS = 16;

    private LinearLayout mMenuContainer;
    private CameraMenu mCameraMenu;

    @Nullable
    private DeviceOrientationListener mDeviceOrientationListener;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppContext = getActivity();
        mDeviceOrientationListener = new DeviceOrientationListener(mAppContext);
        // Inflated once with no parent and returned by every onCreateView, so the same view tree
        // survives pause and resume and only its children are swapped.
        mRootView = LayoutInflater.from(mAppContext).inflate(R.layout.camera_fragment_layout, null);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mDeviceOrientationListener != null) {
            mDeviceOrientationListener.enable();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // File(File, String) throws NullPointerException when fileName is still unset.
        file = new File(getActivity().getExternalFilesDir(null), fileName);
        generateFolder(file);
    }

    private void generateFolder(File file) {
        // Cuts the path at its last "/", e.g. ".../files/photos/a.jpg" gives ".../files/photos";
        // mkdirs also creates any missing parent folders.
        File folder = new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("/")));
        if (!folder.exists()) folder.mkdirs(); //创建文件夹
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt here because onPause drops the previous handler.
        mainHandler = new Handler(Looper.getMainLooper(), this);
        previewRootView = mRootView.findViewById(R.id.preview_root_view);
        // The root view outlives a pause, so the views of the last resume are taken out first.
        previewRootView.removeAllViews();
        focusView = new FocusView(mAppContext);
        focusView.setVisibility(View.GONE);
        surfaceView43 = new SurfaceView43(mAppContext, focusView, mainHandler);
        previewRootView.addView(surfaceView43);
        previewRootView.addView(focusView);
        // The manager gets the same focus view, surface and handler as the surface view, so both
        // report to the one handleMessage.
        mCameraManager = new CameraManager(mAppContext, focusView, surfaceView43, mainHandler);
        mCameraManager.setPreviewHandler(previewHandler);
        mCameraManager.setFile(file);
        mMenuContainer = mRootView.findViewById(R.id.menu_container);
        // Built from the manager's menu info, so the manager must already exist; clicks come back
        // through onMenuClick.
        mCameraMenu = new CameraMenu(mAppContext, R.xml.menu_preference, mCameraManager.getmMenuInfo());
        mCameraMenu.setOnMenuClickListener(this);
        setMenuView(mCameraMenu.getView());
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "CameraFragment onPause()");
        // Only the camera is closed here; the manager's thread keeps running until onDestroy stops
        // it.
        mCameraManager.closeCamera();
        if (mainHandler != null) {
            mainHandler = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDeviceOrientationListener != null) {
            mDeviceOrientationListener.disable();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCameraManager.stopCameraThread();
        mCameraManager = null;
        mainHandler = null;
        removeMenuView();
        Log.e(TAG, "CameraFragment onDestroy()");
    }

    /**
     * Returning false lets the Handler go on to its own handleMessage, which does nothing for a
     * plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FOCUS_SUCCESS:
                focusView.focusSuccess();
                break;
            case MSG_FOCUS_FAILED:
                focusView.focusFailed();
                break;
            case MSG_HIDE_FOCUS:
                focusView.hideFocusView();
                break;
        }
        return false;
    }

    private void setMenuView(View view) {
        mMenuContainer.removeAllViews();
        mMenuContainer.addView(view);
    }

    private void removeMenuView() {
        mMenuContainer.removeAllViews();
    }

    /**
     * Work is posted to the camera handler instead of run here; switching the camera ignores
     * value, the flash mode travels as the message object, and other keys are dropped.
     */
    @Override
    public void onMenuClick(String key, String value) {
        switch (key) {
            case "pref_switch_camera":
                // 11: switch camera
                mCameraManager.getmCameraHandler().sendEmptyMessage(CameraManager.MSG_SWITCH_CAMERA);
                break;
            case "pref_flash_mode":
                // 9: set flash mode
                mCameraManager.getmCameraHandler().obtainMessage(CameraManager.MSG_SET_FLASH_MODE, value).sendToTarget();
                break;
            default :
                break;
        }
    }

    public CameraManager getmCameraManager() {
        return mCameraManager;
    }

    public void setmCameraManager(CameraManager mCameraManager) {
        this.mCameraManager = mCameraManager;
    }

    /**
     * Enabled in onStart and disabled in onStop, so it only listens while the fragment is visible.
     */
    private class DeviceOrientationListener extends OrientationEventListener {
        private DeviceOrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
        }
    }

    public Handler getHandler() {
        return previewHandler;
    }

    public void setHandler(Handler previewHandler) {
        this.previewHandler = previewHandler;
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

    public CameraMenu getmCameraMenu() {
        return mCameraMenu;
    }

    public void setmCameraMenu(CameraMenu mCameraMenu) {
        this.mCameraMenu = mCameraMenu;
    }
}
