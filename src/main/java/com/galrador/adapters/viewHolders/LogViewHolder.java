/*
 * Holds the views of one log row: a dot with a line above and below it, an icon, and labels for a
 * name, extra text and a time. The constructor finds every view by id once, after super has stored
 * the row as itemView. A binder can then set the texts, the icon and the line visibility through
 * the public fields.
 */
package com.galrador.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

public class LogViewHolder extends RecyclerView.ViewHolder {

    public View topLineView, bottomLineView, dotView;
    public TextView nameTV, extraTextTV, timeTV;
    public ImageView iconIV;

    /**
     * LogViewHolder(View v)
     * Constructor
     */
    public LogViewHolder(View v) {
        super(v);
        initializing();
    }

    /**
     * void initializing()
     * initialize the labels
     */
    private void initializing() {
        topLineView = itemView.findViewById(R.id.row_log_line_top_view);
        bottomLineView = itemView.findViewById(R.id.row_log_line_bottom_view);
        dotView = itemView.findViewById(R.id.row_log_dot_view);
        nameTV = itemView.findViewById(R.id.row_log_name_text);
        extraTextTV = itemView.findViewById(R.id.row_log_extra_text);
        timeTV = itemView.findViewById(R.id.row_log_time_text);
        iconIV = itemView.findViewById(R.id.row_log_icon_image);
    }

}
