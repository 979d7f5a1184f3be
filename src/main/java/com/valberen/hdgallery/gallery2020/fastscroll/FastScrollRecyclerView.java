/*
 * The thumb is drawn after the list in draw(). Touches that start within three thumb widths of the
 * right edge are claimed while the list can scroll, and finger Y then maps straight to a scroll
 * offset. dDragging links the two touch methods: onInterceptTouchEvent sets it on down, and
 * onTouchEvent clears it on up or cancel.
 */
package com.valberen.hdgallery.gallery2020.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with a fast-scroll thumb on its right edge: the thumb follows the scroll
 * position, and dragging along that edge jumps through the list.
 */
public class FastScrollRecyclerView extends RecyclerView {
    private final Paint dThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dThumbWidth;
    private final int dThumbHeight;
    private boolean dDragging;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        dThumbWidth = (int) (8 * density);
        dThumbHeight = (int) (48 * density);
        dThumbPaint.setColor(0xAA808080);
    }

    /**
     * This is the scrollable distance in pixels. It is zero or less when the content fits, which
     * hides the thumb and stops any drag from starting.
     */
    private int scrollRange() {
        return computeVerticalScrollRange() - computeVerticalScrollExtent();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int range = scrollRange();
        if (range > 0) {
            // The thumb top is the scrolled fraction of the track that remains after the thumb's
            // own height. For example, height 1000, thumb 96 and offset 250 of range 500 give top
            // 452.
            float top = (getHeight() - dThumbHeight) * (float) computeVerticalScrollOffset() / range;
            canvas.drawRect(getWidth() - dThumbWidth, top, getWidth(), top + dThumbHeight, dThumbPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The grab zone is three thumb widths wide, which makes the thin thumb easier to hit.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && e.getX() >= getWidth() - 3 * dThumbWidth && scrollRange() > 0) {
            dDragging = true;
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!dDragging) {
            return super.onTouchEvent(e);
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dDragging = false;
        } else {
            // Finger Y becomes a fraction of the view height clamped to 0..1; Math.max(1, …)
            // avoids dividing by zero before layout.
            float fraction = Math.max(0f, Math.min(1f, e.getY() / Math.max(1, getHeight())));
            // scrollBy takes a delta, so the current offset is subtracted to land on the target.
            // For example, fraction 0.5, range 2000 and offset 300 scroll by 700.
            scrollBy(0, (int) (fraction * scrollRange()) - computeVerticalScrollOffset());
        }
        // Redrawing here lets the thumb follow the finger, including on release.
        invalidate();
        return true;
    }
}
