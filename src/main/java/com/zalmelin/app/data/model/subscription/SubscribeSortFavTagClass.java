/*
 * Serializable group of a name and an icon string together with an ArrayList of
 * SubscribeFavTagClass entries.
 */
package com.zalmelin.app.data.model.subscription;

import java.io.Serializable;
import java.util.ArrayList;

public class SubscribeSortFavTagClass implements Serializable {
    private String name;
    private String icon;
    private ArrayList<SubscribeFavTagClass> lstSubFav;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes show up here; it stays
     * null until setLstSubFav is called.
     */
    public ArrayList<SubscribeFavTagClass> getLstSubFav() {
        return lstSubFav;
    }

    public void setLstSubFav(ArrayList<SubscribeFavTagClass> lstSubFav) {
        this.lstSubFav = lstSubFav;
    }
}
