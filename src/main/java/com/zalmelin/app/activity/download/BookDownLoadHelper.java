/*
 * Runs a chapter download for one book and records the result in the local database and the
 * bookshelf. downLoadBook hands the chapters to DownloadManager and turns its callbacks into
 * DownLoadCallBack calls, or into toasts through mHandler when no callback was given. When the
 * download completes, the book is saved, then addBook2Db fetches the chapter list to set the
 * sync-done flag and saves again. destory() clears every field, and the download and chapter-list
 * callbacks check that first so they do no work once the screen is gone.
 */
package com.zalmelin.app.activity.download;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.bean.MyBook;
import com.zalmelin.app.data.api.BookChapterApi;
import com.zalmelin.app.data.api.BookShelfApi;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.db.BookDao;
import com.zalmelin.app.data.db.MyBookDao;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.manager.DownloadManager;
import com.zalmelin.app.utils.CommonEvent;
import com.engine.library.common.tools.CommonTools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BookDownLoadHelper {

    private Activity activity;

    private BookDao bookDao;
    private MyBookDao myBookDao;
    private MyBook myBook;

    /**
     * Optional; when null, completion and failure are reported through mHandler as toasts, and a
     * clean completion also finishes the activity.
     */
    private DownLoadCallBack downLoadCallBack;

    /**
     * Receiver for download events. start is called before the download begins, then onProgress
     * any number of times, then onSuccess or onFailed.
     */
    public interface DownLoadCallBack {
        void start();
        void onProgress(int progress);
        void onSuccess(boolean hasFailed);
        void onFailed(JSONObject downloadFailedArray);
    }

    public BookDownLoadHelper(Activity activity, MyBook myBook, DownLoadCallBack downLoadCallBack) {
        this.activity = activity;
        this.bookDao = new BookDao(activity);
        this.myBookDao = new MyBookDao(activity);
        this.myBook = myBook;
        this.downLoadCallBack = downLoadCallBack;
    }

    /**
     * start() fires before startDownload so the caller can show progress UI before the first
     * refreshProgress arrives.
     */
    public void downLoadBook(final String bookId, List<BookChapter> needDownloadChapters) {
        if (downLoadCallBack != null) {
            downLoadCallBack.start();
        }
        DownloadManager.getInstance().startDownload(bookId, needDownloadChapters, true, new DownloadManager.DownloadCallBack() {
            @Override
            public void refreshProgress(JSONObject object, int progress) {
                if (downLoadCallBack != null) {
                    downLoadCallBack.onProgress(progress);
                }
            }

            @Override
            public void downloadComplete(boolean hasFailed) {
                // The helper may have been destroyed while the download ran; without this check
                // the DAO and myBook calls below would throw on null.
                if (isDestroyed()) {
                    return;
                }
                bookDao.insertOrUpdate(myBook.getBook());
                // The download time is set on myBook before it is saved, so the stored row carries
                // the completion time.
                myBook.setDownLoadtime(System.currentTimeMillis());
                myBookDao.insertOrUpdate(myBook);

                // The chapter-list lookup reports through a listener and saves myBook again with
                // its sync-done flag, after the save just above.
                addBook2Db();
                // 更新书架
                BookShelfApi.getInstance().addBook(myBook, bookId);
                if (downLoadCallBack != null) {
                    downLoadCallBack.onSuccess(hasFailed);
                } else {
                    sendCommleteMsg(hasFailed);
                }
            }

            @Override
            public void downloadFailed(JSONObject failedChapterIds) {
                if (downLoadCallBack != null) {
                    downLoadCallBack.onFailed(failedChapterIds);
                } else {
                    sendFailedMsg(failedChapterIds);
                }
            }
        });
    }

    /**
     * Dispatches on msg.what: 1 for completion with a Boolean partial-failure flag, 2 for failure
     * with a JSONObject or null, 3 to close the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ZalmelinApplication zalmelinApplication = ZalmelinApplication.getInstance();
            switch (msg.what) {
                case 1:
                    boolean hasFailed = (boolean) msg.obj;
                    if(hasFailed){
                        CommonTools.showToast(zalmelinApplication, "部分章节下载失败", false);
                    }else{
                        CommonTools.showToast(zalmelinApplication, zalmelinApplication.getString(R.string.bookdetail_downloadsuccess), true);
                        // Only a fully clean download closes the screen, one second after the
                        // success toast; with any failed chapter the activity stays open.
                        sendEmptyMessageDelayed(3, 1000);
                    }
                    break;
                case 2:
                    JSONObject result = (JSONObject) msg.obj;
                    if (result == null) {
                        CommonTools.showToast(zalmelinApplication, zalmelinApplication.getString(R.string.bookdetail_downloadfailed), false);
                        return;
                    }
                    // The server's message is shown only when the object has a status and a
                    // non-empty "msg". For example {"status":0,"msg":"x"} shows x, while a missing
                    // status or an empty msg shows the generic failure string.
                    int status = result.optInt("status", -1);
                    String message = result.optString("msg");
                    if (status == -1 || TextUtils.isEmpty(message)) {
                        CommonTools.showToast(zalmelinApplication, zalmelinApplication.getString(R.string.bookdetail_downloadfailed), false);
                    } else {
                        CommonTools.showToast(zalmelinApplication, message, false);
                    }
                    break;
                case 3:
                    // The activity may already be finishing or released by destory() during the
                    // one-second delay.
                    if(activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                    break;
            }
        }
    };

    public void sendFailedMsg(JSONObject failedChapterIds) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = failedChapterIds;
        // mHandler becomes null after destory(), so late download callbacks are dropped here.
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    public void sendCommleteMsg(boolean hasFailed) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = hasFailed;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Combines the chapters already stored locally with the new chapters from the server. It marks
     * the book sync-done only when no chapter in that list reports needDownload(null) as true.
     */
    private void addBook2Db() {
        BookChapterApi api = new BookChapterApi();
        api.getChapterList(myBook.getBook().getBid(), new BookChapterApi.ChapterListListener() {

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {
                // On request failure, the book and myBook are still saved unchanged so the earlier
                // completion state persists.
                if (isDestroyed()) {
                    return;
                }
                bookDao.insertOrUpdate(myBook.getBook());
                myBookDao.insertOrUpdate(myBook);
            }

            @Override
            public void onRequestDataSuccess(ArrayList<BookChapter> chapters,
                                             ArrayList<BookChapter> newchapters, ArrayList<BookChapter> ignorechapters,
                                             ArrayList<Integer> sortedSortNums, long lastUpdateTime, int pageCount,
                                             int chapterCount) {
                if (isDestroyed()) {
                    return;
                }


                List<BookChapter> allChapterList;
                // activity may already be null, so the application context is used for the DAO
                // instead.
                BookChapterDao bookChapterDao = new BookChapterDao(activity == null ?
                        ZalmelinApplication.getInstance() :activity);
                allChapterList = bookChapterDao.findChapterByBookId(myBook.getBook().getBid());

                // A null local list is replaced by newchapters itself, and null newchapters leave
                // the local list as is. If both are null or empty, nothing is saved.
                if (allChapterList == null){
                    allChapterList = newchapters;
                } else if (newchapters != null ) {
                    allChapterList.addAll(newchapters);
                }
                if (allChapterList == null || allChapterList.size() == 0) {
                    return;
                }

                // Starts true and turns false as soon as any chapter reports needDownload(null)
                // true. For example, 10 chapters with one such chapter give setSyncdone(false),
                // and no DOWNLOAD_SUCCESS event is posted.
                boolean needDownload = true;
                for (int i = 0; i < allChapterList.size(); i++) {
                    if (allChapterList.get(i).needDownload(null)) {
                        needDownload = false;
                    }
                }
                if (needDownload) {
                    myBook.setSyncdone(true);
                    EventBus.getDefault().post(new CommonEvent("DOWNLOAD_SUCCESS"));
                } else {
                    myBook.setSyncdone(false);
                }
                bookDao.insertOrUpdate(myBook.getBook());
                myBookDao.insertOrUpdate(myBook);
            }
        });
    }

    /**
     * True once destory() has released the DAOs and the book.
     */
    private boolean isDestroyed() {
        return bookDao == null || myBookDao == null || myBook == null;
    }

    /**
     * Releases every reference; isDestroyed() and the null checks on the callback and mHandler
     * rely on these nulls to make pending async results no-ops.
     */
    public void destory() {
        activity = null;
        bookDao = null;
        myBookDao = null;
        myBook = null;
        downLoadCallBack = null;
        mHandler = null;
    }
}
