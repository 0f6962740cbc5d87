/*
 * Checks LoveBorder1 drawn as a plain view into a 200x200 bitmap. value() takes a rectangle's
 * corners and an angle in radians, draw() paints it turned about its centre, and removeBorder()
 * clears it. Each draw uses a fresh transparent bitmap, so a pixel of 0 means nothing was painted
 * there.
 */
package com.garralia.firetextphotoframe;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.garralia.firetextphotoframe.utils.LoveBorder1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoveBorder1Test {

    private static Bitmap draw(LoveBorder1 border) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        border.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void rectangleTurnsAboutItsCentreByRadiansAndCanBeRemoved() {
        LoveBorder1 border = new LoveBorder1(RuntimeEnvironment.getApplication());
        border.layout(0, 0, 200, 200);
        // 50..150 by 50..100, a quarter turn about (100, 75): upright, 75..125 by 25..125.
        border.value(50, 50, 150, 100, (float) (Math.PI / 2));
        Bitmap turned = draw(border);
        // (100, 30) and (100, 120) lie outside the unturned rectangle's 50..100 height but inside
        // the turned 25..125, so black there shows the turn was applied.
        assertEquals(Color.BLACK, turned.getPixel(100, 30));
        assertEquals(Color.BLACK, turned.getPixel(100, 120));
        // (60, 75) and (140, 75) were inside the unturned 50..150 width but fall outside the
        // turned 75..125, so they must stay transparent.
        assertEquals(0, turned.getPixel(60, 75));
        assertEquals(0, turned.getPixel(140, 75));

        border.removeBorder();
        // After removeBorder, a new draw leaves the centre transparent.
        assertEquals(0, draw(border).getPixel(100, 75));
    }
}
