package com.norvalia.BeansLib;

/**
 * One menu entry: its name and image resource id.
 */
public class MenuDetail {

    private String menuName;
    private int imageId;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
