/*
 * Shows a horizontally cycling carousel of pages. onCreateView inflates the layout, and
 * onViewCreated then finds the pager in it, attaches a HorizontalPagerAdapter and sets its
 * scrolling and page-scaling options. That setup belongs in onViewCreated because the pager exists
 * only once the layout has been inflated.
 */
package com.solritra.dmrcmnmoneytrans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.norvalia.infinityScrollView.HorizontalInfiniteCycleViewPager;
import com.norvalia.infinityScrollView.OnInfiniteCyclePageTransformListener;
import com.solritra.dmrcmnmoneytrans.adapter.HorizontalPagerAdapter;

public class DMRCMNHorizontalPagerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_horizontal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HorizontalInfiniteCycleViewPager horizontalInfiniteCycleViewPager =
                view.findViewById(R.id.hicvp);
        // The adapter supplies the pages. getContext() is non-null here because the fragment is
        // attached while its view is being created.
        HorizontalPagerAdapter horizontalPagerAdapter = new HorizontalPagerAdapter(getContext());
        horizontalInfiniteCycleViewPager.setAdapter(horizontalPagerAdapter);

        horizontalInfiniteCycleViewPager.setScrollDuration(300);
        // Uses the framework overshoot interpolator, so a scroll passes its target slightly and
        // then settles back.
        horizontalInfiniteCycleViewPager.setInterpolator(
                AnimationUtils.loadInterpolator(getContext(),
                        android.R.anim.overshoot_interpolator));

        horizontalInfiniteCycleViewPager.setMediumScaled(false);
        horizontalInfiniteCycleViewPager.setMaxPageScale(0.8F);
        horizontalInfiniteCycleViewPager.setMinPageScale(0.5F);
        horizontalInfiniteCycleViewPager.setCenterPageScaleOffset(30.0F);
        horizontalInfiniteCycleViewPager.setMinPageScaleOffset(5.0F);

        // Both callbacks are empty, so pages get no extra transform beyond the pager's own
        // scaling.
        horizontalInfiniteCycleViewPager.setOnInfiniteCyclePageTransformListener(
                new OnInfiniteCyclePageTransformListener() {
                    @Override
                    public void onPreTransform(View page, float position) {

                    }

                    @Override
                    public void onPostTransform(View page, float position) {

                    }
                });
    }
}
