/*
 * Plain holder for a list of shielded strings, stored and returned as given without copying.
 */
package com.zalmelin.app.bean.search;

import java.util.List;

public class RoleShieldBean {
    private List<String> shielded;
    public List<String> getShielded() {
        return shielded;
    }
    public void setShielded(List<String> shielded) {
        this.shielded = shielded;
    }


}
