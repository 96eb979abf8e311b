/*
 * Holds the single on/off switch of a notification row, found by id once after the base class
 * stores the row, so each bind can set its checked state and listener directly.
 */
package com.galrador.adapters.viewHolders;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

public class NotificationViewHolder extends RecyclerView.ViewHolder {

    public SwitchCompat activeSC;

    /**
     * NotificationViewHolder(View v)
     * Constructor
     */
    public NotificationViewHolder(View v) {
        super(v);
        initializing();
    }

    /**
     * void initializing()
     * initialize the labels
     */
    private void initializing() {
        activeSC = itemView.findViewById(R.id.row_notification_active_switch);
    }

}
