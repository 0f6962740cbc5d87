/*
 * Binds each ItemObject's drawable resource to a thumbnail holder inflated from frame_item. The
 * list passed in is used as it is, so positions match the caller's order, which Frame_Activity
 * takes from Glob.frame.
 */
package com.garralia.firetextphotoframe.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garralia.firetextphotoframe.R;
import com.garralia.firetextphotoframe.utils.ItemObject;
import com.garralia.firetextphotoframe.utils.RecyclerViewHolders;

import java.util.List;

/**
 * One thumbnail a frame; the holder opens the editor on a tap.
 */
public class FrameAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {
    private List<ItemObject> itemList;

    public FrameAdapter(List<ItemObject> itemList) {
        this.itemList = itemList;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolders(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frame_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, int position) {
        // getPhoto gives a drawable resource id, which is set directly on the holder's framePhoto
        // view.
        holder.framePhoto.setImageResource(itemList.get(position).getPhoto());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
