/*
 * Lists the products of an order, each row showing a labelled name, quantity and price beside a
 * square picture. setTextTypefaceColor builds each text field: it joins a string-resource title
 * with the value and colors only the title part. Picture size follows the quarter-screen rule used
 * by the cart rows, applied to both the Picasso resize and the view's layout params.
 */
package com.galrador.adapters;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.viewHolders.ProductOrderViewHolder;
import com.galrador.models.ProductModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductsOrderAdapter extends RecyclerView.Adapter<ProductOrderViewHolder> {

    private MyActivity activity;
    private ArrayList<ProductModel> productsArrayList;

    public ProductsOrderAdapter(MyActivity activity) {
        this.activity = activity;
        productsArrayList = new ArrayList<>();
    }

    public void setProductsArrayList(ArrayList<ProductModel> productsArrayList) {
        this.productsArrayList = productsArrayList;
        notifyDataSetChanged();
    }

    @Override
    public ProductOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductOrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product_order, parent, false));
    }

    @Override
    public int getItemCount() {
        return productsArrayList.size();
    }

    @Override
    public void onBindViewHolder(final ProductOrderViewHolder productOrderViewHolder, int position) {
        final ProductModel productModel = productsArrayList.get(productOrderViewHolder.getAdapterPosition());

        setTextTypefaceColor(R.string.order_details_product_name, productModel.getName(), productOrderViewHolder.nameTV);
        // Reads getQty, while the cart rows read getCartQty.
        setTextTypefaceColor(R.string.order_details_product_qty, String.valueOf(productModel.getQty()), productOrderViewHolder.qtyTV);
        setTextTypefaceColor(R.string.order_details_product_price, productModel.getPriceWithCurrency(), productOrderViewHolder.priceTV);

        if (productModel.getPictureUrl() != null && !productModel.getPictureUrl().isEmpty()) {
            Picasso.get()
                    .load(productModel.getPictureUrl())
                    .resize(getImageWidthHeight(), getImageWidthHeight())
                    .centerInside()
                    .into(productOrderViewHolder.pictureIV);
        } else {
            // Cancels any load still pending from the row this recycled holder showed before, so
            // that load cannot fill the image later.
            Picasso.get().cancelRequest(productOrderViewHolder.pictureIV);
            productOrderViewHolder.pictureIV.setImageDrawable(null);
        }

        setImageWidthHeight(productOrderViewHolder);
    }

    private void setTextTypefaceColor(int titleRes, String value, TextView textView) {
        String title = activity.getResources().getString(titleRes);
        // Title and value are joined by one space. A title "Qty:" and a value "3" give "Qty: 3".
        String wholeString = String.format("%s %s", title, value);

        SpannableStringBuilder spannable = new SpannableStringBuilder(wholeString);
        // The span runs from 0 to title.length(). In "Qty: 3" only "Qty:" (0 to 4) gets the title
        // color, and the rest keeps the view's own color.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.orderTitleTextColor)), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        textView.setText(spannable);
    }

    private void setImageWidthHeight(ProductOrderViewHolder viewHolder) {
        viewHolder.pictureIV.getLayoutParams().width = getImageWidthHeight();
        viewHolder.pictureIV.getLayoutParams().height = getImageWidthHeight();
    }

    private int getImageWidthHeight() {
        // Same formula as the cart rows: a quarter of the screen width less one spacing, minus a
        // second spacing, truncated by integer division.
        return ((activity.functions.getScreenWidth() - activity.getResources().getDimensionPixelSize(R.dimen.default_spacing_x1_5)) / 4) - activity.getResources().getDimensionPixelSize(R.dimen.default_spacing_x2);
    }

}
