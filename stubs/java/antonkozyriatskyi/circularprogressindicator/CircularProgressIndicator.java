// Stand-in for CircularProgressIndicator (no registry serves it): a View that draws a ring
// filled for the fraction current/max, with the current value in its middle.
package antonkozyriatskyi.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressIndicator extends View {
    private final Paint dTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF dOval = new RectF();
    private double dCurrent;
    private double dMax = 100;

    public CircularProgressIndicator(Context context) {
        this(context, null);
    }

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width, colours and text size are fixed here, and the library's own XML attributes
        // are not read, unlike the library, which styles the ring from them.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        dTrackPaint.setStyle(Paint.Style.STROKE);
        dTrackPaint.setStrokeWidth(stroke);
        dTrackPaint.setColor(Color.LTGRAY);
        dRingPaint.setStyle(Paint.Style.STROKE);
        dRingPaint.setStrokeWidth(stroke);
        dRingPaint.setStrokeCap(Paint.Cap.ROUND);
        dRingPaint.setColor(Color.rgb(33, 150, 243));
        dTextPaint.setTextAlign(Paint.Align.CENTER);
        dTextPaint.setTextSize(18 * getResources().getDisplayMetrics().density);
        dTextPaint.setColor(Color.DKGRAY);
    }

    public void setProgress(double current, double max) {
        dCurrent = current;
        dMax = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = dRingPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        dOval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawOval(dOval, dTrackPaint);
        double fraction = dMax <= 0 ? 0 : Math.max(0, Math.min(1, dCurrent / dMax));
        canvas.drawArc(dOval, -90, (float) (360 * fraction), false, dRingPaint);
        canvas.drawText(String.valueOf((int) dCurrent), dOval.centerX(),
                dOval.centerY() - (dTextPaint.ascent() + dTextPaint.descent()) / 2, dTextPaint);
    }
}
