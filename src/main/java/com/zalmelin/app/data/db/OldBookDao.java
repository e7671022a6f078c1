/*
 * Turns book JSON from the server into OldBook objects and stores them, with their linked
 * entities, through ORMLite. parseNewBook builds a full book, reparseBookdetail and reparseBook
 * refresh an existing instance, and parseEditBook builds one from an edit payload and hands it to
 * a listener. insertOrUpdate writes the book row, then, for each non-empty relation list, clears
 * the book's join rows and writes one join row plus the related entity per element. findBook and
 * deleteByGeneId look up or remove rows by the server id and by the generated key respectively.
 */
package com.zalmelin.app.data.db;

import android.content.Context;
import android.text.TextUtils;

import com.zalmelin.app.bean.SearchTag;
import com.zalmelin.app.data.dao.CommentDao;
import com.zalmelin.app.data.dao.ImpressionDao;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Count;
import com.zalmelin.app.data.model.Hint;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.model.middle.BookAuthor;
import com.zalmelin.app.data.model.middle.BookCP;
import com.zalmelin.app.data.model.middle.BookHint;
import com.zalmelin.app.data.model.middle.BookOrigin;
import com.zalmelin.app.data.model.middle.BookRole;
import com.zalmelin.app.data.model.middle.BookSingle;
import com.zalmelin.app.data.model.middle.BookTag;
import com.zalmelin.app.data.tool.GsonUtil;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.write.moudle.write.api.OldWriteApi;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 故事
 */
@Deprecated
public class OldBookDao extends BaseDao<OldBook, Integer> {

    /**
     * Binds the base DAO to the OldBook table. The context is then used by insertOrUpdate to open
     * the related DAOs.
     */
    public OldBookDao(Context context) {
        super(context, OldBook.class);
    }

    /**
     * Delegates unchanged to parseNewBook, so both names give identical books, including null for
     * null input.
     */
    public static OldBook parseBook(JSONObject json) {
        return parseNewBook(json);
    }

