/*
 * Positions the sticker through one Matrix that maps bitmap coordinates to view coordinates.
 * Drawing, hit tests and the corner controls all read that matrix. A touch gesture begins with
 * ACTION_DOWN, which picks a mode, and later events apply that mode to the matrix. The
 * OperationListener is told about taps on the delete control, taps that bring an edited sticker to
 * the top, and taps that start editing a sticker not yet in edit.
 */
package com.garralia.firetextphotoframe.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A text sticker: draws its bitmap, centred at first, through a matrix. In edit it shows a border,
 * a delete control at the top-left corner and, at the bottom-right one, a handle that scales and
 * turns the sticker about its centre; a one-finger drag moves it.
 */
public class CustomStckerTextView extends View {
    /**
     * The gesture mode is chosen on ACTION_DOWN and then steers every ACTION_MOVE until the
     * gesture ends.
     */
    private static final int NONE = 0, MOVE = 1, HANDLE = 2;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint borderPaint = new Paint(), deletePaint = new Paint(), handlePaint = new Paint();
    /**
     * This is 12 density-independent pixels, used both as the drawn radius of each control and as
     * its touch radius. At density 2 it is 24 px.
     */
    private final float controlRadius;
    private boolean isInEdit;
    private int mode = NONE;
    /**
     * The previous touch point, which MOVE deltas and the handle's scale and rotation are measured
     * from.
     */
    private float lastX, lastY;
    private OperationListener operationListener;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(CustomStckerTextView customTextView);

        void onTop(CustomStckerTextView customTextView);
    }

    public CustomStckerTextView(Context context) {
        super(context);
        controlRadius = 12 * getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        deletePaint.setColor(Color.RED);
        handlePaint.setColor(Color.BLUE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (bitmap != null) {
            // setTranslate replaces any earlier scale or rotation, so a size change re-centres the
            // sticker. For example, a 400 px wide view and a 100 px wide bitmap give an x offset
            // of 150.
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
        }
    }

    /**
     * The bitmap's corners on the view, clockwise from the top-left, followed by its centre.
     */
    private float[] corners() {
        // Callers check that bitmap is non-null before calling this.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Layout of the result: indexes 0-1 are top-left, 2-3 top-right, 4-5 bottom-right, 6-7
        // bottom-left, and 8-9 the centre, all mapped through the current matrix.
        float[] points = {0, 0, w, 0, w, h, 0, h, w / 2f, h / 2f};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A text that draws nothing opaque leaves no bitmap: the sticker shows nothing.
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (isInEdit) {
            float[] p = corners();
            // Draws the four edges. The modulo wraps the last edge, drawn when i is 6, from the
            // bottom-left corner back to the top-left one.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], borderPaint);
            }
            canvas.drawCircle(p[0], p[1], controlRadius, deletePaint);
            canvas.drawCircle(p[4], p[5], controlRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float[] p = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete control is tested before the handle and the body, so a touch on both
                // the delete circle and the bitmap deletes. operationListener is used without a
                // null check and must be set before the sticker is edited.
                if (isInEdit && Math.hypot(x - p[0], y - p[1]) <= controlRadius) {
                    operationListener.onDeleteClick();
                    return true;
                }
                // The handle only responds while the sticker is in edit; outside edit, a touch on
                // that corner is tested against the bitmap like any other point.
                if (isInEdit && Math.hypot(x - p[4], y - p[5]) <= controlRadius) {
                    mode = HANDLE;
                } else if (onBitmap(x, y)) {
                    mode = MOVE;
                    // A sticker already in edit is raised to the top; a touch on a sticker not in
                    // edit asks the listener to start editing it.
                    if (isInEdit) {
                        operationListener.onTop(this);
                    } else {
                        operationListener.onEdit(this);
                    }
                } else {
                    // Not on this sticker: the views below get the touch.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == HANDLE) {
                    float cx = p[8], cy = p[9];
                    // Scale is the ratio of the finger's distance from the centre now to its
                    // distance at the last event. Moving from 50 px to 75 px away gives 1.5.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    matrix.postScale(scale, scale, cx, cy);
                    // Rotation is the change in the finger's angle around the centre. Both the
                    // scale and the rotation pivot on the centre, so the centre stays fixed.
                    matrix.postRotate((float) Math.toDegrees(Math.atan2(y - cy, x - cx)
                            - Math.atan2(lastY - cy, lastX - cx)), cx, cy);
                } else if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                }
                invalidate();
                break;
            default:
                // UP, CANCEL and any other action end the gesture. Later MOVE events then change
                // nothing until the next DOWN.
                mode = NONE;
        }
        // Runs for DOWN as well, so the first MOVE measures from the point where the finger went
        // down.
        lastX = x;
        lastY = y;
        return true;
    }

    private boolean onBitmap(float x, float y) {
        // The touch point is mapped back into bitmap space, so the hit test follows the sticker's
        // rotated and scaled outline rather than an axis-aligned box.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }
}
