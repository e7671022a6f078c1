/*
 * Carries an int type and an optional count, which stays 0 with the one-argument constructor.
 */
package com.app.bookend.event;

public class EventBookGift {

    private int type;
    private int count;

    public EventBookGift(int type) {
        this.type = type;
    }

    public EventBookGift(int type, int count) {
        this.type = type;
        this.count = count;
    }

    public int getType() {
        return type;
    }
}
