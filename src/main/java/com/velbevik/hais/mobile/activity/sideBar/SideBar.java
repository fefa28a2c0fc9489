/*
 * Splits its height into one equal band per label and draws each label centred in its band. It
 * turns the y of each press or drag into a band index and passes that index, with the label, to
 * the one registered callback. The view itself selects and highlights nothing, so dragging within
 * one band reports the same letter again on every move.
 */
package com.velbevik.hais.mobile.activity.sideBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index beside a list: A to Z, then #. Touching or sliding over a letter reports its index
 * and the letter.
 */
public class SideBar extends View {

    public interface ISideBarSelectCallBack {
        void onSelectStr(int index, String selectStr);
    }

    static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ISideBarSelectCallBack mCallBack;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnStrSelectCallBack(ISideBarSelectCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a height of 540, each of the 27 bands is 20 px and label i sits on baseline 20 * (i
        // + 0.8), so "A" is drawn at 16 and "#" at 536.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && getHeight() > 0) {
            // The cast truncates: at height 540, y 100 gives 100 / 540 * 27 = 5.0, which is index
            // 5, "F"; y 540 gives 27, which is outside the range and dropped.
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            if (index >= 0 && index < LETTERS.length && mCallBack != null) {
                mCallBack.onSelectStr(index, LETTERS[index]);
            }
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }
}
