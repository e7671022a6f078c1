/*
 * Describes one piece of post content: a type, content text, a path, width and height, and a list
 * of ClickText entries, each with a linkType, url and start/end ints. Both classes are Parcelable;
 * PostReadBean writes its five scalar fields and then the list with writeTypedList, and its Parcel
 * constructor reads them back in that order, rebuilding each entry through ClickText.CREATOR. All
 * fields are public, so callers set them directly before parcelling.
 */
package com.zalmelin.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PostReadBean implements Parcelable {

    public int type;
    public String content;
    public String path;
    public int width;
    public int height;
    /**
     * May be null: writeTypedList writes a null marker for it and createTypedArrayList then
     * returns null, so the null survives a round trip.
     */
    public List<ClickText> clickTexts;

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public PostReadBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.content);
        dest.writeString(this.path);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        // Must stay after the five scalar values to match the read order; each element is written
        // through ClickText.writeToParcel.
        dest.writeTypedList(this.clickTexts);
    }

    protected PostReadBean(Parcel in) {
        this.type = in.readInt();
        this.content = in.readString();
        this.path = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        // createTypedArrayList needs the element CREATOR, which is why ClickText is Parcelable
        // too.
        this.clickTexts = in.createTypedArrayList(ClickText.CREATOR);
    }

    public static final Creator<PostReadBean> CREATOR = new Creator<PostReadBean>() {
        @Override
        public PostReadBean createFromParcel(Parcel source) {
            return new PostReadBean(source);
        }

        @Override
        public PostReadBean[] newArray(int size) {
            return new PostReadBean[size];
        }
    };

    public static class ClickText implements Parcelable {

        public int linkType;
        public String url;
        /**
         * start and end are plain ints taken as given; this class does not relate them to content.
         */
        public int start;
        public int end;

        public ClickText() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order linkType, url, start, end must match the reads in the ClickText Parcel
            // constructor.
            dest.writeInt(this.linkType);
            dest.writeString(this.url);
            dest.writeInt(this.start);
            dest.writeInt(this.end);
        }

        protected ClickText(Parcel in) {
            this.linkType = in.readInt();
            this.url = in.readString();
            this.start = in.readInt();
            this.end = in.readInt();
        }

        public static final Creator<ClickText> CREATOR = new Creator<ClickText>() {
            @Override
            public ClickText createFromParcel(Parcel source) {
                return new ClickText(source);
            }

            @Override
            public ClickText[] newArray(int size) {
                return new ClickText[size];
            }
        };
    }
}
