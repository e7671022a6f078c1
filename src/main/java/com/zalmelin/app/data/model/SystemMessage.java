package com.zalmelin.app.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import android.text.SpannableString;

import java.io.Serializable;

@DatabaseTable(tableName = "message")
public class SystemMessage implements Serializable {
    @DatabaseField(columnName = "chatId", foreign = true, foreignAutoRefresh = true)
    private User chatUser;
    @DatabaseField
    private String message;
    @DatabaseField
    private long time;
    @DatabaseField
    private int userId;
    @DatabaseField
    private int type;
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private int sendstatus;
    private transient SpannableString spannableString;

    public User getChatUser() {
        return chatUser;
    }

    public void setChatUser(User chatUser) {
        this.chatUser = chatUser;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSendstatus() {
        return sendstatus;
    }

    public void setSendstatus(int sendstatus) {
        this.sendstatus = sendstatus;
    }

    public SpannableString getSpannableString() {
        return spannableString;
    }

    public void setSpannableString(SpannableString spannableString) {
        this.spannableString = spannableString;
    }
}
