package com.valberen.hdgallery.gallery2020.superutils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A page transformer that hands each page and its position to onTransform.
 */
public abstract class superBaseTransformer implements ViewPager.PageTransformer {
    public abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View page, float position) {
        onTransform(page, position);
    }
}
