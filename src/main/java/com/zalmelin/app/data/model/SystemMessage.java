/*
 * A message row in the ORMLite message table, keyed by a caller-supplied int id, linked to a User
 * through the chatId foreign column. It is Java-serializable, but chatUser is transient, so custom
 * writeObject and readObject carry it separately. The User is parceled, and the parcel bytes go
 * after the default fields; on reading they are unmarshalled back into a User. The transient
 * SpannableString is not restored and is null after deserializing.
 */
package com.zalmelin.app.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import android.os.Parcel;
import android.text.SpannableString;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

@DatabaseTable(tableName = "message")
public class SystemMessage implements Serializable {
    /**
     * With foreignAutoRefresh, ORMLite loads the whole User when the message is read, not only its
     * id.
     */
    @DatabaseField(columnName = "chatId", foreign = true, foreignAutoRefresh = true)
    private transient User chatUser;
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

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Parcel.obtain takes a pooled parcel, and recycle after marshall hands it back.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(chatUser, 0);
        out.writeObject(parcel.marshall());
        parcel.recycle();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Must come first and match defaultWriteObject, so the stream is at the parcel bytes when
        // they are read.
        in.defaultReadObject();
        byte[] bytes = (byte[]) in.readObject();
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end of the data, so it is moved back to 0 before
        // reading.
        parcel.setDataPosition(0);
        chatUser = parcel.readParcelable(User.class.getClassLoader());
        parcel.recycle();
    }
}