    /**
     * Builds a new OldBook from one book object. Each key is read with a default, so a missing
     * scalar becomes an empty string, zero or the stated default rather than an error. Nested
     * arrays go through one-off JsonArrayParser subclasses that hand each element to the matching
     * DAO's static parser. Returns null only when json itself is null.
     */
    public static OldBook parseNewBook(JSONObject json) {
        if (null == json) {
            return null;
        }
        OldBook book = new OldBook();
        // bid becomes the book's id, the string key that findBook searches on; generatedId is a
        // separate local key used by the join tables.
        book.setId(JsonParser.getStringValueByKey(json, "bid", ""));
        book.setAudit(JsonParser.getStringValueByKey(json, "audit", ""));
        book.setName(JsonParser.getStringValueByKey(json, "name", ""));
        book.setCover(JsonParser.getStringValueByKey(json, "cover", ""));
        book.setReward_info(JsonParser.getStringValueByKey(json, "reward_info", ""));
        book.setThumb_cover(JsonParser.getStringValueByKey(json, "thumb_cover", ""));
        // Each anonymous parser supplies only the per-element conversion; walking the array and
        // collecting the results is left to JsonArrayParser.parseJsonArray.
        JSONArray hintArray = JsonParser.getJsonArrayByKey(json, "hint");
        book.setHints(new JsonArrayParser<Hint>() {
            @Override
            public Hint parse(JSONObject json) {
                return HintDao.parseNewHint(json);
            }
        }.parseJsonArray(hintArray));
        book.setAllow_repost(JsonParser.getIntValueByKey(json, "allow_repost", 0));
        book.setDescription(JsonParser.getStringValueByKey(json, "description", ""));
        book.setType(JsonParser.getIntValueByKey(json, "type", 0));
        book.setLevel(JsonParser.getIntValueByKey(json, "level", 0));
        book.setAllMember(JsonParser.getIntValueByKey(json, "all_member", 0));
        book.setCrossover(JsonParser.getIntValueByKey(json, "crossover", 0));
        // Activity details are read only when the flag equals 1. Any other value, including a
        // missing key, leaves the activity at OldBook's default, and activityInfo is ignored.
        int activity = JsonParser.getIntValueByKey(json, "activity", 0);
        if (activity == 1) {
            book.setActivity(CustomActivityDao.parseActivity(JsonParser.getJsonObjectBykey(json, "activityInfo")));
        }
        book.setStatus(JsonParser.getIntValueByKey(json, "status", 0));
        // Both sizes are kept as strings and default to "1", not empty, when the key is absent.
        book.setSize(JsonParser.getStringValueByKey(json, "size", "1"));
        // Only this parser reads indexId; reparseBookdetail and parseEditBook do not set it.
        book.setIndexId(JsonParser.getStringValueByKey(json, "indexId", ""));
        book.setTrueSize(JsonParser.getStringValueByKey(json, "true_size", "1"));
        // Times are scaled by 1000, so a create_time of 1600000000 is stored as 1600000000000; a
        // missing key stays 0.
        book.setCreateTime(JsonParser.getLongValueByKey(json, "create_time", 0) * 1000);
        book.setUpdateTime(JsonParser.getLongValueByKey(json, "update_time", 0) * 1000);
        // single and roles are both parsed as Role lists but stored separately, and insertOrUpdate
        // links them through different join tables.
        JSONArray singleArray = JsonParser.getJsonArrayByKey(json, "single");
        book.setSingles(new JsonArrayParser<Role>() {
            @Override
            public Role parse(JSONObject json) {
                return RoleDao.parseNewRole(json);
            }
        }.parseJsonArray(singleArray));
        //解析原著
        book.setOrigin(OriginBookDao.parseOriginNew(JsonParser.getJsonObjectBykey(json, "origin")));
        //解析CP
        JSONArray cpArray = JsonParser.getJsonArrayByKey(json, "cp");
        book.setCps(new JsonArrayParser<CP>() {
            @Override
            public CP parse(JSONObject json) {
                return CPDao.parseNewCP2(json);
            }
        }.parseJsonArray(cpArray));

        JSONArray tagArray = JsonParser.getJsonArrayByKey(json, "tag");
        book.setTags(new JsonArrayParser<Tag>() {
            @Override
            public Tag parse(JSONObject json) {
                return TagDao.parseNewTag(json);
            }
        }.parseJsonArray(tagArray));
        JSONArray roleArray = JsonParser.getJsonArrayByKey(json, "roles");
        book.setRoles(new JsonArrayParser<Role>() {
            @Override
            public Role parse(JSONObject json) {
                return RoleDao.parseNewRole(json);
            }
        }.parseJsonArray(roleArray));
        // Fan lists sit inside a nested fans object here; without it, both fan lists stay unset.
        // reparseBookdetail reads them from the top level instead.
        JSONObject fans = JsonParser.getJsonObjectBykey(json, "fans");
        if (null != fans) {
            JSONArray rewardFansArray = JsonParser.getJsonArrayByKey(fans, "reward_fans");
            book.setReward_fans(new JsonArrayParser<User>() {
                @Override
                public User parse(JSONObject json) {
                    // Each element is turned back into text because UserDao.convertJson2User2
                    // takes a JSON string, not a JSONObject.
                    return UserDao.convertJson2User2(json.toString());
                }
            }.parseJsonArray(rewardFansArray));

            JSONArray fish_fansArray = JsonParser.getJsonArrayByKey(fans, "fish_fans");
            book.setFish_fans(new JsonArrayParser<User>() {
                @Override
                public User parse(JSONObject json) {
                    return UserDao.convertJson2User2(json.toString());
                }
            }.parseJsonArray(fish_fansArray));
        }


        // The list always holds exactly one entry, whatever parseNewAuthor returns for the author
        // object.
        List<Author> authors = new ArrayList<>();
        authors.add(AuthorDao.parseNewAuthor(JsonParser.getJsonObjectBykey(json, "author")));
        book.setAuthors(authors);
        book.setChapterLastUpdateTime(JsonParser.getLongValueByKey(json, "chapter_change_time", 0) * 1000);
        book.setChapterCnt(JsonParser.getIntValueByKey(json, "chapter_cnt", 0));
        // Counters go into a separate Count whose id is the same bid, so the book and its counters
        // share a key; insertOrUpdate saves it through CountDao.
        Count count = new Count();
        count.setId(JsonParser.getStringValueByKey(json, "bid", ""));
        // fav_count is read as a string and then parsed: "12" gives 12 and a missing key gives 0.
        // Non-numeric text throws NumberFormatException out of the method.
        count.setFavCnt(Integer.parseInt(JsonParser.getStringValueByKey(json, "fav_count", "0")));
        // Flags that arrive as 0/1 integers become booleans by comparing with 1, so any other
        // value, such as 2, reads as false.
        count.setFaved(JsonParser.getIntValueByKey(json, "faved", 0) == 1);
        count.setReviewCnt(JsonParser.getIntValueByKey(json, "review_cnt", 0));
        count.setViewCnt(JsonParser.getIntValueByKey(json, "view", 0));
        book.setCount(count);
        book.setOrigin(OriginBookDao.parseOriginNew(JsonParser.getJsonObjectBykey(json, "origin")));
        book.setReview_book_cnt(JsonParser.getStringValueByKey(json, "review_book_cnt", ""));
        book.setImpressCnt(JsonParser.getIntValueByKey(json, "impressCnt", 0));
        book.setSign(JsonParser.getIntValueByKey(json, "sign", 0));
        book.setHot(JsonParser.getStringValueByKey(json, "hot", ""));
        book.setReleased(JsonParser.getIntValueByKey(json, "released", 0));
        book.setView_count(JsonParser.getIntValueByKey(json, "view_count", 0));
        book.setShare_count(JsonParser.getIntValueByKey(json, "share_count", 0));
        book.setHasMoreWonderful(JsonParser.getIntValueByKey(json, "wonderful_reviews_all", 0) == 1);
        book.setFish(JsonParser.getIntValueByKey(json, "fish", 0));
        book.setCollected(JsonParser.getIntValueByKey(json, "collected", 0));
        book.setCollect_cnt(JsonParser.getIntValueByKey(json, "collect_cnt", 0));

        // A TranslateBean is always attached here, with empty strings for any missing field.
        // parseTranInfo is the variant that returns null when the title is empty.
        JSONObject translateJson = JsonParser.getJsonObjectBykey(json, "translate");
        OldBook.TranslateBean translateBean = new OldBook.TranslateBean();
        translateBean.setTitle((JsonParser.getStringValueByKey(translateJson, "title", "")));
        translateBean.setAuthor((JsonParser.getStringValueByKey(translateJson, "author", "")));
        translateBean.setUrl((JsonParser.getStringValueByKey(translateJson, "url", "")));
        translateBean.setPic((JsonParser.getStringValueByKey(translateJson, "pic", "")));
        book.setTranslate(translateBean);

        // Unlike the translation, a coop part is attached only when coop_part exists; otherwise
        // the field is set to null, so readers must check it.
        JSONObject coopPartJson = JsonParser.getJsonObjectBykey(json, "coop_part");
        OldBook.CoopPartBean coopPartBean = new OldBook.CoopPartBean();
        if (coopPartJson != null) {
            coopPartBean.setName((JsonParser.getStringValueByKey(coopPartJson, "name", "")));
            coopPartBean.setCoopid((JsonParser.getStringValueByKey(coopPartJson, "coopid", "")));
            book.setCoopPartBean(coopPartBean);
        } else {
            book.setCoopPartBean(null);
        }

        // origins fills a list kept apart from the single origin object. insertOrUpdate stores
        // both, and only the list gets BookOrigin join rows.
        JSONArray originArray = JsonParser.getJsonArrayByKey(json, "origins");
        book.setOriginList(new JsonArrayParser<OriginBook>() {
            @Override
            public OriginBook parse(JSONObject json) {
                return OriginBook.parseNewOrigin(json);
            }
        }.parseJsonArray(originArray));
        return book;
    }

