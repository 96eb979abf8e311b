/*
 * Holds the views of one text chat row: the message label plus two avatar cards and their images.
 * The constructor looks each one up by id once, after super stores the row as itemView.
 * setImagesVisibility hides both cards but keeps their space in the layout.
 */
package com.galrador.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

public class ChatViewHolder extends RecyclerView.ViewHolder {

    public CardView avatarCV, driverAvatarCV;
    public ImageView avatarIV, driverAvatarIV;
    public TextView contentTV;

    /**
     * ChatViewHolder(View v)
     * Constructor
     */
    public ChatViewHolder(View v) {
        super(v);
        initializing();
    }

    /**
     * void initializing()
     * initialize the labels
     */
    private void initializing() {
        avatarCV = itemView.findViewById(R.id.row_chat_text_avatar_card);
        avatarIV = itemView.findViewById(R.id.row_chat_text_avatar_image);
        driverAvatarCV = itemView.findViewById(R.id.row_chat_text_driver_avatar_card);
        driverAvatarIV = itemView.findViewById(R.id.row_chat_text_drive_avatar_image);
        contentTV = itemView.findViewById(R.id.row_chat_text_content_text);
    }

    /**
     * void setImagesVisibility()
     * set the images visibility
     */
    public void setImagesVisibility() {
        // Both cards are hidden together; showing one again is left to the caller through the
        // public fields.
        avatarCV.setVisibility(View.INVISIBLE);
        driverAvatarCV.setVisibility(View.INVISIBLE);
    }

}
