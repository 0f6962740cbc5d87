// Stand-in for the crop library, which is not served: a small working cropper. It shows the image
// at the extra "image-path", the user drags a crop rectangle over it, and Crop writes that region
// back to the same path as a JPEG and finishes with RESULT_OK and "image-path"; Cancel finishes
// with RESULT_CANCELED.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.FileOutputStream;

public class CropImage extends Activity {
    public static final String IMAGE_PATH = "image-path";
    private String path;
    private Bitmap bitmap;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the image-path extra is read; the library's cropper also reads extras such as
        // aspectX, aspectY and scale, which this stub ignores, so its crop rectangle has no fixed
        // aspect ratio.
        path = getIntent().getStringExtra(IMAGE_PATH);
        bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        cropView = new CropView(this);
        root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        root.addView(buttons);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        buttons.addView(cancel);
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        buttons.addView(crop);
        setContentView(root);
    }

    private void save() {
        Rect r = cropView.crop;
        try {
            FileOutputStream output = new FileOutputStream(path);
            Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height())
                    .compress(Bitmap.CompressFormat.JPEG, 95, output);
            output.close();
            setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * The image fitted in the view, with the crop rectangle (in image pixels) outlined over it; a
     * drag spans a new rectangle from where it starts to where it is.
     */
    private class CropView extends View {
        final Rect crop = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final Matrix matrix = new Matrix();
        final Paint paint = new Paint();
        float downX, downY;

        CropView(Context context) {
            super(context);
            paint.setColor(Color.YELLOW);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, matrix, null);
            RectF shown = new RectF(crop);
            matrix.mapRect(shown);
            canvas.drawRect(shown, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            float[] p = {event.getX(), event.getY()};
            inverse.mapPoints(p);
            float x = Math.max(0, Math.min(bitmap.getWidth(), p[0]));
            float y = Math.max(0, Math.min(bitmap.getHeight(), p[1]));
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = x;
                downY = y;
            } else {
                Rect spanned = new Rect((int) Math.min(downX, x), (int) Math.min(downY, y),
                        (int) Math.max(downX, x), (int) Math.max(downY, y));
                if (!spanned.isEmpty()) {
                    crop.set(spanned);
                    invalidate();
                }
            }
            return true;
        }
    }
}
