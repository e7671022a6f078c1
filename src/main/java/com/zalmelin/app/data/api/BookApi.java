/*
 * Requests book data from the server, turns the JSON into OldBook objects and related models, and
 * then calls the caller's listener. Endpoints whose data is a bare book array share
 * getBookResponse, which feeds parseBooks. Single-object endpoints wrap an inline ParseData
 * through getDataResponse, which pulls a book array or a detail object out of the response data.
 * Each parser reports either onHasNoData for a null or empty list or onRequestDataSuccess with the
 * parsed list, and each guards against a null listener. The two abstract listener classes add
 * callbacks for a detail's reviews and chapters and for a seminar's info block.
 */
package com.zalmelin.app.data.api;

import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.CommentDao;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.db.OriginBookDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.data.interfaces.ParseData;
import com.zalmelin.app.data.interfaces.ParseListData;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Count;
import com.zalmelin.app.data.model.CustomActivity;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookApi extends BaseAPI {

    /**
     * 查找相关的书籍
     * @param id 当前的书籍id
     */
    public void requestBookRelative(String id, final OnDataListRequestListener<OldBook> listener) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("id", id);
        // The response goes through getBookResponse, so an empty array ends in onHasNoData.
        requestListData("book/getRelative", param, getBookResponse(listener));
    }

    /**
     * 获取推荐的书籍
     * @param bid 当前的书籍id
     */
    public void requestRecommendBooks(String bid, final OnDataListRequestListener<OldBook> listener) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("bid", bid);
        // Here the books sit under the books key of the data object rather than forming the data
        // itself, which is why this call uses requestData with its own parser.
        requestData("book/recommend_books", param, getDataResponse(listener,
                new ParseData() {

                    @Override
                    public void parse(boolean isCache, ResponseResult response) {
                        JSONArray jsonArray = JsonParser.getJsonArrayByKey(response.getData(), "books");
                        ArrayList<OldBook> books = new JsonArrayParser<OldBook>() {
                            @Override
                            public OldBook parse(JSONObject object) {
                                return OldBookDao.parseBook(object);
                            }
                        }.parseJsonArray(jsonArray);
                        if(listener != null) {
                            // A null array from getJsonArrayByKey and an empty one both end in
                            // onHasNoData.
                            if(books == null || books.size() == 0) {
                                listener.onHasNoData();
                            } else {
                                listener.onRequestDataSuccess(books);
                            }
                        }
                    }
                }));
    }

    /**
     * book/like toggles the like, so unFavorite sends the same request.
     */
    public void favorite(String bid, OnDataRequestListener<String> listener) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("bid", bid);
        // The URL comes from UrlAddress; getSimpleResponse adapts the listener for this reply.
        requestData(UrlAddress.requestLikeBook(), param, getSimpleResponse(listener));
    }

    public void unFavorite(String bid, OnDataRequestListener<String> listener) {
        favorite(bid, listener);
    }

    /**
     * Loads one book's full detail; parseBook fills the book, its chapters and its highlighted
     * reviews and sends them to the BookRequestListener.
     */
    public void getDetail(String bid, final BookRequestListener listener) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("bid", bid);

        requestData("book/detail", param, getDataResponse(listener, new ParseData() {
            @Override
            public void parse(boolean isCache, ResponseResult response) {
                parseBook(response, listener);
            }
        }));
    }

    /**
     * Every part is read from the same data object: the book itself, the chapter array, the
     * wonderful_reviews array, counters and origin.
     */
    private void parseBook(ResponseResult responseResult, BookRequestListener listener) {
        JSONObject dataObject = responseResult.getData();
        OldBook book = OldBookDao.parseNewBook(dataObject);
        JSONArray chapterJS = JsonParser.getJsonArrayByKey(dataObject, "chapter");
        JsonArrayParser<BookChapter> jsonArrayParser = new JsonArrayParser<BookChapter>() {

            @Override
            public BookChapter parse(JSONObject object) {
                return BookChapterDao.parseNewChapter(object);
            }
        };
        // Chapters are parsed one by one through BookChapterDao.parseNewChapter.
        ArrayList<BookChapter> chapter = jsonArrayParser.parseJsonArray(chapterJS);

        JSONArray commentJS = JsonParser.getJsonArrayByKey(dataObject, "wonderful_reviews");
        ArrayList<Comment> comment = new ArrayList<Comment>();
        if(commentJS != null) {
            try {
                for (int i = 0; i < commentJS.length(); i++) {
                    Comment cmt = CommentDao.parseNewComment(commentJS.getJSONObject(i));
                    // Each parsed review gets this book set on it; a null result is still added,
                    // so the list can hold null entries.
                    if(cmt != null) {
                        cmt.setBook(book);
                    }
                    comment.add(cmt);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Count count = new Count();
        count.setId(JsonParser.getStringValueByKey(dataObject, "bid", ""));
        // fav_count is read as a string and parsed with Integer.parseInt, so a missing key gives 0
        // but a non-numeric value throws NumberFormatException.
        count.setFavCnt(Integer.parseInt(JsonParser.getStringValueByKey(dataObject, "fav_count", "0")));
        // Only a value of 1 counts as faved; 0, a missing key or any other number reads as false.
        count.setFaved(JsonParser.getIntValueByKey(dataObject, "faved", 0) == 1);
        count.setReviewCnt(JsonParser.getIntValueByKey(dataObject, "review_count", 0));
        count.setViewCnt(JsonParser.getIntValueByKey(dataObject, "view", 0));

        book.setCount(count);
        book.setOrigin(OriginBookDao.parseOriginNew(JsonParser.getJsonObjectBykey(dataObject, "origin")));
        // impress_count is parsed the same way as fav_count, with "0" as the default.
        book.setImpressCnt(Integer.parseInt(JsonParser.getStringValueByKey(dataObject, "impress_count", "0")));

        if(listener != null) {
            // Chapters and reviews are delivered before onRequestDataSuccess, so the listener has
            // both lists when the book arrives.
            listener.chatpters(chapter);
            listener.comment(comment);
            listener.onRequestDataSuccess(book);
        }
    }

    /**
     * 获取同著书籍
     * @param bid 当前的书籍id
     * @param offset 偏移，也是页数
     */
    public void requestSameBookData(String bid, int offset, final OnDataListRequestListener<OldBook> listener) {
        // Starts from the map getPageParam builds for this offset and adds bid to it.
        Map<String, String> param = getPageParam(offset);
        param.put("bid", bid);
        String url = "/book/original";
        requestListData(url, param, getBookResponse(listener));
    }

    /**
     * 根据书籍的层级获取推荐的书籍
     * @param shield 黑名单
     */
    public void requestBookListByLevel(String shield, String level, int offset, final OnDataListRequestListener<OldBook> listener) {
        Map<String, String> param = getPageParam(offset);
        param.put("level", level);
        param.put("shield", shield);
        // The shield value is sent as given, so the server can leave out blocked entries.
        requestListData("book/recommend_list", param, getBookResponse(listener));
    }


    /**
     * 根据书籍的层级获取推荐的书籍
     * @param shield 黑名单
     * @param page 页数
     * @param size 每页的size
     */
    public void requestBookListByLevel(String shield, String level, int page,int size, final OnDataListRequestListener<OldBook> listener) {
        Map<String, String> param = getPageParam(page);
        param.put("level", level);
        param.put("shield", shield);
        // put replaces any size that getPageParam may already have set, so the caller's size is
        // the one sent.
        param.put("size",size+"");
        requestListData("book/recommend_list", param, getBookResponse(listener));
    }


    /**
     * Listener for getDetail: chatpters and comment receive the lists parsed by parseBook before
     * onRequestDataSuccess gets the book.
     */
    public abstract static class BookRequestListener implements OnDataRequestListener<OldBook> {
        public abstract void comment(ArrayList<Comment> comments);
        public abstract void chatpters(ArrayList<BookChapter> chatpters);
    }


    /**
     * The isCache flag is ignored; every response, cached or not, goes to parseBooks.
     */
    private ResponseResultListener<ListResponseResult> getBookResponse(final OnDataListRequestListener<OldBook> listener) {
        return getListDataResponse(listener, new ParseListData() {

            @Override
            public void parse(boolean isCache, ListResponseResult response) {
                parseBooks(response, listener);
            }
        });
    }

    private void parseBooks(ListResponseResult response, OnDataListRequestListener<OldBook> listener) {
        JSONArray jsonArray = response.getData();
        ArrayList<OldBook> books = new JsonArrayParser<OldBook>() {
            @Override
            public OldBook parse(JSONObject object) {
                return OldBookDao.parseBook(object);
            }
        }.parseJsonArray(jsonArray);
        // A null or empty list both lead to onHasNoData.
        if(books != null && books.size() > 0) {
            if(listener != null) {
                listener.onRequestDataSuccess(books);
            }
        } else {
            if(listener != null) {
                listener.onHasNoData();
            }
        }
    }


    /**
     * info gets the seminar's header block before the book list is reported.
     */
    public static abstract class BookSeminarRequestListener implements OnDataListRequestListener<OldBook> {
        public abstract void info(CustomActivity customActivity);
    }
    public void getBookSeminar(int bsid, boolean isCache, final BookSeminarRequestListener listener) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("page", "1");
        param.put("bsid", bsid + "");
        // Requests page 1 with size Integer.MAX_VALUE (2147483647), so the whole seminar arrives
        // in one response.
        param.put("size", Integer.MAX_VALUE + "");
        // The caller's isCache is forwarded as the fourth argument, next to a fixed false.
        requestData("book/seminar", param, false, isCache, getDataResponse(listener, new ParseData() {

            @Override
            public void parse(boolean isCache, ResponseResult response) {
                JSONObject dataObject = response.getData();
                JSONObject infoObject = JsonParser.getJsonObjectBykey(dataObject, "info");
                // The info block is optional: without it no info callback fires, but the book list
                // is still parsed.
                if(infoObject != null) {
                    CustomActivity customActivity = new CustomActivity();
                    customActivity.setImg(JsonParser.getStringValueByKey(infoObject, "img", ""));
                    // The server's title field maps to the name; each missing field becomes an
                    // empty string.
                    customActivity.setName(JsonParser.getStringValueByKey(infoObject, "title", ""));
                    customActivity.setDesc(JsonParser.getStringValueByKey(infoObject, "description", ""));
                    if(listener != null) {
                        listener.info(customActivity);
                    }
                }
                // Books are read from the book key of the same data object.
                JSONArray jsonArray = JsonParser.getJsonArrayByKey(dataObject, "book");
                ArrayList<OldBook> books = new JsonArrayParser<OldBook>() {
                    @Override
                    public OldBook parse(JSONObject object) {
                        return OldBookDao.parseBook(object);
                    }
                }.parseJsonArray(jsonArray);
                if(listener != null) {
                    if(books == null || books.size() == 0) {
                        listener.onHasNoData();
                    } else {
                        listener.onRequestDataSuccess(books);
                    }
                }
            }
        }));
    }
}
