/*
 * Wraps the review and reply endpoints. Each public method builds a string map of request
 * parameters and hands it, with a path or a UrlAddress URL, to the BaseAPI request helpers.
 * Single-result calls such as liking, posting or deleting wrap the caller's listener with
 * getSimpleResponse. List calls wrap it with getListDataResponse plus a ParseListData callback.
 * That callback routes the response data into parseBookComment or parseBookCommentReview, which
 * turn the JSON array into models and report either the non-empty list or no data. The class
 * declares no fields of its own, so each call depends only on its arguments.
 */
package com.zalmelin.app.data.api;

import android.text.TextUtils;

import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.dao.CommentDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.interfaces.ParseListData;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.CommentReview;
import com.zalmelin.app.data.tool.GsonUtil;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.utils.JavaRequestParemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommentApi extends BaseAPI {

    /**
     * Likes a review by sending its id under the key "id" to UrlAddress.likeMarkComment().
     * delFavReview below undoes a like, but sends the id under "rwid" to a fixed path instead.
     */
    public void favReview(int rwid, final OnDataRequestListener<String> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + rwid);
        requestData(UrlAddress.likeMarkComment(), map,
                getSimpleResponse(listener));
    }

    public void delFavReview(int rwid, final OnDataRequestListener<String> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("rwid", "" + rwid);
        requestData("review/delete_favor", map, getSimpleResponse(listener));
    }

    /**
     * Requests one page of a book's reviews, 15 per page. type and sort are optional filters; when
     * null or empty they are left out of the map, so the key is not sent at all.
     */
    public void requestBookCommentList(String bid, String sort, final String type, int page, final OnDataListRequestListener<Comment> listener) {
        Map<String, String> map = getPageParam(page);
        map.put("bid", bid);
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }
        if(!TextUtils.isEmpty(sort)){
            // The sort argument travels under the key "cid", not "sort".
            map.put("cid", sort);
        }
        map.put("size","15");
        // Parsing is handed to parseBookComment, which every review-list request in this class
        // shares.
        requestListData("review/list", map, getListDataResponse(listener, new ParseListData() {
            @Override
            public void parse(boolean shouldRefresh, ListResponseResult result) {
                parseBookComment(result,listener);
            }
        }));
    }

    /**
     * Unfiltered variant of the list above: it uses the same path and page size but never sends
     * type or cid.
     */
    public void requestBookCommentList(String bid, int page, final OnDataListRequestListener<Comment> listener) {
        Map<String, String> map = getPageParam(page);
        map.put("bid", bid);
        map.put("size",""+15);
        requestListData("review/list", map, getListDataResponse(listener, new ParseListData() {
            @Override
            public void parse(boolean shouldRefresh, ListResponseResult result) {
                parseBookComment(result,listener);
            }
        }));
    }

    /**
     * Fetches the reviews attached to one excerpt. It takes no page, so the map holds only cid.
     */
    public void requestBookExcerptComment(String cid, final OnDataListRequestListener<Comment> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("cid", cid);
        requestListData("review/excerpt", map, getListDataResponse(listener, new ParseListData() {
            @Override
            public void parse(boolean shouldRefresh, ListResponseResult result) {
                parseBookComment(result,listener);
            }
        }));
    }

    /**
     * Fetches one page of popular reviews from review/hot_list, 10 per page rather than 15.
     */
    public void requestWonderfulCommentList(String bid, int page, final OnDataListRequestListener<Comment> listener) {
        Map<String, String> map = getPageParam(page);
        map.put("bid", bid);
        map.put("size","10");
        requestListData("review/hot_list", map, getListDataResponse(listener, new ParseListData() {
            @Override
            public void parse(boolean shouldRefresh, ListResponseResult result) {
                parseBookComment(result,listener);
            }
        }));
    }

    /**
     * Turns the list response into Comment objects through CommentDao.parseNewComment and reports
     * the outcome. The listener may be null, in which case the result is parsed and dropped.
     */
    private void parseBookComment( ListResponseResult result,OnDataListRequestListener<Comment> listener){
        JsonArrayParser parser = new JsonArrayParser<Comment>() {
            @Override
            public Comment parse(JSONObject object) {
                return CommentDao.parseNewComment(object);
            }
        };

        ArrayList<Comment> datas = parser.parseJsonArray(result.getData());
        // A null or empty parse is reported as onHasNoData, never as success with an empty list,
        // so a success list always has at least one item.
        if(datas != null && datas.size() > 0) {
            if(listener != null){
                listener.onRequestDataSuccess(datas);
            }
        } else {
            if(listener != null){
                listener.onHasNoData();
            }
        }
    }

    /**
     * Offset-based reply list: it adds offset, com_id and order to
     * JavaRequestParemUtils.getRequestMap() and sends them to UrlAddress.getReplyList(). The
     * overload below is page-based and uses a different path and key.
     */
    public void requestBookReplyList(int id, int offset, String ord,final OnDataListRequestListener<CommentReview> listener) {
        Map<String, String> map = JavaRequestParemUtils.getRequestMap();
        map.put("offset", offset + "");
        map.put("com_id", id + "");
        map.put("order", ord);

        requestListData(UrlAddress.getReplyList(), map, getListDataResponse(listener, new ParseListData() {
            @Override
            public void parse(boolean shouldRefresh, ListResponseResult result) {
                parseBookCommentReview(result,listener);
            }
        }));
    }

    /**
     * Page-based reply list: the review id goes under "rwid" to review/reply/list. Both overloads
     * share parseBookCommentReview.
     */
    public void requestBookReplyList(int id, int page, final OnDataListRequestListener<CommentReview> listener) {
        Map<String, String> map = getPageParam(page);
        map.put("rwid", "" + id);
        requestListData("review/reply/list", map, getListDataResponse(listener, new ParseListData() {
            @Override
            public void parse(boolean shouldRefresh, ListResponseResult result) {
                parseBookCommentReview(result,listener);
            }
        }));
    }

    /**
     * Follows the same null/empty rule as parseBookComment. Here, though, Gson maps each array
     * element to CommentReview from its JSON text instead of a DAO method.
     */
    private void parseBookCommentReview(ListResponseResult result, OnDataListRequestListener<CommentReview> listener){
        JsonArrayParser parser = new JsonArrayParser<CommentReview>() {
            @Override
            public CommentReview parse(JSONObject object) {
                return GsonUtil.GsonToBean(object.toString(), CommentReview.class);
            }
        };

        ArrayList<CommentReview> datas = parser.parseJsonArray(result.getData());
        if (datas != null && datas.size() > 0) {
            if(listener != null){
                listener.onRequestDataSuccess(datas);
            }
        } else {
            if(listener != null){
                listener.onHasNoData();
            }
        }
    }

    /**
     * Toggles a like, sending the id under "rwid" either way. isCancelLike false uses review/favor
     * and true uses review/delete_favor; for example, (42, true) sends rwid=42 to
     * review/delete_favor.
     */
    public void requestLikeBookReview(int reviewId, boolean isCancelLike, final OnDataRequestListener<String> listener) {
        String url = "";
        if(!isCancelLike){
            url ="review/favor";
        }else{
            url ="review/delete_favor";
        }
        Map<String, String> map = new HashMap<>();
        map.put("rwid", reviewId + "");
        requestData(url, map, getSimpleResponse(listener));
    }

    /**
     * Likes a reply by sending its id under "id" to UrlAddress.likeReply().
     */
    public void requestLikeCommentReview(int rpid,final OnDataRequestListener<String> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("id", rpid + "");

        requestData(UrlAddress.likeReply(), map, getSimpleResponse(listener));
    }

    /**
     * Replies to a comment through requestDataByPost, with the comment id under "com_id".
     */
    public void requestDoComment(int commentId, String content,final OnDataRequestListener<String> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("com_id", commentId + "");
        map.put("content", content);
        requestDataByPost(UrlAddress.replyComment(), map, getSimpleResponse(listener));
    }


    /**
     * Replies to a user. replyId is a String here but still goes under "com_id", this time to
     * UrlAddress.replyUser().
     */
    public void requestReplyUser(String replyId, String content, final OnDataRequestListener<String> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("com_id", "" + replyId);
        map.put("content", content);
        requestDataByPost(UrlAddress.replyUser(), map, getSimpleResponse(listener));
    }

    /**
     * Creates a review at review/create with bid, private and content only.
     */
    public void requestDoBookComment(String bookId, String parentId, boolean hasSpoiler, String content, final OnDataRequestListener<String> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("bid", bookId);
        // The flag is inverted on the wire: hasSpoiler true sends private=0, and false sends
        // private=1.
        map.put("private", hasSpoiler ? "0" : "1");
        map.put("content", content);
        requestDataByPost("review/create", map, getSimpleResponse(listener));
    }

    /**
     * Posts a book comment to UrlAddress.commentBook(), starting from
     * JavaRequestParemUtils.getRequestMap() rather than an empty HashMap. The excerpt is sent
     * under "cid" only when non-empty.
     */
    public void requestDoBookComment(String bkId, String content, String excerpt, final OnDataRequestListener<String> listener) {
        Map<String, String> map = JavaRequestParemUtils.getRequestMap();
        map.put("bid", bkId);
        map.put("content", content);
        if (!TextUtils.isEmpty(excerpt)) {
            map.put("cid", excerpt);
        }
        requestDataByPost(UrlAddress.commentBook(), map, getSimpleResponse(listener));
    }

    public void testRequest(final OnDataRequestListener<String> listener) {
        Map<String, String> map = JavaRequestParemUtils.getRequestMap();
        map.put("bid", "b10022616");
        map.put("content", "abcdefg");
        map.put("cid", "");
        String url = UrlAddress.JAVA_BASE_URL + "comment/bookComment";
       requestDataByPost(url, map, getSimpleResponse(listener));
    }

    /**
     * Comments on a book list by sending the dlid argument under "fid" to
     * UrlAddress.reviewBookList().
     */
    public void requestBookListComment(String dlid, String content, final OnDataRequestListener<String> listener) {
        Map<String, String> map = JavaRequestParemUtils.getRequestMap();
        map.put("fid", dlid);
        map.put("content", content);
        requestDataByPost(UrlAddress.reviewBookList(), map, getSimpleResponse(listener));
    }

    /**
     * 发表一条书评
     *
     * @param bookId 书的id
     * @param excerpt 作为cid传递
     * @param hasSpoiler 为true时private传"0"，否则传"1"
     * @param content 评论的内容
     * @param quote 摘录内容，可为空
     */
    public void requestDoBookComment(String bookId, String parentId, boolean hasSpoiler, String content, final String excerpt, String quote, final OnDataRequestListener<String> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("bid", bookId);
        // Unlike the other review/create overload, cid is put even when excerpt is null or empty.
        // Only quote is optional.
        map.put("cid", excerpt);
        map.put("private", hasSpoiler ? "0" : "1");
        map.put("content", content);
        //可不传
        if (!TextUtils.isEmpty(quote)) {
            map.put("excerpt", quote);
        }
        requestDataByPost("review/create", map, getSimpleResponse(listener));
    }


    /**
     * Sends the id with type 1 to UrlAddress.requestDeleteMark(). requestReplyDelete sends type 2
     * to the same endpoint, so that value alone tells the two calls apart.
     */
    public void requestReviewDelete(int reviewId, final OnDataRequestListener<String> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("id", reviewId + "");
        map.put("type", 1 + "");
        requestData(UrlAddress.requestDeleteMark(), map, getSimpleResponse(listener));
    }

    public void requestReplyDelete(int reviewId, final OnDataRequestListener<String> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("id", reviewId + "");
        map.put("type", 2 + "");
        requestData(UrlAddress.requestDeleteMark(), map, getSimpleResponse(listener));
    }

    /**
     * Fetches one review by id from UrlAddress.getReviewDetail(). The listener is typed to String,
     * so no model parsing happens here.
     */
    public void requestReviewDetail(String rid, final OnDataRequestListener<String> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("id", rid + "");

        requestData(UrlAddress.getReviewDetail(), map, getSimpleResponse(listener));
    }
}
