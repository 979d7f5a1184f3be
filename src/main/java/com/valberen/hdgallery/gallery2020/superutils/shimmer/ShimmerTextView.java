/*
 * Paints its text through a horizontal gradient whose bright middle can slide sideways.
 * setGradientX stores an offset and requests a redraw, and onDraw applies that offset as the
 * shader's translation before drawing.
 */
package com.valberen.hdgallery.gallery2020.superutils.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose text carries a light band; Shimmer moves the band through gradientX.
 */
public class ShimmerTextView extends AppCompatTextView {
    private float dGradientX;
    private final Matrix dMatrix = new Matrix();
    private LinearGradient dGradient;

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getGradientX() {
        return dGradientX;
    }

    public void setGradientX(float gradientX) {
        dGradientX = gradientX;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int base = getCurrentTextColor();
        // The gradient spans x from -w to 0 as base colour, white at -w/2, base colour; CLAMP
        // paints everything right of 0 in the base colour, so with no offset the text looks plain.
        // At an offset of w the white sits at w/2, the middle of the text.
        dGradient = new LinearGradient(-w, 0, 0, 0, new int[]{base, Color.WHITE, base}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        getPaint().setShader(dGradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dGradient != null) {
            // The shader is moved through its local matrix instead of being rebuilt, so each frame
            // only costs a translate.
            dMatrix.setTranslate(dGradientX, 0);
            dGradient.setLocalMatrix(dMatrix);
        }
        super.onDraw(canvas);
    }
}
