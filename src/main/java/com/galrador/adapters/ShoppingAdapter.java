/*
 * Shows shopping tiles, each with a title, subtitle, background color and icon. A tap is routed by
 * the tile's action type. A "category" tile sends a bundle with its id to the activity, which must
 * implement the multiple-row click listener. A "product" tile opens a details dialog and gives
 * haptic feedback. The list passed to the constructor is shown as given.
 */
package com.galrador.adapters;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.viewHolders.ShoppingViewHolder;
import com.galrador.common.Constants;
import com.galrador.fragments.DetailsFragment;
import com.galrador.interfaces.OnClickRowListeners;
import com.galrador.models.ShoppingModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShoppingAdapter extends RecyclerView.Adapter<ShoppingViewHolder> {

    private MyActivity activity;

    private OnClickRowListeners.OnClickRowMultipleListener onClickRowMultipleListener;
    private ArrayList<ShoppingModel> shoppingArrayList;

    public ShoppingAdapter(MyActivity activity, ArrayList<ShoppingModel> shoppingArrayList) {
        this.activity = activity;
        // The cast throws ClassCastException during construction if the activity does not
        // implement this listener.
        onClickRowMultipleListener = (OnClickRowListeners.OnClickRowMultipleListener) activity;
        this.shoppingArrayList = shoppingArrayList;
    }

    @Override
    public ShoppingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShoppingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_shopping, parent, false));
    }

    @Override
    public int getItemCount() {
        return shoppingArrayList.size();
    }

    @Override
    public void onBindViewHolder(final ShoppingViewHolder shoppingViewHolder, int position) {
        final ShoppingModel shoppingModel = shoppingArrayList.get(shoppingViewHolder.getAdapterPosition());

        shoppingViewHolder.titleTV.setText(shoppingModel.getTitle());
        shoppingViewHolder.subtitleTV.setText(shoppingModel.getSubTitle());

        // The string must be a form Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB";
        // any other form throws IllegalArgumentException.
        shoppingViewHolder.mainCV.setCardBackgroundColor(Color.parseColor(shoppingModel.getBackgroundColor()));

        if (shoppingModel.getIconUrl() != null && !shoppingModel.getIconUrl().isEmpty()) {
            Picasso.get()
                    .load(shoppingModel.getIconUrl())
                    .resizeDimen(R.dimen.default_spacing_x4, R.dimen.default_spacing_x4)
                    .centerInside()
                    .into(shoppingViewHolder.iconIV);
        } else {
            Picasso.get().cancelRequest(shoppingViewHolder.iconIV);
            shoppingViewHolder.iconIV.setImageDrawable(null);
        }

        shoppingViewHolder.itemView.setOnClickListener(view -> {
            // contentEquals needs a non-null action type. Any value other than "category" or
            // "product" makes the tap do nothing.
            if (shoppingModel.getActionType().contentEquals("category")) {
                Bundle bundle = new Bundle();

                // The "id" key carries the tile's action id, which goes with
                // Constants.FRAGMENT_PRODUCTS to onClickRow.
                bundle.putInt("id", shoppingModel.getActionId());

                onClickRowMultipleListener.onClickRow(Constants.FRAGMENT_PRODUCTS, bundle);
            } else if (shoppingModel.getActionType().contentEquals("product")) {
                // Opens the dialog on the activity's own support fragment manager with an empty
                // tag.
                DetailsFragment.newInstance(shoppingModel.getActionId()).show(activity.getSupportFragmentManager(), "");

                activity.functions.performHapticFeedback(shoppingViewHolder.itemView);
            }
        });
    }
}
