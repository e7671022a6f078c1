/*
 * Book row for ORMLite that also travels between Android components as a Parcelable. Scalar fields
 * map to Book table columns, and Origin is a foreign row. authors, cps and tags are ORMLite
 * foreign collections that are filled eagerly when a book is queried. The plain lists and the
 * Allmember and Crossover strings are not stored; they are filled through setters and parcels.
 * writeToParcel and readFromParcel share one fixed field order, and BookCreator rebuilds books
 * through the Parcel constructor.
 */
package com.zalmelin.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "Book")
public class Book implements Parcelable {
    @DatabaseField
    private String BookID;
    @DatabaseField
    private String Version;


    public Book() {
    }

    public Book(Parcel in) {
        readFromParcel(in);
    }


    @DatabaseField
    private String Name;


    @DatabaseField
    private String Cover;

    @DatabaseField
    private String Description;

    @DatabaseField
    private String Type;

    @DatabaseField
    private String Level;

    @DatabaseField
    private long LastReadTime;

    /**
     * Public and stored, so ORMLite persists reading progress; it is parceled as a float right
     * after LastReadTime.
     */
    @DatabaseField
    public float readProgress;

    @DatabaseField
    private String Subtitle;

    /**
     * Neither selected nor isLabelExpand is a column or in the parcel, so a rebuilt book has
     * selected false and isLabelExpand 0.
     */
    public boolean selected;

    private int isLabelExpand = 0;

    public String getSubtitle() {
        return Subtitle;
    }

    public void setSubtitle(String subtitle) {
        Subtitle = subtitle;
    }


    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }


    /**
     * Starts as an empty Origin so readFromParcel can call getClass on it. In expressions the name
     * resolves to this field, not the Origin type. As a foreign field, ORMLite stores the
     * referenced row's id and reloads the full row on refresh.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Origin Origin = new Origin();


    /**
     * The lists start empty, so getters return non-null lists and readTypedList has a list to
     * fill; setters can replace them, even with null.
     */
    private List<Author> authorList = new ArrayList<>();
    private List<Tag> tagList = new ArrayList<>();
    private List<CP> cpList = new ArrayList<>();
    private List<Role> Single = new ArrayList<>();
    private List<Role> roleList = new ArrayList<>();
    private List<Hint> Hints = new ArrayList<>();
    /**
     * String values defaulting to "0"; they are not columns and take the last two parcel slots.
     */
    private String Allmember = "0";
    private String Crossover = "0";

    public List<Role> getSingle() {
        return Single;
    }

    public void setSingle(List<Role> single) {
        Single = single;
    }

    public String getAllmember() {
        return Allmember;
    }

    public void setAllmember(String allmember) {
        Allmember = allmember;
    }

    public String getCrossover() {
        return Crossover;
    }

    public void setCrossover(String crossover) {
        Crossover = crossover;
    }

    public int getIsLabelExpand() {
        return isLabelExpand;
    }

    public void setIsLabelExpand(int isLabelExpand) {
        this.isLabelExpand = isLabelExpand;
    }

    public String getBookID() {
        return BookID;
    }

    public void setBookID(String value) {
        this.BookID = value;
    }


    public String getVersion() {
        return Version;
    }


    public void setVersion(String value) {
        this.Version = value;
    }


    public String getName() {
        return Name;
    }


    public void setName(String value) {
        this.Name = value;
    }


    public String getCover() {
        return Cover;
    }


    public void setCover(String value) {
        this.Cover = value;
    }


    public List<Hint> getHints() {
        return Hints;
    }


    public void setHints(List<Hint> value) {
        this.Hints = value;
    }


    public String getDescription() {
        return Description;
    }


    public void setDescription(String value) {
        this.Description = value;
    }


    public String getType() {
        return Type;
    }


    public void setType(String value) {
        this.Type = value;
    }


    public String getStatus() {
        return Status;
    }


    public void setStatus(String value) {
        this.Status = value;
    }

    /**
     * Declared after its accessors but still a column; its parcel slot is after Type and before
     * Level.
     */
    @DatabaseField
    private String Status;


    public Origin getOrigin() {
        return Origin;
    }


    public void setOrigin(Origin value) {
        this.Origin = value;
    }


    public List<CP> getCP() {
        return cpList;
    }


    public void setCP(List<CP> list) {
        cpList = list;
    }

    public List<Author> getAuthor() {
        return authorList;
    }

    public void setAuthor(List<Author> list) {
        authorList = list;
    }

    public List<Tag> getTag() {
        return tagList;
    }

    public void setTag(List<Tag> list) {
        tagList = list;
    }

    public List<Role> getRole() {
        return roleList;
    }

    public void setRole(List<Role> list) {
        roleList = list;
    }

    public long getLastReadTime() {
        return LastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        LastReadTime = lastReadTime;
    }

    /**
     * Runs after the field initializers, so Origin and the lists already exist. Each read matches
     * the write at the same position in writeToParcel, so a new field must be added at the same
     * spot in both. Hints, selected, isLabelExpand, id and the foreign collections are not in the
     * parcel.
     */
    private void readFromParcel(Parcel in) {
        BookID = in.readString();
        Version = in.readString();
        Name = in.readString();
        Cover = in.readString();
        Description = in.readString();
        Type = in.readString();
        Status = in.readString();
        Level = in.readString();
        LastReadTime = in.readLong();
        readProgress = in.readFloat();
        // readParcelable returns a new Origin, or null where null was written, and replaces the
        // empty placeholder.
        Origin = in.readParcelable(Origin.getClass().getClassLoader());
        // readTypedList fills the existing list in place, creating entries with each type's
        // CREATOR in the order writeTypedList wrote them.
        in.readTypedList(authorList, Author.CREATOR);
        in.readTypedList(cpList, CP.CREATOR);
        in.readTypedList(tagList, Tag.CREATOR);
        in.readTypedList(roleList, Role.CREATOR);
        in.readTypedList(Single, Role.CREATOR);
        Allmember = in.readString();
        Crossover = in.readString();
    }

    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(BookID);
        dest.writeString(Version);
        dest.writeString(Name);
        dest.writeString(Cover);
        dest.writeString(Description);
        dest.writeString(Type);
        dest.writeString(Status);
        dest.writeString(Level);
        dest.writeLong(LastReadTime);
        dest.writeFloat(readProgress);
        dest.writeParcelable(Origin, flag);
        dest.writeTypedList(authorList);
        dest.writeTypedList(cpList);
        dest.writeTypedList(tagList);
        dest.writeTypedList(roleList);
        dest.writeTypedList(Single);
        dest.writeString(Allmember);
        dest.writeString(Crossover);
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Book> CREATOR = new BookCreator();


    /**
     * ORMLite assigns this id on insert; it is not parceled, so a book rebuilt from a parcel has
     * id 0.
     */
    @DatabaseField(generatedId = true)
    public int id;

    /**
     * Eager foreign collections that ORMLite fills from child rows pointing at this book when the
     * book is read. They are separate from authorList, cpList and tagList, which the parcel code
     * uses.
     */
    @ForeignCollectionField(eager = true)
    public ForeignCollection<Author> authors;

    @ForeignCollectionField(eager = true)
    public ForeignCollection<CP> cps;

    @ForeignCollectionField(eager = true)
    public ForeignCollection<Tag> tags;
}
