package com.valberen.hdgallery.gallery2020.superpinlock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for displaying the PIN entry dots (unentered, entered, error)
 */
public class superPinImageView extends ImageView {
    public superPinImageView(Context context) {
        super(context);
    }

    public superPinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public superPinImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the change to selected triggers the entered animation; deselecting just updates state
     * with no animation.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if(selected) { //Animate when PIN entered. Error animated through animateError()
            superAnimationUtils.animatePinEntered(this);
        }
    }

    /**
     * Errors are shown only by calling this explicitly, because setSelected never plays the error
     * animation.
     */
    public void animateError() {
        superAnimationUtils.animatePinError(this);
    }
}
