/*
 * Stores book chapters per user and links each row to a local content file named by its filepath
 * column. Rows come from server JSON through parseNewChapter and updateLocalChapter, and most
 * lookups are scoped to the current user from UserDao, with an empty or "0" bookId treated as no
 * book. Deletion has two stages: deleteInDB soft-marks a row and invalidates its bookmarks and
 * excerpts, and removeLocalDeleteChapter later purges the marked rows and their files. The
 * hard-delete paths query the rows first, so each stored path can still be read and its file
 * removed before the rows go.
 */
package com.zalmelin.app.data.db;

import android.content.Context;
import android.text.TextUtils;

import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.tool.JsonParser;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BookChapterDao extends BaseDao<BookChapter, Integer> {
    public BookChapterDao(Context context) {
        super(context, BookChapter.class);
    }

    /**
     * Looks up the current user's row for this chapter id. If one exists, its generatedId is
     * copied in, so the base upsert gets the existing row's key rather than the chapter's own,
     * which avoids a second row for the same chapter and user. The userid is set afterwards, so it
     * always ends up as the current user.
     */
    public void insertOrUpdate(BookChapter chapter) {
        BookChapter oldChapter = getByChapterAndUserId(chapter.getId());
        if (oldChapter != null) {
            chapter.setGeneratedId(oldChapter.getGeneratedId());
        }

        chapter.setUserid(UserDao.getCurrentUserId());

        super.insertOrUpdate(chapter);
    }

    /**
     * Skips the lookup, so the chapter's own generatedId alone decides which row the base upsert
     * writes.
     */
    public void insertOrUpdateLocal(BookChapter chapter) {
        chapter.setUserid(UserDao.getCurrentUserId());
        super.insertOrUpdate(chapter);
    }

    /**
     * Soft delete: sets deleted to 1 on every row with this chapter id, with no user filter, and
     * leaves the content file for removeLocalDeleteChapter to remove. Bookmarks and excerpts of
     * the chapter are then given status 2 even when this update fails, because the exception is
     * swallowed.
     */
    public void deleteInDB(int chapterId) {
        try {
            UpdateBuilder<BookChapter, Integer> updateBuilder = getDao().updateBuilder();
            updateBuilder.updateColumnValue("deleted", 1);
            updateBuilder.where().eq("id", chapterId);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        new BookMarkDao(context).invalidChapterForDelete(chapterId);
        new BookExcerptDao(context).invalidChapterForDelete(chapterId);
    }


    /**
     * Hard-deletes the current user's single row for this chapter id, together with its file. It
     * returns 0 and deletes nothing when no row matches or when more than one does; for example,
     * two rows for chapter 12 are both left untouched. Otherwise it returns the base deleteById
     * result for that row's generatedId.
     */
    public int deleteById(Integer chapterId) {
        List<BookChapter> chapterList = getByChapterId(chapterId);
        if (chapterList == null || chapterList.isEmpty()) {
            return 0;
        }

        if (chapterList.size() > 1) {
            return 0;
        }

        // With exactly one row left, the loop runs once. The file is removed before the row, while
        // its path is still in hand.
        for (int i = 0; i < chapterList.size(); i ++) {
            if (chapterList.get(i) != null) {
                String filepath = chapterList.get(i).getFilepath();
                if (!TextUtils.isEmpty(filepath)) {
                    File localFile = new File(filepath);
                    if (localFile.exists()) {
                        localFile.delete();
                    }
                }
            }
        }

        return super.deleteById(chapterList.get(0).getGeneratedId());
    }

    /**
     * Returns the lowest-sort row for this chapter id and the current user, or null when nothing
     * matches or the query fails. UserDao.getCurrentUser() must return a user here, because its id
     * is read directly.
     */
    public BookChapter getByChapterAndUserId(Integer chapterId) {
        List<BookChapter> result = new ArrayList<>();
        try {
            QueryBuilder<BookChapter, Integer> queryBuilder = getQueryBuilder();
            queryBuilder.where().eq("id", chapterId).and().eq("userid", UserDao.getCurrentUser().getId());
            queryBuilder.orderBy("sort", true);
            result = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (result.size() > 0) {
            return result.get(0);
        }

        return null;
    }

    /**
     * Runs the same query as getByChapterAndUserId but returns every match in sort order;
     * deleteById uses the match count to refuse ambiguous deletes.
     */
    public List<BookChapter> getByChapterId(Integer chapterId) {
        List<BookChapter> result = new ArrayList<>();
        try {
            QueryBuilder<BookChapter, Integer> queryBuilder = getQueryBuilder();
            queryBuilder.where().eq("id", chapterId).and().eq("userid", UserDao.getCurrentUser().getId());
            queryBuilder.orderBy("sort", true);
            result = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public BookChapter getById(Integer key) {
        return super.getById(key);
    }

    /*
     * unSyncs
     */
    public List<BookChapter> getAllForNotSyncServer() {
        // Matches rows with isSyncServer false for all users, in no set order; an SQL error leaves
        // the empty list.
        List<BookChapter> result = new ArrayList<>();
        try {
            QueryBuilder<BookChapter, Integer> queryBuilder = getQueryBuilder();
            queryBuilder.where().eq("isSyncServer", false);
            result = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     * Syncs
     */
    public List<BookChapter> getAllForSyncServer() {
        // Matches rows with isSyncServer true for all users; deleteAllChapter works through this
        // list.
        List<BookChapter> result = new ArrayList<>();
        try {
            QueryBuilder<BookChapter, Integer> queryBuilder = getQueryBuilder();
            queryBuilder.where().eq("isSyncServer", true);
            result = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     * delete Syncs
     */
    public void deleteAllChapter() {
        // Each synced row is deleted in turn through deleteByGeneratedId, so its file goes with
        // it, while unsynced rows stay. deleteByGeneratedId catches its own SQL errors, so only a
        // runtime exception stops the loop, and that leaves the later rows in place.
        try {
            List<BookChapter> chapters = getAllForSyncServer();
            if (chapters != null && chapters.size() > 0) {
                for (int i = 0; i < chapters.size(); i++) {
                    deleteByGeneratedId(chapters.get(i).getGeneratedId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeLocalDeleteChapter(String bookId) {
        // Empty or "0" book ids are ignored, so nothing is purged for them.
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        if (bookId.equals("0")) {
            return;
        }
        List<BookChapter> result = new ArrayList<>();
        try {
            // Matches this book's soft-deleted rows for all users, not just the current one.
            QueryBuilder<BookChapter, Integer> queryBuilder = getQueryBuilder();
            queryBuilder.where().eq("bookId", bookId).and().eq("deleted", 1);
            result = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (result != null && result.size() > 0) {
            int size = result.size();
            for (int i = 0; i < size; i++) {
                BookChapter chapter = result.get(i);
                String filepath = chapter.getFilepath();

                if (!TextUtils.isEmpty(filepath)) {
                    File localFile = new File(filepath);
                    if (localFile.exists()) {
                        localFile.delete();
                    }
                }
            }
        }

        try {
            // This runs even if the query above failed; in that case the rows are deleted but
            // their files stay on disk.
            DeleteBuilder<BookChapter, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq("bookId", bookId).and().eq("deleted", 1);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the current user's chapters of this book and their files. For an empty or "0" id,
     * findChapterByBookId returns nothing, so no files are touched, but the row delete below still
     * runs for that id.
     */
    public void deleteByBookId(String bookId) {

        List<BookChapter> result = findChapterByBookId(bookId);

        if (result != null && result.size() > 0) {
            int size = result.size();
            for (int i = 0; i < size; i++) {
                BookChapter chapter = result.get(i);
                String filepath = chapter.getFilepath();

                if (!TextUtils.isEmpty(filepath)) {
                    File localFile = new File(filepath);
                    if (localFile.exists()) {
                        localFile.delete();
                    }
                }
            }
        }

        try {
            DeleteBuilder<BookChapter, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq("bookId", bookId).and().eq("userid", UserDao.getCurrentUser().getId());
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches on generatedId without a user filter, and deletes the file of each matching row
     * before deleting the rows.
     */
    public void deleteByGeneratedId(int generatedId) {

        List<BookChapter> result = findChapterByGeneratedId(generatedId);

        if (result != null && result.size() > 0) {
            int size = result.size();
            for (int i = 0; i < size; i++) {
                BookChapter chapter = result.get(i);
                String filepath = chapter.getFilepath();

                if (!TextUtils.isEmpty(filepath)) {
                    File localFile = new File(filepath);
                    if (localFile.exists()) {
                        localFile.delete();
                    }
                }
            }
        }

        try {
            DeleteBuilder<BookChapter, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq("generatedId", generatedId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询未下载的书籍章节
     */
    public List<BookChapter> findInValidChapterByBookId(String bookId) {
        // Not downloaded here means filepath is exactly the empty string. Under SQL comparison
        // rules, a null filepath fails both this test and the ne("filepath", "") test in the
        // download queries. Unlike the queries below, this one runs even for an empty or "0" book
        // id.
        List<BookChapter> result = new ArrayList<>();
        try {
            QueryBuilder<BookChapter, Integer> queryBuilder = getQueryBuilder();
            queryBuilder.where().eq("bookId", bookId).and().eq("filepath", "")
                    .and().eq("userid", UserDao.getCurrentUser().getId());
            queryBuilder.orderBy("sort", true);
            result = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取已下载的书籍的章节
     */
    public List<BookChapter> findValidChapterByBookId(String bookId) {
        // Empty or "0" ids return a new empty list without querying; the other results are ordered
        // by sort ascending.
        if (TextUtils.isEmpty(bookId)) {
            return new ArrayList<>();
        }
        if (bookId.equals("0")) {
            return new ArrayList<>();
        }
        List<BookChapter> result = new ArrayList<>();
        try {
            QueryBuilder<BookChapter, Integer> queryBuilder = getQueryBuilder();
            queryBuilder.where().eq("bookId", bookId).and().ne("filepath", "")
                    .and().eq("userid", UserDao.getCurrentUser().getId());
            queryBuilder.orderBy("sort", true);
            result = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns all of the current user's chapters of the book in sort order, downloaded or not.
     * deleteByBookId relies on this list to find the files it must remove.
     */
    public List<BookChapter> findChapterByBookId(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return new ArrayList<>();
        }
        if (bookId.equals("0")) {
            return new ArrayList<>();
        }
        List<BookChapter> result = new ArrayList<>();
        try {
            QueryBuilder<BookChapter, Integer> queryBuilder = getQueryBuilder();
            queryBuilder.where().eq("bookId", bookId).and().eq("userid", UserDao.getCurrentUser().getId());
            queryBuilder.orderBy("sort", true);
            result = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查询已下载的书籍所有的章节
     */
    public List<BookChapter> findDownLoadChapterByBookId(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return new ArrayList<>();
        }
        if (bookId.equals("0")) {
            return new ArrayList<>();
        }
        List<BookChapter> result = new ArrayList<>();
        try {
            QueryBuilder<BookChapter, Integer> queryBuilder = getQueryBuilder();
            // Requires both isHasDown true and a non-empty filepath, so a row that has a path but
            // isHasDown false is left out.
            queryBuilder.where().eq("bookId", bookId).and()
                    .eq("userid", UserDao.getCurrentUser().getId())
                    .and().eq("isHasDown", true).and().ne("filepath", "");
            queryBuilder.orderBy("sort", true);
            result = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<BookChapter> findChapterByGeneratedId(int generatedId) {
        // Returns every row that shares the generatedId, across all users; deleteByGeneratedId
        // uses the result to find the files to remove.
        List<BookChapter> result = new ArrayList<>();
        try {
            QueryBuilder<BookChapter, Integer> queryBuilder = getQueryBuilder();
            queryBuilder.where().eq("generatedId", generatedId);
            queryBuilder.orderBy("sort", true);
            result = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static BookChapter parseNewChapter(JSONObject jbook) {
        // Null input returns null rather than an empty chapter. Missing keys fall back to
        // defaults, and create_time and update_time are multiplied by 1000, so a value of 12 is
        // stored as 12000. The row's userid and generatedId are left unset here.
        if (jbook == null) {
            return null;
        }

        BookChapter chapter = new BookChapter();
        chapter.setBookId(JsonParser.getStringValueByKey(jbook, "bid", ""));
        chapter.setName(JsonParser.getStringValueByKey(jbook, "name", ""));
        chapter.setId(JsonParser.getIntValueByKey(jbook, "cid", 0));
        chapter.setSort(JsonParser.getIntValueByKey(jbook, "sort", 0));
        chapter.setCreateTime(JsonParser.getLongValueByKey(jbook, "create_time", 0L) * 1000L);
        chapter.setUpdateTime(JsonParser.getLongValueByKey(jbook, "update_time", 0L) * 1000L);
        chapter.setCont(JsonParser.getStringValueByKey(jbook, "cont", ""));
        chapter.setSize(JsonParser.getIntValueByKey(jbook, "size", 0));
        chapter.setSummary(JsonParser.getStringValueByKey(jbook, "summary", ""));
        chapter.setReleaseTime(JsonParser.getStringValueByKey(jbook, "release_time", ""));
        chapter.setAuthorSayType(JsonParser.getStringValueByKey(jbook, "author_say_position", ""));
        chapter.setAuthorSay(JsonParser.getStringValueByKey(jbook, "author_say", ""));
        chapter.setPay(JsonParser.getIntValueByKey(jbook, "pay", 0));
        chapter.setPaid(JsonParser.getIntValueByKey(jbook, "paid", 0));
        chapter.setPrice(JsonParser.getIntValueByKey(jbook, "price", 0));
        chapter.setAudit(JsonParser.getIntValueByKey(jbook, "audit", 0));

        return chapter;
    }

    public BookChapter updateLocalChapter(JSONObject jChapter) {
        // The local row is the current user's copy of the payload's "cid" value. A miss inserts
        // a freshly parsed chapter.
        int remoteId = JsonParser.getIntValueByKey(jChapter, "cid", 0);

        BookChapter chapter = getByChapterAndUserId(remoteId);
        if (chapter == null) {
            chapter = parseNewChapter(jChapter);
            // The new row is tagged with the current user before it is inserted, so later
            // user-scoped lookups can find it.
            chapter.setUserid(UserDao.getCurrentUserId());
            insert(chapter);
        } else {
            // The server time is scaled by 1000 to match the stored update time. A missing key
            // gives 0, which can never exceed a non-negative local time, so nothing is refreshed.
            long umstemp = JsonParser.getLongValueByKey(jChapter, "update_time", 0) * 1000;
            // 更新时间早于创建时间时，以创建时间为准
            if (chapter.getUpdateTime() < chapter.getCreateTime()) {
                chapter.setUpdateTime(chapter.getCreateTime());
            }
            // Only a strictly newer server time refreshes sort, name and cont and records that
            // time as serverTime; the local updateTime itself is not advanced. Example: a local
            // update of 3000 with a create time of 4000 is clamped to 4000, and a server value of
            // 5 gives 5000, which is greater than 4000, so the row is updated. When the server
            // time is not newer, the clamped value exists only on the returned object and is never
            // saved.
            if (chapter.getUpdateTime() < umstemp) {
                chapter.setServerTime(umstemp);

                chapter.setSort(JsonParser.getIntValueByKey(jChapter, "sort", 0));
                chapter.setName(JsonParser.getStringValueByKey(jChapter, "name", ""));
                chapter.setCont(JsonParser.getStringValueByKey(jChapter, "cont", ""));
                update(chapter);
            }
        }

        return chapter;
    }
}
