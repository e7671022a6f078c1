/*
 * A deprecated book record that ORMLite maps to the "book" table and Android can pass through a
 * Parcel. Scalar columns sit beside two foreign rows (origin and count) and seven foreign
 * collections of join rows. On first read, the list getters copy the join rows into plain lists,
 * so a book loaded from the database and a book filled through setters expose the same lists. The
 * Parcel constructor and writeToParcel must read and write fields in the same order. toBean copies
 * a small subset of fields into a bean.Book for screens that take that type.
 */
package com.zalmelin.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmelin.app.data.model.middle.BookAuthor;
import com.zalmelin.app.data.model.middle.BookCP;
import com.zalmelin.app.data.model.middle.BookHint;
import com.zalmelin.app.data.model.middle.BookOrigin;
import com.zalmelin.app.data.model.middle.BookRole;
import com.zalmelin.app.data.model.middle.BookSingle;
import com.zalmelin.app.data.model.middle.BookTag;
import com.zalmelin.app.utils.LogUtils;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "book")
@Deprecated
public class OldBook implements Parcelable {

    /**
     * Android looks up this static CREATOR to rebuild instances. It hands each Parcel to the
     * protected constructor, which reads fields back in the order writeToParcel wrote them.
     */
    public static final Creator<OldBook> CREATOR = new Creator<OldBook>() {
        @Override
        public OldBook createFromParcel(Parcel in) {
            return new OldBook(in);
        }

        @Override
        public OldBook[] newArray(int size) {
            return new OldBook[size];
        }
    };

    /**
     * Server-side string id, separate from generatedId. getId turns a null or empty value into
     * "1", so readers of the getter never see it empty.
     */
    @DatabaseField
    private String id;
    /**
     * Row key that ORMLite assigns when the row is inserted; it stays 0 on a book that has not
     * been saved yet.
     */
    @DatabaseField(generatedId = true)
    private int generatedId;
    @DatabaseField
    private int version;
    @DatabaseField
    private String name;
    @DatabaseField
    private String cover;
    @DatabaseField
    private String description;
    @DatabaseField
    private int type;
    @DatabaseField
    private int level;
    @DatabaseField
    private int status;
    @DatabaseField
    private int allMember;
    @DatabaseField
    private int crossover;
    @DatabaseField
    private String size;
    @DatabaseField
    private String trueSize;
    @DatabaseField
    private long createTime;
    @DatabaseField
    private long updateTime;
    @DatabaseField
    private int allow_repost;
    @DatabaseField
    private int view_count;
    @DatabaseField
    private int share_count;
    @DatabaseField
    private int chapterCnt;
    /**
     * Stored as the originId column. foreignAutoRefresh makes ORMLite load the whole OriginBook
     * when the book is queried. A null column leaves this null, which is why getOrigin checks for
     * null.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, columnName = "originId")
    private OriginBook origin = new OriginBook();

    /**
     * ORMLite fills this and the other join collections only on books it loads, so they stay null
     * on books built with new. The matching list getter uses each collection as the source for its
     * plain list.
     */
    @ForeignCollectionField
    private ForeignCollection<BookAuthor> bookAuthors;
    @ForeignCollectionField
    private ForeignCollection<BookTag> bookTags;
    @ForeignCollectionField
    private ForeignCollection<BookCP> bookCps;
    @ForeignCollectionField
    private ForeignCollection<BookSingle> bookSingles;
    @ForeignCollectionField
    private ForeignCollection<BookRole> bookRoles;
    @ForeignCollectionField
    private ForeignCollection<BookHint> bookHints;
    @ForeignCollectionField
    private ForeignCollection<BookOrigin> originBookList;

    /**
     * Stored as the countId column and auto-refreshed like origin. toBean reads the review count
     * from it and uses 0 when it is null.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, columnName = "countId")
    private Count count = new Count();

    /**
     * These plain lists are not database columns. They start empty, are set through setters or the
     * Parcel, or are built lazily from the join collections by their getters.
     */
    private List<Author> authors = new ArrayList<>();
    private List<OriginBook> originList = new ArrayList<>();
    private List<Tag> tags = new ArrayList<>();

