/*
 * Holds one frame thumbnail in a list row and, on a tap, records the row's position in a shared
 * static field before opening the image editor screen.
 */
package com.garralia.firetextphotoframe.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.garralia.firetextphotoframe.Activity.ImageEdit_Activity;
import com.garralia.firetextphotoframe.R;

public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView framePhoto;
    /**
     * The context of this holder's own view, the screen that shows the list.
     */
    public Context ctx;

    public RecyclerViewHolders(View itemView) {
        super(itemView);
        // The holder itself handles taps on the whole row, not just the image.
        itemView.setOnClickListener(this);
        ctx=itemView.getContext();
        framePhoto = (ImageView) itemView.findViewById(R.id.cimgView1);
    }

    @Override
    public void onClick(View view) {
        // The position is stored before the launch, since the intent carries no extras.
        Glob.framepos = getPosition();
        Intent intent = new Intent(ctx,ImageEdit_Activity.class);
        // If an ImageEdit_Activity is already in the task, the activities above it are closed
        // rather than another copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);
    }
}
