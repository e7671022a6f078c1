/*
 * Holds three separate lists of SubscribeItem, grouped as cp, role and other. Each starts empty,
 * so a getter returns a non-null list until a setter replaces it.
 */
package com.zalmelin.app.pojo;

import java.util.ArrayList;

public class BookAllRoleData {
    private ArrayList<SubscribeItem> cp = new ArrayList<>();
    private ArrayList<SubscribeItem> role = new ArrayList<>();
    private ArrayList<SubscribeItem> other = new ArrayList<>();

    public ArrayList<SubscribeItem> getCp() {
        return cp;
    }

    public void setCp(ArrayList<SubscribeItem> cp) {
        this.cp = cp;
    }

    public ArrayList<SubscribeItem> getRole() {
        return role;
    }

    public void setRole(ArrayList<SubscribeItem> role) {
        this.role = role;
    }

    public ArrayList<SubscribeItem> getOther() {
        return other;
    }

    public void setOther(ArrayList<SubscribeItem> other) {
        this.other = other;
    }
}
