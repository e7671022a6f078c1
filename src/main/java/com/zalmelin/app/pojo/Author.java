/*
 * Author row for ORMLite that also travels between Android components as a Parcelable. ORMLite
 * maps the annotated fields to columns of the Author table and links each row to a Book through
 * the foreign book field. The parcel path carries six string fields: writeToParcel writes them,
 * and the Parcel constructor reads them back in the same order, reached through AuthorCreator.
 */
package com.zalmelin.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Author")
public class Author implements Parcelable {

    @DatabaseField(generatedId = true)
    public int id;
    /**
     * With foreignAutoRefresh, ORMLite loads the whole Book row when it loads this author, not
     * just the book's id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public Book book;




    @DatabaseField
    private String AuthorID;
    @DatabaseField(columnName = "AuthorName")
    private String Name;
    @DatabaseField
    private String Portrait;
    @DatabaseField
    private String Sex;
    @DatabaseField
    private String Intro = ",,Ծ‸Ծ,,该用户特别高冷，神马都没填写";

    /**
     * Not annotated, so not stored as columns; userid and time move only through setters and
     * parcels.
     */
    private String userid;
    private String time;


    public Author(){

    }

    public Author(Parcel in){
        readFromParcel(in);
    }

    /**
     * Reads must follow writeToParcel slot for slot: AuthorID, Name, Portrait, Intro, time,
     * userid. A mismatch shifts every later value. Sex, id and book are not among the six, so a
     * rebuilt author has them null or 0.
     */
    private void readFromParcel(Parcel in){
        AuthorID = in.readString();
        Name = in.readString();
        Portrait = in.readString();
        Intro = in.readString();
        time = in.readString();
        userid = in.readString();
    }

    public void writeToParcel(Parcel dest,int flag){
        dest.writeString(AuthorID);
        dest.writeString(Name);
        dest.writeString(Portrait);
        dest.writeString(Intro);
        dest.writeString(time);
        dest.writeString(userid);
    }

    public int describeContents(){
        return 0;
    }

    public static final Parcelable.Creator<Author> CREATOR = new AuthorCreator();


    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIntro() {
        return Intro;
    }

    public void setIntro(String value) {
        this.Intro = value;
    }

    public String getAuthorID() {
        return AuthorID;
    }

    public void setAuthorID(String value) {
        this.AuthorID = value;
    }


    public String getName() {
        return Name;
    }


    public void setName(String value) {
        this.Name = value;
    }


    public String getPortrait() {
        return Portrait;
    }


    public void setPortrait(String value) {
        this.Portrait = value;
    }


    public String getSex() {
        return Sex;
    }


    public void setSex(String value) {
        this.Sex = value;
    }
}
