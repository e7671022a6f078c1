/*
 * Holds one book's data in two forms: ORMLite maps the fields marked @DatabaseField to columns of
 * the book table, and the Parcelable methods carry a wider set of fields between Android
 * components. Fields without the annotation, such as tags, coop and reward_fans, exist only in
 * memory and in parcels, so a book loaded from the table has them at their default values. The
 * Parcel constructor must read exactly the fields writeToParcel writes, in the same order and with
 * the same types. Several getters return empty values instead of null, and the nested CoopBean and
 * GroupModelBean are small parcelable holders.
 */
package com.zalmelin.app.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.data.model.User;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "book")
public class Book implements Parcelable {

    /**
     * Local primary key that ORMLite fills in on insert; it is separate from bid, which holds the
     * id column.
     */
    @DatabaseField(generatedId = true)
    private int generatedId;

    // the book table's server id column, which OldBook writes too
    @DatabaseField(columnName = "id")
    private String bid;

    @DatabaseField
    private String name;

    @DatabaseField
    private String description;

    @DatabaseField
    private String cover;

    /**
     * Public, and neither stored in the table nor written to the parcel, so its value survives
     * neither route; favid and favname are handled the same way.
     */
    public String original_cover;

    @DatabaseField
    private int fav_count;

    @DatabaseField
    private int review_count;

    @DatabaseField
    private int status;

    @DatabaseField
    private long update_time;

    /**
     * ORMLite stores only the author's id in the authorId column, and canBeNull lets that column
     * stay empty; foreignAutoRefresh makes a query also load the full Author row.
     */
    @DatabaseField(canBeNull = true, foreign = true, columnName = "authorId", foreignAutoRefresh = true)
    private Author author;

    /**
     * Not a column: tags, edit_tags, indexId and coop are carried only by the parcel, so a book
     * read from the table has them null.
     */
    private List<Tag> tags;

    private List<SearchTag> edit_tags;

    private String indexId;

    @DatabaseField
    private int book_type;

    private CoopBean coop;

    public String favid;
    @DatabaseField
    private String level;

    @DatabaseField
    private int size;

    private int read_count;

    @DatabaseField
    private int collect_count;

    @DatabaseField
    private int fish_count;

    @DatabaseField
    private int is_like;

    @DatabaseField
    private int is_collected;

    @DatabaseField
    private String reward_info;

    public String favname;
    /**
     * From here down to group_model the fields live in memory only; all of them except seen_audit
     * and group_model are also written to the parcel.
     */
    private int sign;
    private long time;
    private long release_time;
    private int count;
    private int type;
    private int maxSerialNum;
    private int allow_repost;
    private int rbid;
    private String seen_cid;
    private String seen_sort;
    private int audit;
    private int seen_audit;
    private long chapter_change_time;
    /**
     * Not part of writeToParcel, so a Book rebuilt from a parcel has this field null.
     */
    private GroupModelBean group_model;

    /**
     * Both constructors start this list empty, but it can become null through the setter or when a
     * null list was parceled; getReward_fans covers that case.
     */
    private ArrayList<User> reward_fans;
    private String chapterNum;  // 第几章
    private int isReadNew;
    private String chapterCount; //书籍章节总数
    private String default_cover;


    public int getAudit() {
        return audit;
    }

    public void setAudit(int audit) {
        this.audit = audit;
    }

    private ArrayList<User> fish_fans;
    @DatabaseField
    private int view_count;

    /**
     * Not a column; both constructors set it to false, and it travels in the parcel as one byte.
     */
    private boolean isCheck;
    private String thumb_cover;
    private String cid;
    private String shid;
    /**
     * Kept as an int so it can be parceled with writeInt. The boolean setter writes 1 or 0, but
     * the int setter stores any value, and isSyncdone is true only for exactly 1, so a stored 2
     * reads back as not synced.
     */
    private int syncdone;
    /**
     * Public flags carried in the parcel as single bytes but not stored in the table.
     */
    public boolean hasMoreWonderful = false;
    public boolean hasMoreReviews = false;


    public GroupModelBean getGroup_model() {
        return group_model;
    }

    public void setGroup_model(GroupModelBean group_model) {
        this.group_model = group_model;
    }

    public String getFavname() {
        return favname;
    }

    public void setFavname(String favname) {
        this.favname = favname;
    }

    /**
     * Returns a new empty list when the field is null. That list is not stored, so elements added
     * to it are lost; use setReward_fans to attach a list.
     */
    public ArrayList<User> getReward_fans() {
        if (reward_fans != null) {
            return reward_fans;
        } else {
            return new ArrayList<>();
        }
    }

