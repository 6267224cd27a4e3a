package com.talvetia.psPpiClass;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.talvetia.R;

/**
 * Lifts the card in the middle of the pager: while the pages scroll, the card coming into the
 * middle rises to the adapter's maximum elevation and the one leaving sinks to its base.
 */
public class ShadowTransformer implements ViewPager.PageTransformer {

    private final CardAdapter adapter;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void transformPage(View page, float position) {
        CardView card = page.findViewById(R.id.cardView);
        if (card == null) {
            return;
        }
        float base = adapter.getBaseElevation();
        float closeness = Math.max(0f, 1f - Math.abs(position));
        card.setCardElevation(base + base * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * closeness);
    }
}
