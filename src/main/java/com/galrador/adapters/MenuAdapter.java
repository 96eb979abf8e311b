/*
 * Drives a menu list whose adapter position 0 is a profile header and whose later positions map to
 * titles one index lower, so every conversion between the two adds or subtracts 1. Titles come
 * from a string array, plus two extra entries when the user is logged in, and icons are read by
 * the same index from a typed array. selectedPosition holds a titles index. Both
 * setSelectedPosition and a row click redraw the old and the new row, so the selected backgrounds
 * move from one row to the other. Header and row clicks go to the hosting activity, which must
 * implement OnClickRowMultipleListener.
 */
package com.galrador.adapters;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.viewHolders.MenuHeaderViewHolder;
import com.galrador.adapters.viewHolders.MenuViewHolder;
import com.galrador.common.Constants;
import com.galrador.functions.AlertFunctions;
import com.galrador.interfaces.OnClickRowListeners;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

public class MenuAdapter extends RecyclerView.Adapter {

    private OnClickRowListeners.OnClickRowMultipleListener onClickRowMultipleListener;
    private MyActivity activity;
    private ArrayList<String> titles;
    private TypedArray icons;
    /**
     * Index into titles, not an adapter position; it starts at 0, so the first row is selected
     * until it is changed.
     */
    private int selectedPosition;

    /**
     * View type values returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private int menuVT = 0;
    private int headerVT = 1;

    public MenuAdapter(MyActivity activity) {
        this.activity = activity;
        // The cast throws ClassCastException at construction if the activity does not implement
        // the listener.
        this.onClickRowMultipleListener = (OnClickRowListeners.OnClickRowMultipleListener) activity;
        // Copied into a new ArrayList because the list from Arrays.asList is fixed-size, and the
        // add calls below would throw on it.
        this.titles = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.main_menu_titles)));
        this.icons = activity.getResources().obtainTypedArray(R.array.main_bottom_icons);

        // Add extra rows only when logged in
        if (activity.appModel.isUserLoggedIn()) {
            this.titles.add(activity.getResources().getString(R.string.main_favorite));
            this.titles.add(activity.getResources().getString(R.string.logout));
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        int previousSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // Shifts by one for the header: selecting titles index 2 redraws adapter position 3, after
        // the old row has been redrawn at its own shifted position.
        notifyItemChanged(previousSelectedPosition + 1);
        notifyItemChanged(selectedPosition + 1);
    }

    public ArrayList<String> getTitles() {
        return titles;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The menu row is inflated for every view type and is replaced only for the header type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_menu, parent, false);
        RecyclerView.ViewHolder holder = new MenuViewHolder(view);
        if (viewType == headerVT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_menu_header, parent, false);
            holder = new MenuHeaderViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return titles.size() + 1; // + 1 for Menu header
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return headerVT;
        }
        return menuVT;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == headerVT) {
            setupHeaderViewHolder((MenuHeaderViewHolder) holder);
        } else if (holder.getItemViewType() == menuVT) {
            setupRowViewHolder((MenuViewHolder) holder);
        }
    }

    private void setupHeaderViewHolder(MenuHeaderViewHolder holder) {
        // When logged out, the header shows the login text and hides the email line.
        holder.nameTV.setText(activity.appModel.isUserLoggedIn() ? activity.appModel.getUserFullName() : activity.getResources().getString(R.string.login));
        holder.emailTV.setText(activity.appModel.getUserEmail());
        holder.emailTV.setVisibility(activity.appModel.isUserLoggedIn() ? View.VISIBLE : View.GONE);

        // Loads the picture only when the user is logged in and the stored value is neither empty
        // nor the literal text "null".
        if (activity.appModel.isUserLoggedIn() && !activity.appModel.getUserPicture().contentEquals("null") && !activity.appModel.getUserPicture().isEmpty()) {
            Picasso.get()
                    .load(activity.appModel.getUserPicture())
                    .resizeDimen(R.dimen.default_spacing_x4_5, R.dimen.default_spacing_x4_5)
                    .placeholder(R.drawable.img_profile)
                    .centerCrop()
                    .into(holder.picIV);
        }

        // The listener reads the login state when the header is clicked, not when it is bound.
        holder.itemView.setOnClickListener(view -> {
            if (activity.appModel.isUserLoggedIn()) {
                onClickRowMultipleListener.onClickRow(Constants.FRAGMENT_PROFILE);
            } else {
                activity.navigationHandler.toLoginActivity();
            }
        });
    }

    private void setupRowViewHolder(MenuViewHolder holder) {
        // Adapter position 1 maps to titles index 0. The value is captured once, so the click
        // listener below uses the index from this bind.
        final int position = holder.getAdapterPosition() - 1; // - 1 for Menu header
        // Icons are read by the same titles index, and an index with no resource yields id 0.
        holder.iconIV.setImageResource(icons.getResourceId(position, 0));
        holder.titleTV.setText(titles.get(position));

        // Larger top margin for the first item
        ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).topMargin = activity.getResources().getDimensionPixelSize(position == 0 ? R.dimen.default_spacing : R.dimen.default_spacing_x0_5);
        // The selected row's icon gets bg_menu_icon_selected, and every other row gets no background.
        holder.iconIV.setBackground(position == selectedPosition ? ContextCompat.getDrawable(activity, R.drawable.bg_menu_icon_selected) : null);
        holder.mainLayout.setBackground(ContextCompat.getDrawable(activity, position == selectedPosition ? R.drawable.bg_row_menu_selected : R.drawable.bg_row_menu));

        holder.itemView.setOnClickListener(view -> {
            // Matched by text, so these titles must equal the string resources exactly. Help and
            // Logout open no screen in the main container, so the selection stays as it is.
            if (titles.get(position).contentEquals(activity.getResources().getString(R.string.main_help))) {
                activity.navigationHandler.toHelpActivity();
            } else if (titles.get(position).contentEquals(activity.getResources().getString(R.string.logout))) {
                AlertFunctions.showLogoutAlert(activity);
            } else if (selectedPosition != position) { // clicking the selected row does nothing
                int prevSelectedPosition = selectedPosition;
                selectedPosition = position;
                // Mark selected item i.e. Rows position
                notifyItemChanged(prevSelectedPosition + 1);
                notifyItemChanged(selectedPosition + 1);
                // The row's titles index is passed on as the fragment identifier, so it is
                // compared with Constants.FRAGMENT_FAVORITE to flag the favorite screen in the
                // bundle.
                Bundle bundle = new Bundle();
                if (position == Constants.FRAGMENT_FAVORITE) { // Click on Favorite from Menu
                    bundle.putBoolean("is_favorite", true);
                }
                onClickRowMultipleListener.onClickRow(position, bundle);
            }
        });
    }
}