    /**
     * Saves the book and its relations; null input does nothing. Each relation is replaced as a
     * whole: the book's existing join rows are deleted, then one join row and the related entity
     * are written per element. A null or empty list skips its block entirely, so the existing
     * links for that relation remain rather than being cleared.
     */
    @Override
    public void insertOrUpdate(final OldBook data) {
        if (data == null) {
            return;
        }
        // The book row is written first; every join-row deletion and link below keys on the book's
        // generatedId, read after this call.
        super.insertOrUpdate(data);
        // The single origin is saved as an entity only; no join row is made for it.
        if (data.getOrigin() != null)
            new OriginBookDao(context).insertOrUpdate(data.getOrigin());
        if (data.getOriginList() != null && !data.getOriginList().isEmpty()) {
            BookOriginDao bookOriginDao = new BookOriginDao(context);
            // The origin and author join tables are cleared with the generated id turned into a
            // string, while the other relations pass the int directly.
            bookOriginDao.deleteByBookId(data.getGeneratedId() + "");
            OriginBookDao heroDao = new OriginBookDao(context);
            for (OriginBook dp : data.getOriginList()) {
                BookOrigin bookHero = new BookOrigin();
                bookHero.setBook(data);
                bookHero.setOrigin(dp);
                bookOriginDao.insertOrUpdate(bookHero);
                heroDao.insertOrUpdate(dp);
            }
        }
        if (data.getAuthors() != null && !data.getAuthors().isEmpty()) {
            BookAuthorDao bookAuthorDao = new BookAuthorDao(context);
            bookAuthorDao.deleteByBookId(data.getGeneratedId() + "");
            AuthorDao heroDao = new AuthorDao(context);
            for (Author dp : data.getAuthors()) {
                BookAuthor bookHero = new BookAuthor();
                bookHero.setBook(data);
                bookHero.setAuthor(dp);
                bookAuthorDao.insertOrUpdate(bookHero);
                heroDao.insertOrUpdate(dp);
            }
        }
        if (data.getTags() != null && !data.getTags().isEmpty()) {
            BookTagDao bookTagDao = new BookTagDao(context);
            // For a book with three tags, this block deletes the old BookTag rows for the book,
            // then writes three BookTag rows and upserts the three Tag rows.
            bookTagDao.deleteByBookId(data.getGeneratedId());
            TagDao tagDao = new TagDao(context);
            for (Tag tag : data.getTags()) {
                BookTag bookTag = new BookTag();
                bookTag.setTag(tag);
                bookTag.setBook(data);
                bookTagDao.insertOrUpdate(bookTag);
                tagDao.insertOrUpdate(tag);
            }
        }
        if (data.getCps() != null && !data.getCps().isEmpty()) {
            BookCPDao bookCpDao = new BookCPDao(context);
            bookCpDao.deleteByBookId(data.getGeneratedId());
            CPDao cpDao = new CPDao(context);
            RoleDao roleDao = new RoleDao(context);
            for (CP cp : data.getCps()) {
                // the pairing's two roles are kept too, as reading the CP loads them
                roleDao.insertOrUpdate(cp.getTopRole());
                roleDao.insertOrUpdate(cp.getBottomRole());
                BookCP bookCp = new BookCP();
                bookCp.setCp(cp);
                bookCp.setBook(data);
                bookCpDao.insertOrUpdate(bookCp);
                cpDao.insertOrUpdate(cp);
            }
        }
        if (data.getSingles() != null && !data.getSingles().isEmpty()) {
            BookSingleDao bookSingleDao = new BookSingleDao(context);
            bookSingleDao.deleteByBookId(data.getGeneratedId());
            // singles and roles both store their Role entities through RoleDao but use different
            // join tables, BookSingle and BookRole, so one role can be linked in both ways.
            RoleDao roleDao = new RoleDao(context);
            for (Role role : data.getSingles()) {
                BookSingle bookSingle = new BookSingle();
                bookSingle.setRole(role);
                bookSingle.setBook(data);
                bookSingleDao.insertOrUpdate(bookSingle);
                roleDao.insertOrUpdate(role);
            }
        }
        if (data.getRoles() != null && !data.getRoles().isEmpty()) {
            BookRoleDao bookRoleDao = new BookRoleDao(context);
            bookRoleDao.deleteByBookId(data.getGeneratedId());
            RoleDao roleDao = new RoleDao(context);
            for (Role role : data.getRoles()) {
                BookRole bookRole = new BookRole();
                bookRole.setRole(role);
                bookRole.setBook(data);
                bookRoleDao.insertOrUpdate(bookRole);
                roleDao.insertOrUpdate(role);
            }
        }
        if (data.getHints() != null && !data.getHints().isEmpty()) {
            BookHintDao bookHintDao = new BookHintDao(context);
            bookHintDao.deleteByBookId(data.getGeneratedId());
            HintDao hintDao = new HintDao(context);
            for (Hint hint : data.getHints()) {
                BookHint bookHint = new BookHint();
                bookHint.setHint(hint);
                bookHint.setBook(data);
                bookHintDao.insertOrUpdate(bookHint);
                hintDao.insertOrUpdate(hint);
            }
        }
        // Counters are saved only when present; the parsers give the Count the book's bid as its
        // id.
        if (data.getCount() != null) {
            new CountDao(context).insertOrUpdate(data.getCount());
        }
    }

