/*
 * Robolectric tests of the frame picker screen. On launch it asks the gallery for an image, and
 * the tests answer that request with the 40x30 two-colour photo from Screens. They then check that
 * the photo lands in Glob.bmp, that the frame grid shows its items, and that tapping one starts
 * ImageEdit_Activity with that frame over the photo. A cancelled pick must leave Glob.bmp null and
 * finish the activity.
 */
package com.garralia.firetextphotoframe;

import static com.garralia.firetextphotoframe.Screens.LEFT;
import static com.garralia.firetextphotoframe.Screens.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.garralia.firetextphotoframe.Activity.Frame_Activity;
import com.garralia.firetextphotoframe.Activity.ImageEdit_Activity;
import com.garralia.firetextphotoframe.utils.Glob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameActivityTest {
    private Frame_Activity activity;

    @Before
    public void start() {
        // Glob.bmp is static, so it outlives a test; clearing it before setup keeps an earlier
        // test's photo from passing these asserts.
        Glob.bmp = null;
        // setup() runs create, start and resume, so the gallery request is already queued when a
        // test body begins.
        activity = Robolectric.buildActivity(Frame_Activity.class).setup().get();
    }

    /** Answers the launcher's gallery request with the photo. */
    private void pickPhoto() throws Exception {
        // Taking the queued request lets receiveResult answer that same intent, which routes the
        // reply to the activity's onActivityResult.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Screens.photoFile()));
    }

    @Test
    public void startAsksForAPhotoAndShowsEveryFrame() throws Exception {
        pickPhoto();
        // 40 is the width Screens draws, so the picked file reached Glob.bmp at full size; (5, 5)
        // lies in the left 20 columns, which hold LEFT.
        assertEquals(40, Glob.bmp.getWidth());
        assertEquals(LEFT, Glob.bmp.getPixel(5, 5));
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals(3, grid.getChildCount());
        assertNotNull(((ImageView) grid.getChildAt(2).findViewById(R.id.cimgView1)).getDrawable());
    }

    @Test
    public void cancelledPickLeavesTheApp() {
        // No gallery reply is built here: the request is answered with RESULT_CANCELED and null
        // data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(Glob.bmp);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingAFrameOpensTheEditorWithThatFrameOverThePhoto() throws Exception {
        pickPhoto();
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEdit_Activity.class.getName(), started.getComponent().getClassName());

        // The editor is built from the intent the tap started, so whatever that intent carries
        // reaches it as it would in the app.
        ImageEdit_Activity editor = Robolectric.buildActivity(ImageEdit_Activity.class, started).setup().get();
        ImageView frame = (ImageView) editor.findViewById(R.id.mainfram);
        // The pixel at (0, 120) of the frame's bitmap pins which frame the editor loaded for the
        // second item.
        assertEquals(0xFFF9A825, ((BitmapDrawable) frame.getDrawable()).getBitmap().getPixel(0, 120));
        // loadBitmapFromView renders rel_save with photo and frame together; at mid-height, a
        // quarter and three quarters across land in the photo's two halves, so the left half must
        // still show on the left.
        Bitmap shown = ImageEdit_Activity.loadBitmapFromView(editor.findViewById(R.id.rel_save));
        assertEquals(LEFT, shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2));
        assertEquals(RIGHT, shown.getPixel(shown.getWidth() * 3 / 4, shown.getHeight() / 2));
    }
}
