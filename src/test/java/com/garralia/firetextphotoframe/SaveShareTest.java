/*
 * Drives the editor's save button and the share screen under Robolectric. The first test decodes
 * the written JPEG from the app's folder and checks its size, its frame, photo and text colours,
 * and the media-scanner broadcast. The second test blocks that folder with a plain file and checks
 * that the editor stays put. The third test hands ActivityShare a JPEG through the static
 * ImageEdit_Activity.url_shareImage and checks the send intent it builds.
 */
package com.garralia.firetextphotoframe;

import static com.garralia.firetextphotoframe.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.garralia.firetextphotoframe.Activity.ActivityShare;
import com.garralia.firetextphotoframe.Activity.ImageEdit_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {

    /** Taps save and waits for the save's thread to open the next screen. */
    private static Intent save(ImageEdit_Activity editor) throws Exception {
        editor.findViewById(R.id.saveImage).performClick();
        // 500 tries of 20 ms allow about ten seconds before failing; idle() after each sleep runs
        // work posted to the main looper, so a start posted back from the save can happen.
        for (int i = 0; i < 500; i++) {
            Intent next = shadowOf(editor).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
            idle();
        }
        throw new AssertionError("save opened no screen");
    }

    private static boolean near(int color, int r, int g, int b) {
        // Adds the absolute differences of the three channels, ignores alpha, and accepts under 60
        // to allow for JPEG shifts; for example (210, 95, 45) against (200, 100, 50) gives 10 + 5
        // + 5 = 20.
        return Math.abs(Color.red(color) - r) + Math.abs(Color.green(color) - g) + Math.abs(Color.blue(color) - b) < 60;
    }

    /**
     * The 320x640 dp qualifier makes rel_save taller than it is wide, which the size asserts below
     * depend on.
     */
    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void saveWritesTheFramedPhotoWithItsTextAndOpensTheShareScreen() throws Exception {
        ImageEdit_Activity editor = Screens.openEditor();
        TextStickerTest.addText(editor, "Hello", 0, 0);
        View rlsave = editor.findViewById(R.id.rel_save);
        // Files are counted in this folder: one after the first save and two after the second.
        File dir = new File(Environment.getExternalStorageDirectory(), "Fire Text Photo Frame");

        Intent share = save(editor);
        assertEquals(ActivityShare.class.getName(), share.getComponent().getClassName());
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        // The save sets the static url_shareImage to the written file's path; ActivityShare reads
        // the same field, as the third test shows.
        assertEquals(saved[0].getPath(), ImageEdit_Activity.url_shareImage);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast is checked, so the scan request must be the last one
        // sent.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());

        // The photo fills the width; the square frame, as tall as that, sets the height; the
        // transparent rows above and below it are trimmed.
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        int w = rlsave.getWidth();
        assertTrue(rlsave.getHeight() > w);
        assertEquals(w, picture.getWidth());
        assertEquals(w, picture.getHeight());
        // At x = 5 and mid-height the frame's edge colour is expected; (w/4, 3w/8) lies in the
        // photo's left half, which holds LEFT, 200, 100, 50.
        assertTrue(near(picture.getPixel(5, w / 2), 0xC6, 0x28, 0x28));
        assertTrue(near(picture.getPixel(w / 4, w * 3 / 8), 200, 100, 50));
        // The middle third of the middle row is scanned for any pixel near pure red, the colour at
        // position 0 that addText picked; one hit is enough, because glyph strokes need not cover
        // any fixed point.
        boolean text = false;
        for (int x = w / 3; x < w * 2 / 3; x++) {
            text |= near(picture.getPixel(x, w / 2), 255, 0, 0);
        }
        assertTrue(text);

        // A save in a later second writes a second file.
        long second = System.currentTimeMillis() / 1000;
        // Spins in 20 ms steps until the whole-second count moves on; a save within the same
        // second is left unchecked.
        while (System.currentTimeMillis() / 1000 == second) {
            Thread.sleep(20);
        }
        // A fresh editor with no text is saved; only the file count is checked.
        save(Screens.openEditor());
        assertEquals(2, dir.listFiles().length);
    }

    @Test
    public void aFailedWriteKeepsTheEditorOpen() throws Exception {
        ImageEdit_Activity editor = Screens.openEditor();
        // A file stands where the app's folder should be, so the JPEG cannot be written.
        new File(Environment.getExternalStorageDirectory(), "Fire Text Photo Frame").createNewFile();

        editor.findViewById(R.id.saveImage).performClick();
        // Polls for up to about ten seconds while the latest dialog is still showing; the failing
        // save is expected to dismiss it, and then no screen may have opened.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void shareScreenShowsThePictureAndSendsIt() throws Exception {
        File picture = File.createTempFile("saved", ".jpeg");
        FileOutputStream output = new FileOutputStream(picture);
        Screens.photo().compress(Bitmap.CompressFormat.JPEG, 100, output);
        output.close();
        // The path must be in the static field before the share screen is built, because setup
        // runs its onCreate.
        ImageEdit_Activity.url_shareImage = picture.getPath();
        ActivityShare activity = Robolectric.buildActivity(ActivityShare.class).setup().get();
        ImageView shown = (ImageView) activity.findViewById(R.id.share_image);
        // A width of 40 shows that the image view holds the saved file decoded at full size.
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        activity.findViewById(R.id.share).performClick();
        // The share tap starts a chooser that wraps the real send intent in EXTRA_INTENT; its
        // stream must be the file URI of the same path.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
