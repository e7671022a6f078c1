/*
 * A named group of tags: tname and a list of Tag items, both with getters only. Tag implements
 * Parcelable so it can be passed through an Android Parcel, and writeToParcel writes its four
 * strings in the order id, name, description, icon.
 */
package com.zalmelin.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TagListBean {

    private String tname;
    private ArrayList<Tag> list;

    public String getTname() {
        return tname;
    }

    public ArrayList<Tag> getList() {
        return list;
    }

    public static class Tag implements Parcelable {

        private String id;
        private String name;
        private String description;
        private String icon;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        public Tag() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.description);
            dest.writeString(this.icon);
        }

        /**
         * Reads the four strings in the same order writeToParcel wrote them; a Parcel carries no
         * field names, so changing either order would put values into the wrong fields.
         */
        protected Tag(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.description = in.readString();
            this.icon = in.readString();
        }

        /**
         * Android uses CREATOR to rebuild Tag objects and arrays from a Parcel; newArray only
         * allocates, leaving every slot null.
         */
        public static final Creator<Tag> CREATOR = new Creator<Tag>() {
            @Override
            public Tag createFromParcel(Parcel source) {
                return new Tag(source);
            }

            @Override
            public Tag[] newArray(int size) {
                return new Tag[size];
            }
        };
    }
}
