/*
 * Wraps a list of NorthPondHotList entries in pondHotList, with a plain getter and setter and no
 * null handling.
 */
package com.zalmelin.app.bean.north;

import java.util.List;

public class CustomHotBean {

    private List<NorthPondHotList> pondHotList;


    public List<NorthPondHotList> getPondHotList() {
        return pondHotList;
    }

    public void setPondHotList(List<NorthPondHotList> pondHotList) {
        this.pondHotList = pondHotList;
    }


}
