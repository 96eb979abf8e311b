/*
 * Keeps the name label, flag image and selection check image of one country row. Each is found by
 * id once, after the base class stores the row, so binding only changes their content.
 */
package com.galrador.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

public class CountryViewHolder extends RecyclerView.ViewHolder {

    public TextView nameTV;
    public ImageView flagIV, selectedIV;

    /**
     * CountryViewHolder(View v)
     * Constructor
     */
    public CountryViewHolder(View v) {
        super(v);
        initializing();
    }

    /**
     * void initializing()
     * initialize the labels
     */
    private void initializing() {
        nameTV = itemView.findViewById(R.id.row_country_name_text);
        flagIV = itemView.findViewById(R.id.row_country_flag_image);
        selectedIV = itemView.findViewById(R.id.row_country_check_image);
    }

}
