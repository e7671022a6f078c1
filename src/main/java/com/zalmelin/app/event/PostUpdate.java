/*
 * Event naming a post by id, held in a public field.
 */
package com.zalmelin.app.event;

public class PostUpdate {

    public int postId;

    public PostUpdate(int postId) {
        this.postId = postId;
    }
}
