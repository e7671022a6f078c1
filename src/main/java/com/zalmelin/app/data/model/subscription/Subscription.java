/*
 * Holds one book record's metadata and moves it between components as a Parcelable; the metadata
 * runs from authors, roles, tags and single items to counts, audit flags and timestamps. Most
 * getters return the stored value as is. Allmember, Cover and Crossover fall back to an empty
 * string and Origin to a fresh object, so those getters never return null. writeToParcel and the
 * Parcel constructor handle the 25 fields in one fixed order, and CREATOR links the constructor to
 * Android's Parcelable machinery, so a new field must go at the same position in both.
 */
package com.zalmelin.app.data.model.subscription;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class Subscription implements Parcelable{
    private String Allmember;
    private List<Author> Author;
    private String BookID;
    private List<CP> CP;
    private String Cover;
    private String Crossover;
    private String Description;
    private String Level;
    private String Name;
    /**
     * Field and type share the name Origin, and in expression position the name means this field,
     * which is why some code below spells out the type in full.
     */
    private Origin Origin;
    private String Recomm;
    private List<Role> Role;
    private String Size;
    /**
     * Boxed Integer, so an absent status stays null rather than 0, and writeValue keeps that null
     * through a parcel.
     */
    private Integer Status;
    private String Type;
    private String Version;
    private String activity;
    private String audit;
    private String create_time;
    private String deleted;
    private String menu_change_time;
    private String update_time;
    private String view_count;
    private List<Tag> Tag;
    private List<Single> Single;

    public String getAllmember() {
        // TextUtils.isEmpty covers both null and the empty string, so the result is never null and
        // an unset value reads the same as an empty one.
        return TextUtils.isEmpty(Allmember) ? "" : Allmember;
    }

    public void setAllmember(String Allmember) {
        this.Allmember = Allmember;
    }

    public List<Author> getAuthor() {
        return Author;
    }

    public void setAuthor(List<Author> Author) {
        this.Author = Author;
    }

    public String getBookID() {
        return BookID;
    }

    public void setBookID(String BookID) {
        this.BookID = BookID;
    }

    public List<CP> getCP() {
        return CP;
    }

    public void setCP(List<CP> CP) {
        this.CP = CP;
    }

    public String getCover() {
        // Same null-to-empty rule as getAllmember, so a caller can use the result without a null
        // check.
        return TextUtils.isEmpty(Cover) ? "" : Cover;
    }

    public void setCover(String Cover) {
        this.Cover = Cover;
    }

    public String getCrossover() {
        return TextUtils.isEmpty(Crossover) ? "" : Crossover;
    }

    public void setCrossover(String Crossover) {
        this.Crossover = Crossover;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String Level) {
        this.Level = Level;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public com.zalmelin.app.data.model.subscription.Origin getOrigin() {
        // When unset, a new Origin is built on each call and not stored, so changes made to the
        // returned object are lost and two calls return different instances.
        return Origin == null ? new com.zalmelin.app.data.model.subscription.Origin() : Origin;
    }

    public void setOrigin(com.zalmelin.app.data.model.subscription.Origin Origin) {
        this.Origin = Origin;
    }

    public String getRecomm() {
        return Recomm;
    }

    public void setRecomm(String Recomm) {
        this.Recomm = Recomm;
    }

    public List<Role> getRole() {
        return Role;
    }

    public void setRole(List<Role> Role) {
        this.Role = Role;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String Size) {
        this.Size = Size;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer Status) {
        this.Status = Status;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getMenu_change_time() {
        return menu_change_time;
    }

    public void setMenu_change_time(String menu_change_time) {
        this.menu_change_time = menu_change_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public List<Tag> getTag() {
        return Tag;
    }

    public void setTag(List<Tag> Tag) {
        this.Tag = Tag;
    }

    public List<Single> getSingle() {
        return Single;
    }

    public void setSingle(List<Single> Single) {
        this.Single = Single;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList writes a count and then each element through its own writeToParcel, or a
     * negative marker for a null list. writeString also records null, so nulls survive the round
     * trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Allmember);
        dest.writeTypedList(this.Author);
        dest.writeString(this.BookID);
        dest.writeTypedList(this.CP);
        dest.writeString(this.Cover);
        dest.writeString(this.Crossover);
        dest.writeString(this.Description);
        dest.writeString(this.Level);
        dest.writeString(this.Name);
        // Origin goes in as a Java Serializable rather than a Parcelable, so it is restored
        // through Java serialization, with a cast in the constructor.
        dest.writeSerializable(this.Origin);
        dest.writeString(this.Recomm);
        dest.writeTypedList(this.Role);
        dest.writeString(this.Size);
        // writeValue tags the value's type first, so a null Status is stored as null and read back
        // as null instead of failing on unboxing.
        dest.writeValue(this.Status);
        dest.writeString(this.Type);
        dest.writeString(this.Version);
        dest.writeString(this.activity);
        dest.writeString(this.audit);
        dest.writeString(this.create_time);
        dest.writeString(this.deleted);
        dest.writeString(this.menu_change_time);
        dest.writeString(this.update_time);
        dest.writeString(this.view_count);
        dest.writeTypedList(this.Tag);
        dest.writeTypedList(this.Single);
    }

    public Subscription() {
    }

    /**
     * Each read must match the write at the same position in writeToParcel, because a Parcel holds
     * no field names and one mismatch shifts every field after it.
     */
    protected Subscription(Parcel in) {
        this.Allmember = in.readString();
        // The type is written in full because the plain name Author would mean the List field
        // here, and Author.CREATOR would then not compile.
        this.Author = in.createTypedArrayList(com.zalmelin.app.data.model.subscription.Author.CREATOR);
        this.BookID = in.readString();
        this.CP = in.createTypedArrayList(com.zalmelin.app.data.model.subscription.CP.CREATOR);
        this.Cover = in.readString();
        this.Crossover = in.readString();
        this.Description = in.readString();
        this.Level = in.readString();
        this.Name = in.readString();
        this.Origin = (Origin) in.readSerializable();
        this.Recomm = in.readString();
        this.Role = in.createTypedArrayList(com.zalmelin.app.data.model.subscription.Role.CREATOR);
        this.Size = in.readString();
        // readValue returns null when null was written, and the cast to Integer passes that null
        // through.
        this.Status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.Type = in.readString();
        this.Version = in.readString();
        this.activity = in.readString();
        this.audit = in.readString();
        this.create_time = in.readString();
        this.deleted = in.readString();
        this.menu_change_time = in.readString();
        this.update_time = in.readString();
        this.view_count = in.readString();
        this.Tag = in.createTypedArrayList(com.zalmelin.app.data.model.subscription.Tag.CREATOR);
        this.Single = in.createTypedArrayList(com.zalmelin.app.data.model.subscription.Single.CREATOR);
    }

    /**
     * MybookShelfHistory uses this through createTypedArrayList, and the framework uses it when a
     * single Subscription is read back; newArray only allocates an array of the requested size.
     */
    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel source) {
            return new Subscription(source);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };
}