    public void setReward_fans(ArrayList<User> reward_fans) {
        this.reward_fans = reward_fans;
    }

    /**
     * Same null handling as getReward_fans: a null field gives a new empty list that is not saved
     * back.
     */
    public ArrayList<User> getFish_fans() {
        if (fish_fans != null) {
            return fish_fans;
        } else {
            return new ArrayList<>();
        }

    }

    public int getSeen_audit() {
        return seen_audit;
    }

    public void setSeen_audit(int seen_audit) {
        this.seen_audit = seen_audit;
    }

    public long getChapter_change_time() {
        return chapter_change_time;
    }

    public void setChapter_change_time(long chapter_change_time) {
        this.chapter_change_time = chapter_change_time;
    }

    public void setFish_fans(ArrayList<User> fish_fans) {
        this.fish_fans = fish_fans;
    }

    public String getReward_info() {
        return reward_info;
    }

    public void setReward_info(String reward_info) {
        this.reward_info = reward_info;
    }

    public boolean isSyncdone() {
        return syncdone == 1;
    }

    public void setSyncdone(boolean syncdone) {
        this.syncdone = syncdone ? 1 : 0;
    }

    public boolean isHasMoreWonderful() {
        return hasMoreWonderful;
    }

    public boolean isHasMoreReviews() {
        return hasMoreReviews;
    }

    public void setHasMoreReviews(boolean hasMoreReviews) {
        this.hasMoreReviews = hasMoreReviews;
    }

    public void setHasMoreWonderful(boolean hasMoreWonderful) {
        this.hasMoreWonderful = hasMoreWonderful;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public int getFish_count() {
        return fish_count;
    }

    public void setFish_count(int fish_count) {
        this.fish_count = fish_count;
    }

    /**
     * TextUtils.isEmpty covers both null and the empty string, so callers always get a non-null
     * name.
     */
    public String getName() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        } else {
            return "";
        }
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getFav_count() {
        return fav_count;
    }

    public void setFav_count(int fav_count) {
        this.fav_count = fav_count;
    }

    public int getReview_count() {
        return review_count;
    }

