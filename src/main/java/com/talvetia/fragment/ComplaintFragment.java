/*
 * Shows the complaint layout as a fragment's view, with no data or listeners of its own.
 */
package com.talvetia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talvetia.R;

public class ComplaintFragment extends Fragment {

    public ComplaintFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves adding the view to the container to the fragment manager.
        return inflater.inflate(R.layout.fragment_complaint, container, false);
    }
}
