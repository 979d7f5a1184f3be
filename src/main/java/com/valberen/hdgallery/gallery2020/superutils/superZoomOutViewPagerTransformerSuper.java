/*
 * Pager page transform: each page grows and fades as it moves away from the centre, and it is
 * hidden entirely beyond one page.
 */
package com.valberen.hdgallery.gallery2020.superutils;

import android.view.View;

public class superZoomOutViewPagerTransformerSuper extends superBaseTransformer {
    @Override
    public void onTransform(View view, float position) {


        // At position 0.5 the scale is 1.5 and alpha 0.5; at ±1 the scale is 2 and alpha 0.
        float scaleFactor = Math.abs(position) + 1f;
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setAlpha(position < -1.0f || position > 1.0f ? 0.0f : 1.0f - (scaleFactor - 1.0f));

        // Shift the page leaving on the left fully offscreen
        if(position==-1){
            view.setTranslationX(view.getWidth()*-1);
        }
    }
}
