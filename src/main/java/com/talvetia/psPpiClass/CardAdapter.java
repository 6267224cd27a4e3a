/*
 * Lets a pager expose per-page CardView instances and their base elevation.
 */
package com.talvetia.psPpiClass;

import androidx.cardview.widget.CardView;

public interface CardAdapter {
    int MAX_ELEVATION_FACTOR = 8;
 
    float getBaseElevation();
 
    CardView getCardViewAt(int position);
 
    int getCount();
}
