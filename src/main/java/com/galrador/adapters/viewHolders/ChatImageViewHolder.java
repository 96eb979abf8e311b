/*
 * Holds the views of one chat row that shows a picture: the content area, two avatar cards with
 * their images, and the picture itself. The constructor looks them up by id after super has set
 * itemView, and setImagesVisibility then hides both avatar cards.
 */
package com.galrador.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

public class ChatImageViewHolder extends RecyclerView.ViewHolder {

    public View contentLayout;
    public CardView avatarCV, driverAvatarCV;
    public ImageView avatarIV, driverAvatarIV, pictureIV;

    /**
     * ChatImageViewHolder(View v)
     * Constructor
     */
    public ChatImageViewHolder(View v) {
        super(v);
        initializing();
    }

    /**
     * void initializing()
     * initialize the labels
     */
    private void initializing() {
        contentLayout = itemView.findViewById(R.id.row_chat_image_content_layout);
        avatarCV = itemView.findViewById(R.id.row_chat_image_avatar_card);
        driverAvatarCV = itemView.findViewById(R.id.row_chat_image_driver_avatar_card);
        avatarIV = itemView.findViewById(R.id.row_chat_image_avatar_image);
        driverAvatarIV = itemView.findViewById(R.id.row_chat_image_drive_avatar_image);
        pictureIV = itemView.findViewById(R.id.row_chat_image_picture_image);
    }

    /**
     * void setImagesVisibility()
     * set the images visibility
     */
    public void setImagesVisibility() {
        // INVISIBLE rather than GONE, so the cards keep their space and the row keeps its layout;
        // a caller can show one again through the public fields.
        avatarCV.setVisibility(View.INVISIBLE);
        driverAvatarCV.setVisibility(View.INVISIBLE);
    }

}
