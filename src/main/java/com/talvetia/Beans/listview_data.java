package com.talvetia.Beans;

/**
 * One entry of a plain menu list: its icon and its label.
 */
public class listview_data {
    public int photo;
    public String name;

    public listview_data(int photo, String name) {
        this.photo = photo;
        this.name = name;
    }
}