    /**
     * Deletes book rows whose generatedId column equals the given local key, not the server bid.
     * Related join rows and entities are left as they are. A SQLException is printed and
     * swallowed, so the caller cannot tell whether anything was removed.
     */
    public void deleteByGeneId(int bookId) {
        try {
            DeleteBuilder<OldBook, Integer> bookSingleProtoDeleteBuilder = getDao().deleteBuilder();
            bookSingleProtoDeleteBuilder.where().eq("generatedId", bookId);
            bookSingleProtoDeleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks a book up by its server id in the id column and returns the first match. Returns null
     * when there is no match or when the query fails, since the SQLException is printed and
     * swallowed. No ordering is set, so if several rows share the id, the database decides which
     * one comes first.
     */
    public OldBook findBook(String bid) {
        try {
            QueryBuilder<OldBook, Integer> bookQueryBuilder = getDao().queryBuilder();
            bookQueryBuilder.where().eq("id", bid);
            List<OldBook> book = bookQueryBuilder.query();
            if (book != null && book.size() > 0) {
                return book.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Refreshes only the per-user state on an existing book: faved, review count, collected and
     * collect count; every other field is kept. The prototype is changed in place and returned,
     * and it must not be null because getCount is called on it. Null json returns null and leaves
     * the prototype unchanged.
     */
    public static OldBook reparseBook(OldBook bookPrototype, JSONObject json) {
        if (null == json) {
            return null;
        }
        Count count;
        // The existing Count is reused so that favCnt and viewCnt survive. A fresh one is created
        // only when it is missing, and its other counters then keep Count's defaults.
        if (bookPrototype.getCount() != null) {
            count = bookPrototype.getCount();
        } else {
            count = new Count();
        }
        count.setFaved(JsonParser.getIntValueByKey(json, "faved", 0) == 1);
        count.setReviewCnt(JsonParser.getIntValueByKey(json, "review_cnt", 0));
        bookPrototype.setCollected(JsonParser.getIntValueByKey(json, "collected", 0));
        bookPrototype.setCollect_cnt(JsonParser.getIntValueByKey(json, "collect_cnt", 0));
        bookPrototype.setCount(count);
        return bookPrototype;
    }

    /**
     * Fills an existing book, or a new one when the prototype is null, from a detail payload with
     * parseNewBook's keys, and returns that same instance. It differs in reading reward_fans and
     * fish_fans at the top level. It leaves indexId, collected, collect count, translation and
     * coop part untouched, and keeps faved and review count from the existing Count. Null json
     * returns null even when a prototype was passed.
     */
    public static OldBook reparseBookdetail(OldBook bookPrototype, JSONObject json) {
        if (json == null) {
            return null;
        }
        if (bookPrototype == null) {
            bookPrototype = new OldBook();
        }
        bookPrototype.setId(JsonParser.getStringValueByKey(json, "bid", ""));
        bookPrototype.setAudit(JsonParser.getStringValueByKey(json, "audit", ""));
        bookPrototype.setName(JsonParser.getStringValueByKey(json, "name", ""));
        bookPrototype.setCover(JsonParser.getStringValueByKey(json, "cover", ""));
        bookPrototype.setReward_info(JsonParser.getStringValueByKey(json, "reward_info", ""));
        bookPrototype.setThumb_cover(JsonParser.getStringValueByKey(json, "thumb_cover", ""));

        JSONArray hintArray = JsonParser.getJsonArrayByKey(json, "hint");
        bookPrototype.setHints(new JsonArrayParser<Hint>() {
            @Override
            public Hint parse(JSONObject json) {
                return HintDao.parseNewHint(json);
            }
        }.parseJsonArray(hintArray));
        bookPrototype.setAllow_repost(JsonParser.getIntValueByKey(json, "allow_repost", 0));
        bookPrototype.setDescription(JsonParser.getStringValueByKey(json, "description", ""));
        bookPrototype.setType(JsonParser.getIntValueByKey(json, "type", 0));
        bookPrototype.setLevel(JsonParser.getIntValueByKey(json, "level", 0));
        bookPrototype.setAllMember(JsonParser.getIntValueByKey(json, "all_member", 0));
        bookPrototype.setCrossover(JsonParser.getIntValueByKey(json, "crossover", 0));
        int activity = JsonParser.getIntValueByKey(json, "activity", 0);
        if (activity == 1) {
            bookPrototype.setActivity(CustomActivityDao.parseActivity(JsonParser.getJsonObjectBykey(json, "activityInfo")));
        }
        bookPrototype.setStatus(JsonParser.getIntValueByKey(json, "status", 0));
        bookPrototype.setSize(JsonParser.getStringValueByKey(json, "size", "1"));
        bookPrototype.setTrueSize(JsonParser.getStringValueByKey(json, "true_size", "1"));
        bookPrototype.setCreateTime(JsonParser.getLongValueByKey(json, "create_time", 0) * 1000);
        bookPrototype.setUpdateTime(JsonParser.getLongValueByKey(json, "update_time", 0) * 1000);
        JSONArray singleArray = JsonParser.getJsonArrayByKey(json, "single");
        bookPrototype.setSingles(new JsonArrayParser<Role>() {
            @Override
            public Role parse(JSONObject json) {
                return RoleDao.parseNewRole(json);
            }
        }.parseJsonArray(singleArray));
        //解析原著
        bookPrototype.setOrigin(OriginBookDao.parseOriginNew(JsonParser.getJsonObjectBykey(json, "origin")));
        //解析CP
        JSONArray cpArray = JsonParser.getJsonArrayByKey(json, "cp");
        bookPrototype.setCps(new JsonArrayParser<CP>() {
            @Override
            public CP parse(JSONObject json) {
                return CPDao.parseNewCP2(json);
            }
        }.parseJsonArray(cpArray));

        JSONArray tagArray = JsonParser.getJsonArrayByKey(json, "tag");
        bookPrototype.setTags(new JsonArrayParser<Tag>() {
            @Override
            public Tag parse(JSONObject json) {
                return TagDao.parseNewTag(json);
            }
        }.parseJsonArray(tagArray));
        JSONArray roleArray = JsonParser.getJsonArrayByKey(json, "roles");
        bookPrototype.setRoles(new JsonArrayParser<Role>() {
            @Override
            public Role parse(JSONObject json) {
                return RoleDao.parseNewRole(json);
            }
        }.parseJsonArray(roleArray));
        // Fan arrays are read directly from this object here, not from a nested fans object as
        // parseNewBook does.
        JSONArray rewardFansArray = JsonParser.getJsonArrayByKey(json, "reward_fans");
        bookPrototype.setReward_fans(new JsonArrayParser<User>() {
            @Override
            public User parse(JSONObject json) {
                return UserDao.convertJson2User2(json.toString());
            }
        }.parseJsonArray(rewardFansArray));

        JSONArray fish_fansArray = JsonParser.getJsonArrayByKey(json, "fish_fans");
        bookPrototype.setFish_fans(new JsonArrayParser<User>() {
            @Override
            public User parse(JSONObject json) {
                return UserDao.convertJson2User2(json.toString());
            }
        }.parseJsonArray(fish_fansArray));

        List<Author> authors = new ArrayList<>();
        authors.add(AuthorDao.parseNewAuthor(JsonParser.getJsonObjectBykey(json, "author")));
        bookPrototype.setAuthors(authors);
        bookPrototype.setChapterLastUpdateTime(JsonParser.getLongValueByKey(json, "chapter_change_time", 0) * 1000);
        bookPrototype.setChapterCnt(JsonParser.getIntValueByKey(json, "chapter_cnt", 0));
        // Reusing the Count keeps faved and reviewCnt as set earlier, for example by reparseBook;
        // only id, favCnt and viewCnt are overwritten.
        Count count = bookPrototype.getCount();
        if (null == count) {
            count = new Count();
        }
        count.setId(JsonParser.getStringValueByKey(json, "bid", ""));
        count.setFavCnt(Integer.parseInt(JsonParser.getStringValueByKey(json, "fav_count", "0")));
        count.setViewCnt(JsonParser.getIntValueByKey(json, "view", 0));
        bookPrototype.setCount(count);
        bookPrototype.setReview_book_cnt(JsonParser.getStringValueByKey(json, "review_book_cnt", ""));
        bookPrototype.setImpressCnt(JsonParser.getIntValueByKey(json, "impressCnt", 0));
        bookPrototype.setSign(JsonParser.getIntValueByKey(json, "sign", 0));
        bookPrototype.setHot(JsonParser.getStringValueByKey(json, "hot", ""));
        bookPrototype.setReleased(JsonParser.getIntValueByKey(json, "released", 0));
        bookPrototype.setView_count(JsonParser.getIntValueByKey(json, "view_count", 0));
        bookPrototype.setShare_count(JsonParser.getIntValueByKey(json, "share_count", 0));
        bookPrototype.setHasMoreWonderful(JsonParser.getIntValueByKey(json, "wonderful_reviews_all", 0) == 1);
        bookPrototype.setFish(JsonParser.getIntValueByKey(json, "fish", 0));


        JSONArray originArray = JsonParser.getJsonArrayByKey(json, "origins");
        bookPrototype.setOriginList(new JsonArrayParser<OriginBook>() {
            @Override
            public OriginBook parse(JSONObject json) {
                return OriginBook.parseNewOrigin(json);
            }
        }.parseJsonArray(originArray));

        return bookPrototype;
    }


    /**
     * Reads the translate object the way parseNewBook does, but returns null when the title is
     * null or empty, so a translation with only url or pic set is dropped. TextUtils.isEmpty
     * treats both null and "" as empty.
     */
    public static OldBook.TranslateBean parseTranInfo(JSONObject json) {
        JSONObject translateJson = JsonParser.getJsonObjectBykey(json, "translate");
        OldBook.TranslateBean translateBean = new OldBook.TranslateBean();
        translateBean.setTitle((JsonParser.getStringValueByKey(translateJson, "title", "")));
        translateBean.setAuthor((JsonParser.getStringValueByKey(translateJson, "author", "")));
        translateBean.setUrl((JsonParser.getStringValueByKey(translateJson, "url", "")));
        translateBean.setPic((JsonParser.getStringValueByKey(translateJson, "pic", "")));
        if (TextUtils.isEmpty(translateBean.getTitle())) {
            return null;
        }
        return translateBean;
    }

    /**
     * Returns a bean with name and coopid when coop_part is present and null otherwise, matching
     * what parseNewBook stores in the coop part field.
     */
    public static OldBook.CoopPartBean parseCpInfo(JSONObject json) {
        JSONObject coopPartJson = JsonParser.getJsonObjectBykey(json, "coop_part");
        OldBook.CoopPartBean coopPartBean = new OldBook.CoopPartBean();
        if (coopPartJson != null) {
            coopPartBean.setName((JsonParser.getStringValueByKey(coopPartJson, "name", "")));
            coopPartBean.setCoopid((JsonParser.getStringValueByKey(coopPartJson, "coopid", "")));
            return coopPartBean;
        } else {
            return null;
        }
    }

    /**
     * Builds a new book from an edit payload, mostly with parseNewBook's keys, then reports it to
     * the listener on the calling thread before returning it. Null json returns null without
     * calling the listener. The payload names some fields differently, so level, status and the
     * impression count come from other keys, and the tag list for the listener comes from cps.
     */
    public static OldBook parseEditBook(JSONObject json, OldWriteApi.BookEditRequestListener listener) {
        if (null == json) {
            return null;
        }
        OldBook book = new OldBook();
        book.setId(JsonParser.getStringValueByKey(json, "bid", ""));
        book.setAudit(JsonParser.getStringValueByKey(json, "audit", ""));
        book.setName(JsonParser.getStringValueByKey(json, "name", ""));
        book.setCover(JsonParser.getStringValueByKey(json, "cover", ""));
        book.setReward_info(JsonParser.getStringValueByKey(json, "reward_info", ""));
        book.setThumb_cover(JsonParser.getStringValueByKey(json, "thumb_cover", ""));
        JSONArray hintArray = JsonParser.getJsonArrayByKey(json, "hint");
        book.setHints(new JsonArrayParser<Hint>() {
            @Override
            public Hint parse(JSONObject json) {
                return HintDao.parseNewHint(json);
            }
        }.parseJsonArray(hintArray));
        book.setAllow_repost(JsonParser.getIntValueByKey(json, "allow_repost", 0));
        book.setDescription(JsonParser.getStringValueByKey(json, "description", ""));
        book.setType(JsonParser.getIntValueByKey(json, "type", 0));
        // In this payload, level comes from the first key, with 0 as the default.
        book.setLevel(JsonParser.getIntValueByKey(json, "first", 0));
        book.setAllMember(JsonParser.getIntValueByKey(json, "all_member", 0));
        book.setCrossover(JsonParser.getIntValueByKey(json, "crossover", 0));
        int activity = JsonParser.getIntValueByKey(json, "activity", 0);
        if (activity == 1) {
            book.setActivity(CustomActivityDao.parseActivity(JsonParser.getJsonObjectBykey(json, "activityInfo")));
        }
        book.setStatus(JsonParser.getIntValueByKey(json, "end", 0));//字段不一致（status--》end）
        book.setSize(JsonParser.getStringValueByKey(json, "size", "1"));
        book.setTrueSize(JsonParser.getStringValueByKey(json, "true_size", "1"));
        book.setCreateTime(JsonParser.getLongValueByKey(json, "create_time", 0) * 1000);
        book.setUpdateTime(JsonParser.getLongValueByKey(json, "update_time", 0) * 1000);
        JSONArray singleArray = JsonParser.getJsonArrayByKey(json, "single");
        book.setSingles(new JsonArrayParser<Role>() {
            @Override
            public Role parse(JSONObject json) {
                return RoleDao.parseNewRole(json);
            }
        }.parseJsonArray(singleArray));
        //解析原著
        book.setOrigin(OriginBookDao.parseOriginNew(JsonParser.getJsonObjectBykey(json, "origin")));

        JSONArray tagArray = JsonParser.getJsonArrayByKey(json, "tag");
        book.setTags(new JsonArrayParser<Tag>() {
            @Override
            public Tag parse(JSONObject json) {
                return TagDao.parseNewTag(json);
            }
        }.parseJsonArray(tagArray));
        JSONArray roleArray = JsonParser.getJsonArrayByKey(json, "roles");
        book.setRoles(new JsonArrayParser<Role>() {
            @Override
            public Role parse(JSONObject json) {
                return RoleDao.parseNewRole(json);
            }
        }.parseJsonArray(roleArray));

        JSONObject fans = JsonParser.getJsonObjectBykey(json, "fans");
        if (null != fans) {
            JSONArray rewardFansArray = JsonParser.getJsonArrayByKey(fans, "reward_fans");
            book.setReward_fans(new JsonArrayParser<User>() {
                @Override
                public User parse(JSONObject json) {
                    return UserDao.convertJson2User2(json.toString());
                }
            }.parseJsonArray(rewardFansArray));

            JSONArray fish_fansArray = JsonParser.getJsonArrayByKey(fans, "fish_fans");
            book.setFish_fans(new JsonArrayParser<User>() {
                @Override
                public User parse(JSONObject json) {
                    return UserDao.convertJson2User2(json.toString());
                }
            }.parseJsonArray(fish_fansArray));
        }


        List<Author> authors = new ArrayList<>();
        authors.add(AuthorDao.parseNewAuthor(JsonParser.getJsonObjectBykey(json, "author")));
        book.setAuthors(authors);
        book.setChapterLastUpdateTime(JsonParser.getLongValueByKey(json, "chapter_change_time", 0) * 1000);
        book.setChapterCnt(JsonParser.getIntValueByKey(json, "chapter_cnt", 0));


        book.setOrigin(OriginBookDao.parseOriginNew(JsonParser.getJsonObjectBykey(json, "origin")));
        book.setReview_book_cnt(JsonParser.getStringValueByKey(json, "review_book_cnt", ""));
        book.setImpressCnt(JsonParser.getIntValueByKey(json, "impressCnt", 0));
        book.setSign(JsonParser.getIntValueByKey(json, "sign", 0));
        book.setHot(JsonParser.getStringValueByKey(json, "hot", ""));
        book.setReleased(JsonParser.getIntValueByKey(json, "released", 0));
        book.setView_count(JsonParser.getIntValueByKey(json, "view_count", 0));
        book.setShare_count(JsonParser.getIntValueByKey(json, "share_count", 0));
        book.setHasMoreWonderful(JsonParser.getIntValueByKey(json, "wonderful_reviews_all", 0) == 1);
        book.setFish(JsonParser.getIntValueByKey(json, "fish", 0));
        book.setCollected(JsonParser.getIntValueByKey(json, "collected", 0));
        book.setCollect_cnt(JsonParser.getIntValueByKey(json, "collect_cnt", 0));

        JSONObject translateJson = JsonParser.getJsonObjectBykey(json, "translate");
        OldBook.TranslateBean translateBean = new OldBook.TranslateBean();
        translateBean.setTitle((JsonParser.getStringValueByKey(translateJson, "title", "")));
        translateBean.setAuthor((JsonParser.getStringValueByKey(translateJson, "author", "")));
        translateBean.setUrl((JsonParser.getStringValueByKey(translateJson, "url", "")));
        translateBean.setPic((JsonParser.getStringValueByKey(translateJson, "pic", "")));
        book.setTranslate(translateBean);

        JSONObject coopPartJson = JsonParser.getJsonObjectBykey(json, "coop_part");
        OldBook.CoopPartBean coopPartBean = new OldBook.CoopPartBean();
        if (coopPartJson != null) {
            coopPartBean.setName((JsonParser.getStringValueByKey(coopPartJson, "name", "")));
            coopPartBean.setCoopid((JsonParser.getStringValueByKey(coopPartJson, "coopid", "")));
            book.setCoopPartBean(coopPartBean);
        } else {
            book.setCoopPartBean(null);
        }


        JSONArray originArray = JsonParser.getJsonArrayByKey(json, "origins");
        book.setOriginList(new JsonArrayParser<OriginBook>() {
            @Override
            public OriginBook parse(JSONObject json) {
                return OriginBook.parseNewOrigin(json);
            }
        }.parseJsonArray(originArray));

        JSONArray chapterListjson = JsonParser.getJsonArrayByKey(json, "chapter");
        new JsonArrayParser<BookChapter>() {
            @Override
            public BookChapter parse(JSONObject json) {
                return BookChapterDao.parseNewChapter(json);
            }
        }.parseJsonArray(chapterListjson);

        JSONObject reviewJson = JsonParser.getJsonObjectBykey(json, "review");
        Comment comment = CommentDao.parseNewComment(reviewJson);
        if (comment != null) {
            comment.setBook(book);
        }

        JSONArray impress = JsonParser.getJsonArrayByKey(json, "impress");
        ImpressionDao.parseImpressionNew2(impress);


        // A fresh Count is built each time, keyed by bid, unlike reparseBookdetail, which reuses
        // the existing one.
        Count count = new Count();
        count.setId(JsonParser.getStringValueByKey(json, "bid", ""));
        count.setFavCnt(Integer.parseInt(JsonParser.getStringValueByKey(json, "fav_count", "0")));
        count.setFaved(JsonParser.getIntValueByKey(json, "faved", 0) == 1);
        count.setReviewCnt(JsonParser.getIntValueByKey(json, "review_cnt", 0));
        count.setViewCnt(JsonParser.getIntValueByKey(json, "view", 0));
        book.setCount(count);
        book.setOrigin(OriginBookDao.parseOriginNew(JsonParser.getJsonObjectBykey(json, "origin")));

        // cps is mapped by Gson into SearchTag objects for the listener only. This method never
        // fills the book's own CP list, so getCps stays at OldBook's default.
        JSONArray cpsJson = JsonParser.getJsonArrayByKey(json, "cps");
        ArrayList<SearchTag> cpaList = new ArrayList<>();
        cpaList.clear();
        if (cpsJson != null) {
            cpaList.addAll(GsonUtil.fromJsonList(cpsJson.toString(), SearchTag.class));
        }

        // This replaces the value taken from impressCnt above. impress_count is a string parsed to
        // an int: "7" gives 7, a missing key gives 0, and non-numeric text throws
        // NumberFormatException.
        book.setImpressCnt(Integer.parseInt(JsonParser.getStringValueByKey(json, "impress_count", "0")));

        // The book is delivered before the tags. With a null listener, the method only returns the
        // book.
        if (listener != null) {
            listener.onRequestDataSuccess(book);
            listener.onTagsCallBack(cpaList);
        }


        return book;
    }

}
