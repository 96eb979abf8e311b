/*
 * Lists countries in a picker, marking the selected one with blue text and a check icon. Tapping a
 * row passes its CountryModel to the hosting activity as an OnClickRowListener and then dismisses
 * the CountriesFragment that holds the list.
 */
package com.galrador.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;
import com.galrador.adapters.viewHolders.CountryViewHolder;
import com.galrador.fragments.CountriesFragment;
import com.galrador.interfaces.OnClickRowListener;
import com.galrador.models.CountryModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CountriesAdapter extends RecyclerView.Adapter<CountryViewHolder> {

    private AppCompatActivity activity;
    private CountriesFragment countriesFragment;
    private ArrayList<CountryModel> countriesArrayList;
    private OnClickRowListener onClickRowListener;

    public CountriesAdapter(AppCompatActivity activity, CountriesFragment countriesFragment, ArrayList<CountryModel> countriesArrayList) {
        this.activity = activity;
        // The activity must implement OnClickRowListener; any other activity makes this cast throw
        // ClassCastException when the adapter is built.
        onClickRowListener = (OnClickRowListener) activity;
        this.countriesFragment = countriesFragment;
        this.countriesArrayList = countriesArrayList;
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CountryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_country, parent, false));
    }

    @Override
    public int getItemCount() {
        return countriesArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final CountryViewHolder holder, int position) {
        final CountryModel countryModel = countriesArrayList.get(holder.getAdapterPosition());
        holder.nameTV.setText(countryModel.getName());
        // The selected country gets blue text and a visible check icon, and every other row gets
        // dark gray text with the icon GONE so it takes no space.
        holder.nameTV.setTextColor(ContextCompat.getColor(activity, countryModel.isSelected() ? R.color.blue : R.color.grayDark));
        holder.selectedIV.setVisibility(countryModel.isSelected() ? View.VISIBLE : View.GONE);
        // With a null or empty flag URL no load starts and flagIV is cleared.
        if (countryModel.getFlagUrl() != null && !countryModel.getFlagUrl().isEmpty())
            Picasso.get().load(countryModel.getFlagUrl()).resizeDimen(R.dimen.default_spacing_x2, R.dimen.default_spacing_x2).centerInside().into(holder.flagIV);
        else {
            // Cancelling the pending load stops an earlier row's flag from arriving in this reused
            // ImageView.
            Picasso.get().cancelRequest(holder.flagIV);
            holder.flagIV.setImageDrawable(null);
        }
        // The listener runs before the dismiss, so the activity sees the choice while the fragment
        // is still showing.
        holder.itemView.setOnClickListener(view -> {
            onClickRowListener.onClickRow(countryModel);
            countriesFragment.dismiss();
        });
    }
}
