/*
 * Caches the views of one product row so a binder can fill them on each bind without searching the
 * layout again. The constructor first hands the row to the base class, which sets itemView, and
 * only then looks up each child by id, so the lookups can find the views.
 */
package com.galrador.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

/**
 * Holds one product row: picture, favorite icon, texts, addTV and a quantity layout qtyLayout with
 * its own number, add and subtract views.
 */
public class ProductViewHolder extends RecyclerView.ViewHolder {

    /**
     * Every field is set once in initializing() and stays null if the row layout lacks the
     * matching id, since findViewById returns null in that case.
     */
    public View mainFrameLayout, qtyLayout;
    public TextView unitTV, nameTV, priceTV, addTV, qtyNumberTV;
    public ImageView pictureIV, qtySubtractIV, qtyAddIV, favoriteIV;

    /**
     * ProductViewHolder(View v)
     * Constructor
     */
    public ProductViewHolder(View v) {
        super(v);
        initializing();
    }

    /**
     * void initializing()
     * initialize the labels
     */
    private void initializing() {
        mainFrameLayout = itemView.findViewById(R.id.row_product_frame_layout);
        qtyLayout = itemView.findViewById(R.id.row_product_qty_layout);
        unitTV = itemView.findViewById(R.id.row_product_unit_text);
        nameTV = itemView.findViewById(R.id.row_product_name_text);
        priceTV = itemView.findViewById(R.id.row_product_price_text);
        qtyNumberTV = itemView.findViewById(R.id.row_product_qty_number_text);
        addTV = itemView.findViewById(R.id.row_product_add_text);
        favoriteIV = itemView.findViewById(R.id.row_product_favorite_image);
        pictureIV = itemView.findViewById(R.id.row_product_picture_image);
        qtySubtractIV = itemView.findViewById(R.id.row_product_qty_subtract_image);
        qtyAddIV = itemView.findViewById(R.id.row_product_qty_add_image);
    }

}
