/*
 * Converts server JSON into comment models: reviews of a book or book list (Comment), replies
 * (Reply, CommentReview) and @-mention messages (AtMessageBean). parseNewComment is the core
 * builder, and parseCommentWithBook layers a full book on top of it. parseReplyForComment,
 * parseCommentReply and parseAtMessage reuse those two builders for nested "review" objects.
 * Absent keys fall back to empty strings or zero through JsonParser. Users are rebuilt from the
 * JSON text by UserDao.convertJson2User2 or GsonUtil. Book lists are mapped with Gson into
 * BookListBean.
 */
package com.zalmelin.app.data.dao;

import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.bean.AtMessageBean;
import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.CommentReview;
import com.zalmelin.app.data.model.Count;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.Reply;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.GsonUtil;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentDao extends BaseAPI {
    public static Comment parseNewComment(JSONObject jobj) {
        // A null object gives null. Otherwise a Comment is always returned, with 0 or "" in every
        // field whose key is absent.
        if (jobj == null) {
            return null;
        }
        Comment comment = new Comment();
        comment.setId(JsonParser.getIntValueByKey(jobj, "rwid", 0));
        comment.setBookName(JsonParser.getStringValueByKey(jobj, "book_name", ""));
        comment.setTitle(JsonParser.getStringValueByKey(jobj, "title", ""));
        comment.setContent(GsonUtil.getJsonContent(JsonParser.getStringValueByKey(jobj, "content", "")));
        comment.setCid(GsonUtil.getJsonContent(JsonParser.getStringValueByKey(jobj, "cid", "")));
        comment.setMark(GsonUtil.getJsonContent(JsonParser.getStringValueByKey(jobj, "excerpt", "")));
        // The server sends seconds, and the value is multiplied by 1000 to get milliseconds:
        // 1500000000 becomes 1500000000000. A missing key stays 0.
        comment.setCreateTime(JsonParser.getLongValueByKey(jobj, "create_time", 0) * 1000);
        comment.setUpdateTime(JsonParser.getLongValueByKey(jobj, "update_time", 0) * 1000);
        Count count = new Count();
        // cmmt_cnt takes priority when both keys are present. If neither key exists, the review
        // count is never set here.
        if (jobj.has("cmmt_cnt")) { //获取回复的 cmmt_cnt
            count.setReviewCnt(JsonParser.getIntValueByKey(jobj, "cmmt_cnt", 0));
        } else if (jobj.has("reply_count")) {
            count.setReviewCnt(JsonParser.getIntValueByKey(jobj, "reply_count", 0));
        }

        count.setFavCnt(JsonParser.getIntValueByKey(jobj, "fav_cnt", 0));
        // faved is an integer flag. Only the value 1 marks the comment as favourited; any other
        // value or a missing key gives false.
        count.setFaved(JsonParser.getIntValueByKey(jobj, "faved", 0) == 1);
        comment.setCount(count);

        JSONObject jsonObject = JsonParser.getJsonObjectBykey(jobj, "user_info");
        if (jsonObject != null) {
            // The nested object is turned back into its JSON string because convertJson2User2
            // takes text, not a JSONObject.
            User userInfo = UserDao.convertJson2User2(jsonObject.toString());
            comment.setUserInfo(userInfo);
        }
        JSONObject jsonObject2 = JsonParser.getJsonObjectBykey(jobj, "chapter");
        Chapter chapterItem = null;
        // The chapter is attached only when a "chapter" object exists. Its name, sort and summary
        // each pass through GsonUtil.getJsonContent, like content, cid and excerpt above.
        if (jsonObject2 != null) {
            chapterItem = new Chapter();
            chapterItem.setName(GsonUtil.getJsonContent(JsonParser.getStringValueByKey(jsonObject2, "name", "")));
            chapterItem.setSort(GsonUtil.getJsonContent(JsonParser.getStringValueByKey(jsonObject2, "sort", "")));
            chapterItem.setSummary(GsonUtil.getJsonContent(JsonParser.getStringValueByKey(jsonObject2, "summary", "")));
            comment.setChapter(chapterItem);
        }
        // Replies come from the "reply_list" array through JsonArrayParser.parseCommentReview.
        // Each item is a CommentReview, not a Reply.
        comment.setReplies(JsonArrayParser.parseCommentReview(JsonParser.getJsonArrayByKey(jobj, "reply_list")));


        //评论的书单
        JSONObject jsonObject3 = JsonParser.getJsonObjectBykey(jobj, "user_fav");
        // A "user_fav" object means the comment is about a book list: the list is Gson-mapped and
        // the book is cleared. Otherwise the comment targets a book known only by its bid, and the
        // book list is cleared. After this branch exactly one of the two is set.
        if (jsonObject3 != null) {
            Gson gson = new Gson();
            BookListBean userFav = gson.fromJson(jsonObject3.toString(),
                    BookListBean.class);
            comment.setBookList(userFav);
            comment.setBook(null);
        } else {   //评论书籍
            //获取到书籍信息
            comment.setBookList(null);
            OldBook b = new OldBook();
            String bid = JsonParser.getStringValueByKey(jobj, "bid", "");
            b.setId(bid);
            comment.setBook(b);
        }
        comment.setFavid(JsonParser.getStringValueByKey(jobj, "favid", ""));
        // The review type is read from the "fav_type" key.
        comment.setReview_type(JsonParser.getStringValueByKey(jobj, "fav_type", ""));

        return comment;
    }


    public static ArrayList<Reply> parseReplysForComment(JSONArray jobj) {
        // Builds one Reply per array element. An element whose getJSONObject call throws
        // JSONException is logged and skipped, so the result can be shorter than the input.
        ArrayList<Reply> reply = new ArrayList<>();
        for (int i = 0; i < jobj.length(); i++) {
            Reply replys = new Reply();

            try {
                replys.setRid(JsonParser.getStringValueByKey(jobj.getJSONObject(i), "rid", ""));
                replys.setRe_uid(JsonParser.getStringValueByKey(jobj.getJSONObject(i), "re_uid", ""));
                replys.setRwid(JsonParser.getStringValueByKey(jobj.getJSONObject(i), "rwid", ""));
                replys.setContent(JsonParser.getStringValueByKey(jobj.getJSONObject(i), "content", ""));
                replys.setFav_count(JsonParser.getIntValueByKey(jobj.getJSONObject(i), "fav_count", 0));
                replys.setCreate_time(JsonParser.getStringValueByKey(jobj.getJSONObject(i), "create_time", ""));

                //reply replys的人的信息
                if (JsonParser.getJsonObjectBykey(jobj.optJSONObject(i), "re_userInfo") == null || "".equals(JsonParser.getJsonObjectBykey(jobj.optJSONObject(i), "re_userInfo"))) {
                    // re_userInfo is the user being replied to. It is set to null when the key
                    // yields no object.
                    replys.setReuserInfo(null);
                } else {
                    // getJSONObject can throw JSONException here; the catch below then drops this
                    // element.
                    replys.setReuserInfo(UserDao.convertJson2User2(jobj.optJSONObject(i).getJSONObject("re_userInfo").toString()));
                }


                //reply 回复者的信息
                JSONObject jsonObject2 = JsonParser.getJsonObjectBykey(jobj.getJSONObject(i), "userInfo");
                // userInfo is the author of the reply. When it is absent, the field is simply left
                // unset.
                if (jsonObject2 != null) {
                    User userInfo1 = UserDao.convertJson2User2(jsonObject2.toString());
                    replys.setUserInfo(userInfo1);
                }
                // The element is added only after every field above has been read without an
                // exception.
                reply.add(replys);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return reply;

    }

    public static Reply parseReplyForComment(JSONObject jobj) {
        // Uses the same field mapping as one element of parseReplysForComment, plus an optional
        // nested "review". On JSONException the partly filled Reply is still returned, never null.
        Reply reply = new Reply();

        try {
            reply.setRid(JsonParser.getStringValueByKey(jobj, "rid", ""));
            reply.setRe_uid(JsonParser.getStringValueByKey(jobj, "re_uid", ""));
            reply.setRwid(JsonParser.getStringValueByKey(jobj, "rwid", ""));
            reply.setContent(JsonParser.getStringValueByKey(jobj, "content", ""));
            reply.setFav_count(JsonParser.getIntValueByKey(jobj, "fav_count", 0));
            reply.setCreate_time(JsonParser.getStringValueByKey(jobj, "create_time", ""));

            //reply replys的人的信息
            if (JsonParser.getJsonObjectBykey(jobj, "re_userInfo") == null || "".equals(JsonParser.getJsonObjectBykey(jobj, "re_userInfo"))) {
                reply.setReuserInfo(null);
            } else {
                reply.setReuserInfo(UserDao.convertJson2User2(jobj.getJSONObject("re_userInfo").toString()));
            }


            //reply 回复者的信息
            JSONObject jsonObject2 = JsonParser.getJsonObjectBykey(jobj, "userInfo");
            if (jsonObject2 != null) {
                User userInfo1 = UserDao.convertJson2User2(jsonObject2.toString());
                reply.setUserInfo(userInfo1);

            }

            Comment comment = null;
            JSONObject jsonObject4 = JsonParser.getJsonObjectBykey(jobj, "review");
            if (jsonObject4 != null) {
                // The nested review goes through parseNewComment only, so its book holds just a
                // bid and not a full book.
                comment = parseNewComment(jsonObject4);
            }


            // When there is no "review" object, comment is still null and the Reply's comment is
            // set to null.
            reply.setComment(comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return reply;
    }


    public static Comment parseCommentWithBook(JSONObject jobj) {
        // parseNewComment leaves a bid-only OldBook, or null for book-list comments. When a "book"
        // object exists, it is replaced by a full OldBookDao.parseNewBook result, even for
        // book-list comments.
        Comment comment = parseNewComment(jobj);
        if (comment != null) {
            JSONObject jsonObject1 = JsonParser.getJsonObjectBykey(jobj, "book");
            if (jsonObject1 != null) {
                comment.setBook(OldBookDao.parseNewBook(jsonObject1));
            }
        }
        return comment;
    }

    public static CommentReview parseCommentReview(JSONObject jobj) {
        // A null object gives null. Otherwise every absent field takes its default: 0, "" or the
        // string "0" for rwid.
        if (jobj == null) {
            return null;
        }
        CommentReview comment = new CommentReview();
        comment.setId(JsonParser.getIntValueByKey(jobj, "rid", 0));
        comment.setRwid(JsonParser.getStringValueByKey(jobj, "rwid", "0"));
        comment.setContent(JsonParser.getStringValueByKey(jobj, "content", ""));
        comment.setContent(JsonParser.getStringValueByKey(jobj, "content", ""));
        comment.setCreateTime(JsonParser.getLongValueByKey(jobj, "create_time", 0) * 1000);
        comment.setUpdateTime(JsonParser.getLongValueByKey(jobj, "update_time", 0) * 1000);
        comment.setFav_count(JsonParser.getIntValueByKey(jobj, "fav_count", 0));
        // Unlike parseNewComment, faved is kept here as the raw integer, not reduced to a boolean.
        comment.setFaved(JsonParser.getIntValueByKey(jobj, "faved", 0));

        JSONObject jsonObject = JsonParser.getJsonObjectBykey(jobj, "userInfo");
        if (jsonObject != null) {
            User userInfo = UserDao.convertJson2User2(jsonObject.toString());
            comment.setUserInfo(userInfo);
        }

        JSONObject re_userInfo = JsonParser.getJsonObjectBykey(jobj, "re_userInfo");
        // re_userInfo is the user this reply answers. It is set only when the key holds an object.
        if (re_userInfo != null) {
            User reUserInfo = UserDao.convertJson2User2(re_userInfo.toString());
            comment.setReUserInfo(reUserInfo);
        }

        //书单
        JSONObject jsonObject3 = JsonParser.getJsonObjectBykey(jobj, "user_fav");
        // A "user_fav" object is Gson-mapped into BookListBean. When it is absent the book list is
        // simply not set, and it is not cleared as it is in parseNewComment.
        if (jsonObject3 != null) {
            Gson gson = new Gson();
            BookListBean userFav = gson.fromJson(jsonObject3.toString(),
                    BookListBean.class);
            comment.setBookList(userFav);
        }
        comment.setFavid(JsonParser.getStringValueByKey(jobj, "favid", ""));
        comment.setReply_type(JsonParser.getStringValueByKey(jobj, "reply_type", ""));

        Comment c = new Comment();
        // The parent comment is only a stub: its id comes from "pid", and its book holds only the
        // id read from the capitalised "BookID" key, not "bid".
        c.setId(JsonParser.getIntValueByKey(jobj, "pid", 0));
        //获取到书籍信息
        OldBook b = new OldBook();
        String bid = JsonParser.getStringValueByKey(jobj, "BookID", "");
        b.setId(bid);
        c.setBook(b);
        comment.setComment(c);


        return comment;
    }


    public static CommentReview parseCommentReply(JSONObject jobj) {
        CommentReview comment = parseCommentReview(jobj);
        // This is null only when jobj itself is null, because parseCommentReview always returns an
        // object otherwise.
        if (comment == null) {
            return comment;
        }

        JSONObject re_reply = JsonParser.getJsonObjectBykey(jobj, "re_reply");
        JSONObject review = JsonParser.getJsonObjectBykey(jobj, "review");
        if (re_reply != null) {
            parseCommentReview(re_reply);
            comment.setType(3);
        }
        // A "review" object gives type 1 and replaces the stub parent from parseCommentReview with
        // a full parseCommentWithBook result. Without it the stub stays and the type is 2.
        if (review != null) {
            comment.setComment(CommentDao.parseCommentWithBook(review));
            comment.setType(1);
        } else {
            comment.setType(2);
        }

        return comment;
    }

    //解析@事件的消息
    public static AtMessageBean parseAtMessage(JSONObject jobj) {
        // Every string field defaults to "". Unlike the comment parsers, create_time is stored as
        // received, without the seconds-to-milliseconds multiplication.
        AtMessageBean comment = new AtMessageBean();

        comment.setUid(JsonParser.getStringValueByKey(jobj, "uid", ""));
        comment.setType(JsonParser.getStringValueByKey(jobj, "type", ""));
        comment.setFid(JsonParser.getStringValueByKey(jobj, "fid", ""));
        comment.setCreate_time(JsonParser.getLongValueByKey(jobj, "create_time", 0));
        comment.setContent(JsonParser.getStringValueByKey(jobj, "content", ""));

        JSONObject userInfor = JsonParser.getJsonObjectBykey(jobj, "user_info");
        if (userInfor != null) {
            // Here the user is mapped straight into User by GsonUtil.GsonToBean, not through
            // UserDao.convertJson2User2.
            User userBean = GsonUtil.GsonToBean(userInfor.toString(), User.class);

            comment.setUser_info(userBean);
        }
        JSONObject jsonObject1 = JsonParser.getJsonObjectBykey(jobj, "review");
        if (jsonObject1 != null) {
            // The mentioned review is parsed together with its full book when a "book" object is
            // nested inside it.
            comment.setReview(parseCommentWithBook(jsonObject1));
        }
        JSONObject jsonObject2 = JsonParser.getJsonObjectBykey(jobj, "community");
        if (jsonObject2 != null) {
            Gson gson = new Gson();
            // The community post is Gson-mapped into PostReplyItemBean and attached only when the
            // mapping returns non-null.
            PostReplyItemBean communityBean = gson.fromJson(jsonObject2.toString(),
                    PostReplyItemBean.class);
            if (communityBean != null) {
                comment.setCommunity(communityBean);
            }

        }

        return comment;
    }


}
