/*
 * Shows a list of picture URLs, each scaled into a box as wide as the screen less a margin.
 * setPicturesArrayList swaps in the list and redraws every row.
 */
package com.galrador.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.viewHolders.DetailsPictureViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DetailsPictureAdapter extends RecyclerView.Adapter<DetailsPictureViewHolder> {

    private final MyActivity activity;
    private ArrayList<String> picturesArrayList;

    public DetailsPictureAdapter(MyActivity activity) {
        this.activity = activity;
        picturesArrayList = new ArrayList<>();
    }

    public void setPicturesArrayList(ArrayList<String> picturesArrayList) {
        // The caller's list is kept by reference, not copied.
        this.picturesArrayList = picturesArrayList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DetailsPictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DetailsPictureViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_picture, parent, false));
    }

    @Override
    public int getItemCount() {
        return picturesArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final DetailsPictureViewHolder holder, int position) {
        String picture = picturesArrayList.get(holder.getAdapterPosition());
        if (picture != null && !picture.isEmpty()) {
            // Each picture fits inside getRowWidth by getRowHeight without changing its aspect
            // ratio.
            Picasso.get().load(picture).resize(getRowWidth(), getRowHeight())
                    .centerInside().into(holder.pictureIV);
        } else {
            // A null or empty URL cancels any pending load for this reused ImageView and clears
            // it.
            Picasso.get().cancelRequest(holder.pictureIV);
            holder.pictureIV.setImageDrawable(null);
        }
    }

    /**
     * The height is the width divided by 2.7; for example a row width of 1020 gives (int)(1020 /
     * 2.7) = 377.
     */
    private int getRowHeight() {
        return (int) (getRowWidth() / 2.7);
    }

    private int getRowWidth() {
        // The screen width less default_spacing_x1_5, for example 1080 - 60 = 1020.
        return activity.functions.getScreenWidth() - activity.getResources().getDimensionPixelSize(R.dimen.default_spacing_x1_5);
    }
}