    public void setReview_count(int review_count) {
        this.review_count = review_count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    /**
     * A null author yields a new empty Author on every call, so changes made to it are not kept
     * and two calls return different objects.
     */
    public Author getAuthor() {
        return author == null ? new Author() : author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    /**
     * Same as getAuthor: a null list gives a new empty list that is not saved back.
     */
    public List<Tag> getTags() {
        return tags == null ? new ArrayList<Tag>() : tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    /**
     * Unlike getTags, this can return null on a book that was never parceled. A book rebuilt from
     * a parcel always has a non-null list, because the Parcel constructor creates it.
     */
    public List<SearchTag> getEdit_tags() {
        return edit_tags;
    }

    public void setEdit_tags(List<SearchTag> edit_tags) {
        this.edit_tags = edit_tags;
    }

    public String getIndexId() {
        return indexId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    public int getBook_type() {
        return book_type;
    }

    public void setBook_type(int book_type) {
        this.book_type = book_type;
    }

    /**
     * Raw int form of syncdone, next to the boolean isSyncdone; both read the same field.
     */
    public int getSyncdone() {
        return syncdone;
    }

    public void setSyncdone(int syncdone) {
        this.syncdone = syncdone;
    }

    public int getGeneratedId() {
        return generatedId;
    }

    public void setGeneratedId(int generatedId) {
        this.generatedId = generatedId;
    }

    /**
     * Returns null both when coop is missing and when its coopid is null or empty, so a non-null
     * result always has a coopid. The raw field is still parceled as it is.
     */
    public CoopBean getCoop() {
        if (coop == null) {
            return null;
        }
        if (TextUtils.isEmpty(coop.getCoopid())) {
            return null;
        }
        return coop;
    }

    public String getShid() {
        return shid;
    }

    public void setShid(String shid) {
        this.shid = shid;
    }

    public void setCoop(CoopBean coop) {
        this.coop = coop;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getRead_count() {
        return read_count;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }

    public int getCollect_count() {
        return collect_count;
    }

    public void setCollect_count(int collect_count) {
        this.collect_count = collect_count;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    /**
     * Named is_collect, but reads the is_collected column; setIs_collect writes the same field.
     */
    public int getIs_collect() {
        return is_collected;
    }

    public void setIs_collect(int is_collected) {
        this.is_collected = is_collected;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public long getTime() {
        return time;
    }

    public long getRelease_time() {
        return release_time;
    }

    public void setRelease_time(long release_time) {
        this.release_time = release_time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMaxSerialNum() {
        return maxSerialNum;
    }

    public void setMaxSerialNum(int maxSerialNum) {
        this.maxSerialNum = maxSerialNum;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getThumb_cover() {
        return thumb_cover;
    }

    public void setThumb_cover(String thumb_cover) {
        this.thumb_cover = thumb_cover;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getAllow_repost() {
        return allow_repost;
    }

    public void setAllow_repost(int allow_repost) {
        this.allow_repost = allow_repost;
    }

    public String getSeen_cid() {
        return seen_cid;
    }

    public void setSeen_cid(String seen_cid) {
        this.seen_cid = seen_cid;
    }

    public String getSeen_sort() {
        return seen_sort;
    }

    public void setSeen_sort(String seen_sort) {
        this.seen_sort = seen_sort;
    }

    public int getRbid() {
        return rbid;
    }

    public void setRbid(int rbid) {
        this.rbid = rbid;
    }

    public String getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(String chapterNum) {
        this.chapterNum = chapterNum;
    }

    public int getIsReadNew() {
        return isReadNew;
    }

    public void setIsReadNew(int isReadNew) {
        this.isReadNew = isReadNew;
    }

    public String getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(String chapterCount) {
        this.chapterCount = chapterCount;
    }

    public String getDefault_cover() {
        return default_cover;
    }

    public void setDefault_cover(String default_cover) {
        this.default_cover = default_cover;
    }

    public static final int TYPE_PUBLISH = 1; //出版书
    public static final int TYPE_SINGLE = 2;
    /**
     * Android rebuilds Book objects from a parcel through this static field, which must be named
     * CREATOR; it delegates to the Parcel constructor.
     */
    public static final Creator<Book> CREATOR = new Creator<Book>() {
        @Override
        public Book createFromParcel(Parcel source) {
            return new Book(source);
        }

        @Override
        public Book[] newArray(int size) {
            return new Book[size];
        }
    };

    /**
     * ORMLite needs this no-argument constructor to build rows from the table; it also starts both
     * fan lists as empty, non-null lists.
     */
    public Book() {
        isCheck = false;
        reward_fans = new ArrayList<>();
        fish_fans = new ArrayList<>();
    }

    /**
     * Reads fields in exactly the order and types that writeToParcel writes them; one mismatch
     * shifts every later read. The fan lists set at the top are replaced by the reads near the
     * end.
     */
    protected Book(Parcel in) {
        isCheck = false;
        reward_fans = new ArrayList<>();
        fish_fans = new ArrayList<>();
        generatedId = in.readInt();
        bid = in.readString();
        name = in.readString();
        description = in.readString();
        cover = in.readString();
        fav_count = in.readInt();
        review_count = in.readInt();
        status = in.readInt();
        update_time = in.readLong();
        // readParcelable needs Author's class loader to find its CREATOR, because writeParcelable
        // records the class name ahead of the contents.
        author = in.readParcelable(Author.class.getClassLoader());
        // createTypedArrayList pairs with writeTypedList: element class names are not in the
        // parcel, so Tag.CREATOR must be passed here.
        tags = in.createTypedArrayList(Tag.CREATOR);
        // readList fills an existing list instead of returning one, so edit_tags is created first;
        // it pairs with writeList, which records each element's type.
        edit_tags = new ArrayList<>();
        in.readList(this.edit_tags, SearchTag.class.getClassLoader());
        indexId = in.readString();
        book_type = in.readInt();
        coop = in.readParcelable(CoopBean.class.getClassLoader());
        level = in.readString();
        size = in.readInt();
        view_count = in.readInt();
        collect_count = in.readInt();
        fish_count = in.readInt();
        is_like = in.readInt();
        is_collected = in.readInt();
        reward_info = in.readString();
        allow_repost = in.readInt();
        maxSerialNum = in.readInt();
        // Booleans travel as one byte, and any non-zero byte reads as true.
        isCheck = in.readByte() != 0;
        thumb_cover = in.readString();
        sign = in.readInt();
        time = in.readLong();
        release_time = in.readLong();
        count = in.readInt();
        rbid = in.readInt();
        seen_cid = in.readString();
        seen_sort = in.readString();
        chapter_change_time = in.readLong();
        audit = in.readInt();
        type = in.readInt();
        // These reads overwrite the empty lists set at the top, and the result is null if a null
        // list was written.
        reward_fans = in.createTypedArrayList(User.CREATOR);
        fish_fans = in.createTypedArrayList(User.CREATOR);
        cid = in.readString();
        shid = in.readString();
        hasMoreWonderful = in.readByte() != 0;
        hasMoreReviews = in.readByte() != 0;
        chapterNum = in.readString();
        chapterCount = in.readString();
        isReadNew = in.readInt();
        read_count = in.readInt();
        default_cover = in.readString();
        // syncdone is written last, so it is read last; a new field belongs after it in both
        // methods.
        syncdone = in.readInt();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence here is the parcel format. The Parcel constructor must read the same
        // sequence, so a new field goes at the same position in both, for example at the end after
        // syncdone.
        dest.writeInt(this.generatedId);
        dest.writeString(this.bid);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.cover);
        dest.writeInt(this.fav_count);
        dest.writeInt(this.review_count);
        dest.writeInt(this.status);
        dest.writeLong(this.update_time);
        // writeParcelable writes the Author class name before its contents, which is why the
        // reader passes a class loader.
        dest.writeParcelable(this.author, flags);
        // writeTypedList leaves out element class names, so the reader must supply Tag.CREATOR;
        // writeList on the next line records each element's type instead.
        dest.writeTypedList(this.tags);
        dest.writeList(this.edit_tags);
        dest.writeString(this.indexId);
        dest.writeInt(this.book_type);
        dest.writeParcelable(this.coop, flags);
        dest.writeString(this.level);
        dest.writeInt(this.size);
        dest.writeInt(this.view_count);
        dest.writeInt(this.collect_count);
        dest.writeInt(this.fish_count);
        dest.writeInt(this.is_like);
        dest.writeInt(this.is_collected);
        dest.writeString(this.reward_info);
        dest.writeInt(this.allow_repost);
        dest.writeInt(this.maxSerialNum);
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        dest.writeString(this.thumb_cover);
        dest.writeInt(this.sign);
        dest.writeLong(this.time);
        dest.writeLong(this.release_time);
        dest.writeInt(this.count);
        dest.writeInt(this.rbid);
        dest.writeString(this.seen_cid);
        dest.writeString(this.seen_sort);
        dest.writeLong(this.chapter_change_time);
        dest.writeInt(this.audit);
        dest.writeInt(this.type);
        dest.writeTypedList(this.reward_fans);
        dest.writeTypedList(this.fish_fans);
        dest.writeString(this.cid);
        dest.writeString(this.shid);
        dest.writeByte(this.hasMoreWonderful ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasMoreReviews ? (byte) 1 : (byte) 0);
        dest.writeString(this.chapterNum);
        dest.writeString(this.chapterCount);
        dest.writeInt(this.isReadNew);
        dest.writeInt(this.read_count);
        dest.writeString(this.default_cover);
        dest.writeInt(this.syncdone);
    }

    /**
     * Two strings parceled in the order coopid, then name; Book.getCoop treats an instance with an
     * empty coopid as absent.
     */
    public static class CoopBean implements Parcelable {
        /**
         * coopid : 1
         * name : 合作平台
         */

        private String coopid;
        private String name;

        public String getCoopid() {
            return coopid;
        }

        public void setCoopid(String coopid) {
            this.coopid = coopid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.coopid);
            dest.writeString(this.name);
        }

        public CoopBean() {
        }

        /**
         * Must read in the same order as writeToParcel writes: coopid, then name.
         */
        protected CoopBean(Parcel in) {
            this.coopid = in.readString();
            this.name = in.readString();
        }

        public static final Creator<CoopBean> CREATOR = new Creator<CoopBean>() {
            @Override
            public CoopBean createFromParcel(Parcel source) {
                return new CoopBean(source);
            }

            @Override
            public CoopBean[] newArray(int size) {
                return new CoopBean[size];
            }
        };
    }

    /**
     * Three strings parceled in the order id, name, info. Book keeps one in group_model but does
     * not include it in its own parcel.
     */
    public static class GroupModelBean implements Parcelable {


        /**
         * id : 23
         * name : 红楼新梦
         * info : 红楼新梦online 第005章D
         */

        private String id;
        private String name;
        private String info;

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

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.info);
        }

        public GroupModelBean() {
        }

        /**
         * Reads id, name and info in the same order writeToParcel wrote them.
         */
        protected GroupModelBean(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.info = in.readString();
        }

        public static final Creator<GroupModelBean> CREATOR = new Creator<GroupModelBean>() {
            @Override
            public GroupModelBean createFromParcel(Parcel source) {
                return new GroupModelBean(source);
            }

            @Override
            public GroupModelBean[] newArray(int size) {
                return new GroupModelBean[size];
            }
        };
    }


}
