/*
 * Inflates the fragment_music layout as the music tab's whole view and adds no behaviour of its
 * own.
 */
package com.galvonor.vbusroomcontrollermobil.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvonor.vbusroomcontrollermobil.R;

/**
 * The music tab of MultimediaActivity.
 */
public class MusicFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // False leaves attaching to the fragment manager, which adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_music, container, false);
    }
}
