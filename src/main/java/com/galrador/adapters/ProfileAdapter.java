/*
 * Builds the profile menu from two resource arrays, icons and titles, which the constructor reads
 * once. The row count follows the icon array, so the title array needs at least as many entries.
 * Each row gets larger padding above the first row and below the last. A click opens one of four
 * screens, chosen by position, through the activity's navigation handler.
 */
package com.galrador.adapters;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.viewHolders.ProfileViewHolder;
import com.galrador.common.Constants;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileViewHolder> {

    private MyActivity activity;
    private TypedArray icons;
    private String[] titles;

    public ProfileAdapter(MyActivity activity) {
        this.activity = activity;
        icons = activity.getResources().obtainTypedArray(R.array.profile_icons);
        titles = activity.getResources().getStringArray(R.array.profile_titles);
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProfileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_profile, parent, false));
    }

    @Override
    public int getItemCount() {
        // onBindViewHolder indexes titles with the same position, so titles must be at least this
        // long.
        return icons.length();
    }

    @Override
    public void onBindViewHolder(ProfileViewHolder profileViewHolder, int position) {
        int paddingValue = activity.getResources().getDimensionPixelSize(R.dimen.default_spacing);
        // Reads the same dimension as paddingValue, so the outer rows' large top or bottom padding
        // equals the side padding.
        int paddingTopBottomLarge = activity.getResources().getDimensionPixelSize(R.dimen.default_spacing);
        int paddingTopBottomSmall = activity.getResources().getDimensionPixelSize(R.dimen.default_spacing_x0_5);

        int paddingTop, paddingBottom;

        paddingTop = profileViewHolder.getAdapterPosition() == 0 ? paddingTopBottomLarge : paddingTopBottomSmall;
        // With a single row both checks hold, and that row gets large padding on top and bottom.
        paddingBottom = profileViewHolder.getAdapterPosition() == (icons.length() - 1) ? paddingTopBottomLarge : paddingTopBottomSmall;

        profileViewHolder.itemView.setPadding(paddingValue, paddingTop, paddingValue, paddingBottom);

        // getResourceId returns the fallback 0 when the array entry holds no resource id.
        profileViewHolder.iconIV.setImageDrawable(ContextCompat.getDrawable(activity, icons.getResourceId(position, 0)));

        profileViewHolder.titleTV.setText(titles[position]);

        profileViewHolder.itemView.setOnClickListener(view -> {
            // The position is read at tap time, not bind time, so it matches the row's current
            // place. Positions past 3 do nothing.
            if (profileViewHolder.getAdapterPosition() == 0) {
                activity.navigationHandler.toAccountDetailsActivity();
            } else if (profileViewHolder.getAdapterPosition() == 1) {
                activity.navigationHandler.toAddressesActivity(Constants.ADDRESSES_LIST);
            } else if (profileViewHolder.getAdapterPosition() == 2) {
                activity.navigationHandler.toCardsActivity(null, false);
            } else if (profileViewHolder.getAdapterPosition() == 3) {
                activity.navigationHandler.toSettingsActivity();
            }
        });
    }
}
