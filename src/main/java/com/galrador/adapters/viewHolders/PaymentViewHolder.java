/*
 * Holds the card and logo image of one payment option row; both are found by id once in the
 * constructor, after super stores the row, so binding only sets the logo and the card's look.
 */
package com.galrador.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

public class PaymentViewHolder extends RecyclerView.ViewHolder {

    public CardView logoCV;
    public ImageView logoIV;

    /**
     * PaymentViewHolder(View v)
     * Constructor
     */
    public PaymentViewHolder(View v) {
        super(v);
        initializing();
    }

    /**
     * void initializing()
     * initialize the labels
     */
    private void initializing() {
        logoCV = itemView.findViewById(R.id.row_payment_card);
        logoIV = itemView.findViewById(R.id.row_payment_logo_image);
    }

}
