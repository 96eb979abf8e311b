/*
 * Shows checkout time slots as cards. The selected slot is blue with white text, and the others
 * are white with black text. A tap makes the tapped slot the only selected one and redraws just
 * the rows whose look changed. It then hands the chosen slot to the checkout activity, which acts
 * as the listener.
 */
package com.galrador.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;
import com.galrador.activities.CheckoutActivity;
import com.galrador.adapters.viewHolders.TimeViewHolder;
import com.galrador.interfaces.OnClickRowListeners;
import com.galrador.models.TimeModel;

import java.util.ArrayList;

public class TimesAdapter extends RecyclerView.Adapter<TimeViewHolder> {

    private CheckoutActivity activity;
    private OnClickRowListeners.OnClickRowMultipleListener onClickRowMultipleListener;

    private ArrayList<TimeModel> timesArrayList;

    public TimesAdapter(CheckoutActivity activity, ArrayList<TimeModel> timesArrayList) {
        this.activity = activity;
        // CheckoutActivity itself implements the listener, so no cast is needed.
        onClickRowMultipleListener = activity;
        this.timesArrayList = timesArrayList;
    }

    @Override
    public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TimeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_time, parent, false));
    }

    @Override
    public int getItemCount() {
        return timesArrayList.size();
    }

    @Override
    public void onBindViewHolder(final TimeViewHolder timeViewHolder, int position) {
        final TimeModel timeModel = timesArrayList.get(timeViewHolder.getAdapterPosition());

        timeViewHolder.timeTV.setText(timeModel.getName());

        timeViewHolder.timeTV.setTextColor(ContextCompat.getColor(activity, timeModel.isSelected() ? R.color.white : R.color.black));
        timeViewHolder.timeCV.setCardBackgroundColor(ContextCompat.getColor(activity, timeModel.isSelected() ? R.color.blue : R.color.white));

        timeViewHolder.itemView.setOnClickListener(view -> {
            for (int i = 0 ; i < timesArrayList.size() ; i++) {
                // A row needs redrawing if it is the tapped one or was selected before. With slot
                // 2 selected and slot 4 tapped, only rows 2 and 4 are notified.
                boolean needNotify = timesArrayList.get(i).getId() == timeModel.getId() || timesArrayList.get(i).isSelected();

                // Selection matches by id, so every slot sharing the tapped id becomes selected.
                timesArrayList.get(i).setSelected(timesArrayList.get(i).getId() == timeModel.getId());

                if (needNotify) {
                    notifyItemChanged(i);
                }
            }

            // Runs after the loop, so the listener sees the updated selection flags.
            onClickRowMultipleListener.onClickRow(timeModel);
        });
    }

}
