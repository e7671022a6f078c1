/*
 * Serializable holder for a book's three role lists, cp, role and other, and an int subscribed
 * value, with plain getters and setters.
 */
package com.zalmelin.app.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BookAllRoleData implements Serializable {
    /**
     * Typed ArrayList, so the object serializes only when the list elements do as well.
     */
    private ArrayList<CP> cp;
    private ArrayList<Role> role;
    private ArrayList<Other> other;
    private int subscribed;

    public ArrayList<CP> getCp() {
        return cp;
    }

    public void setCp(ArrayList<CP> cp) {
        this.cp = cp;
    }

    public ArrayList<Role> getRole() {
        return role;
    }

    public void setRole(ArrayList<Role> role) {
        this.role = role;
    }

    public ArrayList<Other> getOther() {
        return other;
    }

    public void setOther(ArrayList<Other> other) {
        this.other = other;
    }

    public int getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(int subscribed) {
        this.subscribed = subscribed;
    }
}
