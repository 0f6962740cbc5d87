/*
 * Opens the editor through Screens.openEditor and drives it with clicks and synthetic touches.
 * Each test checks the result by rendering the photo layer with
 * ImageEdit_Activity.loadBitmapFromView and sampling pixels at fractions of its size. The tests
 * expect the colour LEFT at a quarter of the width on the unedited photo and RIGHT on the other
 * side. The effect test compares each strip item with the matching Apply_Filter call on Glob.bmp.
 * The gesture test works out where the photo should land after a pinch, a turn and a drag. The
 * gallery test runs a pick, then the cropper, and feeds each result back. The last test checks the
 * navigation intents.
 */
package com.garralia.firetextphotoframe;

import static com.garralia.firetextphotoframe.Screens.LEFT;
import static com.garralia.firetextphotoframe.Screens.RIGHT;
import static com.garralia.firetextphotoframe.Screens.idle;
import static com.garralia.firetextphotoframe.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.garralia.firetextphotoframe.Activity.Frame_Activity;
import com.garralia.firetextphotoframe.Activity.ImageEdit_Activity;
import com.garralia.firetextphotoframe.utils.Apply_Filter;
import com.garralia.firetextphotoframe.utils.Glob;
import com.garralia.firetextphotoframe.utils.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import eu.janmuller.android.simplecropimage.CropImage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    private ImageEdit_Activity editor;

    @Before
    public void open() {
        // The effect's task runs inside execute(), so it reads the effect chosen before it starts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        editor = Screens.openEditor();
    }

    /**
     * The photo layer is the first child of the Imagerotate container.
     */
    private View photoView() {
        return ((ViewGroup) editor.findViewById(R.id.Imagerotate)).getChildAt(0);
    }

    /** The colour the photo layer shows at the given fractions of its width and height. */
    private int shown(float x, float y) {
        Bitmap shown = ImageEdit_Activity.loadBitmapFromView(photoView());
        // Fractions are turned into pixel indexes by truncation, so 0.25 of a 400 px width samples
        // column 100.
        return shown.getPixel((int) (shown.getWidth() * x), (int) (shown.getHeight() * y));
    }

    @Test
    public void eachEffectShowsItsFilterOfThePhoto() {
        Bitmap photo = Glob.bmp;
        // Indexes follow the strip's item order: 0 None, 1 Brightness, 2 Contrast, 3 Invert, 4
        // Cyan, 5 Yellow, 6 Boost, 7 Color filter, 8 Flea, 9 Depth 32, 10 Tint. Flea is random and
        // has no exact expectation, so its entry is null.
        Bitmap[] expected = {photo, Apply_Filter.applyBrightnessEffect(photo, 80),
                Apply_Filter.applyContrastEffect(photo, 10), Apply_Filter.applyInvertEffect(photo),
                Apply_Filter.applyShadingFilter(photo, Color.CYAN), Apply_Filter.applyShadingFilter(photo, Color.YELLOW),
                Apply_Filter.applyBoostEffect(photo, 1, 40f), Apply_Filter.applyColorFilterEffect(photo, 255, 0, 0),
                null, Apply_Filter.applyDecreaseColorDepthEffect(photo, 32), Apply_Filter.applyTintEffect(photo, 100)};
        // The effect button shows the strip; the second click near the end of this test hides it
        // again.
        editor.findViewById(R.id.imgBtneffect).performClick();
        idle();
        HorizontalListView strip = (HorizontalListView) editor.findViewById(R.id.scrollView_effect);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Items 1 to 9 are clicked directly. Item 10 is reached below through a real drag and tap,
        // which exercises scrolling and tap matching.
        for (int i = 1; i < 10; i++) {
            strip.performItemClick(strip.getChildAt(i), i, i);
            idle();
            if (expected[i] == null) {
                // For Flea the test only requires that the sample no longer shows the plain photo
                // colour.
                assertNotEquals(LEFT, shown(0.25f, 0.5f));
            } else {
                // The filtered photo's pixel at (5, 5) stands for the colour of the whole left
                // side, where the sample is taken.
                assertEquals("effect " + i, expected[i].getPixel(5, 5), shown(0.25f, 0.5f));
            }
        }
        // A drag to the strip's far end, then a tap on its last item.
        touch(strip, MotionEvent.ACTION_DOWN, 300, 10);
        // Moving from 300 to -2000 asks for 2300 px of scroll, more than the overflow, so the
        // scroll clamps at the strip's end.
        touch(strip, MotionEvent.ACTION_MOVE, -2000, 10);
        touch(strip, MotionEvent.ACTION_UP, -2000, 10);
        // This is the strip's maxScroll: the last child's right edge minus the visible width.
        assertEquals(strip.getChildAt(10).getRight() - strip.getWidth(), strip.getScrollX());
        // With the strip scrolled to its end, a point 5 px from the right edge falls inside the
        // last item. DOWN and UP at the same x stay within touch slop, so this counts as a tap.
        touch(strip, MotionEvent.ACTION_DOWN, strip.getWidth() - 5, 10);
        touch(strip, MotionEvent.ACTION_UP, strip.getWidth() - 5, 10);
        idle();
        assertEquals(expected[10].getPixel(5, 5), shown(0.25f, 0.5f));
        // Item 0, None, returns the plain photo.
        strip.performItemClick(strip.getChildAt(0), 0, 0);
        idle();
        assertEquals(LEFT, shown(0.25f, 0.5f));
        editor.findViewById(R.id.imgBtneffect).performClick();
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void opacityBarSetsThePhotosAlpha() {
        // The panel that holds the opacity seek bar.
        View panel = editor.findViewById(R.id.linearly1);
        editor.findViewById(R.id.imgOpacity).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((SeekBar) editor.findViewById(R.id.seekBar1)).setProgress(25);
        // The test expects progress 25 to give the photo layer an alpha of 0.25.
        assertEquals(0.25f, photoView().getAlpha(), 0.001f);
        editor.findViewById(R.id.imgOpacity).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void photoMovesWithOneFingerAndZoomsAndTurnsWithTwo() {
        View photo = photoView();
        // The photo layer's size in pixels, which the expected sample points below are derived
        // from.
        float w = photo.getWidth(), h = photo.getHeight();
        assertEquals(LEFT, shown(0.25f, 0.5f));
        // Two fingers close to half their distance and turn a quarter: the photo's left half goes
        // to the top, and it no longer reaches a quarter of the width.
        touch(photo, MotionEvent.ACTION_DOWN, w / 2 - 50, h / 2);
        // Two fingers 100 px apart on a horizontal line through the centre.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN, w / 2 - 50, h / 2, w / 2 + 50, h / 2);
        // The fingers end 50 px apart on a vertical line, with the midpoint still at the centre.
        // Their span halves, giving a scale of 0.5, and the angle goes from 0 to 90 degrees. With
        // y pointing down, that turn carries the photo's left side up.
        touch(photo, MotionEvent.ACTION_MOVE, w / 2, h / 2 - 25, w / 2, h / 2 + 25);
        // The pointer count at POINTER_UP makes the following events only set a new baseline, so
        // lifting one finger does not move the photo.
        touch(photo, MotionEvent.ACTION_POINTER_UP, w / 2, h / 2 - 25, w / 2, h / 2 + 25);
        touch(photo, MotionEvent.ACTION_UP, w / 2, h / 2 - 25);
        // The shrunken photo no longer covers this point, so the sample reads 0, which is fully
        // transparent.
        assertEquals(0, shown(0.25f, 0.5f));
        // The point a quarter of the width from the left was w / 4 left of the centre. Scaled by
        // 0.5 it is w / 8 away, and turned it sits w / 8 above the centre, at the fraction 0.5 - w
        // / 8 / h.
        assertEquals(LEFT, shown(0.5f, 0.5f - w / 8 / h));
        assertEquals(RIGHT, shown(0.5f, 0.5f + w / 8 / h));
        // One finger drags it a quarter of the width to the right.
        touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        // Moving one finger w / 4 to the right shifts the photo a quarter of the width.
        touch(photo, MotionEvent.ACTION_MOVE, 10 + w / 4, 10);
        touch(photo, MotionEvent.ACTION_UP, 10 + w / 4, 10);
        // The spot the photo left is now transparent, and the same colour appears a quarter of the
        // width further right.
        assertEquals(0, shown(0.5f, 0.5f - w / 8 / h));
        assertEquals(LEFT, shown(0.75f, 0.5f - w / 8 / h));
    }

    @Test
    public void galleryButtonCropsThePickedPhotoAndShowsIt() throws Exception {
        // The gallery button starts a pick-for-result, which the shadow activity records.
        editor.findViewById(R.id.imgBtngallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick returns the test photo's file URI. The editor is then expected to start
        // CropImage for that photo.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Screens.photoFile()));
        Intent toCrop = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), toCrop.getComponent().getClassName());

        // In the cropper, a drag over the photo's left half, then Crop.
        CropImage cropper = Robolectric.buildActivity(CropImage.class, toCrop).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        View image = root.getChildAt(0);
        // These are the fitted scale and offsets of the test's 40x30 photo inside the cropper's
        // image view. With a 400x400 view the scale is 10 and top is 50.
        float scale = Math.min(image.getWidth() / 40f, image.getHeight() / 30f);
        float left = (image.getWidth() - 40 * scale) / 2, top = (image.getHeight() - 30 * scale) / 2;
        // The drag begins just outside the photo's top-left corner and ends at the middle of its
        // bottom edge, which covers the left half, 20x30 pixels of the photo.
        touch(image, MotionEvent.ACTION_DOWN, left - 5, top - 5);
        touch(image, MotionEvent.ACTION_MOVE, left + 20 * scale, top + 30 * scale);
        touch(image, MotionEvent.ACTION_UP, left + 20 * scale, top + 30 * scale);
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
        // Clicking Crop must finish the cropper with RESULT_OK and a result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());

        // The cropper's result intent is fed back to the editor under the intent that started the
        // crop.
        shadowOf(editor).receiveResult(toCrop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        idle();
        // The test expects the editor to hold the 20x30 crop as the new Glob.bmp.
        assertEquals(20, Glob.bmp.getWidth());
        assertEquals(30, Glob.bmp.getHeight());
        // Red is compared with a tolerance of 8 because the cropped pixels need not match LEFT
        // exactly.
        assertEquals(Color.red(LEFT), Color.red(shown(0.75f, 0.5f)), 8);
    }

    @Test
    public void backAndFrameButtonsOpenTheFrameScreen() {
        // The frame button opens the frame grid.
        editor.findViewById(R.id.imgBtnframe).performClick();
        assertEquals(Frame_Activity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The back button must open the frame screen with FLAG_ACTIVITY_CLEAR_TASK and finish the
        // editor.
        editor.findViewById(R.id.back).performClick();
        Intent back = shadowOf(editor).getNextStartedActivity();
        assertEquals(Frame_Activity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(editor.isFinishing());
    }
}
