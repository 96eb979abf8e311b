/*
 * Keeps the card, title, subtitle and icon views of one shopping row, looked up by id once so
 * binding code can reuse them.
 */
package com.galrador.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

public class ShoppingViewHolder extends RecyclerView.ViewHolder {

    // ViewHolder Variables ...
    public CardView mainCV;
    public TextView titleTV, subtitleTV;
    public ImageView iconIV;

    public ShoppingViewHolder(View itemView) {
        // super must run first because it stores itemView, which initializing() reads;
        // RecyclerView.ViewHolder throws IllegalArgumentException when given a null view.
        super(itemView);
        // To Initializing views
        initializing();
    }

    /* Initializing Views Function */
    private void initializing() {
        mainCV = itemView.findViewById(R.id.row_shopping_main_card);
        titleTV = itemView.findViewById(R.id.row_shopping_title_text);
        subtitleTV = itemView.findViewById(R.id.row_shopping_subtitle_text);
        iconIV = itemView.findViewById(R.id.row_shopping_icon_image);
    }

}
