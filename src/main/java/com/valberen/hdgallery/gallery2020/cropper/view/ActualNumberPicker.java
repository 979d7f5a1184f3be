/*
 * Converts horizontal drag distance into whole-degree steps on an integer value that starts at 0,
 * and clamps the value to the range. onTouchEvent keeps an anchor X between move events and hands
 * each real change to the listener. onDraw reads only the current value, so it can redraw the
 * ruler at any time.
 */
package com.valberen.hdgallery.gallery2020.cropper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valberen.hdgallery.gallery2020.cropper.listener.OnValueChangeListener;

/**
 * Horizontal ruler that picks a rotation angle from -45 to 45 degrees: dragging left or right
 * moves the value, one degree per tick, and each change is reported to the listener.
 */
public class ActualNumberPicker extends View {

    /**
     * These bounds clamp the value; a drag that pushes past either end changes nothing and fires
     * no callback.
     */
    private static final int MIN = -45, MAX = 45;
    private final Paint dPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnValueChangeListener dListener;
    private int dValue;
    private float dLastX;

    public ActualNumberPicker(Context context) {
        this(context, null);
    }

    public ActualNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        dPaint.setColor(0xFF607D8B);
        dPaint.setTextAlign(Paint.Align.CENTER);
        dPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setListener(OnValueChangeListener listener) {
        dListener = listener;
    }

    /**
     * One tick is 8 dp. Dragging and drawing both use this gap, so the finger moves exactly one
     * tick per degree.
     */
    private float tickGap() {
        return 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dLastX = event.getX();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Dragging left gives positive steps, which raise the value; the cast truncates toward
            // zero. For example, with a 16 px gap, a 40 px move to the left gives 2 steps.
            int steps = (int) ((dLastX - event.getX()) / tickGap());
            if (steps != 0) {
                // The anchor moves only by the whole ticks used, so the 8 px left over in that
                // example counts toward the next step.
                dLastX -= steps * tickGap();
                int old = dValue;
                dValue = Math.max(MIN, Math.min(MAX, dValue + steps));
                // At a clamp edge the old and new values are equal, so neither the redraw nor the
                // callback happens.
                if (old != dValue) {
                    invalidate();
                    if (dListener != null) dListener.onValueChanged(old, dValue);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, h = getHeight(), gap = tickGap();
        for (int v = MIN; v <= MAX; v++) {
            // Ticks are placed relative to the current value, which keeps it at the centre; with
            // value 10, tick 12 sits two gaps right of centre.
            float x = cx + (v - dValue) * gap;
            if (x < 0 || x > getWidth()) continue;
            // Every fifth degree gets a tick a third of the view height; the others get a sixth.
            float len = v % 5 == 0 ? h / 3 : h / 6;
            dPaint.setAlpha(v == dValue ? 255 : 140);
            canvas.drawLine(x, h - len, x, h, dPaint);
        }
        // The last tick drawn may have left alpha at 140, so it is reset before the label is
        // drawn.
        dPaint.setAlpha(255);
        canvas.drawText(dValue + "°", cx, dPaint.getTextSize(), dPaint);
    }
}
