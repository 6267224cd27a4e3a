/*
 * Builds a FrameLayout holding a ViewPager with a row of indicator views laid over its bottom
 * edge. setAdapter wraps the app's SliderAdapter in a PagerAdapter that creates one ImageView per
 * slide and has the SliderAdapter bind it through an ImageSlideViewHolder. The indicator row is
 * rebuilt by setAdapter and setIndicatorStyle, and recoloured on every page selection. The image
 * loader is a static shared by all sliders, so init must run before slides are created.
 */
package com.norvalia.bannerslider;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.R;
import com.norvalia.bannerslider.adapters.SliderAdapter;
import com.norvalia.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * A working stand-in for the banner-slider library's view, written for this app: a ViewPager of
 * image slides (swiped by the user) with a row of indicators at the bottom. Images are loaded
 * through the ImageLoadingService given to init().
 */
public class Slider extends FrameLayout {

    /**
     * Read when each slide is instantiated, not when the adapter is set; if it is still null at
     * that point, the holder shows only the placeholder drawable.
     */
    private static ImageLoadingService imageLoadingService;

    private final ViewPager pager;
    private final LinearLayout indicators;
    private int indicatorStyle;
    private SliderAdapter adapter;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicators = new LinearLayout(context);
        indicators.setOrientation(LinearLayout.HORIZONTAL);
        indicators.setGravity(Gravity.CENTER);
        int pad = dp(6);
        indicators.setPadding(pad, pad, pad, pad);
        // Added after the pager, so the indicators draw on top of it along the bottom.
        addView(indicators, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        // Keeps the highlighted indicator in step with both swipes and programmatic page changes.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators();
            }
        });
    }

    /** Sets the loader every Slider uses; call it before setAdapter. */
    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    /** 0 circle, 1 square, 2 rounded square, 3 dash. */
    public void setIndicatorStyle(int style) {
        // Any value outside 0 to 3 falls through to a plain 8 by 8 dp square, the same as style 1.
        indicatorStyle = style;
        buildIndicators();
    }

    public void setAdapter(SliderAdapter sliderAdapter) {
        adapter = sliderAdapter;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(image, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The holder captures the loader current at this moment, so a later init does not
                // reach slides already created.
                adapter.onBindImageSlide(position, new ImageSlideViewHolder(image, imageLoadingService));
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        buildIndicators();
    }

    public void setSelectedSlide(int position) {
        pager.setCurrentItem(position);
        // ViewPager reports no page selection when the position is already current, so the dots
        // are recoloured here as well.
        updateIndicators();
    }

    private void buildIndicators() {
        indicators.removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemCount();
        boolean dash = indicatorStyle == 3;
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            // Dashes are 16 by 4 dp and other styles 8 by 8 dp, each with 3 dp on both sides; five
            // round dots take 5 × (8 + 6) = 70 dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(dash ? 16 : 8), dp(dash ? 4 : 8));
            lp.setMargins(dp(3), 0, dp(3), 0);
            indicators.addView(dot, lp);
        }
        updateIndicators();
    }

    private void updateIndicators() {
        int current = pager.getCurrentItem();
        for (int i = 0; i < indicators.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            if (indicatorStyle == 0) {
                shape.setShape(GradientDrawable.OVAL);
            } else if (indicatorStyle == 2 || indicatorStyle == 3) {
                shape.setCornerRadius(dp(2));
            }
            // Only the current page's dot gets the selected colour; with no adapter there are no
            // children to colour.
            shape.setColor(ContextCompat.getColor(getContext(), i == current
                    ? R.color.default_indicator_color_selected : R.color.default_indicator_color_unselected));
            indicators.getChildAt(i).setBackground(shape);
        }
    }

    private int dp(int value) {
        // The cast truncates: 3 dp at a density of 2.625 gives 7.875, so 7 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
