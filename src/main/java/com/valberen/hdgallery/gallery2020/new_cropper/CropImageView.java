/*
 * Each image, rotation or scale-type change goes through update(), which rebuilds the rotated
 * dShown, fits it into dImageRect and then resets dFrame. dImageRect and dFrame are both in view
 * pixels; crop() converts the frame into bitmap pixels through the display scale. ACTION_DOWN
 * picks a handle (a corner 0–3, MOVE or NONE), and later moves act on that handle. A size change
 * or any update() call replaces the user's frame with a fresh one.
 */
package com.valberen.hdgallery.gallery2020.new_cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap, turned by the set rotation, with a crop frame over it. Dragging inside the frame
 * moves it, dragging a corner resizes it (keeping the ratio while the ratio is fixed).
 * getCroppedImageAsync delivers the part of the turned bitmap inside the frame.
 */
public class CropImageView extends View {

    /**
     * Of these values, only CENTER_INSIDE changes layoutImage, where it stops small images being
     * enlarged.
     */
    public enum ScaleType {FIT_CENTER, CENTER_INSIDE}

    public enum Guidelines {OFF, ON_TOUCH, ON}

    public enum CropShape {RECTANGLE, OVAL}

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * getCroppedImageAsync fills exactly one of the two fields: the bitmap on success, or the
     * exception on failure.
     */
    public static class CropResult {
        private final Bitmap dBitmap;
        private final Exception dError;

        CropResult(Bitmap bitmap, Exception error) {
            dBitmap = bitmap;
            dError = error;
        }

        public Bitmap getBitmap() {
            return dBitmap;
        }

        public Exception getError() {
            return dError;
        }
    }

