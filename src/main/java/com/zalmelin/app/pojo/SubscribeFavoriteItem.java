/*
 * Wraps a list of SubscribeFavoriteBook entries; the list starts empty, so getOrigins returns a
 * usable list until setOrigins replaces it.
 */
package com.zalmelin.app.pojo;

import java.util.ArrayList;

public class SubscribeFavoriteItem {
    private ArrayList<SubscribeFavoriteBook> origins = new ArrayList<SubscribeFavoriteBook>();

    public ArrayList<SubscribeFavoriteBook> getOrigins() {
        return origins;
    }

    public void setOrigins(ArrayList<SubscribeFavoriteBook> origins) {
        this.origins = origins;
    }
}
