/*
 * Event carrying one mutable flag, showHot, and passing a fixed 0 to the BaseEvent constructor.
 */
package com.zalmelin.app.event;

import com.zalmelin.app.mvp.BaseEvent;

public class ArcticCircleEvent extends BaseEvent {
    private boolean showHot;

    public ArcticCircleEvent(boolean showHot) {
        super(0);
        this.showHot = showHot;
    }

    public boolean isShowHot() {
        return showHot;
    }

    public void setShowHot(boolean showHot) {
        this.showHot = showHot;
    }
}
