/*
 * Fetches book chapter lists and chapter text from the server and keeps the local chapter table in
 * step with them. getChapterList compares the server list with the stored chapters by id, writes
 * added, changed and removed rows through BookChapterDao, and reports those groups to a
 * ChapterListListener. downloadBookAsync blocks on a RequestFuture, normalizes the returned text,
 * writes it to a UTF-8 file and stores payment state on the chapter row. getFirstChapterContent
 * runs the list request and then a content request for the first sorted chapter, and returns the
 * normalized text through FirstChapterContentListener.
 */
package com.zalmelin.app.data.api;

import android.text.TextUtils;

import com.android.volley.toolbox.RequestFuture;
import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.bean.ChapterContent;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.RequestQueneManager;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.base.VolleyPostRequest;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.logger.Logger;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.data.tool.BookChapterSortComparator;
import com.zalmelin.app.data.tool.GsonUtil;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.model.ChapterMode;
import com.zalmelin.app.net.env.UrlAddress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookChapterApi extends BaseAPI {

    /**
     * Receives the result of getChapterList: the full sorted server list, the added chapters, the
     * updated chapters (passed in the parameter named addedList), the removed ids, the stored
     * book's chapter tick (0 when no book record exists) and the two review counts.
     */
    public interface ChapterListListener {
        void onRequestDataSuccess(ArrayList<BookChapter> bookChapters, ArrayList<BookChapter> added, ArrayList<BookChapter> addedList, ArrayList<Integer> removedList, long maxTick, int reviewBookCnt, int reviewCnt);
        void onRequestDataFailed(int errorCode, String msg);
    }

    /**
     * Receives the normalized text of the first chapter with the full sorted chapter list it came
     * from, or the error from either of the two requests getFirstChapterContent makes.
     */
    public interface FirstChapterContentListener {
        void onFirstContentSuccess(String con, ArrayList<BookChapter> html);
        void onRequestDataFailed(int errorCode, String msg);
    }

    /**
     * Only builds the content address from bid and cid through getUrl; no request is sent here.
     */
    public String getDownloadUrl(String bid, int cid) {
        Map<String, String> data = new HashMap<>();
        data.put("bid", bid);
        data.put("cid", "" + cid);

        return getUrl("book/chapter/content", data, true);
    }

    /**
     * Asynchronous counterpart of downloadBookAsync: it sends bid and cid to the content endpoint
     * and leaves parsing to the listener; getFirstChapterContent uses it for the first sorted
     * chapter.
     */
    public void getChapterContent(String bid, String cid, ResponseResultListener<ResponseResult> listener) {
        Map<String, String> request = new HashMap<>();
        request.put("bid", bid);
        request.put("cid", cid + "");
        requestData("book/chapter/content", request, listener);
    }

    /**
     * Runs synchronously: future.get() blocks the calling thread until the response arrives and
     * throws if the request fails or the thread is interrupted, so errors reach the caller as
     * exceptions, not through a listener. The download flag is 1 when isNeedPay is true, otherwise
     * 0.
     */
    public JSONObject downloadBookAsync(String bid, BookChapter bookChapter, String chapterFileName, boolean isNeedPay) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("bid", bid);
        data.put("cid", "" + bookChapter.getId());
        data.put("download", "" + (isNeedPay ? 1 : 0));

        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        // This call builds a full address from the newer base URL, and the same map is passed to
        // getUrl and to the request.
        String url = getUrl(UrlAddress.NEW_JAVA_BASE_URL + "book/chapter/bcontent", data, true);
        LogUtil.d(getClass(), url);
        VolleyPostRequest request = new VolleyPostRequest(url, future, future, data);
        RequestQueneManager.getInstance().request(request);

        JSONObject result = future.get();
        Logger.e("downloadBookAsync bookChapter sort = " + bookChapter.getSort() + "result = " + result.toString());
        // Only status 1 leads to parsing and the database write; any other status returns the
        // response unchanged and without the audit key. A missing status key throws from getInt.
        int status = result.getInt("status");
        if (status == 1) {
            String json = result.getString("data");
            // An empty data string skips both the file and the database, but the audit value is
            // still added to the result below.
            if (!TextUtils.isEmpty(json)) {
                ChapterMode detailModel = GsonUtil.GsonToBean(json, ChapterMode.class);
                // Empty or missing content for an audit-0 chapter is written as an empty file,
                // without normalization. Every other case goes through the normalization below.
                if (TextUtils.isEmpty(detailModel.getContent()) && bookChapter.getAudit() == 0) {
                    saveFile("", chapterFileName);
                }else {
                    // A null content is treated as empty so the trim below does not fail.
                    String chatcon = detailModel.getContent() == null ? "" : detailModel.getContent();
                    // Traced for A\r  B<pic>1</pic>\r<pic>2</pic>: each CR becomes LF, and the
                    // loops strip every space and full-width space after a newline, repeating
                    // until none remain so deeper indents also go, giving
                    // A\nB<pic>1</pic>\n<pic>2</pic>. Each <pic> then moves to a new line, a
                    // double newline before <pic> is cut to one, and adjacent pictures are joined
                    // again, ending in A\nB\n<pic>1</pic><pic>2</pic>.
                    String content = chatcon.trim().replaceAll("\r", "\n");
                    while (content.contains("\n ")) {
                        content = content.replace("\n ", "\n");
                    }
                    while (content.contains("\n　")) {
                        content = content.replace("\n　", "\n");
                    }
                    content = content.replaceAll("<pic>", "\n<pic>");
                    content = content.replaceAll("\\n\\n<pic>", "\n<pic>");
                    content = content.replaceAll("</pic>\\n<pic>", "</pic><pic>");
                    // The normalized text is written only for audit 0 chapters; for any other
                    // audit value this call writes no file.
                    if (bookChapter.getAudit() == 0) {
                        saveFile(content, chapterFileName);
                    }

                }

                // Payment fields are copied only when the response has a detail object; the
                // chapter counts as complete exactly when paid is 1.
                BookChapterDao bookChapterDao = new BookChapterDao(ZalmelinApplication.getContext());
                if (detailModel.getDetail() != null) {
                    bookChapter.setPay(detailModel.getDetail().getPay());
                    bookChapter.setPaid(detailModel.getDetail().getPaid());
                    bookChapter.setPrice(detailModel.getDetail().getPrice());
                    bookChapter.setComplete(detailModel.getDetail().getPaid() == 1);
                    bookChapter.setIs_indent(detailModel.getDetail().getIs_indent());
                }
                bookChapter.setFilepath(chapterFileName);
                // hasDown is set only on a paid download; a plain fetch keeps whatever flag the
                // chapter already had before the row is saved.
                if (isNeedPay)
                    bookChapter.setHasDown(true);
                bookChapterDao.insertOrUpdate(bookChapter);
            }
            // Callers can read the chapter's audit value from the returned object under the audit
            // key.
            result.put("audit", bookChapter.getAudit());
        }
        return result;
    }


    /**
     * Replaces any existing file at fileName with fileCon encoded as UTF-8; the byte stream is
     * closed in finally even when writing throws, and the exception still propagates to the
     * caller.
     */
    private void saveFile(String fileCon, String fileName) throws Exception {
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fileOsw = new FileOutputStream(file);
        try {
            OutputStreamWriter ows = new OutputStreamWriter(fileOsw, "UTF-8");
            ows.write(fileCon);
            ows.flush();
        } finally {
            fileOsw.close();
        }
    }

    /**
     * Asynchronous: the stored book's chapter tick is read before the request and passed back as
     * maxTick. On success the server list is sorted and compared with the stored chapters by id,
     * and the database is written before the listener is called.
     */
    public void getChapterList(String bid, final ChapterListListener chapterListListener) {
        Map<String, String> request = new HashMap<>();
        request.put("bid", bid);
        final OldMyBookDao oldMyBookDao = new OldMyBookDao(ZalmelinApplication.getInstance());
        OldMyBook oldMyBook = oldMyBookDao.findBook(bid);
        Logger.e("mybook:" + oldMyBook);
        long duration = 0;
        // With no stored book record the tick stays 0.
        if (oldMyBook != null) {
            duration = oldMyBook.getChaptertick();
        }
        final long finalDuration = duration;
        requestData(UrlAddress.JAVA_BASE_URL + "book/chapter/list", request, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean hasMore, ResponseResult r) {
                ArrayList<BookChapter> bookChapters = null;
                try {
                    JSONArray jsonArray;
                    // The list comes from one of two response shapes: a raw data array when the
                    // response has no data object, otherwise the list array inside that object.
                    if (r.getData() == null) {
                         jsonArray = r.getHttpResult().getJSONArray("data");
                    }else {
                        jsonArray = r.getData().getJSONArray("list");
                    }
                    bookChapters = new JsonArrayParser<BookChapter>() {
                        @Override
                        public BookChapter parse(JSONObject j) {
                            return BookChapterDao.parseNewChapter(j);
                        }
                    }.parseJsonArray(jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse error is reported as code 9998 with the data error string, and the
                    // method returns before the database is touched.
                    onRequestDataFailed(9998, ZalmelinApplication.getInstance().getString(R.string.data_err_data));
                    return;
                }
                ArrayList<BookChapter> totalBook = bookChapters;
                if (totalBook == null) {
                    totalBook =  new ArrayList<>();
                }
                // Sorting first puts totalBook, and addedChapters, which is built by walking
                // totalBook, in comparator order.
                Collections.sort(totalBook, new BookChapterSortComparator());          //先排序再使用

                // 新增的章节
                ArrayList<BookChapter> addedChapters = new ArrayList<>();
                //修改过的章节
                ArrayList<BookChapter> updatedChapters = new ArrayList<>();
                // 要删除的章节ids
                ArrayList<Integer> deletedIds = new ArrayList<>();

                BookChapterDao boochapterDao = new BookChapterDao(ZalmelinApplication.getInstance());
                List<BookChapter> bookChaptersInSqlite = new BookChapterDao(ZalmelinApplication.getInstance()).findChapterByBookId(bid);
                // When no chapters are stored for this book, every server chapter counts as new
                // and is inserted even without a book record; nothing is reported as updated or
                // deleted.
                if (bookChaptersInSqlite == null || bookChaptersInSqlite.size() == 0) {
                    addedChapters.addAll(totalBook);
                    for (BookChapter addBookChapter : addedChapters) {
                        boochapterDao.insertOrUpdate(addBookChapter);
                    }
                } else {
                    for (BookChapter bookChapterInSqlite : bookChaptersInSqlite) {              //要删除的章节
                        int sqliteId = bookChapterInSqlite.getId();
                        // hasFound stays true when no server chapter shares this id, which marks
                        // the stored chapter as removed on the server.
                        boolean hasFound = true;
                        for (BookChapter bookChapter : totalBook) {
                            int serverId = bookChapter.getId();
                            if(sqliteId == serverId) {
                                hasFound = false;
                                break;
                            }
                        }
                        if(hasFound) {
                            int deleteCId = bookChapterInSqlite.getId();
                            deletedIds.add(deleteCId);
                            // The id is reported as deleted in every case, but the row is removed
                            // and the read position checked only when a book record exists; if the
                            // reader's current chapter was removed, its offset is reset to -1.
                            if (oldMyBook != null) {
                                if (oldMyBook.getChapterId() == deleteCId) {
                                    LogUtil.d(getClass(), "setLastReadOffset -1");
                                    oldMyBook.setLastReadOffset(-1);
                                    oldMyBookDao.update(oldMyBook);
                                }
                                boochapterDao.deleteById(deleteCId);
                            }
                        }
                    }
                    //修改到数据库里面
                    for (BookChapter bookChapter : totalBook) {
                        int serverId = bookChapter.getId();
                        long serverTime = bookChapter.getUpdateTime();
                        int serverSort = bookChapter.getSort();
                        int serverPay = bookChapter.getPay();
                        int serverPaid = bookChapter.getPaid();
                        int serverPrice = bookChapter.getPrice();

                        // Here hasFound stays true when the server chapter has no stored match,
                        // which makes it an added chapter.
                        boolean hasFound = true;
                        for (BookChapter bookChapterInSqlite : bookChaptersInSqlite) {
                            int sqliteId = bookChapterInSqlite.getId();
                            long sqliteTime = bookChapterInSqlite.getUpdateTime();
                            int sqliteSort = bookChapterInSqlite.getSort();
                            int sqlitePay = bookChapterInSqlite.getPay();
                            int sqlitePaid = bookChapterInSqlite.getPaid();
                            int sqlitePrice = bookChapterInSqlite.getPrice();

                            if(serverId == sqliteId) {
                                // A newer server update time replaces the name and author notes,
                                // marks the row as updated and reports it in updatedChapters; for
                                // example, server time 200 against stored 150 takes this path,
                                // while 150 against 150 does not.
                                if(serverTime > sqliteTime) {
                                    bookChapterInSqlite.setUpdate(true);
                                    bookChapterInSqlite.setName(bookChapter.getName());
                                    bookChapterInSqlite.setAuthorSay(bookChapter.getAuthorSay());
                                    bookChapterInSqlite.setAuthorSayType(bookChapter.getAuthorSayType());
                                    bookChapterInSqlite.setServerTime(serverTime);
                                    updatedChapters.add(bookChapterInSqlite);
                                    boochapterDao.insertOrUpdate(bookChapterInSqlite);
                                    hasFound = false;
                                    break;
                                }else {
                                    // When the server time is not newer, only sort, pay, paid and
                                    // price are synced, and the row is written only when at least
                                    // one of them differs; these changes are not reported to the
                                    // listener.
                                    if(serverSort != sqliteSort || serverPay != sqlitePay || serverPaid != sqlitePaid || serverPrice != sqlitePrice) {
                                        if(serverSort != sqliteSort) bookChapterInSqlite.setSort(serverSort);
                                        if(serverPay != sqlitePay) bookChapterInSqlite.setPay(serverPay);
                                        if(serverPaid != sqlitePaid) bookChapterInSqlite.setPaid(serverPaid);
                                        if(serverPrice != sqlitePrice) bookChapterInSqlite.setPrice(serverPrice);
                                        boochapterDao.insertOrUpdate(bookChapterInSqlite);
                                    }
                                    hasFound = false;
                                }
                            }
                        }
                        if(hasFound) {
                            addedChapters.add(bookChapter);
                            // A new chapter is always reported as added, but it is saved, and the
                            // book marked as not yet synced, only when a book record exists.
                            if (oldMyBook != null) {
                                oldMyBook.setSyncdone(false);
                                oldMyBookDao.insertOrUpdate(oldMyBook);
                                boochapterDao.insertOrUpdate(bookChapter);            //所有信息都存进数据库
                            }
                        }
                    }
                }
                // Both review counts default to 0 when the key is absent.
                int reviewBookCount = JsonParser.getIntValueByKey(r.getData(), "review_book_cnt", 0);
                int reviewCount = JsonParser.getIntValueByKey(r.getData(), "review_cnt", 0);
                JsonParser.getLongValueByKey(r.getHttpResult(), "ticker", 0);
                // With a null listener the database is still updated and nothing is reported.
                if (chapterListListener != null) {
                    chapterListListener.onRequestDataSuccess(totalBook, addedChapters, updatedChapters, deletedIds, finalDuration, reviewBookCount, reviewCount);
                }
            }

            @Override
            public void onRequestDataFailed(int errorCode, String msg) {
                if (chapterListListener != null) {
                    chapterListListener.onRequestDataFailed(errorCode, msg);
                }
            }

            @Override
            public void done() {

            }
        });
    }

    /**
     * Requests the change endpoint for this book, sending the book under id and an empty ticker.
     */
    public void getChapterListTag(String bid, final ChapterListListener chapterListListener) {

        Map<String, String> request = new HashMap<>();
        request.put("id", bid);
        request.put("ticker", "");
        requestData("book/getChapterChg", request, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean hasMore, ResponseResult r) {
                new BookChapterDao(ZalmelinApplication.getInstance());

                JSONObject result = r.getData();
                JSONArray jsonArray = JsonParser.getJsonArrayByKey(result, "add");
                new JsonArrayParser<BookChapter>() {

                    @Override
                    public BookChapter parse(JSONObject j) {
                        return BookChapterDao.parseNewChapter(j);
                    }
                }.parseJsonArray(jsonArray);
                jsonArray = JsonParser.getJsonArrayByKey(result, "update");
                new JsonArrayParser<BookChapter>() {

                    @Override
                    public BookChapter parse(JSONObject j) {
                        return BookChapterDao.parseNewChapter(j);
                    }
                }.parseJsonArray(jsonArray);
                // Deleted ids that cannot be read as an Integer are logged and skipped; the rest
                // are collected into delList.
                jsonArray = JsonParser.getJsonArrayByKey(result, "deleted");
                if (jsonArray != null && jsonArray.length() > 0) {
                    ArrayList<Integer> delList = new ArrayList<Integer>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            Integer deletedId = Integer.valueOf(jsonArray.get(i).toString());
                            delList.add(deletedId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                JsonParser.getLongValueByKey(r.getHttpResult(), "ticker", 0);
            }

            @Override
            public void onRequestDataFailed(int errorCode, String msg) {
                // Failures are forwarded unchanged when a listener is given.
                if (chapterListListener != null) {
                    chapterListListener.onRequestDataFailed(errorCode, msg);
                }
            }

            @Override
            public void done() {

            }
        });
    }

    /**
     * Always returns an empty string at once; the text arrives later through contentListener. It
     * runs getChapterList first, so the chapter database is synced along the way, and then
     * requests the first chapter in sorted order.
     */
    public String getFirstChapterContent(final String bid, final FirstChapterContentListener contentListener) {
        getChapterList(bid, new BookChapterApi.ChapterListListener() {

            @Override
            public void onRequestDataSuccess(ArrayList<BookChapter> bookChapters, ArrayList<BookChapter> added, ArrayList<BookChapter> addedList, ArrayList<Integer> removedList, long maxTick, int reviewBookCnt, int reviewCnt) {
                // An empty chapter list ends the chain without calling either listener method.
                if(bookChapters.size() > 0) {
                    getChapterContent(bid, bookChapters.get(0).getId() + "", new ResponseResultListener<ResponseResult>() {
                        @Override
                        public void onRequestDataSuccess(boolean hasMore, ResponseResult responseResult) {
                            if (responseResult != null) {
                                // The content is read from the raw data field of the HTTP result,
                                // not from the parsed data object.
                                JSONObject result = responseResult.getHttpResult();
                                String json = result.optString("data");
                                if (!TextUtils.isEmpty(json)) {
                                    ChapterContent detailModel = GsonUtil.GsonToBean(json, ChapterContent.class);
                                    // Missing or empty content also ends the chain without a
                                    // callback.
                                    if (detailModel == null || TextUtils.isEmpty(detailModel.getContent())) {
                                        return;
                                    }

                                    String chatcon = detailModel.getContent();
                                    // This is the same normalization as in downloadBookAsync, so
                                    // both paths give the same formatting.
                                    String content = chatcon.trim().replaceAll("\r", "\n");
                                    while (content.contains("\n ")) {
                                        content = content.replace("\n ", "\n");
                                    }
                                    while (content.contains("\n　")) {
                                        content = content.replace("\n　", "\n");
                                    }
                                    content = content.replaceAll("<pic>", "\n<pic>");
                                    content = content.replaceAll("\\n\\n<pic>", "\n<pic>");
                                    content = content.replaceAll("</pic>\\n<pic>", "</pic><pic>");
                                    contentListener.onFirstContentSuccess(content, bookChapters);
                                }
                            }
                        }

                        @Override
                        public void onRequestDataFailed(int errorCode, String msg) {
                            // A failed content request reaches the same failure callback as a
                            // failed list request.
                            contentListener.onRequestDataFailed(errorCode, msg);
                        }

                        @Override
                        public void done() {

                        }
                    });
                }
            }

            @Override
            public void onRequestDataFailed(int errorCode, String msg) {
                // A failed list request ends here with the server's code and message, and no
                // content request is made.
                contentListener.onRequestDataFailed(errorCode, msg);
            }
        });
        return "";
    }

}
