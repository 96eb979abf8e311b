/*
 * Shows a row of selectable dates on the checkout screen as cards with the day over the month.
 * Only one date is selected at a time: a tap on an unselected date moves the selection to it and
 * refreshes only the rows that change. Each tap is then reported to CheckoutActivity, which is the
 * row listener.
 */
package com.galrador.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;
import com.galrador.activities.CheckoutActivity;
import com.galrador.adapters.viewHolders.DateViewHolder;
import com.galrador.interfaces.OnClickRowListeners;
import com.galrador.models.DateModel;

import java.util.ArrayList;

public class DatesAdapter extends RecyclerView.Adapter<DateViewHolder> {

    private CheckoutActivity activity;
    private ArrayList<DateModel> datesArrayList;
    private OnClickRowListeners.OnClickRowMultipleListener onClickRowMultipleListener;

    public DatesAdapter(CheckoutActivity activity, ArrayList<DateModel> datesArrayList) {
        this.activity = activity;
        // CheckoutActivity itself is the listener, so no cast is needed.
        onClickRowMultipleListener = activity;
        this.datesArrayList = datesArrayList;
    }

    @NonNull
    @Override
    public DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_date, parent, false));
    }

    @Override
    public int getItemCount() {
        return datesArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final DateViewHolder holder, int position) {
        final DateModel dateModel = datesArrayList.get(holder.getAdapterPosition());
        // Day and month sit on two lines, for example "14" above "Mar".
        holder.dateTV.setText(String.format("%s\n%s", dateModel.getDay(), dateModel.getMonth()));
        holder.dateTV.setTextColor(ContextCompat.getColor(activity, dateModel.isSelected() ? R.color.white : R.color.black));
        holder.dateCV.setCardBackgroundColor(ContextCompat.getColor(activity, dateModel.isSelected() ? R.color.blue : R.color.white));
        holder.itemView.setOnClickListener(view -> {
            // Tapping the date that is already selected changes nothing in the list, but the tap
            // is still reported below.
            if (!dateModel.isSelected()) {
                // With date 2 selected and date 4 tapped, rows 2 and 4 are refreshed and every
                // other row is left alone.
                for (int i = 0; i < datesArrayList.size(); i++) {
                    // Only rows whose selection state changes need a refresh
                    int needsRefresh = !(datesArrayList.get(i).getId() == dateModel.getId() || datesArrayList.get(i).isSelected()) ? 0 : 1;
                    // Exactly the tapped id ends selected; any other row that had been selected is
                    // cleared.
                    datesArrayList.get(i).setSelected(datesArrayList.get(i).getId() == dateModel.getId());
                    if (needsRefresh != 0) {
                        notifyItemChanged(i);
                    }
                }
            }
            onClickRowMultipleListener.onClickRow(dateModel);
        });
    }
}
