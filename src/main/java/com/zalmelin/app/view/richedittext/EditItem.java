package com.zalmelin.app.view.richedittext;

import com.zalmelin.app.data.model.User;

import java.util.List;

/**
 * One block of the rich editor: a text block with its cursor (index, end) and the users it
 * mentions, or an image block with its path and image type.
 */
public class EditItem {
    private int type;
    private int index;
    private int end;
    private String content;
    private String path;
    private int imageType;
    private int num;
    private List<User> userList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<User> getUserList() {
        return userList;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }
}
