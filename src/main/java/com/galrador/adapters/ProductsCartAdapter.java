/*
 * Shows each cart product as a row with its name, unit, price, quantity, picture and buttons that
 * change the cart. onBindViewHolder fills a row from the list given to setProductsArrayList. Each
 * button sends its own request name and the product id through updateCart to the activity's
 * request handler, and the reply goes to the listener passed to the constructor. Both the Picasso
 * resize and the view's layout params take the picture's side from getImageWidthHeight, a
 * quarter-screen size.
 */
package com.galrador.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.viewHolders.ProductCartViewHolder;
import com.galrador.helpers.RequestsHelper;
import com.galrador.interfaces.APIResponseListener;
import com.galrador.models.ProductModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class ProductsCartAdapter extends RecyclerView.Adapter<ProductCartViewHolder> {

    private MyActivity activity;
    private APIResponseListener apiResponseListener;
    /**
     * Starts empty, so getItemCount returns 0 until the first setProductsArrayList call. The list
     * is then held by reference.
     */
    private ArrayList<ProductModel> productsArrayList;

    public ProductsCartAdapter(MyActivity activity, APIResponseListener apiResponseListener) {
        this.activity = activity;
        this.apiResponseListener = apiResponseListener;
        productsArrayList = new ArrayList<>();
    }

    public void setProductsArrayList(ArrayList<ProductModel> productsArrayList) {
        this.productsArrayList = productsArrayList;
        notifyDataSetChanged();
    }

    @Override
    public ProductCartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductCartViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product_cart, parent, false));
    }

    @Override
    public int getItemCount() {
        return productsArrayList.size();
    }

    @Override
    public void onBindViewHolder(final ProductCartViewHolder productCartViewHolder, int position) {
        final ProductModel productModel = productsArrayList.get(productCartViewHolder.getAdapterPosition());

        productCartViewHolder.nameTV.setText(productModel.getName());
        productCartViewHolder.unitTV.setText(productModel.getUnit());
        productCartViewHolder.priceTV.setText(productModel.getPriceWithCurrency());

        productCartViewHolder.qtyNumberTV.setText(String.format(Locale.ENGLISH, "%d", productModel.getCartQty()));

        // A quantity of exactly 1 shows the minus button as a red trash icon, and any other
        // quantity shows the blue minus icon. The click sends sub_from_cart in both cases.
        productCartViewHolder.qtySubtractIV.setImageResource(productModel.getCartQty() == 1 ? R.drawable.ic_trash_12 : R.drawable.ic_subtract_12);
        productCartViewHolder.qtySubtractIV.setColorFilter(ContextCompat.getColor(activity, productModel.getCartQty() == 1 ? R.color.red : R.color.blue));

        // A null or empty URL skips the image request and clears the picture.
        if (productModel.getPictureUrl() != null && !productModel.getPictureUrl().isEmpty()) {
            Picasso.get()
                    .load(productModel.getPictureUrl())
                    .resize(getImageWidthHeight(), getImageWidthHeight())
                    .centerInside()
                    .into(productCartViewHolder.pictureIV);
        } else {
            // A recycled holder may still have a load pending for an earlier row's URL. Cancelling
            // stops that load from landing in this row later.
            Picasso.get().cancelRequest(productCartViewHolder.pictureIV);
            productCartViewHolder.pictureIV.setImageDrawable(null);
        }

        // Listeners are set again on every bind so each lambda captures the product this recycled
        // row now shows, not the one it showed before.
        productCartViewHolder.trashIV.setOnClickListener(view ->
                updateCart(productModel.getId(), "delete_from_cart"));

        productCartViewHolder.qtyAddIV.setOnClickListener(view ->
                updateCart(productModel.getId(), "add_to_cart"));

        productCartViewHolder.qtySubtractIV.setOnClickListener(view ->
                updateCart(productModel.getId(), "sub_from_cart"));

        // Gives the view the same square size that the bitmap was resized to.
        setImageWidthHeight(productCartViewHolder);
    }

    private void updateCart(int productId, String requestName) {
        // The handler belongs to the activity and may still hold a listener from an earlier call.
        // Setting the listener before the request sends this reply to this adapter's listener.
        activity.requestsHandler.setResponseListener(apiResponseListener);
        activity.requestsHandler.updateCartRequest(requestName, RequestsHelper.getUpdateCartParams(productId));
    }

    private void setImageWidthHeight(ProductCartViewHolder viewHolder) {
        viewHolder.pictureIV.getLayoutParams().width = getImageWidthHeight();
        viewHolder.pictureIV.getLayoutParams().height = getImageWidthHeight();
    }

    private int getImageWidthHeight() {
        // Integer math: screen width minus one spacing, divided into four, minus a second spacing.
        // With a 1080 px screen and spacings of 24 px and 32 px: (1080 − 24) / 4 = 264, then 264 −
        // 32 = 232 px per side.
        return ((activity.functions.getScreenWidth() - activity.getResources().getDimensionPixelSize(R.dimen.default_spacing_x1_5)) / 4) - activity.getResources().getDimensionPixelSize(R.dimen.default_spacing_x2);
    }

}
