package com.velbevik.hais.mobile.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The focus square drawn where the preview was touched: white while focusing, green on success, red
 * on failure.
 */
public class FocusView extends View {

    private final Paint mPaint = new Paint();
    private int mSize = 120;
    private float mX;
    private float mY;

    public FocusView(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(Color.WHITE);
    }

    /** The square is a fifth of the preview's shorter side. */
    public void initFocusArea(int width, int height) {
        mSize = Math.max(40, Math.min(width, height) / 5);
    }

    public void moveToPosition(float x, float y) {
        mX = x;
        mY = y;
        mPaint.setColor(Color.WHITE);
        setVisibility(VISIBLE);
        invalidate();
    }

    public void focusSuccess() {
        mPaint.setColor(Color.GREEN);
        invalidate();
    }

    public void focusFailed() {
        mPaint.setColor(Color.RED);
        invalidate();
    }

    public void hideFocusView() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(mX - mSize / 2f, mY - mSize / 2f, mX + mSize / 2f, mY + mSize / 2f, mPaint);
    }
}
