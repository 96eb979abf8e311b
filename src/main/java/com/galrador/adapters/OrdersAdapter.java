/*
 * Shows a list of orders. Each row formats four labelled values so that the value part is bold and
 * black, and wires three buttons that open order screens by the order's id. The pay button appears
 * only for unpaid orders, and the status label takes its background color from the model. Layout
 * helpers and navigation come from the shared activity's functions and navigationHandler.
 */
package com.galrador.adapters;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.viewHolders.OrderViewHolder;
import com.galrador.functions.CustomTypefaceSpan;
import com.galrador.models.OrderModel;

import java.util.ArrayList;

public class OrdersAdapter extends RecyclerView.Adapter<OrderViewHolder> {

    private ArrayList<OrderModel> ordersArrayList;
    private MyActivity activity;

    public OrdersAdapter(MyActivity activity, ArrayList<OrderModel> ordersArrayList) {
        this.activity = activity;
        this.ordersArrayList = ordersArrayList;
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_order, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return ordersArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        // Reads the model at the holder's current adapter position, so the captured model matches
        // the row when the listeners below are set.
        final OrderModel orderModel = ordersArrayList.get(holder.getAdapterPosition());
        // The numeric id is turned into text to fit the String value parameter.
        setTextTypefaceColor(R.string.orders_id, String.valueOf(orderModel.getId()), holder.idTV);
        setTextTypefaceColor(R.string.orders_time, orderModel.getTime(), holder.timeTV);
        setTextTypefaceColor(R.string.orders_total, orderModel.getTotal(), holder.totalTV);
        setTextTypefaceColor(R.string.orders_date, orderModel.getDate(), holder.dateTV);
        holder.statusTV.setText(orderModel.getStatus());
        // The action buttons get the default rounded shape, while the status label gets a rounded
        // shape in the model's color.
        activity.functions.applyViewRadius(holder.detailsTV);
        activity.functions.applyViewRadius(holder.payTV);
        activity.functions.applyViewRadiusWithColor(holder.statusTV, orderModel.getStatusBackgroundColor());
        // INVISIBLE rather than GONE keeps the button's space in the layout for paid orders.
        holder.payTV.setVisibility(orderModel.isPaid() ? View.INVISIBLE : View.VISIBLE);

        holder.detailsTV.setOnClickListener(view -> activity.navigationHandler.toOrderDetailsActivity(orderModel.getId()));

        // Checkout receives the shipping, tax and total values from the same model as the id.
        holder.payTV.setOnClickListener(view -> activity.navigationHandler.toCheckoutActivity(orderModel.getId(), orderModel.getShipping(), orderModel.getTax(), orderModel.getTotal()));

        holder.statusTV.setOnClickListener(view -> activity.navigationHandler.toOrderLogsActivity(orderModel.getId()));
    }

    /**
     * *********************************************************************************************************************************
     * *******************                                       Set TextView typeface                                     *******************
     * *********************************************************************************************************************************
     */
    private void setTextTypefaceColor(int titleRes, String value, TextView textView) {
        // Builds "title value" with one space between them, then spans from just past that space
        // to the end. For example, title "Total:" and value "12" give "Total: 12", and the spans
        // cover indexes 7 to 9, so only "12" becomes black and bold.
        String stringTitle = activity.getResources().getString(titleRes);
        String wholeString = String.format("%s %s", stringTitle, value);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(wholeString);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.black)), stringTitle.length() + 1, wholeString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new CustomTypefaceSpan(activity.functions.getBoldFont(activity)), stringTitle.length() + 1, wholeString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

}
