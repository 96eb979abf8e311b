/*
 * Draws each payment card with a brand gradient and logo, its number in four groups, the holder
 * name and the expiry. The card type picks the look: mastercard and mada have their own logo and
 * colors. Any other type keeps the visa logo with the same purple gradient mastercard uses.
 * Tapping a card returns it to the caller as the result when opened from checkout, or opens a
 * details sheet otherwise. The more icon opens a sheet of card actions, and both taps give haptic
 * feedback first.
 */
package com.galrador.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;
import com.galrador.activities.CardsActivity;
import com.galrador.adapters.viewHolders.CardViewHolder;
import com.galrador.fragments.CardActionsFragment;
import com.galrador.fragments.DetailsCardFragment;
import com.galrador.models.CardModel;

import java.util.ArrayList;

public class CardsAdapter extends RecyclerView.Adapter<CardViewHolder> {
    private CardsActivity activity;
    /**
     * When true, a tap on a card ends this screen with that card as the result instead of showing
     * its details.
     */
    private boolean isFromCheckout;
    private ArrayList<CardModel> cardsArrayList;

    public CardsAdapter(CardsActivity activity, boolean isFromCheckout, ArrayList<CardModel> cardsArrayList) {
        this.activity = activity;
        this.isFromCheckout = isFromCheckout;
        this.cardsArrayList = cardsArrayList;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.row_card, parent, false));
    }

    @Override
    public int getItemCount() {
        return cardsArrayList.size();
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        CardModel cardModel = cardsArrayList.get(holder.getAdapterPosition());
        // These defaults are kept for every type not matched below.
        int logoImg = R.drawable.img_visacard;
        int colors[] = {Color.parseColor("#AD60ED"), Color.parseColor("#7352EC")};

        // contentEquals is case-sensitive, so "Mastercard" or "MADA" fall back to the visa
        // defaults.
        if (cardModel.getType().contentEquals("mastercard")) {
            colors = new int[]{Color.parseColor("#AD60ED"), Color.parseColor("#7352EC")};
            logoImg = R.drawable.img_mastercard;
        } else if (cardModel.getType().contentEquals("mada")) {
            colors = new int[]{Color.parseColor("#2DB8C5"), Color.parseColor("#A2C748")};
            logoImg = R.drawable.img_mada;
        }

        // The number is shown in groups of four. Each group is set only when the number reaches
        // it: a 10-digit number fills groups one and two, and groups three and four show "****".
        // Digits past 16 are never shown.
        if (cardModel.getNumber().length() > 3) {
            holder.number1TV.setText(cardModel.getNumber().substring(0, 4));
        } else holder.number1TV.setText("****");

        if (cardModel.getNumber().length() > 7) {
            holder.number2TV.setText(cardModel.getNumber().substring(4, 8));
        } else holder.number2TV.setText("****");

        if (cardModel.getNumber().length() > 11) {
            holder.number3TV.setText(cardModel.getNumber().substring(8, 12));
        } else holder.number3TV.setText("****");

        if (cardModel.getNumber().length() > 15) {
            holder.number4TV.setText(cardModel.getNumber().substring(12, 16));
        } else holder.number4TV.setText("****");

        holder.holderNameTV.setText(cardModel.getHolderName());

        // Expiry shows the month first, then the year.
        holder.expiresTV.setText(String.format("%s/%s", cardModel.getMonth(), cardModel.getYear()));

        holder.logoIV.setImageResource(logoImg);

        // BL_TR runs the first color from bottom-left to the second color at top-right.
        holder.mainLayout.setBackground(new GradientDrawable(GradientDrawable.Orientation.BL_TR, colors));

        /* On Click Listeners */
        holder.moreIV.setOnClickListener(v -> {
            activity.functions.performHapticFeedback(holder.mainLayout);
            CardActionsFragment.newInstance(cardModel).show(activity.getSupportFragmentManager(), "");
        });

        holder.mainLayout.setOnClickListener(v -> {
            activity.functions.performHapticFeedback(holder.mainLayout);

            if (isFromCheckout) {
                Intent intent = new Intent();
                // The card goes back under the extra key "model", which the calling activity must
                // read under the same key.
                intent.putExtra("model", cardModel);
                activity.setResult(Activity.RESULT_OK, intent);
                // setResult must come before finish so the caller receives RESULT_OK with the
                // card.
                activity.finish();
            } else {
                DetailsCardFragment.newInstance(cardModel).show(activity.getSupportFragmentManager(), "");
            }
        });
    }
}
