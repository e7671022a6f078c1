/*
 * Pulls the full origin-book list from the server page by page and mirrors it into the local
 * OriginBookDao store. startSyncList runs under a lock and walks pages from 1 through
 * getListInServer, which recurses while getNextList reports more pages. Each page blocks on a
 * Volley RequestFuture, deletes the listed ids and inserts or updates the listed books. On the
 * last page it saves the server's ticker under a fixed key and sets done. Later requests send that
 * saved ticker back, and done makes later calls return at once until reset drops the singleton.
 */
package com.zalmelin.app.data.api;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.RequestQueneManager;
import com.zalmelin.app.data.db.OriginBookDao;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.data.tool.TickManager;

import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OriginBookListManager {
    private static OriginBookListManager m_self;
    private Object m_lock = new Object();
    /**
     * Set only after a final page is handled. A new instance from getInstance after reset starts
     * with it false again.
     */
    public boolean done;

    private OriginBookListManager() {
    }

    /**
     * Dropping the instance is the only path here that clears done; resetTick leaves it set.
     */
    public static void reset() {
        m_self = null;
    }

    public synchronized static OriginBookListManager getInstance() {
        if (m_self == null) {
            m_self = new OriginBookListManager();
        }
        return m_self;
    }

    /**
     * Returns true when the sync finishes now or had already finished, and false when a page
     * request fails. Holding m_lock keeps two callers from paging at the same time.
     */
    public boolean startSyncList() {
        synchronized (m_lock) {
            if (done) {
                return true;
            }

            return getListInServer(1);
        }
    }

    /**
     * Maps getNextList's codes: 0 (request failed) returns false, 1 (more pages) recurses with
     * page + 1, and 2 (finished) returns true. Each extra page adds one stack frame.
     */
    private boolean getListInServer(int page) {

        int result = getNextList(page);

        int isFinish = result;
        if (isFinish == 0) {
            return false;
        } else if (isFinish == 1) {
            return getListInServer(page + 1);
        } else {
            return true;
        }
    }

    /**
     * Stores "0" as the ticker, so the next page request sends ticker 0 instead of the last saved
     * value.
     */
    public void resetTick() {
        TickManager.saveTick(tickKey(), "0");
    }

    /**
     * Returns 0 when the request fails or is interrupted, 1 when more pages remain, and 2 when
     * this page is the last. Only the 2 path saves the ticker and sets done.
     */
    private int getNextList(int page) {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        BaseAPI API = new BaseAPI();
        Map<String, String> params = API.getPageParam(page, 50);
        params.put("ticker", TickManager.getTick(tickKey()));
        String url = BaseAPI.getUrl("book/getOriginList", params, true);
        LogUtil.d(getClass(), url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, new JSONObject(), future, future);
        RequestQueneManager manager = RequestQueneManager.getInstance();
        manager.request(jsonObjectRequest);

        try {
            // Blocks the calling thread until Volley delivers the response or an error.
            JSONObject obj = future.get();
            OriginBookDao dao = new OriginBookDao(ZalmelinApplication.getInstance());
            JSONObject data = JsonParser.getJsonObjectBykey(obj, "data");
            // Starts at 1, so a response without a data object is treated as the last page.
            int isFinish = 1;
            if (data != null) {
                isFinish = JsonParser.getIntValueByKey(data, "is_finish", 0);
                JSONArray deletList = JsonParser.getJsonArrayByKey(data, "deleted");
                // Deletions for a page are applied before its inserts. An entry that cannot be
                // read as a string is skipped, and the rest continue.
                if (deletList != null && deletList.length() > 0) {
                    for (int i = 0; i < deletList.length(); i++) {
                        try {
                            dao.deleteById(deletList.getString(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                JSONArray bookList = JsonParser.getJsonArrayByKey(data, "list");
                if (bookList != null) {
                    int size = bookList.length();
                    //如果这一页的数据小于每页的本书数量，表示已经都到头了。
                    if (size < 50) {
                        isFinish = 1;
                    }
                    for (int i = 0; i < size; i++) {
                        try {
                            // A book entry that cannot be read as an object is skipped, and the
                            // rest of the page is still stored.
                            OriginBook parseOriginNew = OriginBookDao.parseOriginNew(bookList.getJSONObject(i));
                            dao.insertOrUpdate(parseOriginNew);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            LogUtil.d(getClass(), "isFinish:" + isFinish);
            // Example with 120 books: pages 1 and 2 each hold 50 items with is_finish 0, so both
            // return 1. Page 3 holds 20 items, is forced to finish and returns 2.
            if (isFinish == 0) {
                return 1;
            } else {
                // The ticker is read from the top level of the response, not from data, and
                // defaults to "0" when absent.
                String ticker = JsonParser.getStringValueByKey(obj, "ticker", "0");
                TickManager.saveTick(tickKey(), ticker);
                done = true;
                return 2;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private String tickKey() {
        return "origin_tick";
    }
}
