/*
 * Draws a fixed column of index strings, spread evenly down the view's height, and reports which
 * one a finger is over. onTouchEvent maps the touch y to a slot and stores it in choose, so that
 * onDraw paints that slot red. The listener is called only when the slot changes. Lifting or
 * cancelling the touch clears the highlight without a callback.
 */
package com.quametec.eexpress.courier.start.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引条
 */
public class SideBar extends View {

    /**
     * Array order is the top-to-bottom order on screen, and each of the 23 entries gets an equal
     * slice of the height.
     */
    public static final String[] letters = { "热", "A", "B", "C", "D", "E", "F",
            "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "W",
            "X", "Y", "Z" };
    private OnTouchingLetterChangedListener listener;
    /**
     * Index of the highlighted entry, or -1 while no finger is down.
     */
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text size is in pixels; it stays 30 until setSlideTextSize changes it.
        paint.setTextSize(30);
    }

    public void setSlideTextSize(int px) {
        paint.setTextSize(px);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each baseline sits at the bottom of its slice. With a height of 460 a slice is 20, so
        // entry 0 is drawn at y=20 and entry 22 at y=460.
        float h = getHeight() / (float) letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
            float x = (getWidth() - paint.measureText(letters[i])) / 2;
            canvas.drawText(letters[i], x, h * (i + 1), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch y is scaled to a slot. With height 460, y=45 gives 45/460*23 = 2.25, truncated to
        // 2, which is "B". A y just above the top still truncates to 0, and only values farther
        // outside fail the range check below.
        int c = (int) (event.getY() / getHeight() * letters.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
        } else if (c != choose && c >= 0 && c < letters.length) {
            choose = c;
            if (listener != null) {
                listener.onTouchingLetterChanged(letters[c]);
            }
        }
        invalidate();
        // Returning true keeps the following move and up events coming to this view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
