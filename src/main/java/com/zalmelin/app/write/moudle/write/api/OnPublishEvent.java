/*
 * Event that carries an int type code, fixed when the event is built.
 */
package com.zalmelin.app.write.moudle.write.api;

public class OnPublishEvent {

	private int type = 0;

	public OnPublishEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
	
}
