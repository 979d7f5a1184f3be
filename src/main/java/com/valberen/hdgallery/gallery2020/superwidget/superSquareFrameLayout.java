/*
 * Measures with the width spec in both slots, so the height takes the same constraint as the
 * width.
 */
package com.valberen.hdgallery.gallery2020.superwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout as tall as it is wide.
 */
public class superSquareFrameLayout extends FrameLayout {
    public superSquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an exact width of 300 px also fixes the height at 300 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
