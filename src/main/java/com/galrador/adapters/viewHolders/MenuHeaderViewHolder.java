/*
 * Holds the header of a menu list: user name and email labels and a picture image. Each is found
 * by id once in the constructor, after the base class has stored the row, so binding only fills
 * them.
 */
package com.galrador.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

public class MenuHeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView nameTV, emailTV;
    public ImageView picIV;

    /**
     * MenuHeaderViewHolder(View v)
     * Constructor
     */
    public MenuHeaderViewHolder(View v) {
        super(v);
        initializing();
    }

    /**
     * void initializing()
     * initialize the labels
     */
    private void initializing() {
        nameTV = itemView.findViewById(R.id.row_menu_header_user_name_text);
        emailTV = itemView.findViewById(R.id.row_menu_header_user_email_text);
        picIV = itemView.findViewById(R.id.row_menu_header_user_picture_image);
    }

}
