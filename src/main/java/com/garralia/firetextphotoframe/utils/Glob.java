package com.garralia.firetextphotoframe.utils;

import android.graphics.Bitmap;

import com.garralia.firetextphotoframe.R;

/**
 * State shared by the screens: the picked photo, the frames and the chosen frame's position.
 */
public class Glob {
    public static Bitmap bmp;
    public static int framepos;
    /**
     * This order is the order of the frame grid, so a grid position indexes this array.
     */
    public static int[] frame = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3};
    public static int count_effect;
}
