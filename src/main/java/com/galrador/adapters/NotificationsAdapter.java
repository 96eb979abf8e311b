/*
 * Binds a list of notification settings to rows, each with a switch that shows the model's title
 * and active state. Flipping a switch writes the new state into the model, which lives in the
 * caller's own list object. It then passes the model to the activity, which must implement
 * OnClickRowListener.
 */
package com.galrador.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.viewHolders.NotificationViewHolder;
import com.galrador.interfaces.OnClickRowListeners;
import com.galrador.models.NotificationModel;

import java.util.ArrayList;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationViewHolder> {

    private ArrayList<NotificationModel> notificationsArrayList;
    private MyActivity activity;
    private OnClickRowListeners.OnClickRowListener onClickRowListener;

    public NotificationsAdapter(MyActivity activity, ArrayList<NotificationModel> notificationsArrayList) {
        this.activity = activity;
        // The cast fails with ClassCastException if the activity does not implement the listener.
        this.onClickRowListener = (OnClickRowListeners.OnClickRowListener) activity;
        this.notificationsArrayList = notificationsArrayList;
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return notificationsArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        // Reads the model at the holder's current adapter position rather than at the position
        // argument.
        final NotificationModel model = notificationsArrayList.get(holder.getAdapterPosition());

        holder.activeSC.setText(model.getTitle());
        // The listener of the row's last model is dropped first, so setting the state reports
        // nothing.
        holder.activeSC.setOnCheckedChangeListener(null);
        holder.activeSC.setChecked(model.isActive());
        // The model is captured for each bind, so a toggle updates the model that this row showed
        // when the listener was set.
        holder.activeSC.setOnCheckedChangeListener((buttonView, isActive) -> {
            model.setActive(isActive);
            onClickRowListener.onClickRow(model);
        });
    }

}
