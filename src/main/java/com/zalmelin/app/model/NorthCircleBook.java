/*
 * A Parcelable book record that holds text fields, an origin, author info, role and cp lists, and
 * two lists of inner types (hints and tags). The Parcel constructor must read values in exactly
 * the order writeToParcel writes them. Roles, single and cp travel as typed lists through their
 * CREATORs. Hints and tags are written by hand as a count followed by each item's fields, with -1
 * standing for a null list. String getters turn null or empty into "". getSingle, getOrigin and
 * getAuthorInfo return fresh empty objects in place of null. The other list getters may return
 * null.
 */
package com.zalmelin.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmelin.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NorthCircleBook implements Parcelable {
    private String bid;
    private String cover;
    private String bookName;
    private String all_member;
    private String crossover;
    private String status;
    private String description;
    private String isFocus;
    /**
     * The hint elements are not Parcelable, so this list is serialized field by field in
     * writeToParcel and read back the same way.
     */
    private List<NorthCircleHint> hint;
    private NorthCircleBookOrigin origin;
    private NorthCircleUser authorInfo;
    private List<NorthCircleBookRole> roles;
    private List<NorthCircleBookRole> single;
    private List<NorthCircleBookCp> cp;
    private List<NorthCircleBookTag> tag;

    /**
     * Required by Parcelable. createFromParcel hands the Parcel to the protected constructor,
     * which restores every field.
     */
    public static final Creator<NorthCircleBook> CREATOR = new Creator<NorthCircleBook>() {
        @Override
        public NorthCircleBook createFromParcel(Parcel source) {
            return new NorthCircleBook(source);
        }

        @Override
        public NorthCircleBook[] newArray(int size) {
            return new NorthCircleBook[size];
        }
    };

    public NorthCircleBook() {
    }

    /**
     * The order is eight strings, origin, authorInfo, roles, single, cp, then the hint block and
     * the tag block. Any change here needs the same change in writeToParcel, or later fields will
     * read the wrong bytes.
     */
    protected NorthCircleBook(Parcel in) {
        this.bid = in.readString();
        this.cover = in.readString();
        this.bookName = in.readString();
        this.all_member = in.readString();
        this.crossover = in.readString();
        this.status = in.readString();
        this.description = in.readString();
        this.isFocus = in.readString();
        this.origin = in.readParcelable(NorthCircleBookOrigin.class.getClassLoader());
        this.authorInfo = in.readParcelable(NorthCircleUser.class.getClassLoader());
        this.roles = in.createTypedArrayList(NorthCircleBookRole.CREATOR);
        this.single = in.createTypedArrayList(NorthCircleBookRole.CREATOR);
        this.cp = in.createTypedArrayList(NorthCircleBookCp.CREATOR);
        // A count of -1 means a null list was written, so hint stays null. A count of 0 gives an
        // empty list. For example, two hints are written as 2 followed by ten strings, and here
        // the loop runs twice, reading five strings each time.
        int hintSize = in.readInt();
        if (hintSize >= 0) {
            this.hint = new ArrayList<>(hintSize);
            for (int i = 0; i < hintSize; i++) {
                // NorthCircleHint is a non-static inner class, so this creates it bound to the
                // book being built. Its private fields can be set directly because they belong to
                // a member of this class.
                NorthCircleHint h = new NorthCircleHint();
                h.hid = in.readString();
                h.name = in.readString();
                h.description = in.readString();
                h.oid = in.readString();
                h.icon = in.readString();
                this.hint.add(h);
            }
        }
        int tagSize = in.readInt();
        if (tagSize >= 0) {
            this.tag = new ArrayList<>(tagSize);
            for (int i = 0; i < tagSize; i++) {
                // Each tag is read as four strings plus a string list, matching the tag loop in
                // writeToParcel.
                NorthCircleBookTag t = new NorthCircleBookTag();
                t.tid = in.readString();
                t.name = in.readString();
                t.type = in.readString();
                t.order = in.readString();
                // If subDetail was null when written, writeStringList recorded -1 and this call
                // returns null, so a null sub-list survives the round trip.
                t.subDetail = in.createStringArrayList();
                this.tag.add(t);
            }
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bid);
        dest.writeString(this.cover);
        dest.writeString(this.bookName);
        dest.writeString(this.all_member);
        dest.writeString(this.crossover);
        dest.writeString(this.status);
        dest.writeString(this.description);
        dest.writeString(this.isFocus);
        dest.writeParcelable(this.origin, flags);
        dest.writeParcelable(this.authorInfo, flags);
        dest.writeTypedList(this.roles);
        dest.writeTypedList(this.single);
        dest.writeTypedList(this.cp);
        // Writing -1 for a null list lets the reader restore null rather than an empty list.
        dest.writeInt(this.hint == null ? -1 : this.hint.size());
        if (this.hint != null) {
            for (NorthCircleHint h : this.hint) {
                dest.writeString(h.hid);
                dest.writeString(h.name);
                dest.writeString(h.description);
                dest.writeString(h.oid);
                dest.writeString(h.icon);
            }
        }
        dest.writeInt(this.tag == null ? -1 : this.tag.size());
        if (this.tag != null) {
            for (NorthCircleBookTag t : this.tag) {
                dest.writeString(t.tid);
                dest.writeString(t.name);
                dest.writeString(t.type);
                dest.writeString(t.order);
                dest.writeStringList(t.subDetail);
            }
        }
    }

    /**
     * The string getters here and below return "" in place of null or empty, so callers can use
     * the results without null checks.
     */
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

    public List<NorthCircleBookRole> getSingle() {
        // When single is null, the caller gets a new empty list that is not stored, so adding
        // items to it never reaches this book.
        return single == null ? new ArrayList<>() : single;
    }

    public void setSingle(List<NorthCircleBookRole> single) {
        this.single = single;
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
     * Unlike getSingle, this getter and those for roles, cp and tag return the stored reference,
     * which may be null.
     */
    public List<NorthCircleHint> getHint() {
        return hint;
    }

    public void setHint(List<NorthCircleHint> hint) {
        this.hint = hint;
    }

    public String getCover() {
        // Adds the AppUtils.getThumbStr() suffix to a non-empty cover, and an empty cover yields
        // "" with no suffix. setCover stores the raw value, so passing getCover() back into
        // setCover adds the suffix a second time.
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

    public NorthCircleBookOrigin getOrigin() {
        // A null origin yields a new empty object on each call, and changes made to that object
        // are not kept.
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

    public NorthCircleUser getAuthorInfo() {
        // Same pattern as getOrigin: a fresh empty NorthCircleUser that is never stored.
        return authorInfo == null ? new NorthCircleUser() : authorInfo;
    }

    public void setAuthorInfo(NorthCircleUser authorInfo) {
        this.authorInfo = authorInfo;
    }

    public String getIsFocus() {
        return TextUtils.isEmpty(isFocus) ? "" : isFocus;
    }

    public void setIsFocus(String isFocus) {
        this.isFocus = isFocus;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing NorthCircleBook. It is not
     * Parcelable and is written only by the enclosing class. Only getIcon replaces null with "".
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

        public String getIcon() {
            return TextUtils.isEmpty(icon) ? "" : icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    /**
     * Also a non-static inner class serialized by the enclosing book. Only getName replaces null
     * with "", and the other getters may return null.
     */
    public class NorthCircleBookTag {
        private String tid;
        private String name;
        private String type;
        private String order;
        /**
         * Declared as ArrayList because createStringArrayList in the Parcel constructor returns
         * that type.
         */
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
