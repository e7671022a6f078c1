/*
 * Logging back end with a check that takes a priority and a tag and returns a boolean, and a
 * method that logs a message.
 */
package com.zalmelin.app.data.logger;

public interface LogAdapter {

    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}
