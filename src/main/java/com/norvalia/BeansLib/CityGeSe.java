/*
 * Plain holder of two ints and one string with paired accessors. Unset ints read as 0 and the name
 * reads as null.
 */
package com.norvalia.BeansLib;

/**
 * One city: its id, name and favourite flag.
 */
public class CityGeSe {

    private int cityid;
    private String cityname;
    /**
     * Favourite is an int, not a boolean, and the class places no limit on its value.
     */
    private int favourite;

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public int getFavourite() {
        return favourite;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }
}
