/*
 * Turns JSON arrays from server responses into ArrayLists of app models. The abstract class owns
 * the loop: parseJsonArray walks the array, passes each non-null element to the subclass's parse,
 * and keeps only the non-null results. Each static helper builds an anonymous subclass whose parse
 * hands the element to a DAO, to Gson or to a method in this class. A null or empty array gives
 * null rather than an empty list, so callers must check for null. parseActivity and parseFishFeed
 * are instance methods, so code reaches them through an anonymous parser it has created.
 */
package com.zalmelin.app.data.tool;

import com.zalmelin.app.bean.Book;
import com.zalmelin.app.data.dao.CommentDao;
import com.zalmelin.app.data.dao.SubscriptionDao;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.model.ActiviteDetail;
import com.zalmelin.app.data.model.ActivitePrize;
import com.zalmelin.app.data.model.Activites;
import com.zalmelin.app.data.model.ArcticCircle;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.CommentReview;
import com.zalmelin.app.data.model.HotWeek;
import com.zalmelin.app.data.model.JoinBook;
import com.zalmelin.app.data.model.MessageFishFeed;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.model.subscription.SubscribeSortFavTagClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonArrayParser<T> {

    /**
     * Returns the model for one array element, or null to leave that element out of the result
     * list.
     */
    public abstract T parse(final JSONObject obj);

    public ArrayList<T> parseJsonArray(JSONArray jsonArray) {

        // Null or zero-length input returns null, but a non-empty array whose elements all fail
        // returns an empty list, so callers see two different "nothing" results.
        if(jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }

        ArrayList<T> lst = new ArrayList<>();
        int length = jsonArray.length();
        for(int index = 0; index <= length - 1; index++) {
            try {
                // JSON null elements are skipped. getJSONObject throws JSONException when an
                // element is not an object, such as a bare string or number. The catch logs it and
                // the loop goes on, so a bad element drops only itself.
                if(!jsonArray.isNull(index)) {
                    T t = parse(jsonArray.getJSONObject(index));
                    if(t != null) {
                        lst.add(t);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return lst;
    }

    /**
     * 有最大值限制
     * @param jsonArray
     * @param maxCount
     * @return
     */
    public ArrayList<T> parseJsonArray(JSONArray jsonArray, final int maxCount) {
        // Works like the one-argument form but stops once maxCount results have been kept.
        if(jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        int coun = 0;
        ArrayList<T> lst = new ArrayList<>();
        int length = jsonArray.length();
        for(int index = 0; index <= length - 1; index++) {
            try {
                if(!jsonArray.isNull(index)) {
                    T t = parse(jsonArray.getJSONObject(index));
                    if(t != null) {
                        lst.add(t);
                        coun++;
                        // Only non-null results are counted, so skipped or failed elements do not
                        // use up the limit. For example, maxCount 3 over five good elements
                        // returns the first three. The test is equality, so a maxCount of 0 or
                        // less never matches and the whole array is read.
                        if (maxCount == coun)
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return lst;
    }

    public static ArrayList<OldBook> parseBook(JSONArray jsonArray) {
        JsonArrayParser<OldBook> parser = new JsonArrayParser<OldBook>() {
            @Override
            public OldBook parse(final JSONObject obj) {
                return OldBookDao.parseNewBook(obj);
            }
        };
        // Each element becomes an OldBook through OldBookDao.parseNewBook.
        return parser.parseJsonArray(jsonArray);
    }

    public static ArrayList<OldBook> parseWeekBook(JSONObject data) {
        // The array is read from the "list" key of data. A null data object or a missing key gives
        // a null array, so the method returns null.
        JSONArray jsonArray = JsonParser.getJsonArrayByKey(data, "list");
        JsonArrayParser<OldBook> parser = new JsonArrayParser<OldBook>() {
            @Override
            public OldBook parse(final JSONObject obj) {
                return OldBookDao.parseNewBook(obj);
            }
        };
        return parser.parseJsonArray(jsonArray);
    }

    public static ArrayList<SubscribeSortFavTagClass> parseTagsForAttention(JSONArray jsonArray) {
        JsonArrayParser<SubscribeSortFavTagClass> parser = new JsonArrayParser<SubscribeSortFavTagClass>() {
            @Override
            public SubscribeSortFavTagClass parse(final JSONObject obj) {
                // Each element becomes a followed-tag entry through SubscriptionDao.
                return SubscriptionDao.convertJson2FavTags(obj);
            }
        };
        return parser.parseJsonArray(jsonArray);
    }

    public static ArrayList<User> parseUserForAttention(JSONArray jsonArray) {
        JsonArrayParser<User> parser = new JsonArrayParser<User>() {
            @Override
            public User parse(final JSONObject obj) {
                // Each element becomes a User through UserDao.convertJson2User, which takes the
                // JSONObject directly.
                return UserDao.convertJson2User(obj);
            }
        };
        return parser.parseJsonArray(jsonArray);
    }

    public static ArrayList<OldBook> parseNewBook(JSONObject data) {
        // Works the same as parseWeekBook, but the array sits under the "books" key.
        JSONArray jsonArray = JsonParser.getJsonArrayByKey(data, "books");
        JsonArrayParser<OldBook> parser = new JsonArrayParser<OldBook>() {
            @Override
            public OldBook parse(final JSONObject obj) {
                return OldBookDao.parseNewBook(obj);
            }
        };
        return parser.parseJsonArray(jsonArray);
    }

    public static ArrayList<ArcticCircle> parseArcticCircle(JSONArray array) {
        JsonArrayParser<ArcticCircle> parser = new JsonArrayParser<ArcticCircle>() {
            @Override
            public ArcticCircle parse(JSONObject obj) {
                // Builds one feed entry per element and picks the nested fields by activity_type.
                // activity_type and activity_create_time are required: getString and getLong throw
                // when they are absent, the catch logs and returns null, and the element is
                // dropped. The same happens when a branch needs a key such as "book",
                // "reply_list", "user_info" or "author_info" that the element lacks.
                ArcticCircle arctic = new ArcticCircle();
                try {
                    String type = obj.getString("activity_type");

                    arctic.setActivity_create_time(obj.getLong("activity_create_time"));
                    arctic.setActivity_type(type);

                    // For "book" and "fav_book", the book fields are read from the element itself.
                    // The other types read them from a nested "book" object.
                    if (type.equals("book")) {
                        arctic.setBook(OldBookDao.parseBook(obj));

                    } else if (type.equals("chapter")) {

                        BookChapter bookChapter = BookChapterDao.parseNewChapter(obj);
                        arctic.setChapter(bookChapter);                                //章节
                        arctic.setBook(OldBookDao.parseBook(obj.getJSONObject("book")));    //书籍
                    } else if (type.equals("review")) {

                        // Only the "review" type reads private_activity from the element, and it
                        // is required: a missing value throws and drops the element.
                        int private_activity = obj.getInt("private_activity");
                        Comment comment = CommentDao.parseCommentWithBook(obj);
                        comment.setPrivate_activity(private_activity);
                        arctic.setComment(comment);   //书评
                        arctic.setBook(OldBookDao.parseBook(obj.getJSONObject("book")));    //书籍
                        // reply_list is required, but an empty array yields a null review list,
                        // because parseJsonArray returns null for empty input.
                        arctic.setCommentReview(parseCommentReview(obj.getJSONArray("reply_list")));   //评论集合
                    } else if (type.equals("fav_book")) {

                        arctic.setUser(UserDao.convertJson2User(obj.getJSONObject("user_info")));
                        arctic.setBook(OldBookDao.parseBook(obj));             //书籍
                    } else if (type.equals("fav_review")) {

                        Comment comment = CommentDao.parseCommentWithBook(obj);

                        arctic.setBook(OldBookDao.parseBook(obj.getJSONObject("book")));
                        arctic.setComment(comment);
                        // For a favourited review, the user comes from "author_info". The
                        // "fav_book" and "forward_review" types read "user_info" instead.
                        arctic.setUser(UserDao.convertJson2User(obj.getJSONObject("author_info")));
                        arctic.setCommentReview(parseCommentReview(obj.getJSONArray("reply_list")));    //评论集合
                    } else if (type.equals("join_activity")) {

                        arctic.setBook(OldBookDao.parseBook(obj.getJSONObject("book")));   //书籍
                        // The activity fields are read from the element itself. parseActivity is
                        // called on this anonymous parser instance.
                        arctic.setActivites(parseActivity(obj));   //活动

                    } else if (type.equals("forward_review")) {

                        Comment comment = CommentDao.parseCommentWithBook(obj);

                        // A forwarded review always gets private_activity 0; the element's own
                        // value is never read.
                        comment.setPrivate_activity(0);
                        arctic.setComment(comment);   //书评
                        arctic.setUser(UserDao.convertJson2User(obj.getJSONObject("user_info")));
                        arctic.setAuthorInfo(UserDao.convertJson2User(obj.getJSONObject("author_info")));   //书评作者
                        arctic.setBook(OldBookDao.parseBook(obj.getJSONObject("book")));   //书籍
                        arctic.setCommentReview(parseCommentReview(obj.getJSONArray("reply_list")));   //评论集合
                    }
                    // A type that matches no branch still returns an entry, with only the type and
                    // creation time set.
                    return arctic;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        return parser.parseJsonArray(array);
    }

    public static ArrayList<CommentReview> parseCommentReview(JSONArray array) {
        JsonArrayParser<CommentReview> parse = new JsonArrayParser<CommentReview>() {
            @Override
            public CommentReview parse(JSONObject obj) {
                // Each element becomes a CommentReview through CommentDao.parseCommentReview.
                return CommentDao.parseCommentReview(obj);
            }
        };
        return parse.parseJsonArray(array);
    }

    public static ArrayList<Activites> parseActivites(JSONArray array) {
        JsonArrayParser<Activites> parse = new JsonArrayParser<Activites>() {
            @Override
            public Activites parse(JSONObject obj) {
                // Calls the instance method parseActivity on this anonymous parser, because there
                // is no static form.
                return parseActivity(obj);
            }
        };
        return parse.parseJsonArray(array);
    }

    /**
     * Every field is read with a default, so missing keys never throw. Strings default to empty,
     * end_time to 0, and join_cnt and is_project to the string "0". A null object yields an
     * activity holding only these defaults and no users.
     */
    public Activites parseActivity(JSONObject object) {
        Activites activity = new Activites();
        activity.setPrize(JsonParser.getStringValueByKey(object, "prize", ""));
        activity.setName(JsonParser.getStringValueByKey(object, "name", ""));
        activity.setAcid(JsonParser.getStringValueByKey(object, "acid", ""));
        activity.setCover(JsonParser.getStringValueByKey(object, "cover", ""));
        activity.setSmall_cover(JsonParser.getStringValueByKey(object, "small_cover", ""));
        activity.setEnd_time(JsonParser.getLongValueByKey(object,"end_time",0L));
        activity.setJoin_cnt(JsonParser.getStringValueByKey(object,"join_cnt","0"));

        final JSONArray array = JsonParser.getJsonArrayByKey(object, "join_users");
        activity.setIs_project(JsonParser.getStringValueByKey(object,"is_project","0"));
        JsonArrayParser<User> parse = new JsonArrayParser<User>() {
            @Override
            public User parse(JSONObject subObj) {
                // convertJson2User2 takes the element's JSON text rather than the object, so each
                // join user is serialized and read again.
                return UserDao.convertJson2User2(subObj.toString());
            }
        };
        // A missing or empty join_users array leaves users null, not an empty list.
        activity.setUsers(parse.parseJsonArray(array));
        return activity;
    }

    /**
     * Fills the given detail in place and returns that same object, so detail must not be null.
     * Users, description and prizes each fall back on their own when their key is missing.
     */
    public  static ActiviteDetail parseActivityDetail(ActiviteDetail detail, JSONObject object) {
        final  JSONArray array = JsonParser.getJsonArrayByKey(object, "join_users");
        JsonArrayParser<User> parse = new JsonArrayParser<User>() {
            @Override
            public User parse(JSONObject subObj) {
                return UserDao.convertJson2User2(subObj.toString());
            }
        };
        detail.setUsers(parse.parseJsonArray(array));
        detail.setDescription(JsonParser.getStringValueByKey(object, "description", ""));
        final JSONArray  prizeArray = JsonParser.getJsonArrayByKey(object, "prizes");
        JsonArrayParser<ActivitePrize> prizeparse = new JsonArrayParser<ActivitePrize>() {
            @Override
            public ActivitePrize parse(JSONObject subObj) {
                try{
                    // Gson fills the prize from the element's full text. The winner part is then
                    // read by hand from the nested "winner" object.
                    ActivitePrize activePrize = GsonUtil.GsonToBean(subObj.toString(), ActivitePrize.class);

                    JSONObject winner = JsonParser.getJsonObjectBykey(subObj, "winner");
                    // When "winner" is missing, winner_type becomes empty. The prize then matches
                    // neither branch and is kept without a book or comment.
                    activePrize.setWinner_type(JsonParser.getStringValueByKey(winner,"winner_type",""));
                    if (activePrize.getWinner_type().equals("book")) {

                        // Concatenating with "" turns the bookInfo object into its JSON text
                        // before Gson reads it into a Book.
                        Book book = GsonUtil.GsonToBean("" +
                                JsonParser.getJsonObjectBykey(winner, "bookInfo"), Book.class);

                        activePrize.setBook(book);
                    } else if (activePrize.getWinner_type().equals("review")) {

                        // For a review winner, the comment is read from the whole "winner" object,
                        // not from a nested key.
                        activePrize.setComment(CommentDao.parseCommentWithBook(JsonParser.getJsonObjectBykey(subObj, "winner")));
                    }
                    return  activePrize;
                }catch (Exception obj) {
                    obj.printStackTrace();
                    return  null;
                }
            }
        };

        // Every field of detail is set by this point, even when object is null: users and prizes
        // become null and description becomes empty.
        detail.setWinnerPrize(prizeparse.parseJsonArray(prizeArray));
        return detail;
    }

    public static ArrayList<Comment> parseReview(JSONArray array) {
        JsonArrayParser<Comment> parse = new JsonArrayParser<Comment>() {
            @Override
            public Comment parse(JSONObject obj) {
                // Each element becomes a Comment through CommentDao.parseCommentWithBook.
                return CommentDao.parseCommentWithBook(obj);
            }
        };
        return parse.parseJsonArray(array);
    }

    public static ArrayList<JoinBook> parseJoinBook(JSONArray array) {
        JsonArrayParser<JoinBook> parse = new JsonArrayParser<JoinBook>() {
            @Override
            public JoinBook parse(JSONObject obj) {
                // Every non-null element yields a new empty JoinBook. No field of the element is
                // read, so the list carries only the element count.
                return new JoinBook();
            }
        };
        return parse.parseJsonArray(array);
    }

    public static ArrayList<BookChapter> parseChapterArray(JSONArray array) {
        JsonArrayParser<BookChapter> parse = new JsonArrayParser<BookChapter>() {
            @Override
            public BookChapter parse(JSONObject obj) {
                BookChapter chapter = BookChapterDao.parseNewChapter(obj);
                // The chapter name is always set from the element's "name" key, and is empty when
                // that key is absent.
                chapter.setChapterName(JsonParser.getStringValueByKey(obj,"name",""));
                return chapter;
            }
        };
        return parse.parseJsonArray(array);
    }

    /**
     * Reads a single object, not an array. A null object or missing keys give defaults: position
     * defaults to 1 and every string field to empty.
     */
    public static HotWeek parseHotWeek(JSONObject object) {
        HotWeek hotWeek = new HotWeek();
        hotWeek.setBid(JsonParser.getStringValueByKey(object,"bid",""));
        hotWeek.setCover(JsonParser.getStringValueByKey(object,"cover",""));
        hotWeek.setName(JsonParser.getStringValueByKey(object,"name",""));
        hotWeek.setThumb_cover(JsonParser.getStringValueByKey(object,"thumb_cover",""));
        hotWeek.setTitle(JsonParser.getStringValueByKey(object,"title",""));
        hotWeek.setPosition(JsonParser.getIntValueByKey(object,"position",1));
        hotWeek.setType(JsonParser.getStringValueByKey(object,"type",""));
        hotWeek.setWeek_top(JsonParser.getStringValueByKey(object,"week_top",""));
        hotWeek.setUpdate_time_description(JsonParser.getStringValueByKey(object,"update_time_description",""));
        return hotWeek;
    }

    /**
     * 消息列表
     * @param array
     * @return
     */
    public static ArrayList<MessageFishFeed> parseMessageFishFeed(JSONArray array) {
        JsonArrayParser<MessageFishFeed> parse = new JsonArrayParser<MessageFishFeed>() {
            @Override
            public MessageFishFeed parse(JSONObject obj) {
                // parseFishFeed is an instance method, so it is reached through this anonymous
                // parser.
                return parseFishFeed(obj);
            }
        };
        return parse.parseJsonArray(array);
    }

    public MessageFishFeed parseFishFeed(JSONObject obj) {
        MessageFishFeed feed = new MessageFishFeed();
        // The user is read before the book check. If "user" is missing, convertJson2User receives
        // null.
        feed.setUser(UserDao.convertJson2User(JsonParser.getJsonObjectBykey(obj,"user")));
        // Each element must carry a "book" object. Without it, the element is dropped.
        JSONObject bookObj = JsonParser.getJsonObjectBykey(obj,"book");
        if (bookObj == null) {
            return null;
        }
        // The book is built by Gson from the nested object's JSON text. create_time and fish_cnt
        // stay strings and default to empty.
        feed.setBook(GsonUtil.GsonToBean(bookObj.toString(), Book.class));
        feed.setCreate_time(JsonParser.getStringValueByKey(obj,"create_time",""));
        feed.setFish_cnt(JsonParser.getStringValueByKey(obj,"fish_cnt",""));
        return feed;
    }
}
