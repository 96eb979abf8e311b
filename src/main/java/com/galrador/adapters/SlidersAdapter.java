/*
 * Shows banner slides whose size follows the screen: width is the screen width minus one spacing,
 * and height is half of that. Each bind sets the row's layout params to this size and loads the
 * image cropped to fill it. A "category" tap passes its id to the activity's row listener. A
 * "product" tap opens the details dialog on the fragment manager given to the constructor.
 */
package com.galrador.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.viewHolders.SliderViewHolder;
import com.galrador.common.Constants;
import com.galrador.fragments.DetailsFragment;
import com.galrador.interfaces.OnClickRowListeners;
import com.galrador.models.SliderModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SlidersAdapter extends RecyclerView.Adapter<SliderViewHolder> {

    private MyActivity activity;
    /**
     * The details dialog opens on this manager, which the caller supplies, rather than on the
     * activity's own.
     */
    private FragmentManager fragmentManager;

    private OnClickRowListeners.OnClickRowMultipleListener onClickRowMultipleListener;
    private ArrayList<SliderModel> slidersArrayList;

    public SlidersAdapter(MyActivity activity, FragmentManager fragmentManager, ArrayList<SliderModel> slidersArrayList) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        onClickRowMultipleListener = (OnClickRowListeners.OnClickRowMultipleListener) activity;
        this.slidersArrayList = slidersArrayList;
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SliderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_slider, parent, false));
    }

    @Override
    public int getItemCount() {
        return slidersArrayList.size();
    }

    @Override
    public void onBindViewHolder(final SliderViewHolder sliderViewHolder, int position) {
        final SliderModel sliderModel = slidersArrayList.get(sliderViewHolder.getAdapterPosition());

        // Set on each bind so every recycled row takes the computed size.
        sliderViewHolder.itemView.getLayoutParams().width = getRowWidth();
        sliderViewHolder.itemView.getLayoutParams().height = getRowHeight();

        if (sliderModel.getImageUrl() != null && !sliderModel.getImageUrl().isEmpty()) {
            Picasso.get()
                    .load(sliderModel.getImageUrl())
                    .resize(getRowWidth(), getRowHeight())
                    .centerCrop()
                    .into(sliderViewHolder.pictureIV);
        } else {
            Picasso.get().cancelRequest(sliderViewHolder.pictureIV);
            sliderViewHolder.pictureIV.setImageDrawable(null);
        }

        sliderViewHolder.itemView.setOnClickListener(view -> {
            // Action types other than "category" and "product" do nothing, and a null type makes
            // contentEquals throw.
            if (sliderModel.getActionType().contentEquals("category")) {
                Bundle bundle = new Bundle();

                bundle.putInt("id", sliderModel.getActionId());

                onClickRowMultipleListener.onClickRow(Constants.FRAGMENT_PRODUCTS, bundle);
            } else if (sliderModel.getActionType().contentEquals("product")) {
                DetailsFragment.newInstance(sliderModel.getActionId()).show(fragmentManager, "");

                activity.functions.performHapticFeedback(sliderViewHolder.itemView);
            }
        });
    }

    private int getRowHeight() {
        // Half the width, truncated. A width of 1056 gives a height of 528, a 2:1 banner.
        return getRowWidth() / 2;
    }

    private int getRowWidth() {
        // For example, a 1080 px screen with a 24 px spacing gives a row width of 1056.
        return activity.functions.getScreenWidth() - activity.getResources().getDimensionPixelSize(R.dimen.default_spacing_x1_5);
    }

}
