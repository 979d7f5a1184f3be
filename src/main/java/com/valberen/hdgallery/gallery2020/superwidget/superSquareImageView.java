/*
 * Measures with the width spec in both slots, so the height always follows the width's constraint.
 */
package com.valberen.hdgallery.gallery2020.superwidget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView as tall as it is wide.
 */
public class superSquareImageView extends AppCompatImageView {
    public superSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an exact 240 px width yields a 240 px tall image view.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
