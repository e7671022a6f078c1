/*
 * Single message record with a sender uid, received_uid, message text, status and create_time,
 * plus the sender's icon and sex. Most fields have setters so callers can fill a record
 * themselves, while sendUserIcon and sendUserSex have only getters.
 */
package com.zalmelin.app.bean;

public class MessageContent {

    private String msid;
    private int uid;
    /**
     * received_uid can be set but has no getter in this class.
     */
    private int received_uid;
    private String message;
    /**
     * status is a bare int, and this class gives its values no meaning.
     */
    private int status;
    private long create_time;
    /**
     * sendUserIcon and sendUserSex have no setters, so a record built only through the setters
     * leaves both null.
     */
    private String sendUserIcon;
    private String sendUserSex;

    public String getMsid() {
        return msid;
    }

    public void setMsid(String msid) {
        this.msid = msid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setReceived_uid(int received_uid) {
        this.received_uid = received_uid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getSendUserIcon() {
        return sendUserIcon;
    }

    public String getSendUserSex() {
        return sendUserSex;
    }
}