    private List<CP> cps = new ArrayList<>();
    private List<Role> singles = new ArrayList<>();
    private List<Role> roles = new ArrayList<>();
    private List<Hint> hints = new ArrayList<>();
    private ArrayList<User> reward_fans = new ArrayList<>();
    private ArrayList<User> fish_fans = new ArrayList<>();
    private CustomActivity activity;
    private String indexId;
    private String hot;
    private String audit;
    private String thumb_cover;
    private String default_cover;
    private long chapterLastUpdateTime;
    private int impressCnt;
    private int released;
    private int sign;
    private int fish;
    public int tran_type;
    public String review_book_cnt;  //长评数
    public boolean hasMoreWonderful;

    private int collected;
    private int collect_cnt;

    /**
     * Kept as an int flag (1 or 0) and set through setIsNull(boolean); isNull() is true only when
     * the value is exactly 1.
     */
    private int isNull = 0;

    public int delcover = 0;

    /**
     * In-memory and Parcel flag only; it has no database column.
     */
    private boolean isRecommendData = false;

    private TranslateBean translate;
    private String bid;
    /**
     * This is the only field after the list fields that has a database column. getReward_info maps
     * both null and the literal text "null" to an empty string.
     */
    @DatabaseField
    private String reward_info;
    private long lastReadTime;

    /**
     * ORMLite builds rows through this no-argument constructor. Creating translate here gives
     * getTran_type a TranslateBean with four empty strings to read.
     */
    public OldBook() {
        this.translate = new TranslateBean();
    }

