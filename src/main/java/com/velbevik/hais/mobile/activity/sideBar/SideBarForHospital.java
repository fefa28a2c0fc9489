/*
 * Behaves exactly as SideBar. Its nested callback type extends SideBar's, so implementations of it
 * can be passed to setOnStrSelectCallBack.
 */
package com.velbevik.hais.mobile.activity.sideBar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The letter index beside the hospital list.
 */
public class SideBarForHospital extends SideBar {

    public interface ISideBarSelectCallBack extends SideBar.ISideBarSelectCallBack {
    }

    public SideBarForHospital(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
