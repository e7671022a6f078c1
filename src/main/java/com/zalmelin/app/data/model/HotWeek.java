/*
 * Holds one weekly-ranking entry (book id, name, covers, type, title, position, weeks in the top
 * three, update text) and carries it between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor write and read the same eight strings in the same order. position is not
 * part of the parcel, so a copy built through CREATOR has position null.
 */
package com.zalmelin.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class HotWeek implements Parcelable {
    private String bid;
    private String name;
    private String cover;
    private  String thumb_cover;
    private String type;
    private String title;
    /**
     * An Integer, not an int, so it is null until setPosition is called.
     */
    private Integer position;
    private String week_top;//本周达到前三甲的持续周数
    private String update_time_description;

    public HotWeek(){

    }


    /**
     * Sets only name, type and title; every other field stays null.
     */
    public HotWeek(String name, String type, String title) {
        this.type = type;
        this.name = name;
        this.title = title;
    }


    /**
     * Reads in exactly the order writeToParcel writes: bid, name, cover, thumb_cover, type, title,
     * week_top, update_time_description. Changing one side alone shifts every later value into the
     * wrong field.
     */
    protected HotWeek(Parcel in) {
        bid = in.readString();
        name = in.readString();
        cover = in.readString();
        thumb_cover = in.readString();
        type = in.readString();
        title = in.readString();
        week_top = in.readString();
        update_time_description = in.readString();
    }

    public static final Creator<HotWeek> CREATOR = new Creator<HotWeek>() {
        @Override
        public HotWeek createFromParcel(Parcel in) {
            return new HotWeek(in);
        }

        @Override
        public HotWeek[] newArray(int size) {
            return new HotWeek[size];
        }
    };

    public String getBid(){
        return bid;
    }
    public void setBid(String bid){
        this.bid = bid;
    }

    public String getName(){
        return name;
    }
    public void setName(String name){
        this.name = name;
    }

    public String getCover(){
        return cover;
    }
    public void setCover(String cover){
        this.cover = cover;
    }

    public String getThumb_cover(){
        return thumb_cover;
    }
    public void setThumb_cover(String thumb_cover){
        this.thumb_cover = thumb_cover;
    }


    public String getType(){
        return type;
    }
    public void setType(String type){
        this.type = type;
    }

    public Integer getPosition(){
        return position;
    }
    /**
     * Null or empty returns "", so callers need no null check; the other getters return fields as
     * stored.
     */
    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(Integer position){
        this.position = position;
    }

    public String  getWeek_top() {
        return week_top;
    }

    public void setWeek_top(String week_top) {
        this.week_top = week_top;
    }

    public String getUpdate_time_description(){
        return update_time_description;
    }

    public void setUpdate_time_description(String update_time_description){
        this.update_time_description = update_time_description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bid);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeString(thumb_cover);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(week_top);
        dest.writeString(update_time_description);
    }
}
