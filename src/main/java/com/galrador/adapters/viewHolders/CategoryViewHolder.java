/*
 * Keeps the name label and icon image of one category row, found once by id in the constructor
 * after the base class stores the row as itemView, so binding only sets their content.
 */
package com.galrador.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {

    public TextView nameTV;  // name text view
    public ImageView iconIV;  // icon image view

    /**
     * CategoryViewHolder(View v)
     * Constructor
     */
    public CategoryViewHolder(View v) {
        super(v);
        initializing();
    }

    /**
     * void initializing()
     * initialize the labels
     */
    private void initializing() {
        nameTV = itemView.findViewById(R.id.row_category_name_text);
        iconIV = itemView.findViewById(R.id.row_category_icon_image);
    }

}
