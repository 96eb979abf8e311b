// Stands in for com.kroegerama.imgpicker.BottomSheetImagePicker (not served): a fragment without
// a view that opens the system's image picker and hands the chosen image to its activity.
package com.kroegerama.imgpicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Collections;
import java.util.List;

public class BottomSheetImagePicker extends Fragment {

    public interface OnImagesSelectedListener {
        void onImagesSelected(List<? extends Uri> uris, String tag);
    }

    private static final int REQUEST_PICK = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the picker is already open.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(Intent.createChooser(intent, getString(requireArguments().getInt("title"))), REQUEST_PICK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                && getActivity() instanceof OnImagesSelectedListener) {
            ((OnImagesSelectedListener) getActivity()).onImagesSelected(
                    Collections.singletonList(data.getData()), requireArguments().getString("tag"));
        }
        getParentFragmentManager().beginTransaction().remove(this).commit();
    }

    public static class Builder {

        private final Bundle arguments = new Bundle();

        /**
         * The provider would serve camera shots; the system picker offers its own sources, so it
         * and the button and grid settings below are not needed.
         */
        public Builder(String provider) {
        }

        public Builder cameraButton(ButtonType type) {
            return this;
        }

        public Builder galleryButton(ButtonType type) {
            return this;
        }

        public Builder peekHeight(int resource) {
            return this;
        }

        public Builder columnSize(int resource) {
            return this;
        }

        public Builder singleSelectTitle(int resource) {
            arguments.putInt("title", resource);
            return this;
        }

        public Builder requestTag(String tag) {
            arguments.putString("tag", tag);
            return this;
        }

        public void show(FragmentManager manager, String tag) {
            BottomSheetImagePicker picker = new BottomSheetImagePicker();
            picker.setArguments(arguments);
            manager.beginTransaction().add(picker, tag).commit();
        }
    }
}
