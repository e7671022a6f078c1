/*
 * Wraps the writer-side HTTP endpoints. Each public method builds a string parameter map and
 * passes it to CommonHttpClient with an endpoint path held in a field. An anonymous
 * ResponseResultListener then turns the JSON reply into model objects before handing them to the
 * caller's listener. Single-object replies go through requestData and ResponseResult, and array
 * replies through requestListData and ListResponseResult. Every anonymous listener passes done()
 * and onRequestDataFailed through unchanged; parseBook splits a book detail reply, and
 * getBookParameter flattens a Book into form fields for both create and edit. createBook and
 * updateBook reassign their URL fields on each call, so the instance keeps the last endpoint
 * chosen.
 */
package com.zalmelin.app.write.moudle.write.api;

import android.text.TextUtils;

import com.zalmelin.app.bean.SearchTag;
import com.zalmelin.app.bean.TypeTag;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.CommentDao;
import com.zalmelin.app.data.dao.ImpressionDao;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.db.BookDao;
import com.zalmelin.app.data.db.CPDao;
import com.zalmelin.app.data.db.OriginBookDao;
import com.zalmelin.app.data.db.RoleDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.Book;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Count;
import com.zalmelin.app.data.model.Hint;
import com.zalmelin.app.data.model.ImpressionNew;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.write.common.http.CommonHttpClient;
import com.zalmelin.app.write.common.http.ResponseResultListener;
import com.zalmelin.app.write.moudle.write.bean.WActivity;
import com.zalmelin.app.write.moudle.write.bean.WOrigin;
import com.zalmelin.app.write.moudle.write.bean.WRole;
import com.zalmelin.app.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteApi {
    /**
     * Endpoint paths are relative and are passed to CommonHttpClient as given; they are mutable
     * instance fields, and createBook and updateBook overwrite createBookUrl and updateBookUrl
     * before each request.
     */
    String tagUrl = "api3/label_v2/tag_library_list";                       // 获取标签
    String bookDetailUrl = "book/detail";                                   // 获取作品详情
    String bookEditUrl = "writer/book/writer_book_detail";		            // 获取编辑作品详情
    String userOriginsUrl = "writer/book/info/user_origins";                // 获取用户获取的原著列表
    String searchOriginUrl = "writer/book/info/search_origin";              // 搜索原著作品
    String usedInfoUrl = "writer/book/info/user_used_info";                 // 获取原著作品下的角色，CP和引用列表
    String searchRoleUrl = "writer/book/info/search_role";                  // 搜索原著下的角色
    String searchHintUrl = "writer/book/info/search_hint";                  // 搜索原著下的引用
    String searchCPorRoles = "writer/book/info/search_cp_of_roles";         // 获取几位默认角色组合所构成的CP
    String createBookUrl = "writer/book/create_v2";                         // 作品新建
    String movetoBookUrl = "writer/chapter/move_to_book";                   // 章节移动到作品
    String updateChapterUrl = "writer/chapter/update";                      // 发表或者编辑章节
    String getChapterContentUrl = "writer/chapter/content";                 // 获取章节内容
    String updateBookUrl = "writer/book/edit_v2";                           // 编辑作品
    String getActivityListUrl = "writer/activity/list";                     // 获取征文活动内容
    String joinActivityUrl = "writer/activity/join";                        // 参加征文活动
    String joinActivitysUrl = "writer/activity/join_mutiple";               // 同时参加多个征文活动
    String release_time = "/writer/chapter/release_time";                   // 定时发布

    /**
     * 获得书籍标签
     * @param resListener
     */
    public void getTags(final DataResListener<List<TypeTag>> resListener) {
        // Sends an empty parameter map and reads the tag list from the response's history data
        // rather than from its data field.
        CommonHttpClient.requestData(tagUrl,new HashMap<String, String>(), new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult response) {
                //解析数据
                List<TypeTag> item = null;
                try {
                    // Gson turns the JSON text into a List<TypeTag> through the anonymous
                    // TypeToken; if anything in the try throws, item stays null and the caller
                    // still receives onRequestDataSuccess with null, so callers must accept a null
                    // list.
                    item = new Gson().fromJson(response.getHistory_data().toString(), new TypeToken<List<TypeTag>>() {}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success is reported whether or not parsing worked; only transport-level failures
                // reach onRequestDataFailed.
                resListener.onRequestDataSuccess(item);
            }
            @Override
            public void done() {
                resListener.done();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String err) {
                resListener.onRequestDataFailed(errorCode, err);
            }
        });

    }

    /**
     * 获取作品详情
     * @param bookId
     * @param listener
     */
    public void getBookDetail(final String bookId, final BookRequestListener listener) {
        Map<String, String> map = new HashMap<>();
        // The book id is sent under the key bid, the same key the edit, move, update and activity
        // calls use.
        map.put("bid", bookId);
        CommonHttpClient.requestData(bookDetailUrl, map, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult data) {
                // All parsing and every listener call on success happen in parseBook, which also
                // delivers chapters, comment and impressions through the extra BookRequestListener
                // callbacks.
                parseBook(data, listener);
            }

            @Override
            public void done() {
                listener.done();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String err) {
                listener.onRequestDataFailed(errorCode, err);
            }
        });
    }

    /**
     * 获取作品编辑详情
     * @param bookId
     */
    public void getEditBook(String bookId, final BookEditRequestListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("bid", bookId);
        CommonHttpClient.requestData(bookEditUrl, map, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult data) {
                // The data object and the listener itself are handed to BookDao.parseEditBook;
                // this callback makes no success call of its own, so what the listener receives on
                // success depends on that method.
                BookDao.parseEditBook(data.getData(), listener);
            }

            @Override
            public void done() {
                listener.done();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String err) {
                listener.onRequestDataFailed(errorCode, err);
            }
        });
    }

    /**
     * 获得原著列表
     * @param resListener
     */
    public void getUserOrigins(final DataResListener<ArrayList<OriginBook>> resListener) {
        // Takes no parameters; the reply's data is a JSON array that OriginBookDao.parseOriginsNew
        // turns into the list.
        CommonHttpClient.requestListData(userOriginsUrl, new HashMap<String, String>(), new ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(ListResponseResult response) {
                JSONArray arr = response.getData();
                ArrayList<OriginBook> originBooks = OriginBookDao.parseOriginsNew(arr);
                resListener.onRequestDataSuccess(originBooks);
            }

            @Override
            public void done() {
                resListener.done();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errStr) {
                resListener.onRequestDataFailed(errorCode, errStr);
            }
        });
    }

    /**
     * 搜索原著
     * @param keyword
     * @param resListener
     */
    public void getSearchOrigins(String keyword, final DataResListener<ArrayList<OriginBook>> resListener) {
        Map<String, String> map = new HashMap<>();
        // The keyword is stored unchanged, without the null-to-empty substitution that getRoles
        // and getHints apply to oid.
        map.put("keyword", keyword);
        CommonHttpClient.requestListData(searchOriginUrl, map, new ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(ListResponseResult response) {
                JSONArray arr = response.getData();
                // Uses the same parser as getUserOrigins, so callers get the same OriginBook shape
                // from both the user list and a search.
                ArrayList<OriginBook> originBooks = OriginBookDao.parseOriginsNew(arr);
                resListener.onRequestDataSuccess(originBooks);
            }

            @Override
            public void done() {
                resListener.done();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errStr) {
                resListener.onRequestDataFailed(errorCode, errStr);

            }
        });
    }

    /**
     * 获得作品下的角色、CP、引用列表
     * @param oid
     * @param resListener
     */
    public void getUsedInfo(String oid, final DataResListener<Book> resListener) {
        Map<String, String> map = new HashMap<>();
        map.put("oid", oid);
        CommonHttpClient.requestData(usedInfoUrl, map, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult response) {
                // A new Book is used only as a container for the three lists; its other fields
                // stay at their defaults.
                Book book = new Book();
                JSONObject jsonObject = response.getData();

                // 解析CP数据
                JSONArray cpArr = JsonParser.getJsonArrayByKey(jsonObject, "cp");
                // Each JsonArrayParser subclass maps one JSON object to one model through parse;
                // missing keys become empty strings because every lookup passes "" as the default.
                ArrayList<CP> cps = new JsonArrayParser<CP>() {
                    @Override
                    public CP parse(JSONObject item) {
                        CP cp = new CP();
                        // The key cpid maps to the id and name to the short name; the shared key
                        // name goes to a different setter in each of the three lists.
                        cp.setId(JsonParser.getStringValueByKey(item, "cpid", ""));
                        cp.setShortName(JsonParser.getStringValueByKey(item, "name", ""));
                        return cp;
                    }
                }.parseJsonArray(cpArr);
                book.setCps(cps);

                // 解析角色数据
                JSONArray roleArr = JsonParser.getJsonArrayByKey(jsonObject, "role");
                ArrayList<Role> roles = new JsonArrayParser<Role>() {
                    @Override
                    public Role parse(JSONObject item) {
                        Role role = new Role();
                        // Roles take their id from roid, unlike cpid for the first list and hid
                        // for the third.
                        role.setId(JsonParser.getStringValueByKey(item, "roid", ""));
                        role.setName(JsonParser.getStringValueByKey(item, "name", ""));
                        return role;
                    }
                }.parseJsonArray(roleArr);
                book.setRoles(roles);

                // 解析引用数据
                JSONArray hintArr = JsonParser.getJsonArrayByKey(jsonObject, "hint");
                ArrayList<Hint> hints = new JsonArrayParser<Hint>() {
                    @Override
                    public Hint parse(JSONObject item) {
                        Hint hint = new Hint();
                        // Hints take their id from hid and store name as the hint name.
                        hint.setId(JsonParser.getStringValueByKey(item, "hid", ""));
                        hint.setHintName(JsonParser.getStringValueByKey(item, "name", ""));
                        return hint;
                    }
                }.parseJsonArray(hintArr);
                book.setHints(hints);

                // The book is delivered only after all three lists are set, so the caller never
                // sees a partially filled container.
                resListener.onRequestDataSuccess(book);
            }

            @Override
            public void done() {
                resListener.done();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errStr) {
                resListener.onRequestDataFailed(errorCode, errStr);
            }
        });
    }

    /**
     * 搜索原著下的角色
     * @param oid
     * @param keyword
     * @param resListener
     */
    public void getRoles(String oid, String keyword,  final DataResListener<ArrayList<Role>> resListener) {
        Map<String, String> map = new HashMap<>();
        // A null oid is sent as an empty string, while the keyword is stored as given.
        map.put("oid", oid == null ? "" : oid);
        map.put("keyword", keyword);
        CommonHttpClient.requestListData(searchRoleUrl, map, new ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(ListResponseResult response) {
                JSONArray arr = response.getData();
                // RoleDao.parseNewRoles turns the array into roles; this is a different parser
                // from the inline one in getUsedInfo.
                ArrayList<Role> roles = RoleDao.parseNewRoles(arr);
                resListener.onRequestDataSuccess(roles);
            }

            @Override
            public void done() {
                resListener.done();

            }

            @Override
            public void onRequestDataFailed(int errorCode, String errStr) {
                resListener.onRequestDataFailed(errorCode, errStr);
            }
        });
    }

    /**
     * 搜索原著下的CP
     * @param oid
     * @param topRole
     * @param botRole
     * @param resListener
     */
    public void searchCPorRoles(String oid, Role topRole, Role botRole,  final DataResListener<CP> resListener) {
        Map<String, String> map = new HashMap<>();
        map.put("oid", oid == null ? "" : oid);
        // The two role names, not their ids, are sent as top_name and bot_name; both roles must be
        // non-null, or getName throws before any request is made.
        map.put("top_name", topRole.getName());
        map.put("bot_name", botRole.getName());
        CommonHttpClient.requestData(searchCPorRoles, map, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult data) {
                JSONObject dataObj = data.getData();
                // The reply's data object is parsed into a single result by CPDao.parseNewCP and
                // passed on as is.
                CP cp = CPDao.parseNewCP(dataObj);
                resListener.onRequestDataSuccess(cp);
            }

            @Override
            public void done() {
                resListener.done();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errStr) {
                resListener.onRequestDataFailed(errorCode, errStr);
            }
        });
    }

    /**
     * 获得原著下的引用列表
     * @param oid
     * @param keyword
     * @param resListener
     */
    public void getHints(String oid, String keyword, final DataResListener<ArrayList<Hint>> resListener) {
        Map<String, String> map = new HashMap<>();
        // Same null handling as getRoles: a null oid becomes "" and the keyword is stored
        // unchanged.
        map.put("oid", oid == null ? "" : oid);
        map.put("keyword", keyword);
        CommonHttpClient.requestListData(searchHintUrl, map, new ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(ListResponseResult response) {
                JSONArray arr = response.getData();
                ArrayList<Hint> hints = new ArrayList<>();
                // A missing array yields an empty list rather than null.
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        Hint hint = new Hint();
                        // If getJSONObject throws for an element, the exception is printed and the
                        // unfilled Hint is still added, so the list has one entry per array
                        // element; for example, three elements where the second is not an object
                        // give three Hints, the middle one with no name or id set.
                        try {
                            JSONObject object = (JSONObject) arr.getJSONObject(i);
                            hint.setHintName(JsonParser.getStringValueByKey(object, "name", ""));
                            hint.setId(JsonParser.getStringValueByKey(object, "hid", ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hints.add(hint);
                    }
                }
                resListener.onRequestDataSuccess(hints);
            }

            @Override
            public void done() {
                resListener.done();

            }

            @Override
            public void onRequestDataFailed(int errorCode, String errStr) {
                resListener.onRequestDataFailed(errorCode, errStr);
            }
        });
    }

    /**
     * 新建作品
     * @param book
     * @param resListener
     */
    public void createBook(Book book,  final DataResListener<Book> resListener) {
        // A null book makes the method return without any request and without any listener call,
        // not even done.
        if (book != null) {

            // Type 1 posts to create_v2 and any other type to create_fan_fiction; because the
            // field is overwritten, the choice persists on this instance until the next createBook
            // call.
            if(book.getType() == 1){
                createBookUrl = "writer/book/create_v2";
            }else{
                createBookUrl = "writer/book/create_fan_fiction";
            }

            // isUpdate is false, so neither bid nor del_cover is put in the parameters.
            CommonHttpClient.requestData(createBookUrl, getBookParameter(book, false), new ResponseResultListener<ResponseResult>() {
                @Override
                public void onRequestDataSuccess(ResponseResult data) {
                    // The reply's data is parsed into a new Book; the book passed in is not
                    // updated with the server's values.
                    Book resbook = BookDao.parseNewBook(data.getData());
                    resListener.onRequestDataSuccess(resbook);
                }

                @Override
                public void done() {
                    resListener.done();
                }

                @Override
                public void onRequestDataFailed(int errorCode, String errStr) {
                    resListener.onRequestDataFailed(errorCode, errStr);
                }
            });
        }
    }

    /**
     * 移动章节到作品
     * @param bid
     * @param cid
     * @param res
     */
    public void moveToBook(String bid, String cid,  final DataResListener<String> res){

        HashMap<String, String> map = new HashMap<>();
        map.put("bid",bid);
        map.put("cid",cid);

        CommonHttpClient.requestData(movetoBookUrl, map, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult data) {
                // The reply body is ignored and success is reported with an empty string.
                res.onRequestDataSuccess("");
            }

            @Override
            public void done() {
                res.done();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errStr) {
                res.onRequestDataFailed(errorCode, errStr);

            }
        });

    }

    /**
     * 提交章节
     * @param bookChapter
     * @param res
     */
    public void updateChapter(BookChapter bookChapter,  final DataResListener<String> res){
        HashMap map = new HashMap<>();
        // bid is left out when the book id is empty or "0", and cid when the chapter id is 0; for
        // example, book id "0" and id 0 send neither key.
        if (!TextUtils.isEmpty(bookChapter.getBookId()) && !bookChapter.getBookId().equals("0")) {
            map.put("bid",bookChapter.getBookId());
        }
        if (bookChapter.getId() != 0) {
            map.put("cid", bookChapter.getId() + "");
        }
        map.put("title", bookChapter.getChapterName());
        map.put("author_say",bookChapter.getAuthorSay());
        // The position is whatever getAuthorSayType returns, put unconverted into the untyped map.
        map.put("author_say_position",bookChapter.getAuthorSayType());
        map.put("content", bookChapter.getCont());
        // status and end are fixed at "0" in this overload, whereas the other two overloads take
        // them as ints.
        map.put("status", "0");
        map.put("end",  "0");
        CommonHttpClient.requestData(updateChapterUrl, map, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult data) {
                // This overload does not check the reply status and posts no refresh event; it
                // returns the cid from the reply's data, or "" when the key is missing.
                String cid = JsonParser.getStringValueByKey(data.getData(), "cid", "");
                res.onRequestDataSuccess(cid);
            }

            @Override
            public void done() {
                res.done();

            }

            @Override
            public void onRequestDataFailed(int errorCode, String errStr) {
                res.onRequestDataFailed(errorCode, errStr);
            }
        });
    }

    /**
     * 提交章节
     * @param bid
     * @param cid
     * @param content
     * @param title
     * @param status
     * @param end
     * @param res
     */
    public void updateChapter(String bid, String cid, String content, String title, int status, int end, final DataResListener<String> res){
        HashMap map = new HashMap<>();
        // bid and cid are added only when non-empty, so null or "" leaves them out; the literal
        // text "null" would still be sent here, unlike in the next overload.
        if (!TextUtils.isEmpty(bid)) {
            map.put("bid", bid);
        }
        if (!TextUtils.isEmpty(cid)) {
            map.put("cid", cid);
        }
        map.put("title", title);
        map.put("content", content);
        // The ints become decimal strings, so status 1 is sent as "1".
        map.put("status", status + "");
        map.put("end", end + "");

        CommonHttpClient.requestData(updateChapterUrl, map, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult data) {
                // A reply whose status is not 1 is sent to onRequestDataFailed with that status as
                // the error code and the server's message, even though the request itself
                // succeeded.
                if(data.getStatus() != 1){
                    res.onRequestDataFailed(data.getStatus(),data.getMsg());
                }else{
                    String cid = JsonParser.getStringValueByKey(data.getData(), "cid", "");
                    res.onRequestDataSuccess(cid);
                    // The refresh event is a plain String posted on the default EventBus after the
                    // listener has been told of success, so subscribers must match this exact
                    // text.
                    EventBus.getDefault().post("BOOK_SHELF_REFRESH");
                }
            }

            @Override
            public void done() {
                res.done();

            }

            @Override
            public void onRequestDataFailed(int errorCode, String errStr) {
                res.onRequestDataFailed(errorCode, errStr);
            }
        });
    }

    /**
     * 提交章节
     * @param bid
     * @param cid
     * @param content
     * @param title
     * @param status
     * @param end
     * @param res
     */
    public void updateChapter(String bid, String cid, String content, String title, String author_say, String author_say_position, int status, int end, final DataResListener<String> res){
        HashMap map = new HashMap<>();
        // Besides empty values, bid and cid equal to the text "null" are also left out; for
        // example, bid "null" and cid "12" send only cid.
        if (!TextUtils.isEmpty(bid) && !"null".equals(bid)) {
            map.put("bid", bid);
        }
        if (!TextUtils.isEmpty(cid) && !"null".equals(cid)) {
            map.put("cid", cid);
        }
        map.put("title", title);
        map.put("content", content);
        map.put("status", status + "");
        map.put("end", end + "");
        // The author note and its position are always put in the map, even when null.
        map.put("author_say", author_say);
        map.put("author_say_position", author_say_position);

        CommonHttpClient.requestData(updateChapterUrl, map, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult data) {
                // Same status check as the previous overload: only status 1 counts as success and
                // leads to the refresh event.
                if(data.getStatus() != 1){
                    res.onRequestDataFailed(data.getStatus(),data.getMsg());
                }else{
                    String cid = JsonParser.getStringValueByKey(data.getData(), "cid", "");
                    res.onRequestDataSuccess(cid);
                    EventBus.getDefault().post("BOOK_SHELF_REFRESH");
                }
            }

            @Override
            public void done() {
                res.done();

            }

            @Override
            public void onRequestDataFailed(int errorCode, String errStr) {
                res.onRequestDataFailed(errorCode, errStr);
            }
        });
    }

    /**
     * 提交签约作品
     * @param bids
     * @param listener
     */
    public void submitSignBookList(String bids, String phone, String qq, String mail, final DataResListener<String> listener) {
        Map<String, String> param = new HashMap<>();
        param.put("bids", bids);
        param.put("phone", phone);
        param.put("qq", qq);
        // phone and qq are always sent, while mail is added only when non-null and non-empty.
        if (mail != null && !mail.equals("")) {
            param.put("mail", mail);
        }
        // The sign endpoint path is given inline rather than through one of the URL fields.
        CommonHttpClient.requestData("writer/book/sign", param, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult data) {
                // A reply status other than 1 goes to the failure callback; on status 1 the cid
                // key of the reply's data is returned, or "" when absent, and no refresh event is
                // posted.
                if(data.getStatus() != 1){
                    listener.onRequestDataFailed(data.getStatus(),data.getMsg());
                }else{
                    String cid = JsonParser.getStringValueByKey(data.getData(), "cid", "");
                    listener.onRequestDataSuccess(cid);
                }
            }

            @Override
            public void done() {
                listener.done();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errStr) {
                listener.onRequestDataFailed(errorCode, errStr);
            }
        });
    }

    /**
     * 获得章节内容
     * @param cid
     * @param res
     */
    public void getChapterContent(String cid, final DataResListener<String> res){

        HashMap<String, String> map = new HashMap<>();
        map.put("cid", cid);
        CommonHttpClient.requestData(getChapterContentUrl, map, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult data) {

                // The content is read as a string from the data key of the whole HTTP result
                // rather than through getData().
                String s = JsonParser.getStringValueByKey(data.getHttpResult(), "data", "");
                // Missing or empty content gives ""; otherwise the text is trimmed at both ends
                // and each carriage return becomes a newline, so "a\r\nb" turns into "a\n\nb".
                if(TextUtils.isEmpty(s)){
                    res.onRequestDataSuccess("");
                }else {
                    res.onRequestDataSuccess(s.trim().replace("\r","\n"));
                }
            }

            @Override
            public void done() {
                res.done();

            }

            @Override
            public void onRequestDataFailed(int errorCode, String errStr) {
                res.onRequestDataFailed(errorCode, errStr);
            }
        });
    }

    /**
     * 编辑作品
     */

    public void updateBook(final Book book, final DataResListener<Book> resListener) {
        // Types 11 and 1 go to edit_v2 and every other type goes to edit_fan_fiction. The field is
        // overwritten on each call.
        if (book.getType() == 11 || book.getType() == 1) {
            updateBookUrl = "writer/book/edit_v2";
        } else {
            updateBookUrl = "writer/book/edit_fan_fiction";
        }
        // isUpdate is true, so bid is sent and del_cover is added when the book's delcover field
        // is 1.
        CommonHttpClient.requestData(updateBookUrl, getBookParameter(book, true), new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult data) {
                // No reply status check is made here: the parsed book is delivered and then the
                // bookshelf refresh event is posted.
                Book resbook = BookDao.parseNewBook(data.getData());
                resListener.onRequestDataSuccess(resbook);
                EventBus.getDefault().post("BOOK_SHELF_REFRESH");
            }
            @Override
            public void done() {
                resListener.done();

            }
            @Override
            public void onRequestDataFailed(int errorCode, String errStr) {
                resListener.onRequestDataFailed(errorCode, errStr);
            }
        });
    }

    /**
     * 获取征文活动列表
     * @param bid
     * @param resListeners
     */
    public void getActivitys(String bid,final DataResListener<ArrayList<WActivity>> resListeners){
        HashMap<String, String> map = new HashMap<>();
        // The book id is sent so the activity list can be specific to that book, including its
        // book_join value per activity.
        map.put("bid", bid);
        CommonHttpClient.requestListData(getActivityListUrl, map, new ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(ListResponseResult data) {
                JSONArray jsonArray = data.getData();
                ArrayList<WActivity> activities = new ArrayList<>();
                // A missing array gives an empty list; in both branches success is reported
                // exactly once.
                if (jsonArray == null) {
                    resListeners.onRequestDataSuccess(activities);
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        WActivity wActivity = new WActivity();
                        // As in getHints, an element that fails to parse still adds a WActivity
                        // with no fields set, keeping one entry per array element.
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Every field, including the count and the end time, is read as a
                            // string that defaults to "".
                            wActivity.setAcid(JsonParser.getStringValueByKey(jsonObject, "acid", ""));
                            wActivity.setBook_join(JsonParser.getStringValueByKey(jsonObject, "book_join", ""));
                            wActivity.setCover(JsonParser.getStringValueByKey(jsonObject, "cover", ""));
                            wActivity.setEnd_time(JsonParser.getStringValueByKey(jsonObject, "end_time", ""));
                            wActivity.setName(JsonParser.getStringValueByKey(jsonObject, "name", ""));
                            wActivity.setJoin_cnt(JsonParser.getStringValueByKey(jsonObject, "join_cnt", ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        activities.add(wActivity);
                    }
                    resListeners.onRequestDataSuccess(activities);
                }


            }

            @Override
            public void done() {
                resListeners.done();

            }

            @Override
            public void onRequestDataFailed(int errorCode, String errStr) {
                resListeners.onRequestDataFailed(errorCode, errStr);
            }
        });
    }

    /**
     * 参加单个征文活动
     * @param bid
     * @param acid
     * @param resListener
     */
    public void joinActivity(String bid, String acid, final DataResListener<String> resListener){

        HashMap<String, String> map = new HashMap<>();
        map.put("bid", bid);
        map.put("acid", acid);

        CommonHttpClient.requestData(joinActivityUrl, map, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult data) {
                // Success carries the reply status as decimal text, such as "1"; no status check
                // is made here, so callers must read the status themselves.
                int status = data.getStatus();
                resListener.onRequestDataSuccess(status+"");
            }

            @Override
            public void done() {
                resListener.done();

            }

            @Override
            public void onRequestDataFailed(int errorCode, String errStr) {
                resListener.onRequestDataFailed(errorCode, errStr);
            }
        });
    }

    /**
     * 同时加入多个征文活动
     * @param bid 作品ID
     * @param acids 征文活动ID的数组
     * @param resListener
     */
    public void joinActivitys(String bid, ArrayList<String> acids, final DataResListener<String> resListener){

        HashMap<String, String> map = new HashMap<>();
        map.put("bid", bid);
        // Gson turns the id list into one JSON array string, so ids "3" and "7" are sent as
        // ["3","7"] under the single key acids.
        map.put("acids", new Gson().toJson(acids));

        CommonHttpClient.requestData(joinActivitysUrl, map, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult data) {
                // The reply body is ignored and success is reported with an empty string.
                resListener.onRequestDataSuccess("");
            }

            @Override
            public void done() {
                resListener.done();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errStr) {
                resListener.onRequestDataFailed(errorCode, errStr);
            }
        });
    }

    /**
     * Callback contract for every public method except getBookDetail and getEditBook; its three
     * methods match those of ResponseResultListener, so each anonymous listener forwards them one
     * to one.
     */
    public interface DataResListener<T> {
        void onRequestDataSuccess(T data);
        void done();
        void onRequestDataFailed(int errorCode, String errStr);
    };

    private void parseBook(ResponseResult data, final BookRequestListener listener) {
        final Book book;
        JSONObject jsonObject = (JSONObject) data.getData();
        // The book's own fields come from the top-level object; the chapter, review, impress and
        // origin parts below are read from that same object.
        book = BookDao.parseNewBook(jsonObject);

        JSONArray catalog = JsonParser.getJsonArrayByKey(jsonObject, "chapter");
        // Each element of the chapter array is turned into a BookChapter by
        // BookChapterDao.parseNewChapter.
        ArrayList<BookChapter> chapters = new JsonArrayParser<BookChapter>() {
            @Override
            public BookChapter parse(JSONObject item) {
                return BookChapterDao.parseNewChapter(item);
            }
        }.parseJsonArray(catalog);

        //解析评论
        JSONObject commentObj = JsonParser.getJsonObjectBykey(jsonObject, "review");
        Comment comment = CommentDao.parseNewComment(commentObj);
        // parseNewComment may return null; the comment is linked back to its book only when a
        // comment object was produced.
        if (comment != null) {
            comment.setBook(book);
        }

        //解析印象
        JSONArray impress = JsonParser.getJsonArrayByKey(jsonObject, "impress");
        ArrayList<ImpressionNew> impressionArrayList = ImpressionDao.parseImpressionNew2(impress);

        //计数
        Count count = new Count();
        count.setId(JsonParser.getStringValueByKey(jsonObject, "bid",""));
        // fav_count is read as a string and parsed, defaulting to "0", so a missing key gives 0
        // while a non-numeric value makes Integer.parseInt throw NumberFormatException inside the
        // success callback.
        count.setFavCnt(Integer.parseInt(JsonParser.getStringValueByKey(jsonObject, "fav_count", "0")));
        // faved is true only when the value is exactly 1; any other number, or a missing key,
        // gives false.
        count.setFaved(JsonParser.getIntValueByKey(jsonObject, "faved", 0) == 1);
        count.setReviewCnt(JsonParser.getIntValueByKey(jsonObject, "review_cnt", 0));
        count.setViewCnt(JsonParser.getIntValueByKey(jsonObject, "view", 0));
        book.setCount(count);

        OriginBook originBook = OriginBookDao.parseOriginNew(JsonParser.getJsonObjectBykey(jsonObject, "origin"));
        book.setOrigin(originBook);
        // impress_count is parsed the same way as fav_count, with "0" as the default for a missing
        // key.
        book.setImpressCnt(Integer.parseInt(JsonParser.getStringValueByKey(jsonObject, "impress_count", "0")));

        // With a null listener the parsing still runs but nothing is delivered. Otherwise
        // chapters, comment and impressions are delivered before onRequestDataSuccess, so the
        // listener already holds them when the book arrives.
        if (listener != null) {
            listener.chatpters(chapters);
            listener.comment(comment);
            listener.impressions(impressionArrayList);
            listener.onRequestDataSuccess(book);}
    }

    /**
     * 创作或者编辑作品
     * @param isUpdate true为编辑，false为创作
     */
    private HashMap<String, String> getBookParameter(Book book, boolean isUpdate) {
        HashMap<String, String> map = new HashMap<>();
        map.put("title", book.getName());
        if(isUpdate) {
            // Only an edit sends the book id, plus del_cover when delcover is 1; a create omits
            // both.
            map.put("bid", book.getId());
            if(book.delcover == 1) {
                map.put("del_cover", "1");
            }
        }
        map.put("type", book.getType() + "");
        map.put("description", book.getDescription());

        List<Tag> tags = book.getTags();
        StringBuffer tagsBuilder = new StringBuffer();
        // Tags are split by type level: level 1 fills aptitude and level 2 fills storyType, and a
        // later tag of the same level overwrites an earlier one, so only the last survives; all
        // other tags are joined with *.
        for(int i=0;i<tags.size(); i++) {
            Tag tag = tags.get(i);
            if (tag.getTypeLevel() == 1) {
                map.put("aptitude", tag.getId());
            } else if (tag.getTypeLevel() == 2) {
                map.put("storyType", tag.getId());
            } else {
                tagsBuilder.append(tag.getId() + "*");
            }
        }
        String tagStr = tagsBuilder.toString();
        // The trailing * is cut off, so tags 5 and 9 give "5*9*" and then "5*9"; with no such
        // tags, tags is sent as "".
        if(tagStr.length() > 0) {
            tagStr = tagStr.substring(0, tagStr.length() - 1);
        }

        map.put("tags", tagStr);
        map.put("first", book.getLevel() + "");
        // end is 1 only when the book status is 1, and every other status sends 0; allow_repost is
        // reduced to 1 or 0 the same way.
        map.put("end", (book.getStatus() == 1 ? 1 : 0) + "");
        map.put("allow_repost", (book.getAllow_repost() == 1 ? 1 : 0) + "");
        if (!TextUtils.isEmpty(book.getCover())) {
            // The cover value is passed through AppUtils.GetImageStr only when the book has a
            // non-empty cover, and the key is left out otherwise.
            map.put("cover", AppUtils.GetImageStr(book.getCover()));
        }

        if(book.getOrigin() != null) {
            // The origin is wrapped in WOrigin and sent as a JSON string; without an origin the
            // key is omitted.
            map.put("origin", new Gson().toJson(new WOrigin(book.getOrigin())));
        }

        StringBuffer idStr = new StringBuffer();
        // getCps, getRoles and getHints must return non-null ArrayList instances, since each is
        // cast and iterated.
        ArrayList<CP> cps = (ArrayList<CP>) book.getCps();
        // The ids of all three lists are joined in the order CPs, roles, hints into one
        // *-separated string sent under cps; for example, CP "c1", roles "r1" and "r2" and no
        // hints give "c1*r1*r2".
        for (int i=0;i<cps.size(); i++) {
            idStr.append(cps.get(i).getId() + "*");
        }
        ArrayList<Role> roles = (ArrayList<Role>) book.getRoles();
        for (int i=0;i<roles.size(); i++) {
            idStr.append(roles.get(i).getId() + "*");
        }
        ArrayList<Hint> hints = (ArrayList<Hint>) book.getHints();
        for (int i=0;i<hints.size(); i++) {
            idStr.append(hints.get(i).getId() + "*");
        }

        String id_Str = idStr.toString();
        if(id_Str.length() > 0) {
            id_Str = id_Str.substring(0, id_Str.length() - 1);
        }

        map.put("cps", id_Str);
        ArrayList<WRole> wroles = new ArrayList<>();
        // Each single role is wrapped in WRole and the list is sent as a JSON array; getSingles
        // must not be null, and an empty list is sent as [].
        for (Role role : book.getSingles()) {
            WRole wrole = new WRole(role);
            wroles.add(wrole);
        }

        String wrolesJSON = new Gson().toJson(wroles);
        map.put("singles", wrolesJSON);
        map.put("all_member", book.isAllMember() ? "1" : "0");
        map.put("crossover", book.isCrossover() ? "1" : "0");
        // tran_type is always sent from the field, while the translation title, author and url are
        // added only when getTran_type() is 1, in which case getTranslate must be non-null.
        map.put("tran_type", book.tran_type + "");
        if (book.getTran_type() == 1) {
            map.put("tran_title", book.getTranslate().getTitle());
            map.put("tran_author", book.getTranslate().getAuthor());
            map.put("tran_url", book.getTranslate().getUrl());
            if (!TextUtils.isEmpty(book.getTranslate().getPic())) {
                map.put("tran_pic", AppUtils.GetImageStr(book.getTranslate().getPic()));
            }
        }
        // default_cover is sent only when it is non-null and non-empty.
        if (book.getDefault_cover() == null || book.getDefault_cover().equals("")) {

        } else {
            map.put("default_cover", book.getDefault_cover());
        }
        // The complete parameter map, including any converted image values, is written to the log
        // before it is returned.
        LogUtils.e("pamars:" + map.toString());
        return map;
    }

    /**
     * Extends the book result callback with chapter, comment and impression hooks, all of which
     * parseBook calls before onRequestDataSuccess.
     */
    public static abstract class BookRequestListener implements OnDataRequestListener<Book> {
        public abstract void chatpters(ArrayList<BookChapter> list);
        public abstract void comment(Comment comment);
        public abstract void impressions(ArrayList<ImpressionNew> impressions);
    }

    /**
     * Adds a tag callback to the book result contract; in this class it is only handed on to
     * BookDao.parseEditBook.
     */
    public static abstract class BookEditRequestListener implements OnDataRequestListener<Book> {
        public abstract void onTagsCallBack(ArrayList<SearchTag> tags);
    }

    /**
     * 定时发布
     */
    public void releaseTime(String cid, String days, String time, final DataResListener<String> resListener) {
        HashMap<String, String> map = new HashMap<>();
        // cid, days and time are passed through unchanged as strings, with no format check here.
        map.put("cid", cid);
        map.put("days", days);
        map.put("time", time);
        CommonHttpClient.requestData(release_time, map, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult data) {
                // As in joinActivity, the reply status is returned as text on success, and callers
                // must check it themselves.
                int status = data.getStatus();
                resListener.onRequestDataSuccess(status+"");
            }

            @Override
            public void done() {
                resListener.done();

            }

            @Override
            public void onRequestDataFailed(int errorCode, String errStr) {
                resListener.onRequestDataFailed(errorCode, errStr);
            }
        });
    }
}
