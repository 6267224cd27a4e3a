package com.talvetia;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What a grid screen is built from: its layout, the recycler's layout manager, its title and the
 * theme it uses (the app's, unless set).
 */
public class RecyclerViewConfiguration {
    private int layoutResource;
    private RecyclerView.LayoutManager layoutManager;
    private int titleResource;
    private int styleResource = R.style.AppTheme;

    public int getLayoutResource() {
        return layoutResource;
    }

    public void setLayoutResource(int layoutResource) {
        this.layoutResource = layoutResource;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public int getTitleResource() {
        return titleResource;
    }

    public void setTitleResource(int titleResource) {
        this.titleResource = titleResource;
    }

    public int getStyleResource() {
        return styleResource;
    }
}
