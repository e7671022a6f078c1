/*
 * A book's source record. ORMLite stores it in the origin_book table under a string id, and it can
 * also be passed between Android components as a Parcelable. The cps list is not a column, so it
 * survives parceling but not a database round trip. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them. JSON parsing goes to OriginBookDao through
 * parseNewOrigin.
 */
package com.zalmelin.app.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalmelin.app.data.db.OriginBookDao;

import org.json.JSONObject;
import java.util.ArrayList;

@DatabaseTable(tableName = "origin_book")
public class OriginBook implements Parcelable {
    /**
     * Starts as an empty string, not null, but a parceled null or setName(null) still replaces it.
     */
    @DatabaseField
    private String name = "";
    /**
     * Has no DatabaseField annotation, so rows loaded from the table have cps null.
     */
    private ArrayList<CP> cps;
    /**
     * The primary key is a string the caller supplies; it is not generated.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String icon;
    @DatabaseField
    private String author;
    @DatabaseField
    private String banner;
    @DatabaseField
    private String type;
    @DatabaseField
    private int allMember;
    @DatabaseField
    private int crossover;
    @DatabaseField
    private int hot;
    @DatabaseField
    private String description;
    @DatabaseField
    private String keyword;
    @DatabaseField
    private int area;
    @DatabaseField
    private String firstLetter;

    /**
     * ORMLite builds loaded rows through this no-argument constructor.
     */
    public OriginBook() {
    }

    protected OriginBook(Parcel in) {
        name = in.readString();
        // Uses this class's loader to find the CP class while rebuilding the list; a null written
        // by writeValue comes back as null.
        cps = (ArrayList<CP>) in.readValue(getClass().getClassLoader());
        id = in.readString();
        icon = in.readString();
        author = in.readString();
        banner = in.readString();
        type = in.readString();
        allMember = in.readInt();
        crossover = in.readInt();
        hot = in.readInt();
        description = in.readString();
        keyword = in.readString();
        area = in.readInt();
        firstLetter = in.readString();
    }

    /**
     * Android uses this to rebuild objects from a Parcel; newArray only allocates an array of
     * nulls.
     */
    public static final Creator<OriginBook> CREATOR = new Creator<OriginBook>() {
        @Override
        public OriginBook createFromParcel(Parcel in) {
            return new OriginBook(in);
        }

        @Override
        public OriginBook[] newArray(int size) {
            return new OriginBook[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // writeValue tags the value with its kind, so it can carry a null list as well as a filled
        // one.
        dest.writeValue(cps);
        dest.writeString(id);
        dest.writeString(icon);
        dest.writeString(author);
        dest.writeString(banner);
        dest.writeString(type);
        // The four int counters sit in the same positions the constructor reads them. A new field
        // must go in at the same point in both methods, or every later field shifts.
        dest.writeInt(allMember);
        dest.writeInt(crossover);
        dest.writeInt(hot);
        dest.writeString(description);
        dest.writeString(keyword);
        dest.writeInt(area);
        dest.writeString(firstLetter);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CP> getCps() {
        return cps;
    }

    public void setCps(ArrayList<CP> cps) {
        this.cps = cps;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAllMember() {
        return allMember;
    }

    public void setAllMember(int allMember) {
        this.allMember = allMember;
    }

    public int getCrossover() {
        return crossover;
    }

    public void setCrossover(int crossover) {
        this.crossover = crossover;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    /**
     * The parser under the name the book parsers call; see OriginBookDao.parseOriginNew.
     */
    public static OriginBook parseNewOrigin(JSONObject json) {
        return OriginBookDao.parseOriginNew(json);
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
