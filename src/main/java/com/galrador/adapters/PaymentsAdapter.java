/*
 * Lists payment methods on the checkout screen, sizes every logo to a quarter of the row width and
 * tints the selected method's card blue. Tapping a row opens the card screen and sets the
 * selection flag on each model by comparing ids. It then redraws only the rows whose flag may have
 * changed and reports the tapped model to the listener passed in.
 */
package com.galrador.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;
import com.galrador.activities.CheckoutActivity;
import com.galrador.adapters.viewHolders.PaymentViewHolder;
import com.galrador.interfaces.OnClickRowListeners;
import com.galrador.models.CardModel;
import com.galrador.models.PaymentModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PaymentsAdapter extends RecyclerView.Adapter<PaymentViewHolder> {

    private CheckoutActivity activity;
    private ArrayList<PaymentModel> paymentsArrayList;
    private OnClickRowListeners.OnClickRowMultipleListener onClickRowMultipleListener;
    /**
     * Null until setCardModel is called, and passed unchanged to the card screen on each row tap.
     */
    private CardModel cardModel;

    public PaymentsAdapter(CheckoutActivity activity, OnClickRowListeners.OnClickRowMultipleListener onClickRowMultipleListener, ArrayList<PaymentModel> paymentsArrayList) {
        this.activity = activity;
        this.onClickRowMultipleListener = onClickRowMultipleListener;
        this.paymentsArrayList = paymentsArrayList;
    }

    public void setCardModel(CardModel cardModel) {
        this.cardModel = cardModel;
    }

    @NonNull
    @Override
    public PaymentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_payment, parent, false);
        return new PaymentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return paymentsArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentViewHolder holder, int position) {
        final PaymentModel model = paymentsArrayList.get(holder.getAdapterPosition());
        // Width and height are set before loading, so the image view matches the size Picasso
        // resizes to.
        holder.logoIV.getLayoutParams().width = getLogoSize();
        holder.logoIV.getLayoutParams().height = getLogoSize();

        if (model.getLogoUrl() != null && !model.getLogoUrl().isEmpty()) {
            Picasso.get()
                    .load(model.getLogoUrl())
                    .resize(getLogoSize(), getLogoSize())
                    .centerInside()
                    .into(holder.logoIV);
        } else {
            // Cancels any load still pending for this recycled view, so an earlier row's logo does
            // not arrive after the view is cleared.
            Picasso.get().cancelRequest(holder.logoIV);
            holder.logoIV.setImageDrawable(null);
        }

        holder.logoCV.setCardBackgroundColor(ContextCompat.getColor(activity, model.isSelected() ? R.color.blue : R.color.white));

        holder.itemView.setOnClickListener(view -> {
            activity.navigationHandler.toCheckoutCardsActivity(activity, cardModel);
            for (int i = 0; i < paymentsArrayList.size(); i++) {
                // Get hasChanged
                boolean hasChanged = paymentsArrayList.get(i).getId() == model.getId() || paymentsArrayList.get(i).isSelected();

                // Set isSelected
                paymentsArrayList.get(i).setSelected(paymentsArrayList.get(i).getId() == model.getId());

                // Position changed
                if (hasChanged) {
                    notifyItemChanged(i);
                }
            }
            onClickRowMultipleListener.onClickRow(model);
        });
    }

    private int getLogoSize() {
        // For example, a 1080 px screen with a 64 px spacing gives (1080 − 64) / 4 = 254 px, and
        // integer division drops any remainder.
        return getRowWidth() / 4; // * 0.25
    }

    private int getRowWidth() {
        return activity.functions.getScreenWidth() - activity.getResources().getDimensionPixelSize(R.dimen.default_spacing_x4);
    }

}
