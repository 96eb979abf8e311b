/*
 * Shows a chat conversation in a RecyclerView with three row layouts: text, image and audio
 * record, chosen per message from its type string. getItemViewType maps each ChatModel to a view
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the row to a
 * setter for that type. Every setter shows the row's avatar on the customer side or the driver
 * side and hides it when the previous message came from the same side. The hosting code drives
 * audio state through resetAllRecordsIcons, setRecordProgress and setRecordDone, which change the
 * shared chatArrayList that binding reads from.
 */
package com.galrador.adapters;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.viewHolders.ChatImageViewHolder;
import com.galrador.adapters.viewHolders.ChatRecordViewHolder;
import com.galrador.adapters.viewHolders.ChatViewHolder;
import com.galrador.models.ChatModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter {

    /**
     * Used for colours, resources and its functions helper; setChatRecordViewHolder also passes it
     * to each record row's onBind.
     */
    private MyActivity activity;
    /**
     * The caller's list is kept as is, not copied, so changes the caller makes show up on the next
     * bind or notify.
     */
    private ArrayList<ChatModel> chatArrayList;
    /**
     * The three view type values must stay distinct, because onBindViewHolder tells the holder
     * kind apart only by comparing against them.
     */
    private int chatViewType = 1;
    private int imageViewType = 2;
    private int audioViewType = 3;
    /**
     * Handed to every ChatRecordViewHolder when it is created, not read again by the adapter
     * itself.
     */
    private OnItemChangeListener onItemChangeListener;

    public ChatAdapter(MyActivity activity, ArrayList<ChatModel> chatArrayList, OnItemChangeListener onItemChangeListener) {
        this.activity = activity;
        this.chatArrayList = chatArrayList;
        this.onItemChangeListener = onItemChangeListener;
    }

    @Override
    public int getItemCount() {
        return chatArrayList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A text holder is built first and replaced only for image or audio types, so any other
        // type value gets a text row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_text, parent, false);
        RecyclerView.ViewHolder viewHolder = new ChatViewHolder(view);
        if (viewType == imageViewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_image, parent, false);
            viewHolder = new ChatImageViewHolder(view);
        } else if (viewType == audioViewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_record, parent, false);
            viewHolder = new ChatRecordViewHolder(view, onItemChangeListener);
        }
        return viewHolder;
    }

    /**
     * Marks every message except the one with the given id as not playing and leaves that
     * message's own flag as it is, then redraws the whole list so every play icon matches.
     */
    public void resetAllRecordsIcons(ChatModel chatMessage) {
        for (ChatModel item:chatArrayList) {
            if (item.getId() != chatMessage.getId()) {
                item.setPlaying(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Updates only the first message whose id matches. There is no notify call, so the new
     * progress shows only when the row is bound again.
     */
    public void setRecordProgress(ChatModel chatMessage, int progress) {
        for (int i = 0; i < chatArrayList.size(); i++) {
            if (chatMessage.getId() == chatArrayList.get(i).getId()) {
                chatArrayList.get(i).setProgress(progress);
                break;
            }
        }
    }

    /**
     * Stops and rewinds the first matching message in the model only; as with setRecordProgress,
     * nothing is redrawn here.
     */
    public void setRecordDone(ChatModel chatMessage) {
        for (int i = 0; i < chatArrayList.size(); i++) {
            if (chatMessage.getId() == chatArrayList.get(i).getId()) {
                chatArrayList.get(i).setPlaying(false);
                chatArrayList.get(i).setProgress(0);
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        ChatModel chatModel = chatArrayList.get(position);
        // Type "i" gives an image row and "a" an audio row; any other value, for example "t",
        // falls through to a text row.
        if (chatModel.getType().contentEquals("i")) {
            return imageViewType;
        } else if (chatModel.getType().contentEquals("a")) {
            return audioViewType;
        } else {
            return chatViewType;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Reads the model through getAdapterPosition rather than the position argument.
        ChatModel chatModel = chatArrayList.get(holder.getAdapterPosition());
        if (holder.getItemViewType() == chatViewType) {
            setChatViewHolder((ChatViewHolder) holder, chatModel);
        } else if (holder.getItemViewType() == imageViewType) {
            setChatImageViewHolder((ChatImageViewHolder) holder, chatModel);
        } else {
            // Any holder that is neither text nor image is taken as a record holder, which fits
            // because getItemViewType only returns the three known values.
            setChatRecordViewHolder((ChatRecordViewHolder) holder, chatModel);
        }
    }

    private void setChatViewHolder(final ChatViewHolder chatViewHolder, ChatModel chatModel) {
        chatViewHolder.setImagesVisibility();
        chatViewHolder.contentTV.setText(chatModel.getBody());
        // Driver-side views are the default, and customer messages switch to the customer-side
        // avatar views.
        CardView avatarCV = chatViewHolder.driverAvatarCV;
        ImageView avatarIV = chatViewHolder.driverAvatarIV;
        if (chatModel.isByCustomer()) {
            avatarCV = chatViewHolder.avatarCV;
            avatarIV = chatViewHolder.avatarIV;
        }
        displayAvatar(avatarCV, avatarIV, chatViewHolder.getAdapterPosition(), chatModel.getUserImageUrl());
        // Customer messages get black text on a light gray bubble and all others white text on a
        // blue bubble; the tint goes onto the background's existing drawable with SRC_ATOP.
        chatViewHolder.contentTV.setTextColor(ContextCompat.getColor(activity, chatModel.isByCustomer() ? R.color.black : R.color.white));
        chatViewHolder.contentTV.getBackground().setColorFilter(ContextCompat.getColor(activity, chatModel.isByCustomer() ? R.color.grayLight : R.color.blue), PorterDuff.Mode.SRC_ATOP);
    }

    private void setChatImageViewHolder(final ChatImageViewHolder chatImageViewHolder, ChatModel chatModel) {
        chatImageViewHolder.setImagesVisibility();
        if (chatModel.getBody() != null && !chatModel.getBody().isEmpty()) {
            // The division applies to the width less the spacing. For example, with a screen width
            // of 1080 and a spacing of 90: width = (int)(990 / 2.3) = 430 and height = 990 / 3 =
            // 330. centerInside keeps the aspect ratio within that box.
            Picasso.get().load(chatModel.getBody()).
                    resize((int) ((activity.functions.getScreenWidth() - activity.getResources().getDimensionPixelSize(R.dimen.default_spacing_x4_5)) / 2.3),
                            (activity.functions.getScreenWidth() - activity.getResources().getDimensionPixelSize(R.dimen.default_spacing_x4_5)) / 3).centerInside()
                    .into(chatImageViewHolder.pictureIV);
        } else {
            // Cancelling the pending load and clearing the picture keeps a recycled row from
            // showing an earlier message's image when this one has no URL.
            Picasso.get().cancelRequest(chatImageViewHolder.pictureIV);
            chatImageViewHolder.pictureIV.setImageDrawable(null);
        }
        CardView avatarCV = chatImageViewHolder.driverAvatarCV;
        ImageView avatarIV = chatImageViewHolder.driverAvatarIV;
        if (chatModel.isByCustomer()) {
            avatarCV = chatImageViewHolder.avatarCV;
            avatarIV = chatImageViewHolder.avatarIV;
        }
        displayAvatar(avatarCV, avatarIV, chatImageViewHolder.getAdapterPosition(), chatModel.getUserImageUrl());
        // Only the bubble is tinted here, with the same customer and driver colours as text rows.
        chatImageViewHolder.contentLayout.getBackground().setColorFilter(ContextCompat.getColor(activity, chatModel.isByCustomer() ? R.color.grayLight : R.color.blue), PorterDuff.Mode.SRC_ATOP);
    }

    private void setChatRecordViewHolder(final ChatRecordViewHolder chatRecordViewHolder, ChatModel chatModel) {
        chatRecordViewHolder.setImagesVisibility();
        CardView avatarCV = chatRecordViewHolder.driverAvatarCV;
        ImageView avatarIV = chatRecordViewHolder.driverAvatarIV;
        if (chatModel.isByCustomer()) {
            avatarCV = chatRecordViewHolder.avatarCV;
            avatarIV = chatRecordViewHolder.avatarIV;
        }
        // onBind runs before displayAvatar, so the avatar visibility chosen here is what the row
        // ends with.
        chatRecordViewHolder.onBind(chatModel, activity);
        displayAvatar(avatarCV, avatarIV, chatRecordViewHolder.getAdapterPosition(), chatModel.getUserImageUrl());
    }

    /**
     * The avatar loads only for a non-empty URL, and shows img_profile otherwise. The first row,
     * or a position of -1, always shows its avatar. INVISIBLE keeps the avatar's space in the layout.
     */
    private void displayAvatar(CardView avatarCV, ImageView avatarIV, int currentPosition, String imageUrl) {
        // A loaded avatar is scaled into a default_spacing_x3 square.
        if (imageUrl != null && !imageUrl.isEmpty())
            Picasso.get().load(imageUrl).resizeDimen(R.dimen.default_spacing_x3, R.dimen.default_spacing_x3)
                    .centerInside().into(avatarIV);
        else {
            Picasso.get().cancelRequest(avatarIV);
            avatarIV.setImageResource(R.drawable.img_profile);
        }
        activity.functions.applyCardRadius(avatarCV, false);
        // Hide the avatar when the previous message comes from the same side
        if (currentPosition < chatArrayList.size() && currentPosition > 0 &&
                ((chatArrayList.get(currentPosition).isByCustomer() && chatArrayList.get(currentPosition - 1).isByCustomer()) ||
                        (!chatArrayList.get(currentPosition).isByCustomer() && !chatArrayList.get(currentPosition - 1).isByCustomer())))
            avatarCV.setVisibility(View.INVISIBLE);
        else
            avatarCV.setVisibility(View.VISIBLE);
    }

    /**
     * The hosting code receives the row's ChatModel together with its SeekBar or play ImageView.
     */
    public interface OnItemChangeListener {
        void onSeekBarChange(ChatModel chatModel, SeekBar progressBar);
        void onPlayButtonClick(ChatModel chatModel, ImageView playIB);
    }

}
