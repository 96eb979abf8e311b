/*
 * Shows the checkout screen where the user picks a delivery date and time, writes a note and can
 * set a weekly repeat. onCreateView reads the cart from the arguments, binds the views and two
 * empty lists to their adapters, and then points the host CheckoutActivity's request handler at
 * this fragment before asking for times. The response refills both lists, using the cart's stored
 * date and time ids, and fills the repeat-weeks dropdown up to the server's maximum. Changes to
 * the repeat switch or the dropdown are packed into a RepeatModel and passed to the activity's
 * onClickRow.
 */
package com.galrador.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;
import com.galrador.activities.CheckoutActivity;
import com.galrador.adapters.DatesAdapter;
import com.galrador.adapters.TimesAdapter;
import com.galrador.helpers.ArraysHelper;
import com.galrador.interfaces.APIResponseListener;
import com.galrador.models.CartModel;
import com.galrador.models.DateModel;
import com.galrador.models.RepeatModel;
import com.galrador.models.TimeModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutTimeFragment extends Fragment implements APIResponseListener,
        CompoundButton.OnCheckedChangeListener {

    private View mainView;
    private RecyclerView datesRV, timesRV;
    private DatesAdapter datesAdapter;
    private TimesAdapter timesAdapter;
    private EditText noteET;
    private SwitchCompat repeatSwitch;
    private AutoCompleteTextView repeatWeekACTV;

    private CartModel cartModel;
    private ArrayList<DateModel> datesArrayList;
    private ArrayList<TimeModel> timesArrayList;
    /**
     * Weeks picked in the dropdown, counted from 1. It is 0 at start and after the switch is
     * turned off, and it stays 0 after turning the switch back on until an item is picked, because
     * the dropdown is hidden while the switch is off.
     */
    private int repeatWeeks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mainView = inflater.inflate(R.layout.fragment_checkout_time,
                container, false);
        // init layout
        init();
        // setup layout
        setup();

        return mainView;
    }

    // initializing
    private void init() {
        // get cart model from arguments
        cartModel = (CartModel) getArguments().getSerializable("model");

        // These same list instances go to the adapters, and successAPIResponse refills them in
        // place instead of reassigning them, so each notifyDataSetChanged call works on the lists
        // the adapters were given.
        datesArrayList = new ArrayList<>();
        timesArrayList = new ArrayList<>();

        noteET = mainView.findViewById(R.id.fragment_checkout_note_edit);
        repeatSwitch = mainView.findViewById(R.id.fragment_checkout_time_repeat_switch);
        repeatWeekACTV = mainView.findViewById(R.id.fragment_checkout_time_repeat_weeks_auto);
        datesRV = mainView.findViewById(R.id.fragment_checkout_time_dates_recycler);
        timesRV = mainView.findViewById(R.id.fragment_checkout_time_times_recycler);

        datesAdapter = new DatesAdapter(getActy(), datesArrayList);
        timesAdapter = new TimesAdapter(getActy(), timesArrayList);
    }

    // setup
    private void setup() {
        // The activity itself receives the note edits. The listener is added before setText, so
        // prefilling the stored conductor notes also passes through the watcher.
        noteET.addTextChangedListener(getActy());
        noteET.setText(cartModel.getConductorNotes());

        repeatSwitch.setOnCheckedChangeListener(this);
        repeatWeekACTV.setVisibility(View.GONE);
        // A touch opens the list right away. Returning false lets the view still handle the touch
        // as usual.
        repeatWeekACTV.setOnTouchListener((view, motionEvent) -> {
            repeatWeekACTV.showDropDown();
            repeatWeekACTV.requestFocus();
            return false;
        });

        repeatWeekACTV.setOnItemClickListener((adapterView, view, position, id) -> {
            // Positions count from 0 while the entries read "1" to max, so position 0 means 1
            // week.
            repeatWeeks = position + 1;
            setRepeatModel();
        });

        datesRV.setLayoutManager(new LinearLayoutManager(getActy(),
                RecyclerView.HORIZONTAL, false));

        datesRV.setAdapter(datesAdapter);
        timesRV.setAdapter(timesAdapter);
        // set request handler
        setRequestHandler();
    }

    // set request handler
    private void setRequestHandler() {
        // set content view
        getActy().requestsHandler.setView(getActy().findViewById(R.id.activity_checkout_frame_layout));
        // set response listener
        getActy().requestsHandler.setResponseListener(this);
        //times request
        getActy().requestsHandler.timesRequest();
    }

    @Override
    public void successAPIResponse(int requestCode, boolean status, JSONObject response) {
        // When status is false nothing is cleared, and the lists keep their earlier rows.
        if (status) {
            try {
                // Clearing first stops a repeated response from adding duplicate rows.
                datesArrayList.clear();
                timesArrayList.clear();
                // get dates
                datesArrayList.addAll(ArraysHelper.getDatesArrayList(response.getJSONArray("dates"), cartModel.getDateModel().getId()));
                // get times
                timesArrayList.addAll(ArraysHelper.getTimesArrayList(response.getJSONArray("shippings"), cartModel.getTimeModel().getId()));
                // set repeat array
                setRepeatList(response.getInt("repeat_weeks_max_number"));

            } catch (JSONException e) {
                // A missing key skips the steps after it. For example, if "shippings" is absent,
                // the times stay empty and the repeat list is never set.
                e.printStackTrace();
            } finally {
                // The lists were cleared, so they are notified even when a field is missing.
                // dates notify
                datesAdapter.notifyDataSetChanged();
                // times notify
                timesAdapter.notifyDataSetChanged();
            }
        }
    }

    // set repeat list
    private void setRepeatList(int maxWeeks) {
        // For example, a maximum of 4 gives the dropdown entries "1", "2", "3" and "4".
        repeatWeekACTV.setAdapter(getSpinnerAdapter(getMaxWeekArray(maxWeeks)));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        repeatWeekACTV.setVisibility(repeatSwitch.isChecked() ? View.VISIBLE : View.GONE);
        // Turning the switch off resets the weeks to 0. Turning it on keeps the current value, and
        // the model sent on the next line carries both the flag and the count.
        repeatWeeks = repeatSwitch.isChecked() ? repeatWeeks : 0;
        // set repeat model
        setRepeatModel();
    }

    // set repeat model
    private void setRepeatModel() {
        RepeatModel repeatModel = new RepeatModel();
        repeatModel.setWeeks(repeatWeeks);
        repeatModel.setOn(repeatSwitch.isChecked());

        getActy().onClickRow(repeatModel);
    }

    // get max week array
    private String[] getMaxWeekArray(int maxWeeks) {
        // A maximum of 0 gives an empty dropdown, and a negative value throws
        // NegativeArraySizeException. Locale.ENGLISH keeps the digits ASCII.
        String[] array = new String[maxWeeks];
        for (int i = 0; i < array.length; i++)
            array[i] = String.format(Locale.ENGLISH, "%d", i + 1);

        return array;
    }

    // spinner adapter
    private ArrayAdapter<String> getSpinnerAdapter(String[] array) {
        // view_spinner draws the selected item and row_repeat draws each row in the open list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActy(), R.layout.view_spinner, array);
        adapter.setDropDownViewResource(R.layout.row_repeat);

        return adapter;
    }

    /**
     * This cast throws ClassCastException unless the host is a CheckoutActivity, and it returns
     * null before the fragment is attached.
     */
    private CheckoutActivity getActy() {
        return (CheckoutActivity) getActivity();
    }

}
