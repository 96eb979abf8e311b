/*
 * Lists the user's saved addresses in the shared recycler layout, with a button that opens the
 * address details screen for a new address. The list is fetched on each resume and on
 * pull-to-refresh; responses arrive in successAPIResponse, which either replaces the whole list or
 * removes one row after a delete. Row actions come through onClickRow with a request code and an
 * address id; the id is first mapped to a list position so the later delete response knows which
 * row to remove. The "type" extra selects the title and is also handed to the adapter.
 */
package com.galrador.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.AddressesAdapter;
import com.galrador.common.Constants;
import com.galrador.functions.ToolbarFunctions;
import com.galrador.helpers.ArraysHelper;
import com.galrador.helpers.RequestsHelper;
import com.galrador.interfaces.APIResponseListener;
import com.galrador.interfaces.OnClickRowListeners;
import com.galrador.models.AddressModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressesActivity extends MyActivity implements View.OnClickListener, OnClickRowListeners.OnClickRowMultipleListener, APIResponseListener, SwipeRefreshLayout.OnRefreshListener {

    private CardView addNewCV;
    private SwipeRefreshLayout addressesSRL;
    private RecyclerView addressesRV;

    private AddressesAdapter addressesAdapter;
    private ArrayList<AddressModel> addressesArrayList;

    private ToolbarFunctions toolbarFunctions;

    /**
     * Defaults to ADDRESSES_CURRENT when the intent has no "type" extra.
     */
    private int openType;
    /**
     * Index of the row last acted on, used when the delete response arrives; it starts at 0.
     */
    private int selectedAddressPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);

        init();
        setup();
    }

    private void init() {
        openType = getIntent().getIntExtra("type", Constants.ADDRESSES_CURRENT);

        addressesArrayList = new ArrayList<>();

        addNewCV = findViewById(R.id.fragment_recycler_button_card);
        addressesSRL = findViewById(R.id.fragment_recycler_swipe_layout);
        addressesRV = findViewById(R.id.fragment_recycler_list_recycler);
        addressesAdapter = new AddressesAdapter(this, addressesArrayList, openType);

        toolbarFunctions = new ToolbarFunctions(this, true);
    }

    private void setup() {
        addNewCV.setOnClickListener(this);
        addressesSRL.setOnRefreshListener(this);
        addressesSRL.setColorSchemeColors(functions.getSwipeRefreshLayoutColor(this));
        addressesRV.setPadding(getResources().getDimensionPixelSize(R.dimen.default_spacing_x0_8),
                getResources().getDimensionPixelSize(R.dimen.default_spacing_x0_8),
                getResources().getDimensionPixelSize(R.dimen.default_spacing_x0_8),
                getResources().getDimensionPixelSize(R.dimen.default_spacing_x0_8));
        addressesRV.setAdapter(addressesAdapter);

        functions.applyCardRadius(addNewCV);
        setToolbarFunctions();
    }

    /**
     * Rebinds view and listener on every call, then fetches; the flag passed is whether the list
     * already holds items.
     */
    private void setRequestHandler() {
        requestsHandler.setView(findViewById(R.id.fragment_recycler_layout));
        requestsHandler.setResponseListener(this);
        requestsHandler.addressesRequest(addressesArrayList.size() > 0);
    }

    private void setToolbarFunctions() {
        toolbarFunctions.setupTitle(openType == Constants.ADDRESSES_CURRENT ? R.string.addresses_title_current : R.string.addresses_title, true);
        toolbarFunctions.setupActionStart();
    }

    @Override
    public void onClick(View v) {
        if (v == addNewCV)
            navigationHandler.toDetailsAddressActivity(null, Constants.ADDRESSES_LIST);
    }

    @Override
    public void successAPIResponse(int requestCode, boolean status, JSONObject response) {
        if (status) {
            try {
                if (requestCode == Constants.ACTION_DELETE) {
                    // Relies on selectedAddressPosition set in onClickRow. Example: ids [5, 9, 7]
                    // and id 7 deleted gives position 2, leaving [5, 9].
                    addressesArrayList.remove(selectedAddressPosition);
                    addressesAdapter.notifyItemRemoved(selectedAddressPosition);
                } else {
                    // Every other successful code replaces the whole list from the "locations"
                    // array, so stale rows never remain.
                    addressesArrayList.clear();
                    addressesArrayList.addAll(ArraysHelper.getAddressesArrayList(this, response.getJSONArray("locations")));
                    addressesAdapter.notifyDataSetChanged();

                    // Setting the current address also refreshes the list, then confirms with a
                    // toast and closes the screen.
                    if (requestCode == Constants.ACTION_ADDRESS_CURRENT) {
                        Toast.makeText(this, getResources().getString(R.string.addresses_set_current_success), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClickRow(Object... objects) {
        // first value is the request code to send, second the address id
        int requestCode = (int) objects[0];
        int id = (int) objects[1];

        // Must run before the request so the position is ready when the delete response comes
        // back.
        setSelectedAddressPosition(id);

        requestsHandler.deleteCurrentAddressRequest(requestCode, RequestsHelper.getDeleteCurrentAddressParams(id));
    }

    private void setSelectedAddressPosition(int id) {
        // Linear scan where the last match wins; if no id matches, the previous position is kept
        // unchanged.
        for (int i = 0; i < addressesArrayList.size(); i++) {
            if (addressesArrayList.get(i).getId() == id)
                selectedAddressPosition = i;
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped at once instead of waiting for the response.
        addressesSRL.setRefreshing(false);
        setRequestHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so this is the first load too, and returning from the
        // details screen reloads the list.
        setRequestHandler();
    }
}
