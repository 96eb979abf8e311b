/*
 * Holds the title label and icon of one profile row, each found by id once after super stores the
 * row as itemView, so a bind only sets their content.
 */
package com.galrador.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

public class ProfileViewHolder extends RecyclerView.ViewHolder {

    public TextView titleTV;
    public ImageView iconIV;

    /**
     * ProfileViewHolder(View v)
     * Constructor
     */
    public ProfileViewHolder(View v) {
        super(v);
        initializing();
    }

    /**
     * void initializing()
     * initialize parts
     */
    private void initializing() {
        titleTV = itemView.findViewById(R.id.row_profile_title_text);
        iconIV = itemView.findViewById(R.id.row_profile_icon_image);
    }

}
