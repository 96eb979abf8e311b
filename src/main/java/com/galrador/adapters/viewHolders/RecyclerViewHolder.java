/*
 * Holds a row that carries its own nested RecyclerView under a title layout and label. The three
 * views are found by id once after the base class stores the row, so a binder can give listRV its
 * own adapter.
 */
package com.galrador.adapters.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public View titleLayout;
    public TextView titleTV;
    public RecyclerView listRV;

    /**
     * RecyclerViewHolder(View v)
     * Constructor
     */
    public RecyclerViewHolder(View v) {
        super(v);
        initializing();
    }

    /**
     * void initializing()
     * initialize the labels
     */
    private void initializing() {
        titleLayout = itemView.findViewById(R.id.row_recycler_title_layout);
        titleTV = itemView.findViewById(R.id.row_recycler_title_text);
        listRV = itemView.findViewById(R.id.row_recycler_list_recycler);
    }

}
