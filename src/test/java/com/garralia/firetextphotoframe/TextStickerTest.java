/*
 * Tests how typed text becomes stickers in the editor. addText drives the text dialog as a user
 * would, and SaveShareTest reuses it. stickers() reads the editor's private list by reflection so
 * the tests can check its order, which changes when a sticker is touched again. Touches go through
 * Screens.touch onto rel_save, or onto a bare CustomStckerTextView whose listener calls are
 * recorded.
 */
package com.garralia.firetextphotoframe;

import static com.garralia.firetextphotoframe.Screens.idle;
import static com.garralia.firetextphotoframe.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.garralia.firetextphotoframe.Activity.ImageEdit_Activity;
import com.garralia.firetextphotoframe.Adapters.CustomStckerTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerTest {

    /** In the text dialog: types the text, picks the font and the colour at these positions, taps done. */
    static void addText(ImageEdit_Activity editor, String text, int font, int color) {
        editor.findViewById(R.id.addText).performClick();
        // Lets the main looper show the dialog before getLatestDialog reads it.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(text);
        dialog.findViewById(R.id.imgview_fontstyle).performClick();
        GridView fonts = (GridView) dialog.findViewById(R.id.grid_fontlist);
        // With a null view, performItemClick passes the position as both position and id; position
        // 0 of the colours gives red, as the first test counts.
        fonts.performItemClick(null, font, font);
        dialog.findViewById(R.id.imgview_color).performClick();
        GridView colors = (GridView) dialog.findViewById(R.id.grid_colorlist);
        colors.performItemClick(null, color, color);
        dialog.findViewById(R.id.imgview_done).performClick();
        // Runs any work the done tap posted before the caller inspects rel_save.
        idle();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> stickers(ImageEdit_Activity editor) throws Exception {
        // getDeclaredField throws NoSuchFieldException if the private field is renamed.
        Field field = ImageEdit_Activity.class.getDeclaredField("stickers");
        field.setAccessible(true);
        return (List<Object>) field.get(editor);
    }

    @Test
    public void textBecomesStickersThatAreReselectedRaisedAndDeleted() throws Exception {
        ImageEdit_Activity editor = Screens.openEditor();
        ViewGroup rlsave = (ViewGroup) editor.findViewById(R.id.rel_save);
        // Existing children are counted, so new stickers are found at index views and after.
        int views = rlsave.getChildCount();
        addText(editor, "Hello", 0, 0);
        // textBitmap is static and is replaced by the next addText, so it is read here first.
        Bitmap first = ImageEdit_Activity.textBitmap;
        CustomStckerTextView sticker1 = (CustomStckerTextView) rlsave.getChildAt(views);
        // The picked colour, trimmed to the text: its edges touch the glyphs.
        int red = 0;
        boolean top = false, left = false;
        // Counts exact RED pixels and notes any non-transparent pixel in row 0 or column 0; both
        // edges must have one, which shows the bitmap is cropped tight to the glyphs.
        for (int x = 0; x < first.getWidth(); x++) {
            for (int y = 0; y < first.getHeight(); y++) {
                int pixel = first.getPixel(x, y);
                red += pixel == Color.RED ? 1 : 0;
                top |= y == 0 && Color.alpha(pixel) > 0;
                left |= x == 0 && Color.alpha(pixel) > 0;
            }
        }
        assertTrue(red > 50 && top && left);
        assertTrue(first.getHeight() < rlsave.getHeight() / 2);

        addText(editor, "Hello", 2, 0);
        assertEquals(views + 2, rlsave.getChildCount());
        // The same text in font 2 must come out a different width, so the font pick took effect.
        assertNotEquals(first.getWidth(), ImageEdit_Activity.textBitmap.getWidth());
        Object sticker2 = rlsave.getChildAt(views + 1);
        // The list order follows the child order, newest last.
        assertEquals(List.of(sticker1, sticker2), stickers(editor));

        // The second sticker is dragged off the first; touching the first then selects it, and
        // touching it again brings it to the end of the list.
        float cx = rlsave.getWidth() / 2f, cy = rlsave.getHeight() / 2f;
        // Both stickers start centred at (cx, cy); dragging 100 down from the centre moves the
        // second one off it.
        touch(rlsave, MotionEvent.ACTION_DOWN, cx, cy);
        touch(rlsave, MotionEvent.ACTION_MOVE, cx, cy + 100);
        touch(rlsave, MotionEvent.ACTION_UP, cx, cy + 100);
        // The first tap now finds only sticker1 at the centre and selects it; the second tap on it
        // moves it to the end of the list.
        for (int i = 0; i < 2; i++) {
            touch(rlsave, MotionEvent.ACTION_DOWN, cx, cy);
            touch(rlsave, MotionEvent.ACTION_UP, cx, cy);
        }
        assertEquals(List.of(sticker2, sticker1), stickers(editor));

        // Its delete control, at its top-left corner, removes it from the picture and the list.
        touch(rlsave, MotionEvent.ACTION_DOWN, cx - first.getWidth() / 2f, cy - first.getHeight() / 2f);
        assertEquals(List.of(sticker2), stickers(editor));
        assertEquals(views + 1, rlsave.getChildCount());
        assertEquals(sticker2, rlsave.getChildAt(views));
    }

    @Test
    public void emptyTextAddsNoSticker() {
        ImageEdit_Activity editor = Screens.openEditor();
        ViewGroup rlsave = (ViewGroup) editor.findViewById(R.id.rel_save);
        int views = rlsave.getChildCount();
        addText(editor, "", 0, 0);
        // Refusal shows as a toast reading "text empty", and rel_save gains no child.
        assertEquals("text empty", ShadowToast.getTextOfLatestToast());
        assertEquals(views, rlsave.getChildCount());
    }

    @Test
    public void handleScalesAndTurnsTheStickerAndTouchesOffItPassOn() {
        final List<String> calls = new ArrayList<>();
        CustomStckerTextView sticker = new CustomStckerTextView(RuntimeEnvironment.getApplication());
        sticker.setBitmap(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888));
        sticker.setOperationListener(new CustomStckerTextView.OperationListener() {
            @Override
            public void onDeleteClick() {
                calls.add("delete");
            }

            @Override
            public void onEdit(CustomStckerTextView customTextView) {
                calls.add("edit");
            }

            @Override
            public void onTop(CustomStckerTextView customTextView) {
                calls.add("top");
            }
        });
        sticker.layout(0, 0, 400, 400);
        sticker.setInEdit(true);
        // Centred, the bitmap spans 150..250 by 180..220. Its handle at (250, 220), dragged to
        // twice its distance from the centre and a quarter turn on, stands it upright and 200 by
        // 80 about (200, 200).
        assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, 240, 200));
        touch(sticker, MotionEvent.ACTION_UP, 240, 200);
        touch(sticker, MotionEvent.ACTION_DOWN, 250, 220);
        // The handle's offset (50, 20) from the centre (200, 200) becomes (-40, 100): its length
        // goes from 53.9 to 107.7, twice as long, and its angle from 21.8 to 111.8 degrees, a
        // quarter turn. The 100x40 bitmap therefore becomes 200x80 and stands upright over x
        // 160..240 by y 100..300.
        touch(sticker, MotionEvent.ACTION_MOVE, 160, 300);
        touch(sticker, MotionEvent.ACTION_UP, 160, 300);
        // (245, 200) was inside the old 150..250 width but lies outside the new 160..240, so the
        // touch is declined and passed on.
        assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, 245, 200));
        // (200, 290) lies within y 100..300 of the upright sticker, so it is taken.
        assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, 200, 290));
        touch(sticker, MotionEvent.ACTION_UP, 200, 290);
        // Its top-left corner, with the delete control, has turned to (240, 100).
        touch(sticker, MotionEvent.ACTION_DOWN, 240, 100);
        // Exactly two onTop calls and then one onDeleteClick are expected; no onEdit call comes
        // from these touches.
        assertEquals(List.of("top", "top", "delete"), calls);
    }
}
