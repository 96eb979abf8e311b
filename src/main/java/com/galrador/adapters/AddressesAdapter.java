/*
 * Binds saved addresses into rows and turns taps into either a choice or a navigation. The host
 * activity must implement OnClickRowMultipleListener, because the constructor casts it. openType
 * decides what a row tap does: with ADDRESSES_CURRENT it reports the id as the new current
 * address, and otherwise it opens the details screen, as the edit text always does. The current
 * address cannot be deleted from here; its delete icon is faded and a tap on it shows a warning.
 */
package com.galrador.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.viewHolders.AddressViewHolder;
import com.galrador.common.Constants;
import com.galrador.functions.AlertFunctions;
import com.galrador.interfaces.OnClickRowListeners;
import com.galrador.models.AddressModel;

import java.util.ArrayList;
import java.util.Locale;

public class AddressesAdapter extends RecyclerView.Adapter<AddressViewHolder> {
    private MyActivity activity;
    private ArrayList<AddressModel> addressesArrayList;
    private int openType;
    private OnClickRowListeners.OnClickRowMultipleListener onClickRowListener;

    public AddressesAdapter(MyActivity activity, ArrayList<AddressModel> addressesArrayList, int openType) {
        this.activity = activity;
        // The cast throws ClassCastException if the activity does not implement
        // OnClickRowMultipleListener.
        onClickRowListener = (OnClickRowListeners.OnClickRowMultipleListener) activity;
        this.addressesArrayList = addressesArrayList;
        this.openType = openType;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.row_address, parent, false));
    }

    @Override
    public int getItemCount() {
        return addressesArrayList.size();
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {

        AddressModel addressModel = addressesArrayList.get(holder.getAdapterPosition());
        boolean isCurrentAddress = addressModel.isCurrent();

        holder.titleTV.setText(addressModel.getTitle());

        // addresses_description is a format string that takes the description as its argument,
        // formatted with the English locale.
        holder.descriptionTV.setText(String.format(Locale.ENGLISH,
                activity.getResources().getString(R.string.addresses_description),
                addressModel.getDescription()));

        holder.currentTV.setVisibility(isCurrentAddress ? View.VISIBLE : View.GONE);

        // Fades the icon to alpha .2 only as a visual cue; the tap is still handled below.
        holder.deleteIV.setAlpha(isCurrentAddress ? (float) .2 : 1);

        /* On Click Listeners */
        holder.editTV.setOnClickListener(v -> navigateToDetails(addressModel));

        holder.deleteIV.setOnClickListener(v -> {
            // isCurrent is read again at tap time rather than reusing the value captured at bind.
            if (addressModel.isCurrent()) {
                AlertFunctions.showWaringAlert(activity,
                        activity.getResources().getString(R.string.addresses_delete_warning));
            } else {
                // The delete itself is left to the listener, which receives ACTION_DELETE and the
                // address id.
                onClickRowListener.onClickRow(Constants.ACTION_DELETE, addressModel.getId());
            }
        });

        holder.itemView.setOnClickListener(v -> {
            if (openType == Constants.ADDRESSES_CURRENT) {
                onClickRowListener.onClickRow(Constants.ACTION_ADDRESS_CURRENT, addressModel.getId());
            } else {
                navigateToDetails(addressModel);
            }
        });
    }

    private void navigateToDetails(AddressModel addressModel) {
        // Details always open in ADDRESSES_LIST mode, whatever openType this adapter was built
        // with.
        activity.navigationHandler.toDetailsAddressActivity(addressModel, Constants.ADDRESSES_LIST);
    }

}
