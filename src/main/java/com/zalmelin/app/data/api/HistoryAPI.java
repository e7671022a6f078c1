/*
 * Handles reading history. getHistory fetches a page through getDataResponse and parseResult; that
 * method takes the "book" array from the response data, builds OldBook objects with the last-read
 * time in milliseconds, and reports the list or no data. The add calls send a book id with a
 * status code, and addHistoryForAfter also reads the chapter id from the local OldMyBookDao
 * record. delHistory and delAll share one delete path, and delAll passes null instead of a map.
 */
package com.zalmelin.app.data.api;

import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.interfaces.ParseData;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.net.env.UrlAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryAPI extends BaseAPI {
    private static final String HISTORY_API = "read/list_history";
    private static final String HISTORY_DEL_API = "read/delete_history";

    public void getHistory(int page,final OnDataListRequestListener<OldBook> listener) {
        requestData(HISTORY_API, getPageParam(page), getDataResponse(listener, new ParseData() {
            @Override
            public void parse(boolean shouldRefresh, ResponseResult result) {
                parseResult(result,listener);
            }
        }));
    }

    /**
     * The response data is an object whose "book" key holds the array. Each item is parsed with
     * OldBookDao and then given its read time.
     */
    private void parseResult(ResponseResult result,OnDataListRequestListener<OldBook> listener){
        //获取jsonarray
        JSONArray array = JsonParser.getJsonArrayByKey(result.getData(), "book");
        JsonArrayParser<OldBook> parser = new JsonArrayParser<OldBook>() {
            @Override
            public OldBook parse(JSONObject object) {
                OldBook book = OldBookDao.parseBook(object);
                // last_read_time is treated as seconds and defaults to 0 when absent; for example,
                // 1700 becomes 1700000 milliseconds.
                long lastReadTime = JsonParser.getLongValueByKey(object, "last_read_time", 0L) * 1000L;
                book.setLastReadTime(lastReadTime);
                return book;
            }
        };

        ArrayList<OldBook> data = parser.parseJsonArray(array);
        // A null or empty parse reports onHasNoData, and the listener may be null.
        if(data == null || data.size() == 0) {
            if(listener != null) {
                listener.onHasNoData();
            }
        } else {
            if(listener != null) {
                listener.onRequestDataSuccess(data);
            }
        }
    }

    /**
     * Records a history entry with status -1 and no chapter id.
     */
    public void addHistory(String bookId, final OnDataRequestListener<String> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("bid", bookId);
        map.put("status", "-1");
        requestData(UrlAddress.getAddHistory(), map, getSimpleResponse(listener));
    }

    /**
     * Status -2 variant that also sends the chapter id from the locally stored OldMyBook. When no
     * local record exists for bookId, no request is made and the listener is never called.
     */
    public void addHistoryForAfter(String bookId, final OnDataRequestListener<String> listener){
        Map<String, String> map = new HashMap<>();
        map.put("bid", bookId);
        map.put("status", "-2");

        OldMyBookDao dao = new OldMyBookDao(ZalmelinApplication.getInstance());
        OldMyBook book = dao.findBook(bookId);
        if(book != null){
            map.put("cid", book.getChapterId() + "");
            requestData(UrlAddress.getAddHistory(), map, getSimpleResponse(listener));
        }
    }

    public void delHistory(String bookId, final OnDataRequestListener<String> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("bid", bookId);

        requestData(HISTORY_DEL_API, map, getSimpleResponse(listener));
    }

    public void delAll(final OnDataRequestListener<String> listener) {
        requestData(HISTORY_DEL_API, null, getSimpleResponse(listener));
    }
}
