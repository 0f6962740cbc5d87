/*
 * Runs the Apply_Filter effects on a tiny two-pixel bitmap and checks exact colours that can be
 * worked out by hand. Each check goes through mid, which also asserts that the result keeps the
 * source's width, that the half-transparent second pixel keeps alpha 0x80, and that the source
 * pixel is unchanged. Clamping at both ends is checked on separate one-pixel bitmaps. The noise
 * effect is random, so for it the tests check only properties that hold for any outcome: the
 * source's bits stay set, alpha stays full, and a 100-pixel black image comes back with many
 * distinct colours.
 */
package com.garralia.firetextphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.garralia.firetextphotoframe.utils.Apply_Filter;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplyFilterTest {
    private static final int MID = Color.rgb(200, 100, 50), EDGE = Color.rgb(250, 10, 128);

    /** A 2x1 source: MID, then EDGE half transparent. */
    private static Bitmap source() {
        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, MID);
        // Clearing the top bit of the alpha byte gives alpha 0x80 while leaving the colour bits of
        // EDGE unchanged.
        bitmap.setPixel(1, 0, EDGE & 0x80FFFFFF);
        return bitmap;
    }

    /** The filter's colour of MID; the half transparent pixel keeps its alpha; the source is untouched. */
    private static int mid(Bitmap source, Bitmap result) {
        assertEquals(2, result.getWidth());
        assertEquals(0x80, Color.alpha(result.getPixel(1, 0)));
        assertEquals(MID, source.getPixel(0, 0));
        return result.getPixel(0, 0);
    }

    @Test
    public void channelEffectsScaleShiftAndClamp() {
        Bitmap src = source();
        // Brightness 80 adds 80 to each channel: 200 becomes 280, clamped to 255; 100 becomes 180;
        // 50 becomes 130.
        assertEquals(Color.rgb(255, 180, 130), mid(src, Apply_Filter.applyBrightnessEffect(src, 80)));
        // ((100 + 10) / 100)^2 = 1.21 times the distance from 128, clamped at both ends.
        assertEquals(Color.rgb(215, 94, 33), mid(src, Apply_Filter.applyContrastEffect(src, 10)));
        Bitmap edge = Bitmap.createBitmap(new int[]{EDGE}, 1, 1, Bitmap.Config.ARGB_8888);
        // With a factor of 1.21, 250 gives 128 + 122 * 1.21 ≈ 275.6, clamped to 255; 10 gives 128
        // - 118 * 1.21 ≈ -14.8, clamped to 0; 128 stays at 128.
        assertEquals(Color.rgb(255, 0, 128), Apply_Filter.applyContrastEffect(edge, 10).getPixel(0, 0));
        // Type 1 is red: 200 * 1.4 = 280, capped at 255, while green and blue are unchanged.
        assertEquals(Color.rgb(255, 100, 50), mid(src, Apply_Filter.applyBoostEffect(src, 1, 40f)));
        // Type 3 is blue: 50 * 1.4 = 70.
        assertEquals(Color.rgb(200, 100, 70), mid(src, Apply_Filter.applyBoostEffect(src, 3, 40f)));
        // Each channel is rounded down to a multiple of 32: 200 gives 192, 100 gives 96, 50 gives
        // 32.
        assertEquals(Color.rgb(192, 96, 32), mid(src, Apply_Filter.applyDecreaseColorDepthEffect(src, 32)));
    }

    @Test
    public void colourEffectsInvertMaskScaleAndTurnHue() {
        Bitmap src = source();
        // The XOR with 0xFFFFFF gives 255 - c for each channel: 200, 100, 50 become 55, 155, 205.
        assertEquals(Color.rgb(55, 155, 205), mid(src, Apply_Filter.applyInvertEffect(src)));
        // Yellow has no blue bits, so the mask clears blue and keeps red and green.
        assertEquals(Color.rgb(200, 100, 0), mid(src, Apply_Filter.applyShadingFilter(src, Color.YELLOW)));
        // Cyan has no red bits, so the mask clears red.
        assertEquals(Color.rgb(0, 100, 50), mid(src, Apply_Filter.applyShadingFilter(src, Color.CYAN)));
        // 128 out of 255 roughly halves each channel: 200 * 128 / 255 ≈ 100.4 becomes 100, then 50
        // and 25 after truncation.
        assertEquals(Color.rgb(100, 50, 25), mid(src, Apply_Filter.applyColorFilterEffect(src, 128, 128, 128)));
        Bitmap red = Bitmap.createBitmap(new int[]{Color.RED}, 1, 1, Bitmap.Config.ARGB_8888);
        // Pure red has hue 0, and turning it by 120 degrees gives hue 120, which is pure green.
        assertEquals(Color.GREEN, Apply_Filter.applyTintEffect(red, 120).getPixel(0, 0));
        assertEquals(0x80, Color.alpha(Apply_Filter.applyTintEffect(src, 100).getPixel(1, 0)));
    }

    @Test
    public void fleaAddsRandomBitsToEachPixel() {
        Bitmap src = source();
        // The effect only ORs bits into a pixel, so every bit already set in MID is still set.
        assertEquals(MID, MID & mid(src, Apply_Filter.applyFleaEffect(src)));
        // On black every colour bit starts clear, so each result pixel shows exactly the random
        // bits added to it.
        Bitmap black = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        int[] pixels = new int[100];
        Apply_Filter.applyFleaEffect(black).getPixels(pixels, 0, 10, 0, 0, 10, 10);
        Set<Integer> colors = new HashSet<>();
        for (int pixel : pixels) {
            colors.add(pixel);
        }
        // The random values stay below 0x1000000, so they never reach the alpha byte.
        assertEquals(0xFF, Color.alpha(pixels[0]));
        // Drawing 100 random 24-bit colours, more than 50 distinct values is all but certain.
        assertTrue(colors.size() > 50);
    }
}
