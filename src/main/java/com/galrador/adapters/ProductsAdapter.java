/*
 * Binds products to cards that show name, unit, price, favorite state, picture and cart quantity,
 * in one of two sizes chosen by controllerType. The cart buttons send a request, then change the
 * model's quantity at once and rebind the row without waiting for the reply. The favorite button
 * also sends a request and flips the flag locally. Tapping the card opens DetailsFragment through
 * the given FragmentManager. Card and picture sizes are derived from the screen width.
 */
package com.galrador.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.viewHolders.ProductViewHolder;
import com.galrador.common.Constants;
import com.galrador.fragments.DetailsFragment;
import com.galrador.helpers.RequestsHelper;
import com.galrador.models.ProductModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class ProductsAdapter extends RecyclerView.Adapter<ProductViewHolder> {

    private MyActivity activity;
    private FragmentManager fragmentManager;
    private ArrayList<ProductModel> productsArrayList;
    /**
     * Compared with Constants.CONTROLLER_PRODUCTS in setWidthHeight; any other value gives the
     * fixed-width card.
     */
    private int controllerType;

    public ProductsAdapter(MyActivity activity, FragmentManager fragmentManager, ArrayList<ProductModel> productsArrayList, int controllerType) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.productsArrayList = productsArrayList;
        this.controllerType = controllerType;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return productsArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        final ProductModel productModel = productsArrayList.get(holder.getAdapterPosition());
        holder.nameTV.setText(productModel.getName());
        holder.unitTV.setText(productModel.getUnit());
        holder.priceTV.setText(productModel.getPriceWithCurrency());
        holder.favoriteIV.setColorFilter(ContextCompat.getColor(activity, productModel.isFavorite() ? R.color.red_favorite : R.color.grayLighter));
        activity.functions.applyViewRadius(holder.addTV);

        // A quantity of 0 shows the add text, and any other quantity shows the quantity controls
        // instead.
        if (productModel.getCartQty() == 0) { // add TextView
            holder.addTV.setVisibility(View.VISIBLE);
            holder.qtyLayout.setVisibility(View.GONE);
        } else { // addIV, subtractIV
            // INVISIBLE keeps the add text's space in the layout, while the hidden quantity
            // controls above use GONE.
            holder.addTV.setVisibility(View.INVISIBLE);
            holder.qtyLayout.setVisibility(View.VISIBLE);
            // At quantity 1 the subtract button shows a red trash icon, since one more tap brings
            // the quantity to 0.
            holder.qtySubtractIV.setImageResource(productModel.getCartQty() == 1 ? R.drawable.ic_trash_12 : R.drawable.ic_subtract_12);
            holder.qtySubtractIV.setColorFilter(ContextCompat.getColor(activity, productModel.getCartQty() == 1 ? R.color.red : R.color.blue));
            int cartQty = productModel.getCartQty();
            if (cartQty > 99) {
                holder.qtyNumberTV.setText("99+");
            } else {
                // Locale.ENGLISH keeps ASCII digits whatever the device locale is.
                holder.qtyNumberTV.setText(String.format(Locale.ENGLISH, "%d", cartQty));
            }
        }

        if (productModel.getPictureUrl() != null && !productModel.getPictureUrl().isEmpty()) {
            Picasso.get()
                    .load(productModel.getPictureUrl())
                    .resize(getImageWidthHeight(), getImageWidthHeight())
                    .centerInside()
                    .into(holder.pictureIV);
        } else {
            // Cancels a pending load for this recycled view before clearing it, so an earlier
            // product's picture is not drawn into it.
            Picasso.get().cancelRequest(holder.pictureIV);
            holder.pictureIV.setImageDrawable(null);
        }

        holder.addTV.setOnClickListener(view -> {
            // Only the add text checks login, because the plus and minus buttons are shown only
            // when the quantity is above 0.
            if (!activity.appModel.isUserLoggedIn()) {
                activity.navigationHandler.toLoginActivity();
            } else {
                updateCart(holder, productModel, true);
            }
        });

        holder.qtyAddIV.setOnClickListener(view -> updateCart(holder, productModel, true));

        holder.qtySubtractIV.setOnClickListener(view -> updateCart(holder, productModel, false));

        holder.favoriteIV.setOnClickListener(view -> {
            YoYo.with(Techniques.Pulse).duration(500).playOn(holder.favoriteIV);
            activity.functions.performHapticFeedback(holder.favoriteIV);
            activity.requestsHandler.favoriteRequest(RequestsHelper.getUpdateCartParams(productModel.getId()));
            // The local flag flips right after the request is sent, and the tint is set directly
            // instead of rebinding the row.
            productModel.setFavorite(!productModel.isFavorite()); // Reverse favorite
            holder.favoriteIV.setColorFilter(ContextCompat.getColor(activity, productModel.isFavorite() ? R.color.red_favorite : R.color.grayLighter));
        });

        holder.itemView.setOnClickListener(view -> {
            // The dialog is shown with an empty tag.
            DetailsFragment.newInstance(productModel.getId()).show(fragmentManager, "");
            activity.functions.performHapticFeedback(holder.itemView);
        });

        setWidthHeight(holder);
    }

    // Add product to or subtract it from Cart
    private void updateCart(ProductViewHolder holder, ProductModel productModel, boolean isAdd) {
        // Server Request
        activity.requestsHandler.updateCartRequest(isAdd ? "add_to_cart" : "sub_from_cart", RequestsHelper.getUpdateCartParams(productModel.getId()));

        // Update item
        int qty = productModel.getCartQty();
        if (isAdd) {
            qty++;
        } else {
            qty--;
        }
        // Writes the quantity into the list entry at the holder's current position, then rebinds
        // that row so onBindViewHolder switches between the add text and the quantity controls.
        // For example, subtracting at quantity 1 stores 0 and brings back the add text.
        productsArrayList.get(holder.getAdapterPosition()).setCartQty(qty);
        notifyItemChanged(holder.getAdapterPosition());
    }

    private void setWidthHeight(ProductViewHolder holder) {
        // The products controller gets full width with wrapped height; otherwise the card uses
        // getRowWidth and fills the parent's height.
        holder.itemView.getLayoutParams().width = controllerType == Constants.CONTROLLER_PRODUCTS ? ViewGroup.LayoutParams.MATCH_PARENT : getRowWidth();
        holder.itemView.getLayoutParams().height = controllerType == Constants.CONTROLLER_PRODUCTS ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;

        holder.pictureIV.getLayoutParams().width = getImageWidthHeight();
        holder.pictureIV.getLayoutParams().height = getImageWidthHeight();
    }

    private int getRowWidth() {
        // For example, a 1080 px screen with 24 px spacing gives (1080 − 24) / 2.3 ≈ 459.1, which
        // the cast turns into 459 px.
        return (int) ((activity.functions.getScreenWidth() - activity.getResources().getDimensionPixelSize(R.dimen.default_spacing_x1_5)) / 2.3);
    }

    private int getImageWidthHeight() {
        // The picture side is the card width less a spacing: with 459 px and 32 px spacing it is
        // 427 px, used both for the view size and for the Picasso resize.
        return getRowWidth() - activity.getResources().getDimensionPixelSize(R.dimen.default_spacing_x2);
    }
}
