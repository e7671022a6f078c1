/*
 * Wraps the writer-side server calls: the tag library, book detail and edit data, origin, role, CP
 * and hint lookups, creating and editing books, saving, moving and loading chapters, activities,
 * signing and chapter release times. Apart from getTags, which goes through IonNetInterface, each
 * public method builds a string parameter map and calls CommonHttpClient.requestData (object
 * result) or requestListData (array result). The success callback turns the returned JSON into
 * model objects, using the Dao classes, JsonParser, JsonArrayParser or Gson, and hands them to the
 * caller's listener. Failures and done() are passed through unchanged. createBook and updateBook
 * overwrite the shared createBookUrl and updateBookUrl fields on every call, choosing the path
 * from the book type. Successful saves through the two string-based updateChapter overloads, and
 * successful updateBook calls, post "BOOK_SHELF_REFRESH" on the default EventBus after the
 * listener has been told.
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
import com.zalmelin.app.data.db.CPDao;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.db.OriginBookDao;
import com.zalmelin.app.data.db.RoleDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Count;
import com.zalmelin.app.data.model.Hint;
import com.zalmelin.app.data.model.ImpressionNew;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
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

public class OldWriteApi {

    /**
     * Relative endpoint paths given to CommonHttpClient as the request path. They are instance
     * fields, so each OldWriteApi instance holds its own values.
     */
    String tagUrl = "api3/label_v2/tag_library_list";
    String bookDetailUrl = "book/detail";
    String bookEditUrl = "writer/book/writer_book_detail";
    String userOriginsUrl = "writer/book/info/user_origins";
    String searchOriginUrl = "writer/book/info/search_origin";
    String usedInfoUrl = "writer/book/info/user_used_info";
    String searchRoleUrl = "writer/book/info/search_role";
    String searchHintUrl = "writer/book/info/search_hint";
    String searchCPorRoles = "writer/book/info/search_cp_of_roles";

    /**
     * Reassigned by createBook on every call according to the book type, so this initial value is
     * only read before the first createBook call.
     */
    String createBookUrl = "writer/book/create_v2";
    String movetoBookUrl = "writer/chapter/move_to_book";
    String updateChapterUrl = "writer/chapter/update";
    String getChapterContentUrl = "writer/chapter/content";
    /**
     * Overwritten by updateBook on each call: types 1 and 11 get edit_v2 and every other type gets
     * edit_fan_fiction.
     */
    String updateBookUrl = "writer/book/edit_v2";
    String getActivityListUrl = "writer/activity/list";
    String joinActivityUrl = "writer/activity/join";
    String joinActivitysUrl = "writer/activity/join_mutiple";
    /**
     * Path used by releaseTime. Unlike the other paths it begins with a slash, and it is sent
     * exactly as written.
     */
    String release_time="/writer/chapter/release_time";

    /**
     * Fetches the tag library through IonNetInterface using a request built by
     * PhpRequestPeremUtils.getTagsList(null), and reads the body as a JSON array of TypeTag with
     * Gson. getTags never calls resListener.done(), so a caller sees only a success or a failure
     * callback.
     */
    public void getTags(final DataResListener<List<TypeTag>> resListener){

          IonNetInterface.get().doRequest(PhpRequestPeremUtils.getTagsList(null), new RequestListner<String>(String.class) {
              @Override
              public boolean onSuccess(String data) throws Exception {
                  // list stays null when Gson throws. In that case no success callback fires from
                  // onSuccess, and false is returned to the RequestListner.
                  List<TypeTag> list = null;
                  try {
                      list = new Gson().fromJson(data, new TypeToken<List<TypeTag>>() {
                      }.getType());
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
                  if (list != null) {
                      resListener.onRequestDataSuccess(list);
                      return true;
                  } else {
                      return false;
                  }
              }

              @Override
              public void onEnd(ResultMessage resultMessage) {
                  // Failures reach the caller with the fixed code -1 and the ResultMessage text,
                  // because no server error code is available on this path.
                  if(!resultMessage.isSuccess()){
                      resListener.onRequestDataFailed(-1,resultMessage.getMessage());
                  }
              }
          });
    }

    /**
     * Loads a book's public detail and hands it to parseBook.
     */
    public void getBookDetail(String bookId, final BookRequestListener listener) {

        // The book id is sent as "bid". Parsing and the order of the listener callbacks are
        // handled entirely in parseBook.
        Map<String, String> params = new HashMap<>();
        params.put("bid", bookId);
        CommonHttpClient.requestData(bookDetailUrl, params
                , new ResponseResultListener<ResponseResult>() {
                    @Override
                    public void onRequestDataSuccess(ResponseResult result) {
                        parseBook(result, listener);
                    }

                    @Override
                    public void onRequestDataFailed(int errCode, String message) {
                        listener.onRequestDataFailed(errCode, message);
                    }

                    @Override
                    public void done() {
                        listener.done();
                    }
                });
    }

    /**
     * On success, OldBookDao.parseEditBook decides which BookEditRequestListener callbacks fire.
     */
    public void getEditBook(String bid, final BookEditRequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bid", bid);
        // Only the raw data object goes to OldBookDao.parseEditBook, together with the listener,
        // so which callbacks fire on success depends on that method.
        CommonHttpClient.requestData(bookEditUrl, params, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult result) {
                OldBookDao.parseEditBook(result.getData(),listener);
            }

            @Override
            public void onRequestDataFailed(int errCode, String message) {
                listener.onRequestDataFailed(errCode, message);
            }

            @Override
            public void done() {
                listener.done();
            }
        });
    }

    /**
     * Lists the current user's origins with an empty parameter map. The JSON array is converted by
     * OriginBookDao.parseOriginsNew and passed on as is.
     */
    public void getUserOrigins(final DataResListener<ArrayList<OriginBook>> resListener){
        CommonHttpClient.requestListData(userOriginsUrl, new HashMap<String,String>()
                , new ResponseResultListener<ListResponseResult>() {
                    @Override
                    public void onRequestDataSuccess(ListResponseResult result) {
                        ArrayList<OriginBook> books = OriginBookDao.parseOriginsNew(result.getData());
                        resListener.onRequestDataSuccess(books);
                    }

                    @Override
                    public void onRequestDataFailed(int errCode, String message) {
                        resListener.onRequestDataFailed(errCode,message);
                    }

                    @Override
                    public void done() {
                        resListener.done();
                    }
                });
    }

    public void getSearchOrigins(String keyWord, final DataResListener<ArrayList<OriginBook>> resListener){

        Map<String, String> params = new HashMap<>();
        // The keyword is passed unchanged, so a null keyword is stored in the map as null rather
        // than as an empty string.
        params.put("keyword", keyWord);
        CommonHttpClient.requestListData(searchOriginUrl, params
                , new ResponseResultListener<ListResponseResult>() {
                    @Override
                    public void onRequestDataSuccess(ListResponseResult result) {
                        ArrayList<OriginBook> books = OriginBookDao.parseOriginsNew(result.getData());
                        resListener.onRequestDataSuccess(books);
                    }

                    @Override
                    public void onRequestDataFailed(int errCode, String message) {
                        resListener.onRequestDataFailed(errCode,message);
                    }

                    @Override
                    public void done() {
                        resListener.done();
                    }
                });
    }

    /**
     * Here the id is sent as "oid", not "bid". The result is a new OldBook with only its cp, role
     * and hint lists filled; every other field keeps its default value.
     */
    public void getUsedInfo(String bookId,final DataResListener<OldBook> resListener){

        Map<String, String> params = new HashMap<>();
        params.put("oid", bookId);
        CommonHttpClient.requestData(usedInfoUrl, params
                , new ResponseResultListener<ResponseResult>() {
                    @Override
                    public void onRequestDataSuccess(ResponseResult result) {
                        OldBook book=new OldBook();
                        JSONObject data = result.getData();
                        // Each "cp" entry maps "cpid" to id and "name" to shortName. A missing key
                        // becomes "" because of the default passed to getStringValueByKey.
                        JSONArray cpArray = JsonParser.getJsonArrayByKey(data, "cp");
                        ArrayList<CP> cps = new JsonArrayParser<CP>() {
                            @Override
                            public CP parse(JSONObject jsonObject) {
                                CP cp = new CP();
                                String cpId = JsonParser.getStringValueByKey(jsonObject, "cpid", "");
                                String name = JsonParser.getStringValueByKey(jsonObject, "name", "");
                                cp.setId(cpId);
                                cp.setShortName(name);
                                return cp;
                            }
                        }.parseJsonArray(cpArray);
                        book.setCps(cps);
                        JSONArray rolesArray = JsonParser.getJsonArrayByKey(data, "role");
                        ArrayList<Role> roles = new JsonArrayParser<Role>() {
                            @Override
                            public Role parse(JSONObject jsonObject) {
                                Role role = new Role();
                                // Role entries use the key "roid" for their id, unlike the "cpid"
                                // and "hid" keys of the other two arrays.
                                String rid = JsonParser.getStringValueByKey(jsonObject, "roid", "");
                                String name = JsonParser.getStringValueByKey(jsonObject, "name", "");
                                role.setId(rid);
                                role.setName(name);
                                return role;
                            }
                        }.parseJsonArray(rolesArray);
                        book.setRoles(roles);
                        JSONArray hintsArray = JsonParser.getJsonArrayByKey(data, "hint");
                        ArrayList<Hint> hints = new JsonArrayParser<Hint>() {
                            @Override
                            public Hint parse(JSONObject jsonObject) {
                                // Hint entries map "hid" to id and "name" to hintName.
                                Hint hit = new Hint();
                                String hid = JsonParser.getStringValueByKey(jsonObject, "hid", "");
                                String hName = JsonParser.getStringValueByKey(jsonObject, "name", "");
                                hit.setId(hid);
                                hit.setHintName(hName);
                                return hit;
                            }
                        }.parseJsonArray(hintsArray);
                        book.setHints(hints);
                        // Only this one object is delivered; the three lists are attached through
                        // their setters before the callback.
                        resListener.onRequestDataSuccess(book);
                    }

                    @Override
                    public void onRequestDataFailed(int errCode, String message) {
                        resListener.onRequestDataFailed(errCode,message);
                    }

                    @Override
                    public void done() {
                        resListener.done();
                    }
                });
    }

    public void getRoles(String oid,String keyWord,final DataResListener<ArrayList<Role>> resListener){

        Map<String, String> params = new HashMap<>();
        // A null oid is replaced by "" so the "oid" key is always sent. The keyword is not
        // normalised, so it may be null.
        params.put("oid", (oid==null?"":oid));
        params.put("keyword", keyWord);
        CommonHttpClient.requestListData(searchRoleUrl, params
                , new ResponseResultListener<ListResponseResult>() {
                    @Override
                    public void onRequestDataSuccess(ListResponseResult result) {
                        ArrayList<Role> books = RoleDao.parseNewRoles(result.getData());
                        resListener.onRequestDataSuccess(books);
                    }

                    @Override
                    public void onRequestDataFailed(int errCode, String message) {
                        resListener.onRequestDataFailed(errCode,message);
                    }

                    @Override
                    public void done() {
                        resListener.done();
                    }
                });
    }

    /**
     * role1 and role2 must be non-null because getName() is called on both. role1's name goes to
     * top_name and role2's to bot_name, so swapping the arguments swaps the pair. The single
     * object result is parsed by CPDao.parseNewCP.
     */
    public void searchCPorRoles(String oid,Role role1,Role role2,final DataResListener<CP> resListener){

        Map<String, String> params = new HashMap<>();
        params.put("oid",(oid==null?"":oid));
        params.put("top_name",role1.getName());
        params.put("bot_name",role2.getName());
        CommonHttpClient.requestData(searchCPorRoles, params
                , new ResponseResultListener<ResponseResult>() {
                     @Override
                     public void onRequestDataSuccess(ResponseResult result) {
                             CP cp = CPDao.parseNewCP(result.getData());
                            resListener.onRequestDataSuccess(cp);
                     }

                     @Override
                     public void onRequestDataFailed(int errCode, String message) {
                         resListener.onRequestDataFailed(errCode,message);
                     }

                     @Override
                     public void done() {
                         resListener.done();
                     }
                 });
    }

    public void getHints(String oid,String keyWord,final DataResListener<ArrayList<Hint>> resListener){

        Map<String, String> params = new HashMap<>();
        params.put("oid",(oid==null?"":oid));
        params.put("keyword", keyWord);
        CommonHttpClient.requestListData(searchHintUrl, params
                , new ResponseResultListener<ListResponseResult>() {
                    @Override
                    public void onRequestDataSuccess(ListResponseResult result) {
                        // A null data array still reports success, with an empty list.
                        JSONArray hints = result.getData();
                        ArrayList<Hint> hs=new ArrayList<>();
                        if (hints!=null){
                            for (int i=0;i<hints.length();i++){
                                Hint hint=new Hint();
                                JSONObject jsonObject= null;
                                // If one element is not a JSON object, getJSONObject throws, and
                                // the Hint is still added with no fields set. The list length
                                // therefore always equals the array length. For example, three
                                // entries with a bad second one give three hints, the second of
                                // them blank.
                                try {
                                    jsonObject = hints.getJSONObject(i);
                                    hint.setHintName(JsonParser.getStringValueByKey(jsonObject,"name",""));
                                    hint.setId(JsonParser.getStringValueByKey(jsonObject,"hid",""));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                hs.add(hint);
                            }

                        }
                        resListener.onRequestDataSuccess(hs);
                    }

                    @Override
                    public void onRequestDataFailed(int errCode, String message) {
                        resListener.onRequestDataFailed(errCode,message);
                    }

                    @Override
                    public void done() {
                        resListener.done();
                    }
                });
    }

    /**
     * A null book returns at once without any listener callback, not even done(). Type 1 posts to
     * create_v2 and every other type posts to create_fan_fiction. The choice is stored in the
     * shared createBookUrl field.
     */
    public void createBook(OldBook book, final DataResListener<OldBook> resListener){

        if (book == null) {
            return;
        }

        if(book.getType()==1){
            createBookUrl = "writer/book/create_v2";
        }else{
            createBookUrl = "writer/book/create_fan_fiction";
        }

        // update=false leaves out "bid" and "del_cover", which getBookParameter adds only for
        // edits.
        HashMap<String, String> params = getBookParameter(book, false);
        CommonHttpClient.requestData(createBookUrl, params, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult result) {
                OldBook b = OldBookDao.parseNewBook(result.getData());
                resListener.onRequestDataSuccess(b);
            }

            @Override
            public void onRequestDataFailed(int errCode, String message) {
                resListener.onRequestDataFailed(errCode,message);
            }

            @Override
            public void done() {
                resListener.done();
            }
        });
    }

    /**
     * The response body is ignored; success is always reported with an empty string.
     */
    public void moveToBook(String bookId,String chapterId,final DataResListener<String> res) {

        HashMap<String, String> params = new HashMap<>();
        params.put("bid", bookId);
        params.put("cid", chapterId);
        CommonHttpClient.requestData(movetoBookUrl, params
                , new ResponseResultListener<ResponseResult>() {
                    @Override
                    public void onRequestDataSuccess(ResponseResult result) {
                            res.onRequestDataSuccess("");
                    }

                    @Override
                    public void onRequestDataFailed(int errCode, String message) {
                        res.onRequestDataFailed(errCode,message);
                    }

                    @Override
                    public void done() {
                        res.done();
                    }
                });
    }

    /**
     * This overload leaves out "bid" when the book id is empty or "0", and leaves out "cid" when
     * the chapter id is 0. It always sends status and end as "0". It does not check the result
     * status and posts no shelf refresh.
     */
    public void updateChapter(BookChapter chapter,final DataResListener<String> res){

        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(chapter.getBookId()) && !chapter.getBookId().equals("0")) {
            params.put("bid", chapter.getBookId());
        }
        if (chapter.getId() != 0) {
            params.put("cid", chapter.getId() + "");
        }
        params.put("title", chapter.getChapterName());
        params.put("author_say", chapter.getAuthorSay());
        params.put("author_say_position", chapter.getAuthorSayType());

        params.put("content", chapter.getCont());
        params.put("status", "0");
        params.put("end", "0");
        CommonHttpClient.requestData(updateChapterUrl, params
        , new ResponseResultListener<ResponseResult>() {
                    @Override
                    public void onRequestDataSuccess(ResponseResult result) {
                        // The new or existing chapter id is read from the data object's "cid", or
                        // "" if it is missing.
                        String  cid=JsonParser.getStringValueByKey(result.getData(),"cid","");
                            res.onRequestDataSuccess(cid);
                    }

                    @Override
                    public void onRequestDataFailed(int errCode, String message) {
                        res.onRequestDataFailed(errCode,message);
                    }

                    @Override
                    public void done() {
                        res.done();
                    }
                });
    }

    /**
     * "bid" and "cid" are left out only when the value is null or empty. status and end are sent
     * as decimal strings, for example 1 becomes "1".
     */
    public void updateChapter(String bookId,String chapterId,String cont,String title,int status,int end,final DataResListener<String> res){

        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(bookId) ) {
            params.put("bid", bookId);
        }
        if (!TextUtils.isEmpty(chapterId) ) {
            params.put("cid", chapterId);
        }
        params.put("title",title);
        params.put("content", cont);
        params.put("status", status+"");
        params.put("end", end+"");
        CommonHttpClient.requestData(updateChapterUrl, params
                , new ResponseResultListener<ResponseResult>() {
                    @Override
                    public void onRequestDataSuccess(ResponseResult result) {
                        // A response whose status is not 1 is turned into a failure, with the
                        // status as the error code and the server message. Returning here also
                        // skips the shelf refresh.
                        if(result.getStatus()!=1){
                            res.onRequestDataFailed(result.getStatus(),result.getMsg());
                            return;
                        }
                        String  cid=JsonParser.getStringValueByKey(result.getData(),"cid","");
                        res.onRequestDataSuccess(cid);
                        // The refresh event is posted after the listener's success callback, so
                        // the caller's handler runs first.
                        EventBus.getDefault().post("BOOK_SHELF_REFRESH");
                    }

                    @Override
                    public void onRequestDataFailed(int errCode, String message) {
                        res.onRequestDataFailed(errCode,message);
                    }

                    @Override
                    public void done() {
                        res.done();
                    }
                });
    }

    /**
     * Same as the previous overload, but it also treats the literal text "null" as missing, as
     * produced by concatenating a null reference. It always sends author_say and
     * author_say_position, even when they are null.
     */
    public void updateChapter(String bookId,String chapterId,
                              String cont,String title,String authorSay,String authorSayPostion,
                              int status, int end, final DataResListener<String> res){

        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(bookId) && !"null".equals(bookId)) {
            params.put("bid", bookId);
        }
        if (!TextUtils.isEmpty(chapterId) && !"null".equals(chapterId)) {
            params.put("cid", chapterId);
        }
        params.put("title", title);
        params.put("content", cont);
        params.put("status", status+"");
        params.put("end", end+"");
        params.put("author_say", authorSay);
        params.put("author_say_position", authorSayPostion);
        CommonHttpClient.requestData(updateChapterUrl, params
                , new ResponseResultListener<ResponseResult>() {
                    @Override
                    public void onRequestDataSuccess(ResponseResult result) {
                        if(result.getStatus()!=1){
                            res.onRequestDataFailed(result.getStatus(),result.getMsg());
                            return;
                        }
                        String  cid=JsonParser.getStringValueByKey(result.getData(),"cid","");
                        res.onRequestDataSuccess(cid);
                        EventBus.getDefault().post("BOOK_SHELF_REFRESH");
                    }

                    @Override
                    public void onRequestDataFailed(int errCode, String message) {
                        res.onRequestDataFailed(errCode,message);
                    }

                    @Override
                    public void done() {
                        res.done();
                    }
                });
    }

    /**
     * phone and qq are always sent, while mail is added only when it is non-null and non-empty.
     * bookIds is passed as a single string, unchanged.
     */
    public void submitSignBookList(String bookIds,String phone,String qq,String mail,final DataResListener<String> listener) {

        Map<String, String> params = new HashMap<>();
        params.put("bids", bookIds);
        params.put("phone", phone);
        params.put("qq", qq);
        if (mail!=null&&!mail.equals("")) {
            params.put("mail", mail);
        }
        CommonHttpClient.requestData("writer/book/sign", params
                , new ResponseResultListener<ResponseResult>() {
                    @Override
                    public void onRequestDataSuccess(ResponseResult result) {
                        // As in updateChapter, any status other than 1 is reported as a failure
                        // using that status and the server message.
                        if(result.getStatus()!=1){
                            listener.onRequestDataFailed(result.getStatus(),result.getMsg());
                            return;
                        }
                        // Success delivers the "cid" value from the data object, or "" when the
                        // response has none.
                        String  cid=JsonParser.getStringValueByKey(result.getData(),"cid","");
                        listener.onRequestDataSuccess(cid);

                    }

                    @Override
                    public void onRequestDataFailed(int errCode, String message) {
                        listener.onRequestDataFailed(errCode,message);
                    }

                    @Override
                    public void done() {
                        listener.done();
                    }
                });
    }

    /**
     * Loads a chapter's text by "cid".
     */
    public void getChapterContent(String chapterId, final DataResListener<String> res){

        HashMap<String, String> params = new HashMap<>();
        params.put("cid", chapterId);
        CommonHttpClient.requestData(getChapterContentUrl, params
                , new ResponseResultListener<ResponseResult>() {
                    @Override
                    public void onRequestDataSuccess(ResponseResult result) {
                        // The text is read as a string from the top-level "data" key of the raw
                        // HTTP result, not through getData(). This means a plain string payload is
                        // accepted.
                        String content = JsonParser.getStringValueByKey(result.getHttpResult(), "data", "");
                        if (TextUtils.isEmpty(content)) {
                            res.onRequestDataSuccess("");
                        } else {
                            // The text is trimmed, then every carriage return becomes a newline.
                            // For example, "a\r\nb " becomes "a\n\nb". An empty or missing value
                            // is delivered as "".
                            res.onRequestDataSuccess(content.trim().replace("\r", "\n"));;
                        }
                    }

                    @Override
                    public void onRequestDataFailed(int errCode, String message) {
                        res.onRequestDataFailed(errCode,message);
                    }

                    @Override
                    public void done() {
                        res.done();
                    }
                });

    }

    /**
     * Types 1 and 11 (original) go to edit_v2; every other type goes to the fan-fiction edit
     * path. The book must be non-null, because getType() is called before anything else.
     */
    public void updateBook(OldBook book, final DataResListener<OldBook> resListener){

        if(book.getType()==11 || book.getType()==1){
            updateBookUrl = "writer/book/edit_v2";
        }else{
            updateBookUrl = "writer/book/edit_fan_fiction";
        }
        // update=true adds "bid" and, when delcover is 1, "del_cover". The parsed OldBook is
        // delivered first and the shelf refresh is posted afterwards.
        HashMap<String, String> params = getBookParameter(book, true);
        CommonHttpClient.requestData(updateBookUrl, params, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult result) {
                OldBook b = OldBookDao.parseNewBook(result.getData());
                resListener.onRequestDataSuccess(b);
                EventBus.getDefault().post("BOOK_SHELF_REFRESH");
            }

            @Override
            public void onRequestDataFailed(int errCode, String message) {
                resListener.onRequestDataFailed(errCode,message);
            }

            @Override
            public void done() {
                resListener.done();
            }
        });
    }

    /**
     * A null data array reports an empty list. Each entry's acid, book_join, cover, end_time, name
     * and join_cnt are kept as strings, with "" as the default.
     */
    public void getActivitys(String bookId,final DataResListener<ArrayList<WActivity>> resListeners) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bid", bookId);
        CommonHttpClient.requestListData(getActivityListUrl, params
                , new ResponseResultListener<ListResponseResult>() {
                    @Override
                    public void onRequestDataSuccess(ListResponseResult result) {
                        JSONArray jsonArray=result.getData();
                        ArrayList<WActivity> activityArrayList=new ArrayList<>();
                        if(jsonArray==null){
                            resListeners.onRequestDataSuccess(activityArrayList);
                            return;
                        }
                        for (int i=0;i<jsonArray.length();i++){
                            WActivity activity=new WActivity();
                            // When an element is not a JSON object, a blank WActivity is still
                            // added, so positions match the server array.
                            try {
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                               activity.setAcid(JsonParser.getStringValueByKey(jsonObject,"acid",""));
                               activity.setBook_join(JsonParser.getStringValueByKey(jsonObject,"book_join",""));
                               activity.setCover(JsonParser.getStringValueByKey(jsonObject,"cover",""));
                               activity.setEnd_time(JsonParser.getStringValueByKey(jsonObject,"end_time",""));
                               activity.setName(JsonParser.getStringValueByKey(jsonObject,"name",""));
                                activity.setJoin_cnt(JsonParser.getStringValueByKey(jsonObject,"join_cnt",""));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            activityArrayList.add(activity);
                        }
                        resListeners.onRequestDataSuccess(activityArrayList);
                    }

                    @Override
                    public void onRequestDataFailed(int errCode, String message) {
                        resListeners.onRequestDataFailed(errCode,message);
                    }

                    @Override
                    public void done() {
                        resListeners.done();
                    }
                });
    }

    /**
     * The server status integer is delivered as text, for example 1 becomes "1". Unlike
     * updateChapter, no status is treated as a failure here, so the caller has to interpret it.
     */
    public void joinActivity(String bookId,String acId,final DataResListener<String> resListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bid", bookId);
        params.put("acid", acId);
        CommonHttpClient.requestData(joinActivityUrl, params
                , new ResponseResultListener<ResponseResult>() {
                    @Override
                    public void onRequestDataSuccess(ResponseResult result) {
                       int status=result.getStatus();
                        resListener.onRequestDataSuccess(status+"");
                    }

                    @Override
                    public void onRequestDataFailed(int errCode, String message) {
                        resListener.onRequestDataFailed(errCode,message);
                    }

                    @Override
                    public void done() {
                        resListener.done();
                    }
                });
    }

    public void joinActivitys(String bookId,ArrayList<String> acIds,final DataResListener<String> resListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bid", bookId);
        // The activity ids are sent as one Gson JSON array string; for example the ids "3" and "7"
        // become ["3","7"].
        params.put("acids",  new Gson().toJson(acIds));
        CommonHttpClient.requestData(joinActivitysUrl, params
                , new ResponseResultListener<ResponseResult>() {
                    @Override
                    public void onRequestDataSuccess(ResponseResult result) {
                        // The response body is ignored and success is reported with an empty
                        // string.
                        resListener.onRequestDataSuccess("");
                    }

                    @Override
                    public void onRequestDataFailed(int errCode, String message) {
                        resListener.onRequestDataFailed(errCode,message);
                    }

                    @Override
                    public void done() {
                        resListener.done();
                    }
                });
    }


    /**
     * Builds the book with OldBookDao.parseNewBook, then parses the "chapter" array, the "review"
     * object, the "impress" array, the counters and the "origin" object from the same data. All
     * parsing runs even when listener is null; in that case nothing is delivered.
     */
    private void parseBook(ResponseResult result, BookRequestListener listener) {
        JSONObject data = result.getData();
        OldBook book = OldBookDao.parseNewBook(data);
        JSONArray chaptersJSONArr = JsonParser.getJsonArrayByKey(data, "chapter");
        ArrayList<BookChapter> chapters = new JsonArrayParser<BookChapter>() {
            @Override
            public BookChapter parse(JSONObject jsonObject) {
                return BookChapterDao.parseNewChapter(jsonObject);
            }
        }.parseJsonArray(chaptersJSONArr);
        JSONObject commentJSON = JsonParser.getJsonObjectBykey(data, "review");
        Comment comment = CommentDao.parseNewComment(commentJSON);
        // The comment is linked back to the book only when parsing produced one. When it did not,
        // listener.comment receives null.
        if (comment != null)
            comment.setBook(book);

        JSONArray impresJSONArr = JsonParser.getJsonArrayByKey(data, "impress");
        ArrayList<ImpressionNew> impressions = ImpressionDao.parseImpressionNew2(impresJSONArr);
        Count count = new Count();
        count.setId(JsonParser.getStringValueByKey(data, "bid", ""));
        // fav_count is read as a string and parsed with Integer.parseInt, so a non-numeric value
        // throws NumberFormatException out of the success callback. A missing key gives "0", which
        // becomes 0.
        count.setFavCnt(Integer.parseInt(JsonParser.getStringValueByKey(data, "fav_count", "0")));
        // faved is true only when the value is exactly 1; a missing key or any other value gives
        // false.
        count.setFaved(JsonParser.getIntValueByKey(data, "faved", 0) == 1);
        count.setReviewCnt(JsonParser.getIntValueByKey(data, "review_cnt", 0));
        count.setViewCnt(JsonParser.getIntValueByKey(data, "view", 0));
        book.setCount(count);
        JSONObject originJSON = JsonParser.getJsonObjectBykey(data, "origin");
        OriginBook origin = OriginBookDao.parseOriginNew(originJSON);

        book.setOrigin(origin);

        // impress_count follows the same string-then-parseInt path as fav_count.
        book.setImpressCnt(Integer.parseInt(JsonParser.getStringValueByKey(data, "impress_count", "0")));
        // Callbacks fire in a fixed order: chapters, comment, impressions, then
        // onRequestDataSuccess with the book. By the time the book arrives, the other pieces have
        // already been delivered.
        if (listener != null) {
            listener.chatpters(chapters);
            listener.comment(comment);
            listener.impressions(impressions);
            listener.onRequestDataSuccess(book);
        }
    }

    /**
     * Turns an OldBook into the form fields shared by create and edit. Both the book's tags, cps,
     * roles, hints and singles lists must be non-null because each is iterated.
     */
    private HashMap<String, String> getBookParameter(OldBook book, boolean update) {
        HashMap<String, String> params = new HashMap<>();
        params.put("title", book.getName());
        if (update) {
            params.put("bid", book.getId());
            if (book.delcover == 1) {
                params.put("del_cover", "1");//编辑的时候才能传这个参数
            }
        }
        params.put("type", book.getType() + "");
        params.put("description", book.getDescription());
        List<Tag> tags = book.getTags();
        StringBuffer tagStr = new StringBuffer(); // remaining tag ids joined with '*'
        for (int i = 0; i < tags.size(); i++) {
            Tag tag = tags.get(i);
            // A level 1 tag sets "aptitude" and a level 2 tag sets "storyType". If two tags share
            // a level, the later one wins because put overwrites. For example, ids 5 (level 1), 8
            // (level 2), 12 and 30 give aptitude=5, storyType=8 and tags="12*30".
            if (tag.getTypeLevel() == 1) {
                params.put("aptitude", tag.getId());
            } else if (tag.getTypeLevel() == 2) {
                params.put("storyType", tag.getId());
            } else {
                tagStr.append(tag.getId() + "*");
            }
        }
        String tagStr2 = tagStr.toString();
        // The trailing '*' is removed. With no remaining tags, "tags" is sent as an empty string.
        if (tagStr2.length() > 0){
            tagStr2 = tagStr2.substring(0, tagStr2.length() - 1);
        }
        params.put("tags", tagStr2);
        params.put("first", book.getLevel() + "");
        // Only status 1 sends end=1 and only allow_repost 1 sends 1; any other value, including 2,
        // sends 0.
        params.put("end", (book.getStatus() == 1 ? 1 : 0) + "");
        params.put("allow_repost", (book.getAllow_repost() == 1 ? 1 : 0) + "");
        if (!TextUtils.isEmpty(book.getCover())) {
            // The cover is sent only when its value is non-empty, and the value sent is whatever
            // AppUtils.GetImageStr returns for it.
            params.put("cover", AppUtils.GetImageStr(book.getCover()));
        }
        if (book.getOrigin() != null) {
            // The origin is wrapped in a WOrigin before serialisation, so only what WOrigin
            // exposes to Gson is sent.
            params.put("origin", new Gson().toJson(new WOrigin(book.getOrigin())));
        }
        StringBuffer cpR = new StringBuffer();
        // The CP, role and hint ids all go into the one "cps" field, in that order. For example,
        // CP c1, roles r1 and r2 and no hints give "c1*r1*r2". The casts require each getter to
        // return an ArrayList.
        ArrayList<CP> cps = (ArrayList<CP>) book.getCps();
        for (int i = 0; i < cps.size(); i++) {
            cpR.append(cps.get(i).getId() + "*");
        }
        ArrayList<Role> roles = (ArrayList<Role>) book.getRoles();
        for (int i = 0; i < roles.size(); i++) {
            cpR.append(roles.get(i).getId() + "*");
        }
        ArrayList<Hint> hints = (ArrayList<Hint>) book.getHints();
        for (int i = 0; i < hints.size(); i++) {
            cpR.append(hints.get(i).getId() + "*");
        }
        String cpR2 = cpR.toString();
        if (cpR2.length() > 0){
            cpR2 = cpR2.substring(0, cpR2.length() - 1);
        }

        params.put("cps", cpR2);
        //人物分离
        ArrayList<WRole> roles1 = new ArrayList<>();
        // Each single role is wrapped in a WRole and the list is sent as JSON. An empty list is
        // sent as "[]".
        for (Role role : book.getSingles()) {
            roles1.add(new WRole(role));
        }
        params.put("singles", new Gson().toJson(roles1));
        params.put("all_member", book.isAllMember() ? "1" : "0");
        params.put("crossover", book.isCrossover() ? "1" : "0");
        // tran_type is read straight from the field, while the check below uses getTran_type().
        params.put("tran_type",book.tran_type+"");
        // The translation fields are sent only when the type is 1, and then getTranslate() must be
        // non-null. The picture is included only when it is non-empty.
        if(book.getTran_type()==1){
            params.put("tran_title",book.getTranslate().getTitle());
            params.put("tran_author",book.getTranslate().getAuthor());
            params.put("tran_url",book.getTranslate().getUrl());
            if(!TextUtils.isEmpty(book.getTranslate().getPic())){
                params.put("tran_pic", AppUtils.GetImageStr(book.getTranslate().getPic()));
            }
        }
        // default_cover is left out when it is null or empty.
        if(book.getDefault_cover()!=null&&!book.getDefault_cover().equals("")){
            params.put("default_cover",book.getDefault_cover());
        }
        // Logs the whole map, including any image strings, before returning it.
        LogUtils.e("pamars:" + params.toString());
        return params;
    }

    /**
     * cid, days and time are sent as given. The server status is delivered as text without any
     * failure check, the same way as in joinActivity.
     */
    public void releaseTime(String cid,String days,String time, final DataResListener<String> resListener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("cid",cid);
        params.put("days",days);
        params.put("time",time);

        CommonHttpClient.requestData(release_time, params , new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult result) {
                int status=result.getStatus();
                resListener.onRequestDataSuccess(status+"");
            }

            @Override
            public void onRequestDataFailed(int errCode, String message) {
                resListener.onRequestDataFailed(errCode,message);
            }

            @Override
            public void done() {
                resListener.done();
            }
        });
    }

    /**
     * Adds a tag callback to the base listener. Which of its callbacks fire, and in what order, is
     * decided by OldBookDao.parseEditBook.
     */
    abstract public static class BookEditRequestListener implements OnDataRequestListener<OldBook> {
        abstract public void onTagsCallBack(ArrayList<SearchTag> topTags);
    }

    /**
     * parseBook calls chatpters, comment and impressions in that order, then onRequestDataSuccess
     * with the book, and then done() through the request listener.
     */
    abstract public static class BookRequestListener implements OnDataRequestListener<OldBook> {
        abstract public void chatpters(ArrayList<BookChapter> chapters);

        abstract public void comment(Comment c);

        abstract public void impressions(ArrayList<ImpressionNew> impressions);
    }

    /**
     * Callback contract for most methods here: one success or one failure, then done(). createBook
     * with a null book calls nothing, and getTags never calls done().
     */
    public interface DataResListener<T>{
         void onRequestDataSuccess(T t);
         void onRequestDataFailed(int errCode, String message);
         void done();
    }

}
