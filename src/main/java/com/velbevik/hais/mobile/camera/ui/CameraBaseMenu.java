package com.velbevik.hais.mobile.camera.ui;

import android.view.View;

/**
 * A camera menu: a view whose items report the chosen key and value.
 */
public abstract class CameraBaseMenu {

    public interface OnMenuClickListener {
        void onMenuClick(String key, String value);
    }

    protected OnMenuClickListener mListener;

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        mListener = listener;
    }

    public abstract View getView();

    public abstract void close();
}
