/*
 * Syncs the user's bookshelf between the server and local storage. getNextList fetches the shelf
 * synchronously and upserts each book and its record through OldBookDao and OldMyBookDao. A
 * separate per-user JSON array of book ids is kept in the shelf_sync preferences: saveSyncBook
 * appends to it, saveOldShelfData rebuilds it from the stored shelf, and clearSyncBookList empties
 * it. addBook records a book in that list and then posts it to the collect endpoint, while
 * deleteBooks sends a comma-joined id list to the delete endpoint.
 */
package com.zalmelin.app.data.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.toolbox.RequestFuture;
import com.zalmelin.app.bean.MyBook;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.RequestQueneManager;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.base.VolleyPostRequest;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.Count;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.net.env.UrlAddress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfApi extends BaseAPI {

    /**
     * Set to true by getNextList when it finishes, whether or not the request succeeded.
     */
    public boolean done;

    /**
     * Blocks on future.get() until the shelf arrives. Request failures and interrupts are logged
     * and not rethrown, so a normal return always yields true.
     */
    public boolean getNextList() {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        Map<String, String> data = new HashMap<>();
        String url = getUrl("list/shelf", data, true);
        LogUtil.d(getClass(), "request url:" + url);
        VolleyPostRequest request = new VolleyPostRequest(url, future, future, data);
        RequestQueneManager.getInstance().request(request);
        try {
            JSONObject result = future.get();
            OldMyBookDao oldMyBookDao = new OldMyBookDao(ZalmelinApplication.getInstance());
            OldMyBook oldMyBook;
            OldBookDao oldBookDao = new OldBookDao(ZalmelinApplication.getInstance());
            JSONArray ja = JsonParser.getJsonArrayByKey(result, "data");
            // A missing data array leaves the database unchanged.
            if (ja != null) {
                int len = ja.length();
                for (int i = 0; i < len; ++i)
                    try {
                        JSONObject jo = ja.getJSONObject(i);
                        OldBook oldBook = OldBookDao.parseNewBook(jo);
                        if (oldBook != null) {
                            oldMyBook = oldMyBookDao.findBook(oldBook.getId());
                            // A book seen for the first time gets a new record for the current
                            // user; last_read_time arrives in seconds and is stored in
                            // milliseconds, so 1500 becomes 1500000.
                            if (oldMyBook == null) {
                                oldMyBook = new OldMyBook();
                                oldMyBook.setSyncdone(false);
                                oldMyBook.setIsWriteLocal(false);
                                oldMyBook.setUserId(UserDao.getCurrentUserId());
                                oldMyBook.setLastReadTime(1000 * JsonParser.getLongValueByKey(jo, "last_read_time", 0));
                                int lastRead = JsonParser.getIntValueByKey(jo, "last_read_chapter", -1);
                                // -1 is the default when last_read_chapter is absent, so only a
                                // value present in the response sets the chapter, with the offset
                                // reset to 0.
                                if(lastRead != -1) {
                                    oldMyBook.setLastReadOffset(0);
                                    oldMyBook.setChapterId(lastRead);
                                }
                            } else {
                                // For a known book, the stored book's generatedId and Count are
                                // copied onto the server copy so they are kept when it replaces
                                // the stored book below.
                                oldMyBook.setSyncdone(false);
                                if (oldMyBook.getBook() != null) {
                                    Count count = oldMyBook.getBook().getCount();
                                    oldBook.setGeneratedId(oldMyBook.getBook().getGeneratedId());
                                    oldBook.setCount(count);
                                }
                            }
                            oldMyBook.setBook(oldBook);
                            oldMyBook.setInshelf(true);
                            // Every returned book is marked as on the shelf, and is flagged as
                            // updated only when has_new_chapter is 1.
                            oldMyBook.setIsUpdate(JsonParser.getIntValueByKey(jo, "has_new_chapter", 0) == 1);
                            oldBookDao.insertOrUpdate(oldMyBook.getBook());
                            oldMyBookDao.insertOrUpdate(oldMyBook);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        done = true;
        return done;
    }


    /**
     * Ticks are kept per user under bookshelf_tick_ followed by the user id.
     */
    private void saveTick(String tick) {
        SharedPreferences.Editor editor = getSP().edit();
        int userID = UserDao.getCurrentUserId();
        String key = "bookshelf_tick_" + userID;
        editor.putString(key, tick);
        editor.commit();
    }

    /**
     * Returns "0" when no tick has been saved for the current user.
     */
    private String getTick() {
        int userID = UserDao.getCurrentUserId();
        String key = "bookshelf_tick_" + userID;
        return getSP().getString(key, "0");
    }

    /**
     * Returns a new instance on each call; nothing is shared between the returned objects.
     */
    public static BookShelfApi getInstance() {
        return new BookShelfApi();
    }

    /**
     * A null or empty list returns without a request and without calling the listener. Ids are
     * joined with commas, so [3, 7] is sent as "3,7".
     */
    public void deleteBooks(final List<String> ids, final OnDataRequestListener<String> listener) {
        final int size;
        if (ids == null || (size = ids.size()) == 0)
            return;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; ++i) {
            sb.append(ids.get(i));
            if (i != size - 1)
                sb.append(",");
        }
        LogUtil.d(getClass(), "ids:" + sb);
        if (sb.length() > 0) {
            Map<String, String> data = new HashMap<>();
            data.put("ids", sb.toString());
            requestData("user/delCollect", data, getSimpleResponse(listener));
        }
    }

    public boolean startSyncList() {
        return getNextList();
    }

    /**
     * Records the book in the local sync list before posting it to the server, with no listener
     * for the result.
     */
    public void addBook(MyBook myBook, String id) {
        saveSyncBook(myBook);
        syncBooksToServer(null, id);
    }

    /**
     * Same steps as the MyBook overload, for the older record type.
     */
    public void addBook(OldMyBook myBook, String id) {
        saveSyncBook(myBook);
        syncBooksToServer(null, id);
    }

    /**
     * Posts a single bid to the collect endpoint under the newer base URL; listener may be null,
     * as addBook passes it.
     */
    public void syncBooksToServer(final ResponseResultListener<ResponseResult> listener, String bid) {
        Map<String, String> data = new HashMap<>();
        data.put("bid", bid);
        requestData(UrlAddress.NEW_JAVA_BASE_URL + "book/collcet", data, listener);
    }

    public static void reset() {
    }

    /**
     * Clears the whole shelf_sync file, so every user's sync list and tick are removed, not only
     * the current user's.
     */
    public static void clearSPData() {
        SharedPreferences sp1 = getSP();
        sp1.edit().clear().commit();
    }

    public static SharedPreferences getSP() {
        return ZalmelinApplication.getInstance().getSharedPreferences("shelf_sync", Context.MODE_PRIVATE);
    }

    /**
     * The sync list key includes the user id, so each user has a separate list.
     */
    private static String listKey() {
        return "sync_list_" + UserDao.getCurrentUserId();
    }

    /**
     * Deletes every stored chapter row for all books, then rebuilds the current user's sync list
     * from all stored shelf records; the previous list is replaced, not merged. Each record needs
     * an attached book.
     */
    public static void saveOldShelfData() {
        BookChapterDao bookChapterDao = new BookChapterDao(ZalmelinApplication.getInstance());
        bookChapterDao.deleteAll();
        JSONArray jsonArray = new JSONArray();
        OldMyBookDao oldMyBookDao = new OldMyBookDao(ZalmelinApplication.getInstance());
        List<OldMyBook> myBookList = oldMyBookDao.getAll();
        if (myBookList != null && myBookList.size() > 0) {
            for (int i = 0, size = myBookList.size(); i < size; ++i) {
                OldMyBook oldMyBook = myBookList.get(i);
                jsonArray.put(oldMyBook.getBook().getId());
            }
        }

        SharedPreferences sharedPreferences = getSP();
        sharedPreferences.edit().putString(listKey(), jsonArray.toString()).commit();
    }

    /**
     * An empty string makes getSyncBookList return an empty array.
     */
    public static void clearSyncBookList() {
        SharedPreferences sp = getSP();
        sp.edit().putString(listKey(), "").commit();
    }

    /**
     * Appends without checking for duplicates, so adding book 12 twice leaves 12 in the list
     * twice.
     */
    public static void saveSyncBook(MyBook myBook) {
        JSONArray jsonArray = getSyncBookList();
        jsonArray.put(myBook.getBook().getBid());
        SharedPreferences sp = getSP();
        sp.edit().putString(listKey(), jsonArray.toString()).commit();
    }

    // OldBook keeps the server's bid in id, as saveOldShelfData reads it.
    public static void saveSyncBook(OldMyBook myBook) {
        JSONArray jsonArray = getSyncBookList();
        jsonArray.put(myBook.getBook().getId());
        getSP().edit().putString(listKey(), jsonArray.toString()).commit();
    }

    /**
     * A missing, empty or unparsable stored value yields an empty array; parse errors are only
     * logged.
     */
    public static JSONArray getSyncBookList() {
        SharedPreferences sp = getSP();
        JSONArray jsonArray = new JSONArray();
        String result = sp.getString(listKey(), "");
        if (!TextUtils.isEmpty(result)) {
            try {
                jsonArray = new JSONArray(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }
}
