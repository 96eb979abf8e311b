/*
 * Holds the card and label of one date row; the constructor gives the row to the base class, then
 * finds both views by id once so each bind can set them directly.
 */
package com.galrador.adapters.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

public class DateViewHolder extends RecyclerView.ViewHolder {

    public CardView dateCV;
    public TextView dateTV;

    /**
     * DateViewHolder(View v)
     * Constructor
     */
    public DateViewHolder(View v) {
        super(v);
        initializing();
    }

    /**
     * void initializing()
     * initialize the labels
     */
    private void initializing() {
        dateCV = itemView.findViewById(R.id.row_date_card);
        dateTV = itemView.findViewById(R.id.row_date_text);
    }

}
