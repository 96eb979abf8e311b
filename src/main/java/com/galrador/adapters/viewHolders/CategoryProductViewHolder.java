/*
 * Holds the card and name label of one row so a list adapter can set them on each bind; the
 * constructor passes the row to the base class and then finds both children by id once.
 */
package com.galrador.adapters.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

public class CategoryProductViewHolder extends RecyclerView.ViewHolder {

    public CardView nameCV;  // name card view
    public TextView nameTV;  // name text view

    /**
     * CategoryProductViewHolder(View v)
     * Constructor
     */
    public CategoryProductViewHolder(View v) {
        super(v);
        initializing();
    }

    /**
     * void initializing()
     * initialize the labels
     */
    private void initializing() {
        nameCV = itemView.findViewById(R.id.row_category_product_card);
        nameTV = itemView.findViewById(R.id.row_category_product_text);
    }

}
