/*
 * Shows the user's saved cards in the shared recycler layout, reusing its bottom button as "add
 * card", which opens a details dialog with an empty CardModel. Cards are fetched on each resume
 * and on pull-to-refresh, and a successful ACTION_LIST response replaces the whole list from the
 * "cards" array. The boolean "type" extra marks a visit from checkout and is handed to the
 * adapter.
 */
package com.galrador.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.CardsAdapter;
import com.galrador.common.Constants;
import com.galrador.fragments.DetailsCardFragment;
import com.galrador.functions.ToolbarFunctions;
import com.galrador.helpers.ArraysHelper;
import com.galrador.interfaces.APIResponseListener;
import com.galrador.interfaces.OnClickRowListeners;
import com.galrador.models.CardModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardsActivity extends MyActivity implements View.OnClickListener, OnClickRowListeners.OnClickRowMultipleListener, APIResponseListener, SwipeRefreshLayout.OnRefreshListener {

    private CardView addNewCV;
    private TextView addNewTV;

    private SwipeRefreshLayout cardsSRL;
    private RecyclerView cardsRV;

    private CardsAdapter cardsAdapter;
    private ArrayList<CardModel> cardsArrayList;

    private ToolbarFunctions toolbarFunctions;

    /**
     * Read from the boolean "type" extra and false when it is absent.
     */
    private boolean isFromCheckout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);

        init();
        setup();
    }

    private void init() {
        isFromCheckout = getIntent().getBooleanExtra("type", false);

        cardsArrayList = new ArrayList<>();

        addNewCV = findViewById(R.id.fragment_recycler_button_card);
        addNewTV = findViewById(R.id.fragment_recycler_button_text);
        cardsSRL = findViewById(R.id.fragment_recycler_swipe_layout);
        cardsRV = findViewById(R.id.fragment_recycler_list_recycler);
        cardsAdapter = new CardsAdapter(this, isFromCheckout, cardsArrayList);

        toolbarFunctions = new ToolbarFunctions(this, true);
    }

    private void setup() {
        addNewCV.setOnClickListener(this);
        // The shared layout's button text is replaced with the add-card label.
        addNewTV.setText(R.string.card_add);
        cardsSRL.setOnRefreshListener(this);
        cardsSRL.setColorSchemeColors(functions.getSwipeRefreshLayoutColor(this));
        cardsRV.setAdapter(cardsAdapter);

        functions.applyCardRadius(addNewCV, cardsRV, getResources().getDimensionPixelSize(R.dimen.default_spacing_x0_8));
        setToolbarFunctions();
    }

    private void setRequestHandler() {
        requestsHandler.setView(findViewById(R.id.fragment_recycler_layout));
        requestsHandler.setResponseListener(this);
        // The flag passed tells the handler whether cards are already shown.
        requestsHandler.cardsRequest(cardsArrayList.size() > 0);
    }

    private void setToolbarFunctions() {
        toolbarFunctions.setupTitle(R.string.card_title, true);
        toolbarFunctions.setupActionStart();
    }

    @Override
    public void onClick(View v) {
        if (v == addNewCV)
            DetailsCardFragment.newInstance(new CardModel()).show(getSupportFragmentManager(), "");
    }

    @Override
    public void successAPIResponse(int requestCode, boolean status, JSONObject response) {
        if (status) {
            // Only ACTION_LIST is handled; other codes and failed responses change nothing.
            switch (requestCode) {
                case Constants.ACTION_LIST:
                    try {
                        cardsArrayList.clear();
                        // Clearing first means a refresh never duplicates cards already shown.
                        cardsArrayList.addAll(ArraysHelper.getCardsArrayList(response.getJSONArray("cards")));
                        cardsAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClickRow(Object... objects) {

    }

    @Override
    public void onRefresh() {
        // The spinner stops at once; the reload runs behind it.
        cardsSRL.setRefreshing(false);
        setRequestHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so this is also the initial load.
        setRequestHandler();
    }
}
