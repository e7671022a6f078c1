package com.zalmelin.app.manager;

import android.text.TextUtils;

import android.os.AsyncTask;

import com.android.volley.VolleyError;
import com.app.booklibrary.utils.IOUtil;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.api.BookChapterApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Downloads book chapters in the background, keeping at most one DownloadTask per key in a
 * synchronized map. startDownload either creates a task and starts it on the AsyncTask thread
 * pool, or only swaps the callback of the task already running under that key. The task checks
 * each chapter against the local chapter table, counts cached chapters straight away and hands the
 * rest to a shared three-thread pool. Each chapter handled without aborting the task adds 100 to
 * the task's progress, and completion is reported when that sum equals the total. Failure or
 * cancel removes the key and detaches the callback.
 */
public class DownloadManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DownloadManager m_self;
    /**
     * Shared by every task, so at most three chapter fetches run at once across all keys.
     */
    private ExecutorService m_pool;

    /**
     * Worker threads remove finished or failed tasks while callers add them, which is why the map
     * is synchronized.
     */
    private Map<String, DownloadTask> m_downtask;

    private DownloadManager() {
        this.m_pool = Executors.newFixedThreadPool(3);
        this.m_downtask = Collections.synchronizedMap(new HashMap<String, DownloadTask>());
    }

    public static DownloadManager getInstance() {
        if (m_self == null)
            m_self = new DownloadManager();
        return m_self;
    }

    /**
     * Clearing the callback before cancelling means a worker that is already inside updatePro or
     * error can no longer reach the caller.
     */
    public void cancel(String userid) {
        DownloadTask task = m_downtask.get(userid);
        if (task != null) {
            m_downtask.remove(userid);
            task.setCallBack(null);
            task.cancel(true);
        }
    }

    public class DownloadTask extends AsyncTask<Integer, Integer, Boolean> {

        private int total = 0;
        private BookChapterApi bookChapterApi = new BookChapterApi();
        private int current = 0;
        private BookChapterDao bookChapterDao;
        private List<BookChapter> bookChapters;
        private String key;
        private DownloadCallBack m_callBack;
        private boolean isDownLoad = false;
        //下载出错情况
        private int errorCount = 0;
        /**
         * Lock for current, errorCount and the completion check, which several pool threads update
         * concurrently.
         */
        private Object sync = new Object();
        /**
         * Set when a chapter's file is missing after a fetch and the response has no accepted
         * audit value; downloadComplete reports it.
         */
        private boolean isPartFailed;

        public DownloadTask(String key, List<BookChapter> bookChapters,
                            boolean isDownLoad) {
            this.key = key;
            this.bookChapters = bookChapters;
            this.bookChapterDao = new BookChapterDao(
                    ZalmelinApplication.getInstance());
            // Progress is kept in hundredths per chapter, so three chapters give a total of 300.
            this.total = bookChapters.size() * 100;
            this.isDownLoad = isDownLoad;
        }

        public void setCallBack(DownloadCallBack callBack) {
            this.m_callBack = callBack;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // doInBackground returns false only when no callback was set, so this path just
            // removes the task from the map; downloadFailed is never called here.
            if (!result) {
                error(null);
            }
        }

        private void error(JSONObject response) {
            LogUtil.d(this.getClass(), "error:" + response);
            // Cancelling makes queued workers return early and stops updatePro from reporting;
            // removing the key lets the next startDownload with that key create a new task.
            cancel(true);
            try {
                m_downtask.remove(key);
            } catch (Exception e) {
            }
            if (m_callBack != null) {
                m_callBack.downloadFailed(response);
                m_callBack = null;
            }

        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // Without a callback nothing is downloaded. An empty list returns true with no
            // callbacks at all, but startDownload already answers empty lists itself.
            if (m_callBack != null) {
                if (bookChapters != null && bookChapters.size() != 0) {
                    int len = bookChapters.size();
                    for (int i = 0; i < len; i++) {

                        BookChapter bookChapter = bookChapters.get(i);

                        // Cached chapter row looked up by chapter id.
                        BookChapter tem = bookChapterDao
                                .getByChapterAndUserId(bookChapter.getId());
                        // Fetched again when nothing is cached (no row, or a listed chapter without its
                        // file), when the server update time differs, or when the row is flagged isUpdate.
                        if (tem == null || TextUtils.isEmpty(tem.getFilepath())
                                || tem.getUpdateTime() != bookChapter
                                .getUpdateTime()
                                || tem.isUpdate()) {
                            startDownload(bookChapters.get(i), isDownLoad);

                        } else {
                            // A paid chapter (pay == 1) that is not complete is fetched again even
                            // when a cached copy exists.
                            if (bookChapter.getPay() == 1
                                    && !bookChapter.isComplete()) {
                                startDownload(bookChapters.get(i), isDownLoad);
                            } else {
                                // Cached chapters are counted here on the background thread,
                                // without using the pool; a bulk download also marks the row as
                                // downloaded.
                                if (isDownLoad && !tem.isHasDown()) {
                                    tem.setHasDown(true);
                                    bookChapterDao.update(tem);
                                }
                                updatePro(null);
                            }
                        }
                    }

                }
                return true;
            }

            return false;
        }

        private void startDownload(final BookChapter bookChapter,
                                   final boolean isDownLoad) {
            // Once cancelled, no further chapters are handed to the pool.
            if (isCancelled()) {
                return;
            }
            LogUtils.e("张三", "startDownload chapter sort = " + bookChapter.getSort());
            // doInBackground only queues this work and returns, so onPostExecute runs before the
            // chapters finish; completion is reported from updatePro instead.
            m_pool.execute(new Runnable() {

                @Override
                public void run() {

                    // Wait while downloads are paused.
                    synchronized (pauseTaskLock) {
                        // The loop re-checks the flag after every wake-up, so a wake-up while
                        // pauseTask is still true keeps the worker waiting.
                        while (pauseTask == true) {
                            try {
                                pauseTaskLock.wait();
                            } catch (Throwable throwable) {
                            }
                        }
                    }

                    // A task cancelled while this runnable was waiting in the queue or paused is
                    // dropped without counting progress.
                    if (isCancelled()) {
                        return;
                    }

                    // The file name joins the user id, book id and chapter id with underscores;
                    // user 7, book 12, chapter 345 gives "7_12_345" under the book directory.
                    String fileparth = bookChapter.getBookId();
                    String destPath = IOUtil.getPublishBookPath(
                            ZalmelinApplication.getInstance()).concat(
                            UserDao.getCurrentUserId() + "_")
                            .concat(fileparth + "_")
                            .concat(bookChapter.getId() + "");
                    try {
                        // Blocks this pool thread until the chapter is fetched and written to
                        // destPath.
                        JSONObject object = bookChapterApi.downloadBookAsync(bookChapter.getBookId(), bookChapter, destPath, isDownLoad);
                        File file = new File(destPath);
                        // Success is judged by the file on disk, not by the response.
                        if (file.exists()) {
                            updatePro(object);
                        } else {
                            int audit = -1;
                            if (object != null) {
                                // Status -121 deletes the cached row and counts the chapter as
                                // handled without marking a partial failure.
                                if (object.getInt("status") == -121) {
                                    bookChapterDao.deleteById(bookChapter.getId());
                                    updatePro(object);
                                    return;
                                }
                                // A response without an audit value gets -1, which falls through
                                // to the failure branch.
                                audit = object.optInt("audit", -1);
                            }

                            // Audit values 1 and 2 count the chapter as handled even though no
                            // file was written.
                            if (audit == 2 || audit == 1) {
                                updatePro(object);
                            } else {
                                // Counted through updatePro with no response, so the completion
                                // check still runs for this chapter.
                                isPartFailed = true;

                                updatePro(null);
                            }
                        }
                    } catch (com.android.volley.VolleyError volleyError) {
                        // 处理网络异常
                        error(null);
                    } catch (Exception e) {
                        // The first generic exception in a task is tolerated and counted as a
                        // handled chapter; the second one fails the whole task (errorCount 1 gives
                        // updatePro, 2 gives error).
                        int count;
                        synchronized (sync) {
                            count = ++errorCount;
                        }
                        if (count >= 2) {
                            error(null);
                        } else {
                            updatePro(null);
                        }
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Reached once for each handled chapter, from the background loop or from pool workers;
         * the sync block keeps increments from being lost.
         */
        private void updatePro(JSONObject object) {
            synchronized (sync) {
                current += 100;
                LogUtils.e("downloadManager", "current = " + current);
                LogUtils.e("downloadManager", "total = " + total);
                // The float division truncates: after 2 of 3 chapters, 200 * 100 / 300 = 66.67,
                // which reports 66.
                int progress = (int) ((float) (current * 100) / (float) total);
                LogUtils.d("downloadManager", "progress:" + progress);
                if (!isCancelled()) {
                    // The bound check keeps progress at or below 100 percent.
                    if (current <= total && m_callBack != null) {
                        m_callBack.refreshProgress(object, progress);
                    }

                    // Completion fires only on an exact match, and the map entry is removed first
                    // so a new request with this key starts a new task.
                    if (current == total) {
                        m_downtask.remove(key);
                        if (m_callBack != null) {
                            m_callBack.downloadComplete(isPartFailed);
                        }

                    }

                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Single-chapter form: wraps the chapter in a list and runs it with isDownLoad false; a null
     * chapter is ignored with no callback.
     */
    public synchronized void startDownload(String key, BookChapter chapter,
                                           DownloadCallBack callBack) {
        if (chapter == null)
            return;
        List<BookChapter> list = new ArrayList<BookChapter>();
        list.add(chapter);
        startDownload(key, list, false, callBack);
    }

    /**
     * Synchronized on the manager, so the lookup and insert for a key cannot interleave between
     * callers.
     */
    public synchronized void startDownload(String key, List<BookChapter> list,
                                           boolean isDownLoad, DownloadCallBack callBack) {

        // A null or empty list reports downloadComplete(false) at once on the caller's thread.
        if (list == null || list.size() == 0) {
            if (callBack != null)
                callBack.downloadComplete(false);
            return;
        }
        DownloadTask task = null;
        // For a key that is already running, the new list and isDownLoad are ignored and only the
        // callback is replaced, so progress goes to the latest caller.
        if (this.m_downtask.containsKey(key))
            task = this.m_downtask.get(key);
        if (task == null) {
            task = new DownloadTask(key, list, isDownLoad);
            task.setCallBack(callBack);
            m_downtask.put(key, task);
            // Runs on the parallel AsyncTask pool rather than the default serial executor, so
            // tasks for different keys do not queue behind each other.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
        } else {
            task.setCallBack(callBack);
        }

    }

    /**
     * Methods are mostly invoked from pool worker threads, so any UI update needs to be posted to
     * the main thread.
     */
    public interface DownloadCallBack {

        public void refreshProgress(JSONObject object, int percent);

        public void downloadFailed(JSONObject response);

        public void downloadComplete(boolean isPartFailed);

    }

    /**
     * Read by workers under pauseTaskLock; a waiting worker resumes only after a notify on that
     * lock finds the flag false.
     */
    private boolean pauseTask = false;
    private final Object pauseTaskLock = new Object();

}
