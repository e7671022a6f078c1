/*
 * Holds a list of BannerBean in a field named array; getArray returns null until setArray is
 * called.
 */
package com.zalmelin.app.model;

import java.util.List;

public class BannerData {
    private List<BannerBean> array;
    
    public List<BannerBean> getArray() {
        return array;
    }

    public void setArray(List<BannerBean> array) {
        this.array = array;
    }

}
