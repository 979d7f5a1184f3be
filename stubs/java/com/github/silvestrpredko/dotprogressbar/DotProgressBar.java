// Stand-in for DotProgressBar (no registry serves it): a View showing a row of dots in which one
// larger dot steps along while the view is shown, to tell the user work is going on.
package com.github.silvestrpredko.dotprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class DotProgressBar extends View {
    private static final int DOTS = 3;
    private static final long STEP_MS = 200;
    private final Paint dPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotProgressBar(Context context) {
        this(context, null);
    }

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dPaint.setColor(Color.rgb(33, 150, 243));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int active = (int) ((SystemClock.uptimeMillis() / STEP_MS) % DOTS);
        float cell = getWidth() / (float) DOTS;
        float radius = Math.min(cell, getHeight()) / 4;
        for (int i = 0; i < DOTS; i++) {
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, i == active ? radius * 1.5f : radius, dPaint);
        }
        if (isShown()) postInvalidateDelayed(STEP_MS);
    }
}
