/*
 * Adjusts the followed-book count kept under "USER_ATTENTION_BOOK_COUNT" by one, up or down. It is
 * a plain read-then-write with no lower bound, so repeated decrements can make the count negative.
 */
package com.zalmelin.app.utils;

public class AttentionHelper {
    public static void updateUserAttentionCount(boolean isIncrement) {
        int attentionCount = SharedPreferencesUtils.getInt("USER_ATTENTION_BOOK_COUNT");
        if (isIncrement) {
            attentionCount++;
        }else {
            attentionCount--;
        }
        SharedPreferencesUtils.putInt("USER_ATTENTION_BOOK_COUNT", attentionCount);
    }
}
