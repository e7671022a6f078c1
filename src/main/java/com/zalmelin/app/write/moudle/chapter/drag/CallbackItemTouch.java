/*
 * Callback that reports a list item moving from one position to another.
 */
package com.zalmelin.app.write.moudle.chapter.drag;

public interface CallbackItemTouch {
    void itemTouchOnMove(int oldPosition, int newPosition);
}
