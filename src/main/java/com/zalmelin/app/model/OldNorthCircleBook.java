/*
 * Carries a record of string fields, two nested Parcelable objects and five lists, and flattens it
 * into an Android Parcel and back. writeToParcel and the Parcel constructor form one protocol,
 * reached through CREATOR, so both sides must change together. roles, single and cp travel as
 * typed lists of Parcelable items. hint and tag hold inner classes that are not Parcelable, so
 * they are written field by field behind a count, with -1 standing for a null list. Most outer
 * getters replace a null or empty value with an empty string, an empty list or a new default
 * object, which is never stored back; getHint, getRoles, getCp and getTag return their fields as
 * they are.
 */
package com.zalmelin.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmelin.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧接口使用
 */
@Deprecated
public class OldNorthCircleBook  implements Parcelable {

    private String bid;
    private String cover;
    private String bookName;
    /**
     * hint and tag can be null; the parcel keeps that apart from an empty list by writing -1
     * instead of a size, so both come back as they went in.
     */
    private List<NorthCircleHint> hint;
    private String all_member;
    private String crossover;
    private List<NorthCircleBookRole> roles;
    private List<NorthCircleBookCp> cp;
    private String status;
    private String description;
    private List<NorthCircleBookTag> tag;
    /**
     * single is read and written right after roles and uses the same element type and CREATOR.
     */
    private List<NorthCircleBookRole> single;

