package com.galrador.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

/**
 * Holds the views of one address row so binding does not repeat findViewById; each field is looked
 * up once, when the holder is created.
 */
public class AddressViewHolder extends RecyclerView.ViewHolder
{

    public ImageView deleteIV;  // delete image view
    public TextView titleTV;  // title text view
    public TextView descriptionTV;  // description text view
    public TextView editTV;  // edit text view
    public TextView currentTV;  // current (selected) text view

    /**
     * AddressViewHolder(View v)
     * Constructor
     */
    public AddressViewHolder(View v) {
        super(v);
        // Must run after super(v), which sets the itemView that initializing() searches.
        initializing();
    }

    /**
     * void initializing()
     * initialize the labels
     */
    private void initializing() {
        deleteIV = itemView.findViewById(R.id.row_address_delete_text);
        titleTV = itemView.findViewById(R.id.row_address_title_text);
        descriptionTV = itemView.findViewById(R.id.row_address_description_text);
        editTV = itemView.findViewById(R.id.row_address_edit_text);
        currentTV = itemView.findViewById(R.id.row_address_current_text);
    }

}
