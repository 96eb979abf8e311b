/*
 * Shows key and value pairs as rows, drawing a divider only on even positions.
 * setDescriptionsArrayList replaces the whole content and redraws the list.
 */
package com.galrador.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;
import com.galrador.adapters.viewHolders.DescriptionViewHolder;
import com.galrador.models.DescriptionModel;

import java.util.ArrayList;

public class DescriptionsAdapter extends RecyclerView.Adapter<DescriptionViewHolder> {

    /**
     * The adapter owns this list and fills it by copying, so the caller's list is never kept.
     */
    private ArrayList<DescriptionModel> descriptionsArrayList = new ArrayList<>();

    /**
     * Clearing before addAll replaces the old rows rather than appending; later changes to the
     * list passed in do not reach the adapter.
     */
    public void setDescriptionsArrayList(ArrayList<DescriptionModel> descriptionsArrayList) {
        if (this.descriptionsArrayList.size() > 0)
            this.descriptionsArrayList.clear();
        this.descriptionsArrayList.addAll(descriptionsArrayList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DescriptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DescriptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_description, parent, false));
    }

    @Override
    public int getItemCount() {
        return descriptionsArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final DescriptionViewHolder holder, int position) {
        DescriptionModel descriptionModel = descriptionsArrayList.get(holder.getAdapterPosition());
        holder.keyTV.setText(descriptionModel.getKey());
        holder.valueTV.setText(descriptionModel.getValue());
        // Positions 0, 2, 4 show the divider and odd positions hide it with GONE.
        holder.dividerView.setVisibility(holder.getAdapterPosition() % 2 == 0 ? View.VISIBLE : View.GONE);
    }
}
