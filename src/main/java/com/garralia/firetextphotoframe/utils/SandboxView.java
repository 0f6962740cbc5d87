/*
 * Draws a fixed bitmap through one Matrix. onSizeChanged fits the bitmap into the view, and
 * touches then change the matrix. Each event is reduced to a single point: the first finger, or
 * the midpoint of the first two fingers. With two fingers it also records their span and angle. A
 * MOVE with the same finger count as the last event translates by the point's change and, with two
 * fingers, also scales and turns about that point.
 */
package com.garralia.firetextphotoframe.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The movable photo layer: the bitmap is fitted in the view at first; one finger drags it, two
 * fingers zoom and turn it about their midpoint.
 */
public class SandboxView extends View {
    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Bitmap filtering smooths the picture when it is scaled or rotated.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * The finger count of the last event. It is 0 after POINTER_UP, so the next MOVE sets a new
     * baseline instead of jumping.
     */
    private int lastPointers;
    private float lastX, lastY, lastSpan, lastAngle;

    public SandboxView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A 40x30 bitmap in a 400x400 view is scaled by 10 to 400x300 and placed 50 px from the
        // top. Any size change resets the user's moves.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointers = event.getPointerCount();
        float x = event.getX(0), y = event.getY(0), span = 0, angle = 0;
        if (pointers > 1) {
            float dx = event.getX(1) - x, dy = event.getY(1) - y;
            // Moves the reference point to the midpoint between the two fingers.
            x += dx / 2;
            y += dy / 2;
            span = (float) Math.hypot(dx, dy);
            angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        }
        // A change in the number of fingers only sets the new starting point.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pointers == lastPointers) {
            matrix.postTranslate(x - lastX, y - lastY);
            if (pointers > 1 && lastSpan > 0) {
                // lastSpan stays 0 after a one-finger event, so this guard prevents a division by
                // 0. Two fingers going from 100 px apart to 50 px scale the picture by 0.5.
                matrix.postScale(span / lastSpan, span / lastSpan, x, y);
                matrix.postRotate(angle - lastAngle, x, y);
            }
            invalidate();
        }
        // At POINTER_UP the pointer count still includes the lifting finger. Storing 0 makes the
        // next MOVE, with one finger, only record the remaining finger's position.
        lastPointers = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? 0 : pointers;
        lastX = x;
        lastY = y;
        lastSpan = span;
        lastAngle = angle;
        return true;
    }
}
