/*
 * Carries four int counters and moves them across Android Parcels as four ints in the order
 * review, reply, fav, reviewFav. The Parcel constructor fills them through readFromParcel. The
 * no-arg constructor leaves all four at 0.
 */
package com.zalmelin.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageCount implements Parcelable {
    private int review;
    private int reply;
    private int fav;
    private int reviewFav;

    public MessageCount(Parcel in) {
        readFromParcel(in);
    }

    public MessageCount() {
    }

    /**
     * Must read the same four ints in the same order that writeToParcel writes them. Swapping two
     * lines silently swaps those counts instead of failing, because every slot is an int.
     */
    private void readFromParcel(Parcel src) {
        review = src.readInt();
        reply = src.readInt();
        fav = src.readInt();
        reviewFav = src.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(review);
        dest.writeInt(reply);
        dest.writeInt(fav);
        dest.writeInt(reviewFav);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getReview() {
        return review;
    }

    public void setReview(int review) {
        this.review = review;
    }

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public int getReviewFav() {
        return reviewFav;
    }

    public void setReviewFav(int reviewFav) {
        this.reviewFav = reviewFav;
    }

    /**
     * createFromParcel calls the Parcel constructor, and newArray returns an array of nulls of the
     * requested size.
     */
    public static final Parcelable.Creator<MessageCount> CREATOR = new Parcelable.Creator<MessageCount>() {
        public MessageCount createFromParcel(Parcel in) {
            return new MessageCount(in);
        }

        public MessageCount[] newArray(int size) {
            return new MessageCount[size];
        }
    };

}
