/*
 * Builds a home screen as a vertical list of rows, each holding its own horizontal RecyclerView.
 * The row type picks the inner content: "sliders" gets a snapping slider that advances on its own,
 * "categories" a CategoriesAdapter and "products" a ProductsAdapter. Each bind resets the inner
 * list's layout manager, fling listener and scroll listeners before setting it up again, because
 * holders are reused for rows of other types. One Handler is shared by every slider row and is
 * given a new task each time a slider is bound.
 */
package com.galrador.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.viewHolders.RecyclerViewHolder;
import com.galrador.common.Constants;
import com.galrador.handlers.Handler;
import com.galrador.interfaces.OnClickRowListeners;
import com.galrador.models.HomeModel;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * One instance for the whole adapter, so the task set by the most recently bound slider row is
     * the one it keeps.
     */
    private Handler handler;
    private MyActivity activity;
    private FragmentManager fragmentManager;
    private ArrayList<HomeModel> homeArrayList;

    public HomeAdapter(MyActivity activity, FragmentManager fragmentManager, ArrayList<HomeModel> homeArrayList) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.homeArrayList = homeArrayList;
        // Created with the adapter and shared by all rows.
        handler = new Handler();
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recycler, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return homeArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder recyclerViewHolder, int position) {
        HomeModel homeModel = homeArrayList.get(recyclerViewHolder.getAdapterPosition());
        String type = homeModel.getType();
        int spacingDefault = activity.getResources().getDimensionPixelSize(R.dimen.default_spacing_x0_8);
        int paddingTop = 0;
        recyclerViewHolder.titleTV.setText(homeModel.getTitle());
        // A new horizontal layout manager on each bind keeps no scroll state from the row the
        // holder showed before.
        recyclerViewHolder.listRV.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // PagerSnapHelper.attachToRecyclerView throws IllegalStateException when an
        // OnFlingListener is already set, so clearing it lets a reused slider row attach a new
        // snap helper.
        recyclerViewHolder.listRV.setOnFlingListener(null);
        // A slider's scroll listener is dropped too, so listeners don't pile up on a reused row.
        recyclerViewHolder.listRV.clearOnScrollListeners();
        // Sliders hide the title and take top padding; any other type shows the title, and a type
        // other than "categories" or "products" leaves the inner adapter as it was.
        if (type.contentEquals("sliders")) {
            recyclerViewHolder.titleLayout.setVisibility(View.GONE);
            paddingTop = spacingDefault;
            setupSlider(recyclerViewHolder, homeModel);
        } else {
            recyclerViewHolder.titleLayout.setVisibility(View.VISIBLE);
            if (type.contentEquals("categories")) {
                setupCategory(recyclerViewHolder, homeModel);
            } else if (type.contentEquals("products")) {
                setupProduct(recyclerViewHolder, homeModel);
            }
        }
        // Start, end and bottom padding are always default_spacing_x0_8; top padding is that value
        // for sliders and 0 otherwise.
        recyclerViewHolder.listRV.setPaddingRelative(spacingDefault, paddingTop, spacingDefault, spacingDefault);
    }

    private void setupSlider(RecyclerViewHolder recyclerViewHolder, HomeModel homeModel) {
        // The task below refers to the holder through this final copy.
        final RecyclerViewHolder finalRecyclerViewHolder = recyclerViewHolder;
        SlidersAdapter slidersAdapter = new SlidersAdapter(activity, fragmentManager, homeModel.getSlidersArrayList());
        recyclerViewHolder.listRV.setAdapter(slidersAdapter);
        recyclerViewHolder.listRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pause auto-scrolling while the user drags the slider
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                    handler.removeChanging();
                else
                    handler.addChanging();
            }
        });
        // Moves one page forward, wrapping from the last slide back to the first; with 3 slides a
        // last visible position of 2 scrolls to 0 and 1 scrolls to 2.
        handler.setHandler(() -> {
            // The cast holds because onBindViewHolder always sets a LinearLayoutManager before
            // calling this method.
            int currentPosition = ((LinearLayoutManager) finalRecyclerViewHolder.listRV.getLayoutManager()).findLastVisibleItemPosition();
            if (currentPosition == homeModel.getSlidersArrayList().size() - 1)
                finalRecyclerViewHolder.listRV.smoothScrollToPosition(0);
            else
                finalRecyclerViewHolder.listRV.smoothScrollToPosition(currentPosition + 1);
        });
        // Snaps each scroll to a single page.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerViewHolder.listRV);
    }

    private void setupCategory(RecyclerViewHolder recyclerViewHolder, HomeModel homeModel) {
        // The activity must implement OnClickRowMultipleListener or this cast throws
        // ClassCastException.
        CategoriesAdapter categoriesAdapter = new CategoriesAdapter(activity, (OnClickRowListeners.OnClickRowMultipleListener) activity, homeModel.getCategoriesArrayList(), Constants.CONTROLLER_HOME);
        recyclerViewHolder.listRV.setAdapter(categoriesAdapter);
    }

    private void setupProduct(RecyclerViewHolder recyclerViewHolder, HomeModel homeModel) {
        // The product list is created for the home screen, as the controller constant shows.
        ProductsAdapter productsAdapter = new ProductsAdapter(activity, fragmentManager, homeModel.getProductsArrayList(), Constants.CONTROLLER_HOME);
        recyclerViewHolder.listRV.setAdapter(productsAdapter);
    }

}
