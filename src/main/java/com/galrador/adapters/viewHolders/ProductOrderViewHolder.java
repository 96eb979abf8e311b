/*
 * Holds one product line of an order: picture, name, price and quantity, each found by id once in
 * the constructor after the base class stores the row as itemView. Unlike the cart row it has no
 * quantity controls, only a quantity label.
 */
package com.galrador.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

public class ProductOrderViewHolder extends RecyclerView.ViewHolder {

    public ImageView pictureIV;
    public TextView nameTV, priceTV, qtyTV;

    /**
     * ProductOrderViewHolder(View v)
     * Constructor
     */
    public ProductOrderViewHolder(View v) {
        super(v);
        initializing();
    }

    /**
     * void initializing()
     * initialize the labels
     */
    private void initializing() {
        nameTV = itemView.findViewById(R.id.row_product_order_name_text);
        priceTV = itemView.findViewById(R.id.row_product_order_price_text);
        qtyTV = itemView.findViewById(R.id.row_product_order_qty_text);
        pictureIV = itemView.findViewById(R.id.row_product_order_picture_image);
    }

}
