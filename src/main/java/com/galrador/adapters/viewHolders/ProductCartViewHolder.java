/*
 * Holds the views of one cart product row: picture, unit, name, price, a trash image, and a
 * quantity layout with a number label and add and subtract images. The constructor gives the row
 * to the base class and finds each view by id once. A binder can then set texts and listeners
 * through the public fields.
 */
package com.galrador.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

public class ProductCartViewHolder extends RecyclerView.ViewHolder {

    public ImageView pictureIV, qtySubtractIV, qtyAddIV, trashIV;
    public TextView unitTV, nameTV, priceTV, qtyNumberTV;
    public View qtyLayout;

    /**
     * ProductCartViewHolder(View v)
     * Constructor
     */
    public ProductCartViewHolder(View v) {
        super(v);
        initializing();
    }

    /**
     * void initializing()
     * initialize the labels
     */
    private void initializing() {
        qtyLayout = itemView.findViewById(R.id.row_product_cart_qty_layout);
        unitTV = itemView.findViewById(R.id.row_product_cart_unit_text);
        nameTV = itemView.findViewById(R.id.row_product_cart_name_text);
        priceTV = itemView.findViewById(R.id.row_product_cart_price_text);
        qtyNumberTV = itemView.findViewById(R.id.row_product_cart_qty_number_text);
        trashIV = itemView.findViewById(R.id.row_product_cart_trash_image);
        pictureIV = itemView.findViewById(R.id.row_product_cart_picture_image);
        qtySubtractIV = itemView.findViewById(R.id.row_product_cart_qty_subtract_image);
        qtyAddIV = itemView.findViewById(R.id.row_product_cart_qty_add_image);
    }

}
