/*
 * Holds the title, description and icon of one onboarding page, found by id in init() once the
 * base constructor has stored the row. The constructor's parameter shadows the inherited itemView
 * field, but both refer to the same view.
 */
package com.galrador.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;

public class OnboardingViewHolder extends RecyclerView.ViewHolder {

    public TextView titleTV;
    public TextView descriptionTV;
    public ImageView iconIV;

    /**
     * OnboardingViewHolder(View itemView)
     * Constructor
     */
    public OnboardingViewHolder(View itemView) {
        super(itemView);
        init();
    }

    /**
     * void init()
     * initialize the parts
     */
    private void init() {
        titleTV = itemView.findViewById(R.id.row_onboarding_title_text);
        descriptionTV = itemView.findViewById(R.id.row_onboarding_description_text);
        iconIV = itemView.findViewById(R.id.row_onboarding_icon_image);
    }

}