    public String getStatus() {
        return TextUtils.isEmpty(status) ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescription() {
        return TextUtils.isEmpty(description) ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * A null single yields a new empty list on each call, and adding to that list does not change
     * the book; use setSingle to store items.
     */
    public List<NorthCircleBookRole> getSingle() {
        return single == null ? new ArrayList<NorthCircleBookRole>() : single;
    }

    public void setSingle(List<NorthCircleBookRole> single) {
        this.single = single;
    }

    /**
     * These three fields are declared below the first getters but still belong to the parcel:
     * isFocus is the eighth string, and origin and authorInfo follow right after it.
     */
    private NorthCircleBookOrigin origin;
    private OldNorthCircleUser authorInfo;
    private String isFocus;

    public OldNorthCircleBook() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: eight strings, then origin
     * and authorInfo, then roles, single and cp, then hint and tag. Changing the order or the set
     * of fields on one side only shifts every later read.
     */
    protected OldNorthCircleBook(Parcel in) {
        bid = in.readString();
        cover = in.readString();
        bookName = in.readString();
        all_member = in.readString();
        crossover = in.readString();
        status = in.readString();
        description = in.readString();
        isFocus = in.readString();
        // Each nested object is read with its own class's loader so Parcel can load the concrete
        // class; a null written by writeParcelable comes back as null.
        origin = in.readParcelable(NorthCircleBookOrigin.class.getClassLoader());
        authorInfo = in.readParcelable(OldNorthCircleUser.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given null, so roles, single
        // and cp keep their null-ness across the parcel.
        roles = in.createTypedArrayList(NorthCircleBookRole.CREATOR);
        single = in.createTypedArrayList(NorthCircleBookRole.CREATOR);
        cp = in.createTypedArrayList(NorthCircleBookCp.CREATOR);
        // hintSize is the count written by writeToParcel; -1 means the list was null, so any
        // negative value leaves hint null and reads nothing more for it.
        int hintSize = in.readInt();
        if (hintSize >= 0) {
            hint = new ArrayList<>(hintSize);
            for (int i = 0; i < hintSize; i++) {
                // NorthCircleHint is an inner class, so this call binds the new hint to the book
                // being built, and its private fields can be set directly from here. The five
                // reads must match the five writes; for example, a count of 2 consumes exactly 10
                // strings here before the tag count is read.
                NorthCircleHint h = new NorthCircleHint();
                h.hid = in.readString();
                h.name = in.readString();
                h.description = in.readString();
                h.oid = in.readString();
                h.icon = in.readString();
                hint.add(h);
            }
        }
        // This count is read only after every hint string has been consumed; if the hint field
        // counts on the two sides ever differ, this int comes from the wrong position.
        int tagSize = in.readInt();
        if (tagSize >= 0) {
            tag = new ArrayList<>(tagSize);
            for (int i = 0; i < tagSize; i++) {
                NorthCircleBookTag t = new NorthCircleBookTag();
                t.tid = in.readString();
                t.name = in.readString();
                t.type = in.readString();
                t.order = in.readString();
                // subDetail is read back as a whole string list and comes back null if
                // writeStringList was given null.
                t.subDetail = in.createStringArrayList();
                tag.add(t);
            }
        }
    }

    /**
     * Parcel users find CREATOR by this exact field name; createFromParcel delegates to the Parcel
     * constructor, and newArray sizes arrays for bulk reads.
     */
    public static final Creator<OldNorthCircleBook> CREATOR = new Creator<OldNorthCircleBook>() {
        @Override
        public OldNorthCircleBook createFromParcel(Parcel in) {
            return new OldNorthCircleBook(in);
        }

        @Override
        public OldNorthCircleBook[] newArray(int size) {
            return new OldNorthCircleBook[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero says no file descriptors are written, which holds because only strings, ints, lists
        // and nested Parcelables go into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bid);
        dest.writeString(cover);
        dest.writeString(bookName);
        dest.writeString(all_member);
        dest.writeString(crossover);
        dest.writeString(status);
        dest.writeString(description);
        dest.writeString(isFocus);
        // flags are passed on so nested objects get the same write context; the raw field is
        // written, so a null origin or authorInfo stays null instead of becoming the default its
        // getter would return.
        dest.writeParcelable(origin, flags);
        dest.writeParcelable(authorInfo, flags);
        // Writing the field rather than the getter matters here too: a null single goes out as
        // null, not as the empty list getSingle returns.
        dest.writeTypedList(roles);
        dest.writeTypedList(single);
        dest.writeTypedList(cp);
        // Count first, then items: two hints write 2 followed by hid, name, description, oid and
        // icon for the first hint, then the same five for the second; a null list writes only -1.
        dest.writeInt(hint == null ? -1 : hint.size());
        if (hint != null) {
            for (NorthCircleHint h : hint) {
                dest.writeString(h.hid);
                dest.writeString(h.name);
                dest.writeString(h.description);
                dest.writeString(h.oid);
                dest.writeString(h.icon);
            }
        }
        // Each tag writes four strings and then its subDetail list, the same order the constructor
        // reads them in.
        dest.writeInt(tag == null ? -1 : tag.size());
        if (tag != null) {
            for (NorthCircleBookTag t : tag) {
                dest.writeString(t.tid);
                dest.writeString(t.name);
                dest.writeString(t.type);
                dest.writeString(t.order);
                dest.writeStringList(t.subDetail);
            }
        }
    }

    /**
     * This is an inner class, not a static one, so an instance needs an enclosing
     * OldNorthCircleBook. It does not implement Parcelable.
     */
    public class NorthCircleHint {

        private String hid;
        private String name;
        private String description;
        private String oid;
        private String icon;

        public String getHid() {
            return hid;
        }

        public void setHid(String hid) {
            this.hid = hid;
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

        public void setDescription(String description) {
            this.description = description;
        }

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        /**
         * Returns an empty string for a null or empty icon; the other hint getters return their
         * raw values.
         */
        public String getIcon() {
            return TextUtils.isEmpty(icon) ? "" : icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    public String getAll_member() {
        return TextUtils.isEmpty(all_member) ? "" : all_member;
    }

    public void setAll_member(String all_member) {
        this.all_member = all_member;
    }

    public String getCrossover() {
        return TextUtils.isEmpty(crossover) ? "" : crossover;
    }

    public void setCrossover(String crossover) {
        this.crossover = crossover;
    }

    public String getBid() {
        return TextUtils.isEmpty(bid) ? "" : bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    /**
     * Unlike getSingle, this getter, getRoles, getCp and getTag return the field as it is, so
     * callers may receive null.
     */
    public List<NorthCircleHint> getHint() {
        return hint;
    }

    public void setHint(List<NorthCircleHint> hint) {
        this.hint = hint;
    }

    /**
     * A non-empty cover gets AppUtils.getThumbStr() appended on each call while the stored cover
     * stays unchanged; writeToParcel writes the stored value, so the suffix never goes into the
     * parcel.
     */
    public String getCover() {
        return TextUtils.isEmpty(cover) ? "" : cover + AppUtils.getThumbStr();
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getBookName() {
        return TextUtils.isEmpty(bookName) ? "" : bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    /**
     * A null origin yields a fresh NorthCircleBookOrigin on each call; edits to it are lost unless
     * it is passed to setOrigin.
     */
    public NorthCircleBookOrigin getOrigin() {
        return origin == null ? new NorthCircleBookOrigin() : origin;
    }

    public void setOrigin(NorthCircleBookOrigin origin) {
        this.origin = origin;
    }

    public List<NorthCircleBookRole> getRoles() {
        return roles;
    }

    public void setRoles(List<NorthCircleBookRole> roles) {
        this.roles = roles;
    }

    public List<NorthCircleBookCp> getCp() {
        return cp;
    }

    public void setCp(List<NorthCircleBookCp> cp) {
        this.cp = cp;
    }

    public List<NorthCircleBookTag> getTag() {
        return tag;
    }

    public void setTag(List<NorthCircleBookTag> tag) {
        this.tag = tag;
    }

    /**
     * As with getOrigin, the default OldNorthCircleUser is new on every call and never stored.
     */
    public OldNorthCircleUser getAuthorInfo() {
        return authorInfo == null ? new OldNorthCircleUser() : authorInfo;
    }

    public void setAuthorInfo(OldNorthCircleUser authorInfo) {
        this.authorInfo = authorInfo;
    }

    public String getIsFocus() {
        return TextUtils.isEmpty(isFocus) ? "" : isFocus;
    }

    public void setIsFocus(String isFocus) {
        this.isFocus = isFocus;
    }

    /**
     * Like NorthCircleHint, this is an inner class without Parcelable support, so it travels only
     * through the hand-written tag block in writeToParcel; getName is its only getter that
     * replaces null with an empty string.
     */
    public class NorthCircleBookTag {

        private String tid;
        private String name;
        private String type;
        private String order;
        private ArrayList<String> subDetail;

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getName() {
            return TextUtils.isEmpty(name) ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public ArrayList<String> getSubDetail() {
            return subDetail;
        }

        public void setSubDetail(ArrayList<String> subDetail) {
            this.subDetail = subDetail;
        }
    }
}