    /**
     * Handle codes: 0–3 are corners as numbered for cornerX and cornerY, MOVE drags the whole
     * frame, and NONE means no drag is active.
     */
    private static final int NONE = -1, MOVE = 4;
    private final Paint dPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * dImageRect is where the bitmap is drawn. dFrame is the crop frame, which the touch code
     * keeps inside dImageRect.
     */
    private final RectF dImageRect = new RectF(), dFrame = new RectF();
    private final float dDensity = getResources().getDisplayMetrics().density;
    /**
     * dShown is dBitmap turned by dDegrees, or the same object when the rotation is 0.
     */
    private Bitmap dBitmap, dShown;
    /**
     * The ratio counts only while dFixed is set and both parts are positive; see isFixed.
     */
    private int dDegrees, dRatioX = 1, dRatioY = 1, dHandle = NONE;
    private boolean dFixed, dAutoZoom, dShowOverlay = true;
    private float dLastX, dLastY;
    private Guidelines dGuidelines = Guidelines.ON_TOUCH;
    private ScaleType dScaleType = ScaleType.FIT_CENTER;
    private final CropShape dCropShape = CropShape.RECTANGLE;
    private OnSetImageUriCompleteListener dUriListener;
    private OnCropImageCompleteListener dCropListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        dBitmap = bitmap;
        update();
    }

    public void setFixedAspectRatio(boolean fixed) {
        // Changing either ratio setting discards the current frame for a fresh one.
        dFixed = fixed;
        resetFrame();
    }

    public void setAspectRatio(int x, int y) {
        dRatioX = x;
        dRatioY = y;
        resetFrame();
    }

    public void setAutoZoomEnabled(boolean enabled) {
        dAutoZoom = enabled;
    }

    public void setShowCropOverlay(boolean show) {
        dShowOverlay = show;
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        dGuidelines = guidelines;
        invalidate();
    }

    public void setScaleType(ScaleType scaleType) {
        dScaleType = scaleType;
        update();
    }

    public void rotateImage(int degrees) {
        setRotatedDegrees(dDegrees + degrees);
    }

    public void setRotatedDegrees(int degrees) {
        // This brings any int into 0..359, negatives included: -90 gives (-90 + 360) % 360 = 270,
        // and 450 gives 90.
        dDegrees = (degrees % 360 + 360) % 360;
        update();
    }

    public CropShape getCropShape() {
        return dCropShape;
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        dUriListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        dCropListener = listener;
    }

    /**
     * Crops on the next main-loop turn and hands the result, or the error, to the listener.
     */
    public void getCroppedImageAsync() {
        // The crop runs on the UI thread after the current event, not in the background; the
        // listener is called in the same run.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CropResult result;
                try {
                    result = new CropResult(crop(), null);
                } catch (Exception e) {
                    result = new CropResult(null, e);
                }
                // With no listener set, the result is dropped.
                if (dCropListener != null) dCropListener.onCropImageComplete(CropImageView.this, result);
            }
        });
    }

    private Bitmap crop() {
        // This throws while nothing is laid out; the async wrapper turns the exception into an
        // error result.
        if (dShown == null || dImageRect.isEmpty()) throw new IllegalStateException("No image to crop");
        int bw = dShown.getWidth(), bh = dShown.getHeight();
        // Layout scales both axes equally, so one factor serves both. For example, a 4000 px wide
        // bitmap drawn 1000 px wide gives s = 4.
        float s = bw / dImageRect.width();
        // Clamping keeps the start pixel inside the bitmap even when rounding lands on an edge.
        int x = Math.max(0, Math.min(bw - 1, Math.round((dFrame.left - dImageRect.left) * s)));
        int y = Math.max(0, Math.min(bh - 1, Math.round((dFrame.top - dImageRect.top) * s)));
        // The width is at least 1 and never reaches past the right edge from x.
        int w = Math.max(1, Math.min(bw - x, Math.round(dFrame.width() * s)));
        // With a fixed ratio, the height comes from the width rather than the frame height, so
        // rounding cannot skew the ratio; w 1600 at 4:3 gives 1200.
        int h = Math.max(1, Math.round(isFixed() ? w * dRatioY / (float) dRatioX : dFrame.height() * s));
        // If the height overruns the rows below y, it shrinks to fit, and with a fixed ratio the
        // width is recomputed from it.
        if (h > bh - y) {
            h = bh - y;
            if (isFixed()) w = Math.max(1, Math.round(h * dRatioX / (float) dRatioY));
        }
        return Bitmap.createBitmap(dShown, x, y, w, h);
    }

    /**
     * A ratio with a zero or negative part counts as free, which also keeps the ratio divisions
     * from dividing by zero.
     */
    private boolean isFixed() {
        return dFixed && dRatioX > 0 && dRatioY > 0;
    }

    /** Turns the bitmap by the rotation, places it in the view and puts the frame back over it. */
    private void update() {
        dShown = dBitmap;
        if (dBitmap != null && dDegrees != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(dDegrees);
            // The rotated bitmap takes the size of the rotated bounds, so 90 or 270 degrees swaps
            // width and height.
            dShown = Bitmap.createBitmap(dBitmap, 0, 0, dBitmap.getWidth(), dBitmap.getHeight(), matrix, true);
        }
        layoutImage();
        resetFrame();
    }

    private void layoutImage() {
        dImageRect.setEmpty();
        // Until the view has a size, dImageRect stays empty; that blocks touches and crops until
        // onSizeChanged runs layout again.
        if (dShown == null || getWidth() == 0 || getHeight() == 0) return;
        // The uniform fit scale is the smaller of the two: a 4000x3000 image in a 1000x1000 view
        // gets min(0.25, 0.333) = 0.25, so it is drawn at 1000x750 with its top at 125.
        float s = Math.min(getWidth() / (float) dShown.getWidth(), getHeight() / (float) dShown.getHeight());
        // CENTER_INSIDE caps the scale at 1, so a small image is never drawn larger than its pixel
        // size.
        if (dScaleType == ScaleType.CENTER_INSIDE) s = Math.min(s, 1f);
        float w = dShown.getWidth() * s, h = dShown.getHeight() * s;
        dImageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    /** The frame covers the whole image, or the largest centred part of it at the fixed ratio. */
    private void resetFrame() {
        dFrame.set(dImageRect);
        if (isFixed() && !dImageRect.isEmpty()) {
            // The frame tries the full width first and falls back to the full height if that is
            // too tall. For a 1000x750 image at 1:1, h = 1000 > 750, so the frame becomes 750x750,
            // centred.
            float w = dImageRect.width(), h = w * dRatioY / dRatioX;
            if (h > dImageRect.height()) {
                h = dImageRect.height();
                w = h * dRatioX / dRatioY;
            }
            dFrame.set(dImageRect.centerX() - w / 2, dImageRect.centerY() - h / 2, dImageRect.centerX() + w / 2, dImageRect.centerY() + h / 2);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
        resetFrame();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With the overlay hidden or no frame, touches are not consumed here and go to other
        // handlers.
        if (!dShowOverlay || dFrame.isEmpty()) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dHandle = NONE;
                float reach = 24 * dDensity;
                // All four corners are checked in order, so when a small frame puts several within
                // reach, the last match wins.
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - cornerX(i)) < reach && Math.abs(y - cornerY(i)) < reach) dHandle = i;
                }
                // A press inside the frame but away from the corners moves the frame.
                if (dHandle == NONE && dFrame.contains(x, y)) dHandle = MOVE;
                dLastX = x;
                dLastY = y;
                invalidate();
                // Returning false for a press outside the frame means the rest of that gesture is
                // not delivered here.
                return dHandle != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dHandle == MOVE) {
                    // The shift is clamped so the frame stays inside the image: dx lies between
                    // the gap to the left edge (zero or less) and the gap to the right edge (zero
                    // or more).
                    float dx = Math.max(dImageRect.left - dFrame.left, Math.min(dImageRect.right - dFrame.right, x - dLastX));
                    float dy = Math.max(dImageRect.top - dFrame.top, Math.min(dImageRect.bottom - dFrame.bottom, y - dLastY));
                    dFrame.offset(dx, dy);
                    dLastX = x;
                    dLastY = y;
                } else if (dHandle != NONE) {
                    // resize works from the absolute finger position, so the last-point fields are
                    // updated only for MOVE.
                    resize(x, y);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dHandle = NONE;
                invalidate();
                return true;
        }
        return false;
    }

    // Corners: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left.
    private float cornerX(int i) {
        return i == 1 || i == 2 ? dFrame.right : dFrame.left;
    }

    private float cornerY(int i) {
        return i >= 2 ? dFrame.bottom : dFrame.top;
    }

    /** Moves the held corner to (x, y) while the opposite corner stays put. */
    private void resize(float x, float y) {
        boolean right = dHandle == 1 || dHandle == 2, bottom = dHandle >= 2;
        // The corner opposite the held one is the anchor and stays put.
        float ax = right ? dFrame.left : dFrame.right, ay = bottom ? dFrame.top : dFrame.bottom;
        // The room is the distance from the anchor to the image edge in the direction being
        // dragged.
        float roomX = right ? dImageRect.right - ax : ax - dImageRect.left;
        float roomY = bottom ? dImageRect.bottom - ay : ay - dImageRect.top;
        // The minimum side is 32 dp, but never more than the room, so the limit cannot push the
        // frame past the image edge.
        float min = Math.min(32 * dDensity, Math.min(roomX, roomY));
        // Dragging across the anchor gives a negative size, which is raised to the minimum, so the
        // frame never flips.
        float w = Math.min(roomX, Math.max(min, right ? x - ax : ax - x));
        float h = Math.min(roomY, Math.max(min, bottom ? y - ay : ay - y));
        if (isFixed()) {
            // With a fixed ratio, the height follows the width; if that overruns the room, both
            // sizes shrink together.
            h = w * dRatioY / dRatioX;
            if (h > roomY) {
                h = roomY;
                w = h * dRatioX / dRatioY;
            }
        }
        dFrame.set(right ? ax : ax - w, bottom ? ay : ay - h, right ? ax + w : ax, bottom ? ay + h : ay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dShown == null) return;
        dPaint.setStyle(Paint.Style.FILL);
        dPaint.setColor(Color.BLACK);
        // The bitmap is scaled into dImageRect on draw.
        canvas.drawBitmap(dShown, null, dImageRect, dPaint);
        if (!dShowOverlay) return;
        dPaint.setColor(0x99000000);
        // Four translucent strips shade the image outside the frame. The top and bottom strips
        // span the full width; the side strips run only between the frame's top and bottom, so
        // none of them overlap.
        canvas.drawRect(dImageRect.left, dImageRect.top, dImageRect.right, dFrame.top, dPaint);
        canvas.drawRect(dImageRect.left, dFrame.bottom, dImageRect.right, dImageRect.bottom, dPaint);
        canvas.drawRect(dImageRect.left, dFrame.top, dFrame.left, dFrame.bottom, dPaint);
        canvas.drawRect(dFrame.right, dFrame.top, dImageRect.right, dFrame.bottom, dPaint);
        dPaint.setColor(Color.WHITE);
        for (int i = 0; i < 4; i++) canvas.drawCircle(cornerX(i), cornerY(i), 6 * dDensity, dPaint);
        dPaint.setStyle(Paint.Style.STROKE);
        dPaint.setStrokeWidth(2 * dDensity);
        canvas.drawRect(dFrame, dPaint);
        // ON_TOUCH shows the thirds grid only while a handle is held; dHandle returns to NONE on
        // up.
        if (dGuidelines == Guidelines.ON || (dGuidelines == Guidelines.ON_TOUCH && dHandle != NONE)) {
            dPaint.setStrokeWidth(dDensity);
            // i = 1 and 2 draw the two vertical and two horizontal lines at thirds of the frame.
            for (int i = 1; i < 3; i++) {
                float gx = dFrame.left + dFrame.width() * i / 3, gy = dFrame.top + dFrame.height() * i / 3;
                canvas.drawLine(gx, dFrame.top, gx, dFrame.bottom, dPaint);
                canvas.drawLine(dFrame.left, gy, dFrame.right, gy, dPaint);
            }
        }
    }
}
