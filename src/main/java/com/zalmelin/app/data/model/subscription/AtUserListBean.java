package com.zalmelin.app.data.model.subscription;

import com.zalmelin.app.data.model.User;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The users offered for an at-mention: recent contacts and followed users.
 */
public class AtUserListBean implements Serializable {
    private ArrayList<User> recent_users;
    private ArrayList<User> follows;

    public ArrayList<User> getRecent_users() {
        return recent_users;
    }

    public ArrayList<User> getFollows() {
        return follows;
    }
}
