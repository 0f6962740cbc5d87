package com.garralia.firetextphotoframe;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.garralia.firetextphotoframe.Activity.ImageEdit_Activity;
import com.garralia.firetextphotoframe.utils.Glob;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/** What the tests share: a photo, the editor opened on it, and touches as a person makes them. */
class Screens {
    /**
     * Two well-separated colours, so a pixel shows which half of the photo it came from.
     */
    static final int LEFT = Color.rgb(200, 100, 50), RIGHT = Color.rgb(40, 160, 220);

    /** A 40x30 photo, LEFT on its left half and RIGHT on its right half. */
    static Bitmap photo() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(RIGHT);
        // Columns 0..19 of the 40 form the left half. The right half keeps the RIGHT fill from
        // eraseColor.
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 30; y++) {
                bitmap.setPixel(x, y, LEFT);
            }
        }
        return bitmap;
    }

    /** The photo as a PNG file, as the gallery hands it on. */
    static Uri photoFile() throws Exception {
        File file = File.createTempFile("photo", ".png");
        FileOutputStream output = new FileOutputStream(file);
        photo().compress(Bitmap.CompressFormat.PNG, 100, output);
        output.close();
        return Uri.fromFile(file);
    }

    /** The editor as Frame_Activity leaves it: the photo in Glob.bmp, the first frame chosen. */
    static ImageEdit_Activity openEditor() {
        // ImageEdit_Activity reads these statics while it is created, so they must be set before
        // building it.
        Glob.bmp = photo();
        Glob.framepos = 0;
        return Robolectric.buildActivity(ImageEdit_Activity.class).setup().get();
    }

    /** One touch event on the view, with a finger at each x, y pair given. */
    static boolean touch(View view, int action, float... xy) {
        // Integer division ignores an odd trailing number.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // With more than one finger, a DOWN or UP gets pointer index 1 in its high byte, so it
        // concerns the second finger. MOVE carries no index.
        int pointerAction = count > 1 && action != MotionEvent.ACTION_MOVE ? action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : action;
        // Down and event times are 0, and pressure and size are 1 for every finger.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, pointerAction, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static void idle() {
        // Runs the tasks posted to the main looper, such as dialogs being shown or results of the
        // save thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
