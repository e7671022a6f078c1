/*
 * Serializable record of a post id, an int type and an id; postId and type each have a getter and
 * a setter, while id has only a getter.
 */
package com.zalmelin.app.pojo;

import java.io.Serializable;

public class SimpleIdRecord implements Serializable {
    private String postId;
    private int type;
    private String id;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }
}
