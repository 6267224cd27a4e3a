/*
 * Shows the fragment_report layout and has no other behavior; passing false lets the fragment
 * manager attach the view to the container.
 */
package com.talvetia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talvetia.R;

public class ReportFragment extends Fragment {

    public ReportFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report, container, false);
    }
}
