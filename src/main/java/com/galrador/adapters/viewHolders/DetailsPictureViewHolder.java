/*
 * Holds the single picture image of one details row, looked up by id once after the base class
 * stores the row, so each bind only puts a picture into it.
 */
package com.galrador.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

public class DetailsPictureViewHolder extends RecyclerView.ViewHolder {

    public ImageView pictureIV;

    /**
     * DetailsPictureViewHolder(View v)
     * Constructor
     */
    public DetailsPictureViewHolder(View v) {
        super(v);
        initializing();
    }

    /**
     * void initializing()
     * initialize the labels
     */
    private void initializing() {
        pictureIV = itemView.findViewById(R.id.row_picture_picture_image);
    }

}
