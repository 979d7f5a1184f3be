/*
 * Turns two-finger pinches on a GridView into pinch-in or pinch-out callbacks, reported once per
 * gesture when it ends.
 */
package com.valberen.hdgallery.gallery2020.superutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.GridView;

/**
 * A GridView that reports pinches to its listener: fingers closing is a pinch in, opening a pinch out.
 */
public class ResizableGridView extends GridView {
    public interface ResizableGridViewListener {
        void onPinchIn();

        void onPinchOut();
    }

    private ResizableGridViewListener dListener;
    /**
     * Product of all scale factors of the current gesture; 1 means no net change.
     */
    private float dScale = 1f;
    private final ScaleGestureDetector dDetector;

    public ResizableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                dScale = 1f;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplying the per-step factors gives the whole gesture's ratio, e.g. steps of
                // 0.9 and 0.8 end at 0.72, which counts as a pinch in.
                dScale *= detector.getScaleFactor();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (dListener == null) return;
                // A ratio of exactly 1 fires neither callback.
                if (dScale < 1f) dListener.onPinchIn();
                else if (dScale > 1f) dListener.onPinchOut();
            }
        });
    }

    public void setListener(ResizableGridViewListener listener) {
        dListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dDetector.onTouchEvent(ev);
        // While a pinch is under way the grid itself gets no events, so it neither scrolls nor
        // clicks mid-gesture.
        if (dDetector.isInProgress()) return true;
        return super.onTouchEvent(ev);
    }
}
