/*
 * Extends ViewPager only to contain an exception thrown while it decides whether to take over a
 * touch.
 */
package com.valberen.hdgallery.gallery2020.superwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The slide-show pager; a zoomed image's stray multi-touch must not crash it.
 */
public class superCustomViewPager extends ViewPager {
    public superCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
