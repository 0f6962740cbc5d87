/*
 * Fills a two-column grid with one item for each frame resource in Glob.frame, keeping that
 * array's order. Glob.bmp is the state it shares with the rest of the app. If no photo is held
 * yet, it starts the gallery picker, and onActivityResult decodes the chosen image into Glob.bmp.
 * If the activity still has no photo after a result, whether from a cancel or an unreadable image,
 * it finishes.
 */
package com.garralia.firetextphotoframe.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garralia.firetextphotoframe.Adapters.FrameAdapter;
import com.garralia.firetextphotoframe.R;
import com.garralia.firetextphotoframe.utils.Glob;
import com.garralia.firetextphotoframe.utils.ItemObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: asks the gallery for a photo while none is picked, then shows the frames as a grid.
 */
public class Frame_Activity extends AppCompatActivity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        // Item positions match indexes into Glob.frame, so a grid position can serve as a frame
        // index.
        List<ItemObject> items = new ArrayList<>();
        for (int frame : Glob.frame) {
            items.add(new ItemObject(frame));
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new FrameAdapter(items));

        // The picker is skipped when a photo is already held, for example when this screen is
        // opened again from the editor.
        if (Glob.bmp == null) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and any cancelled result skip decoding and fall through to the null
        // check.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            try {
                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                // BitmapFactory.decodeStream returns null for data it cannot decode. In that case
                // Glob.bmp stays null and the check below closes the screen.
                Glob.bmp = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (IOException e) {
                // an unreadable photo leaves Glob.bmp null
            }
        }
        // Without a photo there is nothing to frame: a cancelled pick leaves the app.
        if (Glob.bmp == null) {
            finish();
        }
    }
}
