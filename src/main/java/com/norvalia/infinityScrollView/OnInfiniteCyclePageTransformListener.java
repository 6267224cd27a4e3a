package com.norvalia.infinityScrollView;

import android.view.View;

/**
 * A working stand-in for the infinite-cycle pager library's transform hook, written for this
 * app: called for each page before and after the pager scales it.
 */
public interface OnInfiniteCyclePageTransformListener {
    void onPreTransform(View page, float position);

    void onPostTransform(View page, float position);
}
