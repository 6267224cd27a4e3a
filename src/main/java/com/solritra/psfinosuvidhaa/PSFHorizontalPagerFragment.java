/*
 * Fragment that inflates a layout with an infinite horizontal carousel and fills it from
 * HorizontalPagerAdapter. onCreateView only inflates the layout, and the pager is set up in
 * onViewCreated once the view exists.
 */
package com.solritra.psfinosuvidhaa;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.norvalia.infinityScrollView.HorizontalInfiniteCycleViewPager;
import com.norvalia.infinityScrollView.OnInfiniteCyclePageTransformListener;
import com.solritra.psfinosuvidhaa.adapter.HorizontalPagerAdapter;

public class PSFHorizontalPagerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_horizontal, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout must contain a view with id hicvp of this pager type, otherwise the cast or
        // the calls after it fail.
        HorizontalInfiniteCycleViewPager pager = (HorizontalInfiniteCycleViewPager) view.findViewById(R.id.hicvp);
        pager.setAdapter(new HorizontalPagerAdapter(getContext()));
        pager.setScrollDuration(300);
        // The overshoot interpolator makes each page scroll go slightly past its target and then
        // settle back.
        pager.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.overshoot_interpolator));
        pager.setMediumScaled(false);
        // Side pages shrink toward 0.5 while the centre page is scaled to at most 0.8.
        pager.setMaxPageScale(0.8F);
        pager.setMinPageScale(0.5F);
        pager.setCenterPageScaleOffset(30.0F);
        pager.setMinPageScaleOffset(5.0F);
        // Both transform hooks are empty, so pages change only through the scale settings above.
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
