/*
 * Holds one menu row's main layout, icon and title, each found by id once after super stores the
 * row as itemView; mainLayout gives a binder the row's main layout to attach a click or style to.
 */
package com.galrador.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

public class MenuViewHolder extends RecyclerView.ViewHolder {

    public View mainLayout;
    public ImageView iconIV;
    public TextView titleTV;

    /**
     * MenuViewHolder(View v)
     * Constructor
     */
    public MenuViewHolder(View v) {
        super(v);
        initializing();
    }

    /**
     * void initializing()
     * initialize the labels
     */
    private void initializing() {
        mainLayout = itemView.findViewById(R.id.row_menu_main_layout);
        iconIV = itemView.findViewById(R.id.row_menu_icon_image);
        titleTV = itemView.findViewById(R.id.row_menu_title_text);
    }

}
