/*
 * Sizes itself from the width alone. On handleFocus it turns a touch point into a camera focus
 * area, starts autofocus and tells the handler the outcome, queueing the hide one second later
 * whether focus succeeded, failed or threw.
 */
package com.velbevik.hais.mobile.camera.ui;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.util.Collections;

/**
 * The camera preview surface, measured to 4:3 (height = width * 4 / 3, portrait). A touch focuses the
 * camera there and reports to the handler: 1 focus success, 2 focus failed, then 16 hide focus.
 */
public class SurfaceView43 extends SurfaceView {

    public static final int MSG_FOCUS_SUCCESS = 1;
    public static final int MSG_FOCUS_FAILED = 2;
    public static final int MSG_HIDE_FOCUS = 16;

    private final FocusView mFocusView;
    private final Handler mHandler;

    public SurfaceView43(Context context, FocusView focusView, Handler handler) {
        super(context);
        mFocusView = focusView;
        mHandler = handler;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored: a width of 1080 gives a height of 1440.
        setMeasuredDimension(width, width * 4 / 3);
    }

    public void handleFocus(MotionEvent event, Camera camera) {
        if (camera == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Camera focus areas run from -1000 to 1000 on both axes.
        int x = (int) (event.getX() / getWidth() * 2000 - 1000);
        int y = (int) (event.getY() / getHeight() * 2000 - 1000);
        // A 200-unit square centred on the touch and clipped to the range. A touch at the centre
        // of a 1080-wide view maps to x 0 and an area of -100..100; a touch at the left edge maps
        // to -1000 and keeps only -1000..-900.
        Rect area = new Rect(Math.max(-1000, x - 100), Math.max(-1000, y - 100), Math.min(1000, x + 100), Math.min(1000, y + 100));
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Cameras that report no focus-area support still get an autofocus, just over their
            // own default area.
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
                camera.setParameters(parameters);
            }
            // Cancelling first stops a focus run left over from an earlier touch before the new
            // one starts.
            camera.cancelAutoFocus();
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(success ? MSG_FOCUS_SUCCESS : MSG_FOCUS_FAILED);
                        mHandler.sendEmptyMessageDelayed(MSG_HIDE_FOCUS, 1000);
                    }
                }
            });
        } catch (RuntimeException e) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_FOCUS_FAILED);
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_FOCUS, 1000);
            }
        }
    }
}
