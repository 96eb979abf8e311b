/*
 * Binds one recorded audio chat message: it colors the message card by sender, shows a play or
 * pause icon, shows the message time and hides both avatars. Playback itself is left to the
 * ChatAdapter.OnItemChangeListener passed to the constructor. onBind hands that listener the seek
 * bar, and each tap on the play/pause image hands it the message and image. The playing flag lives
 * on the ChatModel itself, so a recycled row shows the right icon when it is bound again.
 */
package com.galrador.adapters.viewHolders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;
import com.galrador.adapters.ChatAdapter;
import com.galrador.models.ChatModel;

public class ChatRecordViewHolder extends RecyclerView.ViewHolder {

    public TextView timeTV;
    public CardView messageCV, avatarCV, driverAvatarCV;
    public ImageView avatarIV, driverAvatarIV, playPauseIV;
    /**
     * onBind calls this without a null check on every bind and every tap, so it must not be null.
     */
    private ChatAdapter.OnItemChangeListener onItemChangeListener;
    public SeekBar seekBar;

    /**
     * ChatRecordViewHolder(View v, ChatAdapter.OnItemChangeListener onItemChangeListener)
     * Constructor
     */
    public ChatRecordViewHolder(View v, ChatAdapter.OnItemChangeListener onItemChangeListener) {
        super(v);
        initializing();
        // The listener is stored after initializing(), which does not use it; it only has to be
        // set before the first onBind.
        this.onItemChangeListener = onItemChangeListener;
    }

    /**
     * void initializing()
     * initialize the labels
     */
    private void initializing() {
        timeTV = itemView.findViewById(R.id.row_chat_record_time);
        messageCV = itemView.findViewById(R.id.message_card_view);
        avatarCV = itemView.findViewById(R.id.row_chat_record_avatar_card);
        driverAvatarCV = itemView.findViewById(R.id.row_chat_record_driver_avatar_card);
        avatarIV = itemView.findViewById(R.id.row_chat_record_avatar_image);
        driverAvatarIV = itemView.findViewById(R.id.row_chat_record_drive_avatar_image);
        seekBar = itemView.findViewById(R.id.message_record_seek_bar);
        playPauseIV = itemView.findViewById(R.id.message_play_pause_image_view);
    }

    /**
     * void onBind(ChatModel chatMessage, Context context)
     * execute when item is binded
     */
    public void onBind(ChatModel chatMessage, Context context) {
        // set card view background color
        messageCV.setCardBackgroundColor(ContextCompat.getColor(context,
                chatMessage.isByCustomer() ? R.color.grayLight : R.color.blue));
        // set play/pause image
        playPauseIV.setImageResource(chatMessage.isPlaying() ? R.drawable.ic_pause_24 : R.drawable.ic_play_arrow);
        // set on play/pause click listener
        playPauseIV.setOnClickListener(v -> {
            // The listener is called before the flag flips, so it can still read the old
            // isPlaying() state; a stopped message then becomes playing with the pause icon, and a
            // playing one becomes stopped with the play icon.
            onItemChangeListener.onPlayButtonClick(chatMessage, playPauseIV);
            // set different icon (play/pause) according selected audio message
            // set different boolean value
            if (!chatMessage.isPlaying()) {
                playPauseIV.setImageResource(R.drawable.ic_pause_24);
                chatMessage.setPlaying(true);
            } else {
                playPauseIV.setImageResource(R.drawable.ic_play_arrow);
                chatMessage.setPlaying(false);
            }
        });
        // initialize textview
        timeTV.setText(chatMessage.getDate());
        // handle seekbar change while playing it
        onItemChangeListener.onSeekBarChange(chatMessage, seekBar);
        // hide avatars
        setImagesVisibility();
    }

    /**
     * void setImagesVisibility()
     * set the images visibility
     */
    public void setImagesVisibility() {
        avatarCV.setVisibility(View.INVISIBLE);
        driverAvatarCV.setVisibility(View.INVISIBLE);
    }

}
