/*
 * Event carrying a single int shield value, fixed at construction.
 */
package com.zalmelin.app.event;

public class ShieldEvent {

    private int shield;

    public ShieldEvent(int shield) {
        this.shield = shield;
    }

    public int getShield() {
        return shield;
    }
}
