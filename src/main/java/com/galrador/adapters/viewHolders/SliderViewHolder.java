/*
 * Keeps the single picture ImageView of a slider row, found by id once when the holder is built,
 * so binding code can set images on it.
 */
package com.galrador.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

public class SliderViewHolder extends RecyclerView.ViewHolder {

    // ViewHolder Variables ...
    public ImageView pictureIV;

    public SliderViewHolder(View itemView) {
        super(itemView);
        // To Initializing views
        initializing();
    }

    /* Initializing Views Function */
    private void initializing() {
        pictureIV = itemView.findViewById(R.id.row_slider_picture_image);
    }

}
