/*
 * Shows each font path as a cell with the word "Text" drawn in the font loaded from that asset.
 */
package com.garralia.firetextphotoframe.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * One grid cell a font of the assets, showing a sample text in that font.
 */
public class FontStyleAdapter extends ArrayAdapter<String> {

    public FontStyleAdapter(Context context, String[] fonts) {
        super(context, android.R.layout.simple_list_item_1, fonts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass supplies a TextView holding the item string, and the sample text below
        // then replaces that string.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setText("Text");
        // Each item is an asset path. A Typeface is created from it on every getView call,
        // including for recycled cells.
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getItem(position)));
        return textView;
    }
}
