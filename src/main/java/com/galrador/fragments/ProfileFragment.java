/*
 * Shows the user header and the profile menu, switching between a logged-in view and a login
 * prompt. onCreateView only looks up the views, and setup runs on every onResume, so changes to
 * appModel made while another screen was in front appear when the user returns. When logged out,
 * the name shows the login string, the mobile line and the menu card are hidden, and tapping the
 * header opens the login activity.
 */
package com.galrador.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.ProfileAdapter;
import com.squareup.picasso.Picasso;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    private View mainView;

    private View userLayout;
    private TextView userNameTV;
    private TextView userMobileTV;
    private ImageView userPictureIV;

    private CardView listCV;
    private RecyclerView listRV;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mainView = inflater.inflate(R.layout.fragment_profile, container, false);

        init();

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running setup here re-reads the login state each time the screen returns, for example
        // after the user logs in from the login activity.
        setup();
    }

    private void init() {

        userLayout = mainView.findViewById(R.id.fragment_profile_user_layout);

        listCV = mainView.findViewById(R.id.fragment_profile_list_card);

        userNameTV = mainView.findViewById(R.id.fragment_profile_user_name_text);
        userMobileTV = mainView.findViewById(R.id.fragment_profile_user_mobile_text);
        userPictureIV = mainView.findViewById(R.id.fragment_profile_user_picture_image);

        listRV = mainView.findViewById(R.id.fragment_profile_list_recycler);

    }

    private void setup() {

        // Shows the full name when logged in, and otherwise the login label.
        userNameTV.setText(getActy().appModel.isUserLoggedIn() ? getActy().appModel.getUserFullName() :
                getActy().getResources().getString(R.string.login));

        userMobileTV.setText(getActy().appModel.getUserMobile());

        // Skips loading when the stored picture is the literal text "null" or empty. The image
        // then shows img_profile.
        if (getActy().appModel.isUserLoggedIn() && !getActy().appModel.getUserPicture().contentEquals("null") &&
                !getActy().appModel.getUserPicture().isEmpty()) {
            Picasso.get()
                    .load(getActy().appModel.getUserPicture())
                    .resizeDimen(R.dimen.default_spacing_x4_5, R.dimen.default_spacing_x4_5)
                    .placeholder(R.drawable.img_profile)
                    .centerCrop()
                    .into(userPictureIV);
        } else {
            // Cancels any pending load first, so a slow download started while logged in cannot
            // replace the default image after logout.
            Picasso.get().cancelRequest(userPictureIV);
            userPictureIV.setImageResource(R.drawable.img_profile);
        }

        listRV.setNestedScrollingEnabled(false);
        // A new ProfileAdapter is attached on every resume; nested scrolling is turned off before
        // it is set.
        listRV.setAdapter(new ProfileAdapter(getActy()));

        userMobileTV.setVisibility(getActy().appModel.isUserLoggedIn() ? View.VISIBLE : View.GONE);
        listCV.setVisibility(!getActy().appModel.isUserLoggedIn() ? View.GONE : View.VISIBLE);

        // The click listener is removed while logged in, so the header only leads to login for a
        // logged-out user.
        userLayout.setOnClickListener(!getActy().appModel.isUserLoggedIn() ? this : null);

    }

    @Override
    public void onClick(View view) {

        // Only userLayout registers this listener, and only while the user is logged out.
        if (view == userLayout)
            getActy().navigationHandler.toLoginActivity();

    }

    private MyActivity getActy() {
        return (MyActivity) getActivity();
    }

}
