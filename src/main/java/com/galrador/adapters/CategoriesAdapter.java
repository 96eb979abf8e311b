/*
 * Shows categories in one of two row layouts, chosen for the whole list by controllerType, which
 * getItemViewType returns for every position. With CONTROLLER_HOME, a row shows a name and an
 * icon, and a tap sends FRAGMENT_PRODUCTS with a bundle holding the id. With CONTROLLER_PRODUCTS,
 * a row is a chip that marks itself as the only selected category and reports its id.
 * onCreateViewHolder inflates the plain row first and replaces it only for the products type.
 */
package com.galrador.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.viewHolders.CategoryProductViewHolder;
import com.galrador.adapters.viewHolders.CategoryViewHolder;
import com.galrador.common.Constants;
import com.galrador.interfaces.OnClickRowListeners;
import com.galrador.models.CategoryModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter {
    private MyActivity activity;
    private ArrayList<CategoryModel> categoriesArrayList;
    /**
     * A single view type is used for all rows, so changing it means building a new adapter or
     * rebinding every holder.
     */
    private int controllerType;
    private OnClickRowListeners.OnClickRowMultipleListener onClickRowMultipleListener;

    public CategoriesAdapter(MyActivity activity, OnClickRowListeners.OnClickRowMultipleListener onClickRowMultipleListener, ArrayList<CategoryModel> categoriesArrayList, int controllerType) {
        this.activity = activity;
        this.onClickRowMultipleListener = onClickRowMultipleListener;
        this.categoriesArrayList = categoriesArrayList;
        this.controllerType = controllerType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.row_category, parent, false);

        RecyclerView.ViewHolder viewHolder = new CategoryViewHolder(view);

        // Any type other than CONTROLLER_PRODUCTS keeps the plain CategoryViewHolder built above.
        if (viewType == Constants.CONTROLLER_PRODUCTS) {
            view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.row_category_product, parent, false);

            viewHolder = new CategoryProductViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return controllerType;
    }

    @Override
    public int getItemCount() {
        return categoriesArrayList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryModel categoryModel = categoriesArrayList.get(holder.getAdapterPosition());

        // Dispatch uses the holder's own type, which equals controllerType. A type that matches
        // neither constant gets no data bound.
        if (holder.getItemViewType() == Constants.CONTROLLER_HOME) {
            setHomeController((CategoryViewHolder) holder, categoryModel);
        } else if (holder.getItemViewType() == Constants.CONTROLLER_PRODUCTS) {
            setProductController((CategoryProductViewHolder) holder, categoryModel);
        }
    }

    /**
     * Binds a plain category row (controller type 0).
     * @param categoryViewHolder is used to set categoryRow design
     * @param categoryModel is used to pass categoryModel to method
     */
    private void setHomeController(CategoryViewHolder categoryViewHolder, CategoryModel categoryModel) {
        categoryViewHolder.nameTV.setText(categoryModel.getName());

        /* Setting image url */
        if (categoryModel.getIconUrl() != null && !categoryModel.getIconUrl().isEmpty())
            Picasso.get().load(categoryModel.getIconUrl())
                    .resizeDimen(R.dimen.default_spacing_x3, R.dimen.default_spacing_x3)
                    .centerInside().into(categoryViewHolder.iconIV);
        else {
            // Holders are recycled, so a row without an icon cancels any pending Picasso load and
            // clears the old drawable. Otherwise the image of an earlier category could show up
            // here.
            Picasso.get().cancelRequest(categoryViewHolder.iconIV);
            categoryViewHolder.iconIV.setImageDrawable(null);
        }

        /* On ClickListeners */
        categoryViewHolder.itemView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The listener receives the category id under the key "id" in the bundle.
            bundle.putInt("id", categoryModel.getId());

            onClickRowMultipleListener.onClickRow(Constants.FRAGMENT_PRODUCTS, bundle);
        });
    }

    /**
     * Binds a selectable category row (controller type 1).
     * @param categoryProductViewHolder is used to set categoryProductRow design
     * @param categoryModel is used to pass categoryModel to method
     */
    protected void setProductController(CategoryProductViewHolder categoryProductViewHolder, CategoryModel categoryModel) {
        /* Setting data */
        categoryProductViewHolder.nameTV.setText(categoryModel.getName());

        /* Setting card background color */
        categoryProductViewHolder.nameCV.setCardBackgroundColor(ContextCompat.getColor(activity, categoryModel.isSelected() ? R.color.productsCategorySelectedColor : R.color.white));
        // A selected chip gets a colored background and elevation 5, and the others are flat
        // white.
        categoryProductViewHolder.nameCV.setCardElevation(categoryModel.isSelected() ? 5 : 0);

        /* Setting radius to card */
        activity.functions.applyCardRadius(categoryProductViewHolder.nameCV);

        /* On ClickListeners */
        categoryProductViewHolder.nameCV.setOnClickListener(v -> {
            for (int i = 0; i < categoriesArrayList.size(); i++) {
                // Each category whose id equals the tapped one is selected and all others are
                // cleared. If two categories share an id, both end up selected.
                categoriesArrayList.get(i).setSelected(categoriesArrayList.get(i).getId() == categoryModel.getId() ? true : false);
                // Every row is refreshed because any of them may have been the previous selection.
                // Each refresh rebinds with the new color and elevation.
                notifyItemChanged(i);
            }

            // Only the id is passed here, through the single-argument onClickRow, unlike the
            // bundle sent by home rows.
            onClickRowMultipleListener.onClickRow(categoryModel.getId());
        });
    }
}
