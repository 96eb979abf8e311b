/*
 * Shows an order's log as a vertical timeline where each step has a name, time, optional extra
 * text, an icon and a dot joined by lines. The step index picks its string and drawable resources
 * by name, and the active flag colours each part green or gray. setLogsArrayList swaps in the list
 * and redraws every row.
 */
package com.galrador.adapters;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.viewHolders.LogViewHolder;
import com.galrador.models.OrderLogModel;

import java.util.ArrayList;

public class LogsAdapter extends RecyclerView.Adapter<LogViewHolder> {

    private MyActivity activity;
    private ArrayList<OrderLogModel> logsArrayList;

    public LogsAdapter(MyActivity activity) {
        this.activity = activity;
        logsArrayList = new ArrayList<>();
    }

    public void setLogsArrayList(ArrayList<OrderLogModel> logsArrayList) {
        // The caller's list is kept by reference, not copied.
        this.logsArrayList = logsArrayList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LogViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_log, parent, false));
    }

    @Override
    public int getItemCount() {
        return logsArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final LogViewHolder holder, int position) {
        final OrderLogModel orderLogModel = logsArrayList.get(holder.getAdapterPosition());
        // The name comes from the string resource named after the index, for example index 2 gives
        // log_2 and the icon ic_log_2.
        holder.nameTV.setText(activity.getResources().getIdentifier(String.format("log_%s", orderLogModel.getIndex()), "string", activity.getPackageName()));
        holder.extraTextTV.setText(orderLogModel.getExtraText());
        holder.timeTV.setText(orderLogModel.getTime());
        holder.iconIV.setImageDrawable(ContextCompat.getDrawable(activity, activity.getResources().getIdentifier(String.format("ic_log_%s", orderLogModel.getIndex()), "drawable", activity.getPackageName())));
        // Empty extra text hides the view with GONE so it takes no space; the value must not be
        // null, since isEmpty is called on it.
        holder.extraTextTV.setVisibility(!orderLogModel.getExtraText().isEmpty() ? View.VISIBLE : View.GONE);
        // The first step has no line above it and the last step none below; INVISIBLE keeps their
        // space so the dots stay aligned.
        holder.topLineView.setVisibility(holder.getAdapterPosition() == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.bottomLineView.setVisibility(holder.getAdapterPosition() == logsArrayList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        holder.nameTV.setTextColor(ContextCompat.getColor(activity, orderLogModel.isActive() ? R.color.black : R.color.grayLight));
        // The line above a step and its dot both follow that step's own active state.
        holder.topLineView.getBackground().setColorFilter(ContextCompat.getColor(activity, orderLogModel.isActive() ? R.color.green : R.color.grayLight), PorterDuff.Mode.SRC_ATOP);
        holder.dotView.getBackground().setColorFilter(ContextCompat.getColor(activity, orderLogModel.isActive() ? R.color.green : R.color.grayLight), PorterDuff.Mode.SRC_ATOP);
        // The line below a step takes the state of the next step
        if (holder.getAdapterPosition() != logsArrayList.size() - 1)
            holder.bottomLineView.getBackground().setColorFilter(ContextCompat.getColor(activity, logsArrayList.get(holder.getAdapterPosition() + 1).isActive() ? R.color.green : R.color.grayLight), PorterDuff.Mode.SRC_ATOP);
        // The colour filter is cleared for active steps because a reused holder can still carry
        // the gray tint from an inactive one.
        if (orderLogModel.isActive())
            holder.iconIV.clearColorFilter();
        else
            holder.iconIV.setColorFilter(ContextCompat.getColor(activity, R.color.grayLight));
    }
}
