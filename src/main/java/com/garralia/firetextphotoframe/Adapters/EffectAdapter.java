package com.garralia.firetextphotoframe.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The effect strip's items by name, in the order the editor's onItemClick reads them.
 */
public class EffectAdapter extends ArrayAdapter<String> {

    public EffectAdapter(Context context) {
        // A position doubles as the effect's index, so reordering or inserting names changes which
        // effect each entry applies.
        super(context, android.R.layout.simple_list_item_1, new String[]{"None", "Brightness",
                "Contrast", "Invert", "Cyan", "Yellow", "Boost", "Color filter", "Flea",
                "Depth 32", "Tint"});
    }
}
