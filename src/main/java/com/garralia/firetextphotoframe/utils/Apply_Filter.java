package com.garralia.firetextphotoframe.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

/**
 * The editor's effects. Each returns a new bitmap of the source's size, leaves the source as it
 * was and keeps every pixel's alpha.
 */
public class Apply_Filter {

    public static Bitmap applyInvertEffect(Bitmap src) {
        int[] pixels = getPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            // XOR flips the three colour bytes and leaves alpha alone. For example, a red of 200
            // becomes 255 - 200 = 55.
            pixels[i] ^= 0x00FFFFFF;
        }
        return toBitmap(src, pixels);
    }

    public static Bitmap applyBrightnessEffect(Bitmap src, int value) {
        // Adds value to each channel with clamping. With 80, 200 stops at 255 and 100 becomes 180.
        return applyChannels(src, 1, value, 0);
    }

    /**
     * Scales each channel's distance from mid-grey by ((100 + value) / 100) squared.
     */
    public static Bitmap applyContrastEffect(Bitmap src, double value) {
        // A value of 10 gives 1.21, and 200 maps to 128 + 72 * 1.21 = 215. A value of 0 gives 1
        // and leaves the pixel unchanged.
        double contrast = Math.pow((100 + value) / 100, 2);
        return applyChannels(src, contrast, 128 - 128 * contrast, 0);
    }

    /**
     * Keeps only the bits of each pixel that the shading colour has.
     */
    public static Bitmap applyShadingFilter(Bitmap src, int shadingColor) {
        int[] pixels = getPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            // The alpha bits are forced into the mask so alpha survives. Yellow has no blue bits,
            // so blue becomes 0.
            pixels[i] &= shadingColor | 0xFF000000;
        }
        return toBitmap(src, pixels);
    }

    /**
     * Raises one channel (1 red, 2 green, 3 blue) by percent per cent.
     */
    public static Bitmap applyBoostEffect(Bitmap src, int type, float percent) {
        int[] pixels = getPixels(src);
        // Type 1 gives shift 16 (red), 2 gives 8 (green) and 3 gives 0 (blue). Only these three
        // address a colour byte.
        int shift = 24 - 8 * type;
        for (int i = 0; i < pixels.length; i++) {
            // Capped at 255: a red of 200 at 40 per cent is 280 and is stored as 255, while a blue
            // of 50 becomes 70.
            int channel = Math.min(255, (int) (((pixels[i] >> shift) & 0xFF) * (1 + percent / 100)));
            pixels[i] = (pixels[i] & ~(0xFF << shift)) | (channel << shift);
        }
        return toBitmap(src, pixels);
    }

    /**
     * Scales each channel by its amount out of 255.
     */
    public static Bitmap applyColorFilterEffect(Bitmap src, double red, double green, double blue) {
        int[] pixels = getPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // An amount of 255 keeps a channel and 128 about halves it: 200 * 128 / 255 = 100.
            pixels[i] = Color.argb(Color.alpha(p), (int) (Color.red(p) * red / 255),
                    (int) (Color.green(p) * green / 255), (int) (Color.blue(p) * blue / 255));
        }
        return toBitmap(src, pixels);
    }

    /**
     * Rounds each channel down to a multiple of bitOffset.
     */
    public static Bitmap applyDecreaseColorDepthEffect(Bitmap src, int bitOffset) {
        // With a step of 32, 200 becomes 192, 100 becomes 96 and 50 becomes 32.
        return applyChannels(src, 1, 0, bitOffset);
    }

    /**
     * Scatters random noise over the picture: each pixel takes the bits of a random colour.
     */
    public static Bitmap applyFleaEffect(Bitmap src) {
        int[] pixels = getPixels(src);
        Random random = new Random();
        for (int i = 0; i < pixels.length; i++) {
            // The bound covers exactly the 24 colour bits, so alpha is untouched. OR only sets
            // bits, so every bit of the source stays set.
            pixels[i] |= random.nextInt(0x1000000);
        }
        return toBitmap(src, pixels);
    }

    /**
     * Turns each pixel's hue by degree degrees.
     */
    public static Bitmap applyTintEffect(Bitmap src, int degree) {
        int[] pixels = getPixels(src);
        float[] hsv = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            Color.colorToHSV(pixels[i], hsv);
            // The modulus wraps the hue past 360. Red, at hue 0, plus 120 gives green.
            hsv[0] = (hsv[0] + degree) % 360;
            pixels[i] = Color.HSVToColor(Color.alpha(pixels[i]), hsv);
        }
        return toBitmap(src, pixels);
    }

    /**
     * Maps each colour channel c to c * scale + offset, clamped to 0..255, then rounds it down to
     * a multiple of step when step is above 0.
     */
    private static Bitmap applyChannels(Bitmap src, double scale, double offset, int step) {
        int[] pixels = getPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            // Starts from the source alpha alone. The loop then ORs in blue, green and red at
            // shifts 0, 8 and 16.
            int p = pixels[i] & 0xFF000000;
            for (int shift = 0; shift <= 16; shift += 8) {
                // Clamping comes before the rounding, so a stepped value stays within 0..255.
                int c = (int) Math.max(0, Math.min(255, ((pixels[i] >> shift) & 0xFF) * scale + offset));
                if (step > 0) {
                    // Integer division truncates, so a channel only ever moves down to the lower
                    // multiple.
                    c = c / step * step;
                }
                p |= c << shift;
            }
            pixels[i] = p;
        }
        return toBitmap(src, pixels);
    }

    private static int[] getPixels(Bitmap src) {
        // One int per pixel. A stride equal to the width packs the rows with no gap.
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return pixels;
    }

    private static Bitmap toBitmap(Bitmap src, int[] pixels) {
        // The result is always ARGB_8888, whatever the source's config.
        return Bitmap.createBitmap(pixels, src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
    }
}
