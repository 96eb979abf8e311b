/*
 * Keeps the card and text views of one time row, looked up by id once in the constructor after
 * super has stored itemView, so binding code can reuse them.
 */
package com.galrador.adapters.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

public class TimeViewHolder extends RecyclerView.ViewHolder {

    // ViewHolder Variables ...
    public CardView timeCV;
    public TextView timeTV;

    public TimeViewHolder(View itemView) {
        super(itemView);
        // To Initializing views
        initializing();
    }

    /* Initializing Views Function */
    private void initializing() {
        timeCV = itemView.findViewById(R.id.row_time_card);
        timeTV = itemView.findViewById(R.id.row_time_text);
    }

}