    /**
     * The reads here must follow exactly the same sequence and types as writeToParcel; one
     * mismatched read shifts every later field. indexId, activity, coopPartBean and the join
     * collections are not read, so they keep their initial values (null) in the copy.
     */
    protected OldBook(Parcel in) {
        id = in.readString();
        generatedId = in.readInt();
        version = in.readInt();
        name = in.readString();
        cover = in.readString();
        description = in.readString();
        type = in.readInt();
        level = in.readInt();
        status = in.readInt();
        allMember = in.readInt();
        crossover = in.readInt();
        size = in.readString();
        trueSize = in.readString();
        createTime = in.readLong();
        updateTime = in.readLong();
        allow_repost = in.readInt();
        view_count = in.readInt();
        share_count = in.readInt();
        chapterCnt = in.readInt();
        // Returns null if null was written, so the copy may hold a null origin; getOrigin covers
        // that case.
        origin = in.readParcelable(OriginBook.class.getClassLoader());
        count = in.readParcelable(Count.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given a null list. Each list
        // getter replaces such a null with a new list.
        authors = in.createTypedArrayList(Author.CREATOR);
        originList = in.createTypedArrayList(OriginBook.CREATOR);
        tags = in.createTypedArrayList(Tag.CREATOR);
        cps = in.createTypedArrayList(CP.CREATOR);
        singles = in.createTypedArrayList(Role.CREATOR);
        roles = in.createTypedArrayList(Role.CREATOR);
        hints = in.createTypedArrayList(Hint.CREATOR);
        reward_fans = in.createTypedArrayList(User.CREATOR);
        fish_fans = in.createTypedArrayList(User.CREATOR);
        hot = in.readString();
        audit = in.readString();
        thumb_cover = in.readString();
        default_cover = in.readString();
        chapterLastUpdateTime = in.readLong();
        impressCnt = in.readInt();
        released = in.readInt();
        sign = in.readInt();
        fish = in.readInt();
        tran_type = in.readInt();
        review_book_cnt = in.readString();
        // The boolean travels as one byte: 1 means true and 0 means false, matching the write in
        // writeToParcel.
        hasMoreWonderful = in.readByte() != 0;
        collected = in.readInt();
        collect_cnt = in.readInt();

        // isNull and delcover are read in this position. Moving either of them here or in
        // writeToParcel breaks every field read after them.
        isNull = in.readInt();
        delcover = in.readInt();

        isRecommendData = in.readByte() != 0;
        translate = in.readParcelable(TranslateBean.class.getClassLoader());
        bid = in.readString();
        reward_info = in.readString();
        lastReadTime = in.readLong();
    }

    public String getIndexId() {
        return indexId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    /**
     * Each write here must match the read at the same position in the Parcel constructor. A field
     * added to one method needs the same type of call, in the same place, in the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(generatedId);
        dest.writeInt(version);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeString(description);
        dest.writeInt(type);
        dest.writeInt(level);
        dest.writeInt(status);
        dest.writeInt(allMember);
        dest.writeInt(crossover);
        dest.writeString(size);
        dest.writeString(trueSize);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeInt(allow_repost);
        dest.writeInt(view_count);
        dest.writeInt(share_count);
        dest.writeInt(chapterCnt);
        // writeParcelable records the class name ahead of the data, so readParcelable in the
        // constructor can pick the right creator given the class loader.
        dest.writeParcelable(origin, flags);
        dest.writeParcelable(count, flags);
        dest.writeTypedList(authors);
        dest.writeTypedList(originList);
        dest.writeTypedList(tags);
        dest.writeTypedList(cps);
        dest.writeTypedList(singles);
        dest.writeTypedList(roles);
        dest.writeTypedList(hints);
        dest.writeTypedList(reward_fans);
        dest.writeTypedList(fish_fans);
        dest.writeString(hot);
        dest.writeString(audit);
        dest.writeString(thumb_cover);
        dest.writeString(default_cover);
        dest.writeLong(chapterLastUpdateTime);
        dest.writeInt(impressCnt);
        dest.writeInt(released);
        dest.writeInt(sign);
        dest.writeInt(fish);
        dest.writeInt(tran_type);
        dest.writeString(review_book_cnt);
        // The boolean is stored as one byte, 1 for true and 0 for false, because that is the
        // encoding the constructor expects.
        dest.writeByte((byte) (hasMoreWonderful ? 1 : 0));
        dest.writeInt(collected);
        dest.writeInt(collect_cnt);

        dest.writeInt(isNull);
        dest.writeInt(delcover);

        dest.writeByte((byte) (isRecommendData ? 1 : 0));
        // translate goes in after isRecommendData, and bid, reward_info and lastReadTime follow
        // it, matching the tail of the constructor.
        dest.writeParcelable(translate, flags);
        dest.writeString(bid);
        dest.writeString(reward_info);
        dest.writeLong(lastReadTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Translation metadata for a book. The four strings start as "", so a newly built instance
     * counts as "no translation" in OldBook.getTran_type.
     */
    public static class TranslateBean implements Parcelable {
        private String title = "";
        private String author = "";
        private String url = "";
        private String pic = "";

        /**
         * Reads title, author, url and pic in the same order writeToParcel writes them. A value
         * written as null comes back null, not "".
         */
        public TranslateBean(Parcel in) {
            title = in.readString();
            author = in.readString();
            url = in.readString();
            pic = in.readString();
        }

        public TranslateBean() {
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        /**
         * Lets OldBook's Parcel constructor rebuild the nested translate object through
         * readParcelable.
         */
        public static final Creator<TranslateBean> CREATOR = new Creator<TranslateBean>() {
            @Override
            public TranslateBean createFromParcel(Parcel in) {
                return new TranslateBean(in);
            }

            @Override
            public TranslateBean[] newArray(int size) {
                return new TranslateBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }


        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(title);
            parcel.writeString(author);
            parcel.writeString(url);
            parcel.writeString(pic);
        }

        @Override
        public String toString() {
            return "TranslateBean{" +
                    "author='" + author + '\'' +
                    ", title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    ", pic='" + pic + '\'' +
                    '}';
        }
    }

    /**
     * A plain holder for a co-op id and name. It is not Parcelable and has no database column, and
     * its fields are package-private.
     */
    public static class CoopPartBean {
        String coopid;
        String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCoopid() {
            return coopid;
        }

        public void setCoopid(String coopid) {
            this.coopid = coopid;
        }
    }


    /**
     * Not written to the Parcel, so a book rebuilt from a Parcel has this as null.
     */
    private CoopPartBean coopPartBean ;

    public CoopPartBean getCoopPartBean() {
        return coopPartBean;
    }

    public void setCoopPartBean(CoopPartBean coopPartBean) {
        this.coopPartBean = coopPartBean;
    }

    public String getReview_book_cnt() {
        return review_book_cnt;
    }

    public void setReview_book_cnt(String review_book_cnt) {
        this.review_book_cnt = review_book_cnt;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    /**
     * An empty or null id becomes "1". toBean copies its bid from this getter, so the bean's bid
     * is never empty.
     */
    public String getId() {
        return TextUtils.isEmpty(id) ? "1" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * An empty or null audit value reads as "0".
     */
    public String getAudit() {
        return TextUtils.isEmpty(this.audit) ? "0" : audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * name, cover and description are all read through the same rule: null or empty becomes "".
     * The raw fields can still be null, and toBean copies those raw fields.
     */
    public String getName() {
        return TextUtils.isEmpty(this.name) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return TextUtils.isEmpty(this.cover) ? "" : cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return TextUtils.isEmpty(this.description) ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Only the exact value 1 counts as true; 0, 2 or a negative value all give false. isCrossover
     * uses the same test.
     */
    public boolean isAllMember() {
        return allMember == 1;
    }

    public void setAllMember(int allMember) {
        this.allMember = allMember;
    }

    public boolean isCrossover() {
        return crossover == 1;
    }

    public void setCrossover(int crossover) {
        this.crossover = crossover;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTrueSize() {
        return trueSize;
    }

    public void setTrueSize(String trueSize) {
        this.trueSize = trueSize;
    }

    public int getAllow_repost() {
        return allow_repost;
    }

    public void setAllow_repost(int allow_repost) {
        this.allow_repost = allow_repost;
    }

    /**
     * When the field is null, this returns a new empty list without storing it. Items added to
     * that returned list are lost, so callers who need to add should call setReward_fans first.
     * getFish_fans behaves the same way.
     */
    public ArrayList<User> getReward_fans() {
        return reward_fans != null ? reward_fans : new ArrayList<>();
    }

    public void setReward_fans(ArrayList<User> reward_fans) {
        this.reward_fans = reward_fans;
    }

    public ArrayList<User> getFish_fans() {
        return fish_fans != null ? fish_fans : new ArrayList<>();
    }

    public void setFish_fans(ArrayList<User> fish_fans) {
        this.fish_fans = fish_fans;
    }

    /**
     * The new empty OriginBook returned on null is not stored, so each call gives a different
     * instance until setOrigin is called.
     */
    public OriginBook getOrigin() {
        //防止数据库存入null值，转换为空对象
        if (origin == null) {
            return new OriginBook();
        }
        return origin;
    }

    public boolean isHasMoreWonderful() {
        return hasMoreWonderful;
    }

    public void setHasMoreWonderful(boolean hasMoreWonderful) {
        this.hasMoreWonderful = hasMoreWonderful;
    }

    public void setOrigin(OriginBook origin) {
        this.origin = origin;
    }

    public int getShare_count() {
        return share_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public int getCollected() {
        return collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public int getCollect_cnt() {
        return collect_cnt;
    }

    public void setCollect_cnt(int collect_cnt) {
        this.collect_cnt = collect_cnt;
    }

    public int getView_count() {
        return view_count;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }

    /**
     * The result is worked out from translate; the tran_type field that setTran_type writes is
     * ignored here. It is 0 only when title, author, url and pic all equal "". For example, title
     * "X" with the other three "" gives 1.
     */
    public int getTran_type() {
        if (translate.getTitle().equals("") &&
                translate.getAuthor().equals("") &&
                translate.getUrl().equals("") &&
                translate.getPic().equals("")) {
            return 0;
        } else {
            return 1;
        }
    }

    public void setTran_type(int tran_type) {
        this.tran_type = tran_type;
    }

    /**
     * The list is rebuilt when authors is null, or when it is empty and bookAuthors has rows. For
     * example, a book loaded with two BookAuthor rows starts with authors = [] from the field
     * initializer, and the first call fills it with those two Author objects. Later calls return
     * the same list, so join rows added after that are not picked up.
     */
    public List<Author> getAuthors() {
        if (authors == null || (authors.size() == 0 && bookAuthors != null && bookAuthors.size() > 0)) {
            authors = new ArrayList<>();
            if (bookAuthors != null) {
                for (BookAuthor author : bookAuthors) {
                    authors.add(author.getAuthor());
                }
            }
        }
        return authors;
    }

    public void setAuthors(List<Author> authors) {
        this.authors = authors;
    }

    /**
     * Follows the same lazy rebuild as getAuthors but draws on bookTags. It also logs the whole
     * tag list through LogUtils.e on every call.
     */
    public List<Tag> getTags() {
        if (tags == null || (tags.size() == 0 && bookTags != null && bookTags.size() > 0)) {
            tags = new ArrayList<>();
            if (bookTags != null) {
                for (BookTag tag : bookTags) {
                    tags.add(tag.getTag());
                }
            }
        }
        // This runs on every call, not only after a rebuild, and tags is never null at this point.
        LogUtils.e("tags:" + tags.toString());
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    /**
     * Builds the CP list from bookCps, using the same null-or-empty rebuild rule as getAuthors.
     */
    public List<CP> getCps() {
        if (cps == null || (cps.size() == 0 && bookCps != null && bookCps.size() > 0)) {
            cps = new ArrayList<>();
            if (bookCps != null) {
                for (BookCP bcp : bookCps) {
                    cps.add(bcp.getCp());
                }
            }
        }
        return cps;
    }

    public void setCps(List<CP> cps) {
        this.cps = cps;
    }

    /**
     * singles and roles both hold Role objects but come from different join tables: bookSingles
     * here, and bookRoles in getRoles.
     */
    public List<Role> getSingles() {
        if (singles == null || (singles.size() == 0 && bookSingles != null && bookSingles.size() > 0)) {
            singles = new ArrayList<>();
            if (bookSingles != null) {
                for (BookSingle bookSingle : bookSingles) {
                    singles.add(bookSingle.getRole());
                }
            }
        }
        return singles;
    }

    public void setSingles(List<Role> singles) {
        this.singles = singles;
    }

    /**
     * Builds the role list from bookRoles, using the same rebuild rule as getAuthors.
     */
    public List<Role> getRoles() {
        if (roles == null || (roles.size() == 0 && bookRoles != null && bookRoles.size() > 0)) {
            roles = new ArrayList<>();
            if (bookRoles != null) {
                for (BookRole bookRole : bookRoles) {
                    roles.add(bookRole.getRole());
                }
            }
        }
        return roles;
    }

    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }

    /**
     * Builds the hint list from bookHints, using the same rebuild rule as getAuthors.
     */
    public List<Hint> getHints() {
        if (hints == null || (hints.size() == 0 && bookHints != null && bookHints.size() > 0)) {
            hints = new ArrayList<>();
            if (bookHints != null) {
                for (BookHint bookHint : bookHints) {
                    hints.add(bookHint.getHint());
                }
            }
        }
        return hints;
    }

    public void setHints(List<Hint> hints) {
        this.hints = hints;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public Count getCount() {
        return count;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public void setCount(Count count) {
        this.count = count;
    }

    public CustomActivity getActivity() {
        return activity;
    }

    public void setActivity(CustomActivity activity) {
        this.activity = activity;
    }

    /**
     * status must be exactly 1; any other value means not finished.
     */
    public boolean isDone() {
        //标志书是否已经完结
        return status == 1;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public int getChapterCnt() {
        return chapterCnt;
    }

    public void setChapterCnt(int chapterCnt) {
        this.chapterCnt = chapterCnt;
    }

    public long getChapterLastUpdateTime() {
        return chapterLastUpdateTime;
    }

    public void setChapterLastUpdateTime(long chapterLastUpdateTime) {
        this.chapterLastUpdateTime = chapterLastUpdateTime;
    }

    public int getImpressCnt() {
        return impressCnt;
    }

    public void setImpressCnt(int impressCnt) {
        this.impressCnt = impressCnt;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    /**
     * Stores true as 1 and false as 0. That int is what the Parcel carries, and what isNull()
     * compares against 1.
     */
    public void setIsNull(boolean b) {
        isNull = b ? 1 : 0;
    }

    public boolean isNull() {
        return isNull == 1;
    }

    public boolean isRecommendData() {
        return isRecommendData;
    }

    public void setIsRecommendData(boolean isRecommendData) {
        this.isRecommendData = isRecommendData;
    }

    public int getGeneratedId() {
        return generatedId;
    }

    public void setGeneratedId(int generatedId) {
        this.generatedId = generatedId;
    }

    public int getReleased() {
        return released;
    }

    public void setReleased(int released) {
        this.released = released;
    }

    public String getThumb_cover() {
        return thumb_cover;
    }

    public void setThumb_cover(String thumb_cover) {
        this.thumb_cover = thumb_cover;
    }

    public String getDefault_cover() {
        return default_cover;
    }

    public void setDefault_cover(String default_cover) {
        this.default_cover = default_cover;
    }

    public TranslateBean getTranslate() {
        return translate;
    }

    public void setTranslate(TranslateBean translate) {
        this.translate = translate;
    }

    public int getFish() {
        return fish;
    }

    public void setFish(int fish) {
        this.fish = fish;
    }

    /**
     * Treats the literal text "null" the same as a real null: for example, a stored "null" reads
     * as "".
     */
    public String getReward_info() {
        return reward_info == null || reward_info.equals("null") ? "" : reward_info;
    }

    public void setReward_info(String reward_info) {
        this.reward_info = reward_info;
    }

    /**
     * This first builds the list from originBookList, using the same rebuild rule as getAuthors.
     */
    public List<OriginBook> getOriginList() {
        if (originList == null || (originList.size() == 0 && originBookList != null && originBookList.size() > 0)) {
            originList = new ArrayList<>();
            if (originBookList != null) {
                for (BookOrigin originBook : originBookList) {
                    originList.add(originBook.getOrigin());
                }
            }
        }
        // getOrigin never returns null, so the first test always passes. The fallback then applies
        // only when the list is still empty and the single origin has a non-empty name; the list
        // then becomes [origin] and is stored. When origin is null, the name of the new OriginBook
        // that getOrigin returns decides the outcome.
        if (getOrigin() != null && !TextUtils.isEmpty(getOrigin().getName())&&(originList == null || (originList != null && originList.size() <= 0))) {
            originList  = new ArrayList<>();
            originList.add(getOrigin());
        }
        return originList;
}

    public void setOriginList(List<OriginBook> originList) {
        this.originList = originList;
    }

    /**
     * Prints the raw fields rather than the getters. A missing id shows as null rather than "1",
     * tran_type shows the stored field rather than the derived value, and the join collections
     * print as they are.
     */
    @Override
    public String toString() {
        return "OldBook{" +
                "id='" + id + '\'' +
                ", generatedId=" + generatedId +
                ", version=" + version +
                ", name='" + name + '\'' +
                ", cover='" + cover + '\'' +
                ", description='" + description + '\'' +
                ", type=" + type +
                ", level=" + level +
                ", status=" + status +
                ", allMember=" + allMember +
                ", crossover=" + crossover +
                ", size='" + size + '\'' +
                ", trueSize='" + trueSize + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", allow_repost=" + allow_repost +
                ", view_count=" + view_count +
                ", share_count=" + share_count +
                ", chapterCnt=" + chapterCnt +
                ", origin=" + origin +
                ", bookAuthors=" + bookAuthors +
                ", bookTags=" + bookTags +
                ", bookCps=" + bookCps +
                ", bookSingles=" + bookSingles +
                ", bookRoles=" + bookRoles +
                ", bookHints=" + bookHints +
                ", count=" + count +
                ", authors=" + authors +
                ", tags=" + tags +
                ", cps=" + cps +
                ", singles=" + singles +
                ", roles=" + roles +
                ", hints=" + hints +
                ", reward_fans=" + reward_fans +
                ", fish_fans=" + fish_fans +
                ", activity=" + activity +
                ", hot='" + hot + '\'' +
                ", audit='" + audit + '\'' +
                ", thumb_cover='" + thumb_cover + '\'' +
                ", default_cover='" + default_cover + '\'' +
                ", chapterLastUpdateTime=" + chapterLastUpdateTime +
                ", impressCnt=" + impressCnt +
                ", released=" + released +
                ", sign=" + sign +
                ", fish=" + fish +
                ", tran_type=" + tran_type +
                ", hasMoreWonderful=" + hasMoreWonderful +
                ", isNull=" + isNull +
                ", delcover=" + delcover +
                ", isRecommendData=" + isRecommendData +
                ", translate=" + translate +
                ", bid='" + bid + '\'' +
                ", reward_info='" + reward_info + '\'' +
                ", lastReadTime=" + lastReadTime +
                '}';
    }
    /** The bean form of this book, for the views and screens that take bean.Book (comment dialog, book header). */
    public com.zalmelin.app.bean.Book toBean() {
        // Only seven fields are copied. bid comes from getId, so it falls back to "1". name, cover
        // and description are the raw fields, so they can be null here even though their getters
        // return "".
        com.zalmelin.app.bean.Book bean = new com.zalmelin.app.bean.Book();
        bean.setBid(getId());
        bean.setName(name);
        bean.setCover(cover);
        bean.setThumb_cover(thumb_cover);
        bean.setDescription(description);
        // A book whose count foreign row is missing gets a review count of 0 instead of throwing.
        bean.setReview_count(count == null ? 0 : count.getReviewCnt());
        bean.setHasMoreWonderful(hasMoreWonderful);
        return bean;
    }
}
