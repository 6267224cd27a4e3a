/*
 * Holds one navigation drawer row's title and icon as plain values, with no checks in the setters.
 */
package com.norvalia.BeansLib;

/**
 * One navigation drawer row: its title and icon resource id.
 */
public class drawer_listview_item {

    private String drawerMenuTitle;
    /**
     * Icon resource id; 0 until set, because int fields default to zero.
     */
    private int drawerMenuIcon;

    public String getDrawerMenuTitle() {
        return drawerMenuTitle;
    }

    public void setDrawerMenuTitle(String drawerMenuTitle) {
        this.drawerMenuTitle = drawerMenuTitle;
    }

    public int getDrawerMenuIcon() {
        return drawerMenuIcon;
    }

    public void setDrawerMenuIcon(int drawerMenuIcon) {
        this.drawerMenuIcon = drawerMenuIcon;
    }
}
