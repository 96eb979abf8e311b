/*
 * Holds one key and value row and its divider view, each found by id once in the constructor after
 * super sets itemView, so binding only fills the two labels and can change the divider.
 */
package com.galrador.adapters.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

public class DescriptionViewHolder extends RecyclerView.ViewHolder {

    public View dividerView;
    public TextView keyTV, valueTV;

    /**
     * DescriptionViewHolder(View v)
     * Constructor
     */
    public DescriptionViewHolder(View v) {
        super(v);
        initializing();
    }

    /**
     * void initializing()
     * initialize the labels
     */
    private void initializing() {
        dividerView = itemView.findViewById(R.id.row_description_divider_view);
        keyTV = itemView.findViewById(R.id.row_description_key_text);
        valueTV = itemView.findViewById(R.id.row_description_value_text);
    }

}
