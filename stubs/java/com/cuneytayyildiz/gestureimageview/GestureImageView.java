// Stand-in for GestureImageView (no registry serves it): a plain ImageView under the same name.
package com.cuneytayyildiz.gestureimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureImageView extends ImageView {
    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
