/*
 * Fills onboarding pages from three parallel resource arrays that are read once in the
 * constructor. The icon, title and description for a page share the same index.
 */
package com.galrador.adapters;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.R;
import com.galrador.adapters.viewHolders.OnboardingViewHolder;

public class OnboardingAdapter extends RecyclerView.Adapter<OnboardingViewHolder> {

	private AppCompatActivity activity;
	private String[] titles;
	private String[] descriptions;
	private TypedArray icons;

	public OnboardingAdapter(AppCompatActivity activity) {
		this.activity = activity;
		this.icons = activity.getResources().obtainTypedArray(R.array.onboarding_icons);
		this.titles = activity.getResources().getStringArray(R.array.onboarding_titles);
		this.descriptions = activity.getResources().getStringArray(R.array.onboarding_descriptions);
	}

	@NonNull
	@Override
	public OnboardingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_onboarding, parent, false);
		return new OnboardingViewHolder(view);
	}

	@Override
	public int getItemCount() {
		// The page count comes from the icon array. The title and description arrays therefore
		// need at least this many entries, or binding throws ArrayIndexOutOfBoundsException.
		return icons.length();
	}

	@Override
	public void onBindViewHolder(@NonNull OnboardingViewHolder holder, int position) {
		// The icon id is resolved to a drawable through ContextCompat, with 0 as the fallback id.
		holder.iconIV.setImageDrawable(ContextCompat.getDrawable(activity, icons.getResourceId(position, 0)));
		holder.titleTV.setText(titles[position]);
		holder.descriptionTV.setText(descriptions[position]);
	}
}
