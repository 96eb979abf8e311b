/*
 * Holds the seven labels of one order row: id, time, total, date, details, pay and status. The
 * constructor passes the row to the base class and then looks each label up by id once. A binder
 * then only sets their text, with no search of the row on each bind.
 */
package com.galrador.adapters.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

public class OrderViewHolder extends RecyclerView.ViewHolder {

    public TextView idTV;
    public TextView timeTV;
    public TextView totalTV;
    public TextView dateTV;
    public TextView detailsTV;
    public TextView payTV;
    public TextView statusTV;

    /**
     * OrderViewHolder(View v)
     * Constructor
     */
    public OrderViewHolder(View v) {
        super(v);
        initializing();
    }

    /**
     * void initializing()
     * initialize the labels
     */
    private void initializing() {
        idTV = itemView.findViewById(R.id.row_order_id_text);
        timeTV = itemView.findViewById(R.id.row_order_time_text);
        totalTV = itemView.findViewById(R.id.row_order_total_text);
        dateTV = itemView.findViewById(R.id.row_order_date_text);
        detailsTV = itemView.findViewById(R.id.row_order_details_text);
        payTV = itemView.findViewById(R.id.row_order_pay_text);
        statusTV = itemView.findViewById(R.id.row_order_status_text);
    }

}
