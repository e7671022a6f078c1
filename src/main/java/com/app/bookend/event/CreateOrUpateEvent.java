/*
 * Carries one int type, fixed at construction, with no getter.
 */
package com.app.bookend.event;

public class CreateOrUpateEvent {

    private int type;

    public CreateOrUpateEvent(int type) {
        this.type = type;
    }
}
