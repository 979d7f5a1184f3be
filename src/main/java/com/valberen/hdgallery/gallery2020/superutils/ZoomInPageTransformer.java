package com.valberen.hdgallery.gallery2020.superutils;

import android.view.View;

/**
 * Pages grow in from the centre as they come into view.
 */
public class ZoomInPageTransformer extends superBaseTransformer {
    @Override
    public void onTransform(View view, float position) {
        float scale = position < 0 ? position + 1f : Math.abs(1f - position);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
    }
}
