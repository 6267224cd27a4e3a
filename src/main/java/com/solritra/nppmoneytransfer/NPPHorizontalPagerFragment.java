/*
 * Shows a horizontally cycling pager of cards in the NPP module. The layout fragment_horizontal is
 * inflated first, and once it exists onViewCreated fills its pager from HorizontalPagerAdapter and
 * tunes scrolling, animation and page scaling.
 */
package com.solritra.nppmoneytransfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.norvalia.infinityScrollView.HorizontalInfiniteCycleViewPager;
import com.norvalia.infinityScrollView.OnInfiniteCyclePageTransformListener;
import com.solritra.nppmoneytransfer.adapter.HorizontalPagerAdapter;

public class NPPHorizontalPagerFragment extends Fragment {

    /**
     * Kept public and empty because the framework restores a fragment by calling its no-argument
     * constructor.
     */
    public NPPHorizontalPagerFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_horizontal, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The pager can only be found after onCreateView has returned the inflated view; hicvp
        // must be a HorizontalInfiniteCycleViewPager in fragment_horizontal or the cast throws.
        HorizontalInfiniteCycleViewPager pager = (HorizontalInfiniteCycleViewPager) view.findViewById(R.id.hicvp);

        pager.setAdapter(new HorizontalPagerAdapter(getContext()));
        pager.setScrollDuration(300);
        // With the overshoot interpolator, a page that settles runs a little past its target and
        // springs back.
        pager.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
                android.R.anim.overshoot_interpolator));
        pager.setMediumScaled(false);
        pager.setMaxPageScale(0.8F);
        pager.setMinPageScale(0.5F);
        pager.setCenterPageScaleOffset(30.0F);
        pager.setMinPageScaleOffset(5.0F);
        pager.setOnInfiniteCyclePageTransformListener(new OnInfiniteCyclePageTransformListener() {
            @Override
            public void onPreTransform(View page, float position) {

            }

            @Override
            public void onPostTransform(View page, float position) {

            }
        });
    }
}
