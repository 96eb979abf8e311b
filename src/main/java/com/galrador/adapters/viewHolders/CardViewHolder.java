/*
 * Caches the child views of one card row so an adapter can fill them on each bind without
 * searching the layout again. The constructor hands the row to the RecyclerView.ViewHolder base,
 * which stores it as itemView, and then looks up each child by id once. After that, whoever binds
 * the row reads and writes the public fields directly.
 */
package com.galrador.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

public class CardViewHolder extends RecyclerView.ViewHolder {

    public View mainLayout;  // main layout
    public TextView number1TV;  // number 1-4 labels
    public TextView number2TV;
    public TextView number3TV;
    public TextView number4TV;
    public TextView holderNameTV;  // holder name text view
    public TextView expiresTV;  // expires text view
    public ImageView logoIV;  // logo image view
    public ImageView moreIV;  // more image view

    /**
     * CardViewHolder(View v)
     * Constructor
     */
    public CardViewHolder(View v) {
        super(v);
        // This must run after super(v), because only the base constructor sets itemView and every
        // lookup below depends on it.
        initializing();
    }

    /**
     * void initializing()
     * initialize the labels
     */
    private void initializing() {
        mainLayout = itemView.findViewById(R.id.row_card_main_layout);
        number1TV = itemView.findViewById(R.id.row_card_number_1_text);
        number2TV = itemView.findViewById(R.id.row_card_number_2_text);
        number3TV = itemView.findViewById(R.id.row_card_number_3_text);
        number4TV = itemView.findViewById(R.id.row_card_number_4_text);
        holderNameTV = itemView.findViewById(R.id.row_card_holder_text);
        expiresTV = itemView.findViewById(R.id.row_card_expires_text);
        logoIV = itemView.findViewById(R.id.row_card_logo_image);
        moreIV = itemView.findViewById(R.id.row_card_more_image);
    }

}
