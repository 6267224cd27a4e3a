package com.solritra.psfinosuvidhaa.PSFCardsClass;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.talvetia.psPpiClass.CardAdapter;

/**
 * Lifts the card in front while the report pager is swiped: the card the pager moves towards
 * grows to its full elevation (and a little in size), the one it leaves sinks back to the base.
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private static final float SCALE = 0.1f;

    private final CardAdapter adapter;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        this.adapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void transformPage(View page, float position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float base = adapter.getBaseElevation();
        lift(position, 1 - positionOffset, base);
        if (position + 1 < adapter.getCount()) {
            lift(position + 1, positionOffset, base);
        }
    }

    /** share 1 is the card in front, 0 one at the side. */
    private void lift(int position, float share, float base) {
        CardView card = adapter.getCardViewAt(position);
        if (card != null) {
            card.setScaleX(1 + SCALE * share);
            card.setScaleY(1 + SCALE * share);
            card.setCardElevation(base + base * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * share);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
