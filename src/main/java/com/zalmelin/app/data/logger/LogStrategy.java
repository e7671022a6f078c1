/*
 * One-method sink that receives an int priority, a tag and a message.
 */
package com.zalmelin.app.data.logger;

public interface LogStrategy {

    void log(int priority, String tag, String message);
}
