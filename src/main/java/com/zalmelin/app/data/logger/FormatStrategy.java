/*
 * A single log method that takes an int priority, a tag and a message string.
 */
package com.zalmelin.app.data.logger;

public interface FormatStrategy {

    void log(int priority, String tag, String message);
}
