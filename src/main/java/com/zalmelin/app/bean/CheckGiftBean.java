/*
 * Holds a single int, book_reward, with a getter and a setter.
 */
package com.zalmelin.app.bean;

public class CheckGiftBean {
    private int book_reward;

    public int getBook_reward() {
        return book_reward;
    }

    public void setBook_reward(int book_reward) {
        this.book_reward = book_reward;
    }
}
