/*
 * Keeps the current user's shelf as MyBook rows, each pointing at a Book row, and answers queries
 * for shelved books, books with updates, unsynced local writing and matches by name. Writes stamp
 * the current user id, and most reads filter on it; getAllData, deleteForServer and
 * deleteAllForWriteLocal match rows of every user. A lookup by server bid first goes through
 * BookDao to get the book's generated id, which is the value the bookId column here holds.
 * Removing a book through delete also clears its chapters and its OldBook entry before deleting
 * the row itself.
 */
package com.zalmelin.app.data.db;

import android.content.Context;
import android.text.TextUtils;

import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.MyBook;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.SharedPreferencesUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyBookDao extends BaseDao<MyBook, Integer> {

    public MyBookDao(Context context) {
        super(context, MyBook.class);
    }

    @Override
    public int insert(MyBook data) {
        // The caller's userId is overwritten, so the row is saved under whatever id UserDao
        // reports as current at the time of the call.
        data.setUserId(UserDao.getCurrentUserId());
        return super.insert(data);
    }

    @Override
    public void insertOrUpdate(MyBook data) {
        // A null record is ignored instead of being passed on to the ORM.
        if (data == null) return;

        data.setUserId(UserDao.getCurrentUserId());
        super.insertOrUpdate(data);
    }

    /**
     * 查询书架上是否有更新的书
     *
     * @return
     */
    public boolean hasUpdate() {
        List<MyBook> list = new ArrayList<>();
        try {
            QueryBuilder<MyBook, Integer> queryBuilder = getQueryBuilder();
            // True when at least one shelved row of the current user has its update flag set; if
            // the query throws, the list stays empty and the answer is false.
            queryBuilder.where().eq("inshelf", 1).and().eq("isupdate", 1).and().eq("userId", UserDao.getCurrentUserId());
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        boolean hasUpdate = false;
        if (list != null && list.size() > 0) {
            hasUpdate = true;
        }
        return hasUpdate;
    }

    /**
     * 获取全部我的书，在书架上的
     *
     * @return
     */
    @Override
    public List<MyBook> getAll() {
        List<MyBook> list = new ArrayList<>();
        try {
            QueryBuilder<MyBook, Integer> queryBuilder = getQueryBuilder();
            queryBuilder.where().eq("inshelf", 1).and().eq("isWriteLocal", false).and().eq("userId", UserDao.getCurrentUserId());
            // Updated books come first and, within each group, the most recently read; this order
            // decides which duplicate survives the filter below.
            queryBuilder.orderBy("isupdate", false).orderBy("lastReadTime", false);
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Rows without a Book are dropped, and only the first row for each bid is kept, because
        // HashSet.add returns false for a bid already seen. Example: rows (bid 7, updated), (bid
        // 7, not updated) and (bid 9) leave the first and the third.
        Set<String> idSet = new HashSet<>();
        List<MyBook> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getBook() == null) continue;
            if (idSet.add(list.get(i).getBook().getBid())) {
                result.add(list.get(i));
            }
        }
        // The kept rows are copied back into the queried list, so the caller receives that same
        // list object holding only them.
        list.clear();
        list.addAll(result);

        return list;
    }

    /**
     * 获取全部我的书，不在书架上的
     *
     * @return
     */
    public List<MyBook> getAllNotInShelf() {
        List<MyBook> list = new ArrayList<>();
        try {
            QueryBuilder<MyBook, Integer> queryBuilder = getQueryBuilder();
            // No dedupe here, so a bid stored twice off the shelf appears twice.
            queryBuilder.where().eq("inshelf", 0).and().eq("userId", UserDao.getCurrentUserId());
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取全部数据
     *
     * @return
     */
    public List<MyBook> getAllData() {
        List<MyBook> list = new ArrayList<>();
        try {
            QueryBuilder<MyBook, Integer> queryBuilder = getQueryBuilder();
            // No condition at all: rows of every user are returned.
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取我的全部的书
     *
     * @return
     */
    public List<MyBook> getMyAllBook() {
        List<MyBook> list = new ArrayList<>();
        try {
            QueryBuilder<MyBook, Integer> queryBuilder = getQueryBuilder();
            // Includes off-shelf and locally written rows; with the newest download first, the
            // dedupe below keeps the latest download for each bid.
            queryBuilder.where().eq("userId", UserDao.getCurrentUserId());
            queryBuilder.orderBy("downLoadtime", false);
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        Set<String> idSet = new HashSet<>();
        List<MyBook> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getBook() == null) continue;
            if (idSet.add(list.get(i).getBook().getBid())) {
                result.add(list.get(i));
            }
        }

        list.clear();
        list.addAll(result);

        return list;
    }

    /**
     * 根据书籍数据库主键删除，不保证唯一
     *
     * @param bookGenerId
     */
    public void deleleByGeneratedId(int bookGenerId) {
        // The argument is matched against the bookId column, which holds a Book generated id; when
        // no row is found, delete gets null and returns.
        MyBook myBook = findBook(bookGenerId);
        delete(myBook);
    }

    /**
     * 用网络ID
     *
     * @param bookId
     */
    public void deleleByBookId(String bookId) {
        // Empty and "0" ids stop here. If the Book exists but has no MyBook row, findBook(String)
        // creates one, and delete then removes it again along with the book's chapters.
        if (TextUtils.isEmpty(bookId)) return;

        if (bookId.equals("0")) return;

        MyBook myBook = findBook(bookId);
        delete(myBook);
    }

    /**
     * 通过书籍GenereatedId查询
     *
     * @param bookGenerId
     * @return
     */
    public MyBook findBook(int bookGenerId) {
        MyBook data = null;
        try {
            QueryBuilder<MyBook, Integer> queryBuilder = this.getDao().queryBuilder();
            queryBuilder.where()
                    .eq("bookId", bookGenerId)
                    .and()
                    .eq("userId", UserDao.getCurrentUserId());
            List<MyBook> list = queryBuilder.query();
            if (list != null && list.size() > 0) data = list.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 直接使用网络Bid查找到MyBook
     * 若不存在则创建一个MyBook
     *
     * @param bookId
     * @return
     */
    public MyBook findBook(String bookId) {
        // Empty and "0" ids return null before any database access.
        if (TextUtils.isEmpty(bookId)) return null;

        if (bookId.equals("0")) return null;

        BookDao bookDao = new BookDao(this.context);
        Book book = bookDao.findBook(bookId);

        // Without a Book row for this bid nothing is created and the caller gets null.
        if (book == null) return null;

        try {
            QueryBuilder<MyBook, Integer> queryBuilder = this.getDao().queryBuilder();
            queryBuilder.where()
                    .eq("bookId", book.getGeneratedId())
                    .and()
                    .eq("userId", UserDao.getCurrentUserId());
            List<MyBook> list = queryBuilder.query();
            // An existing row for this book and user is returned unchanged. Otherwise a new record
            // gets its sync and update flags cleared, the Book is saved before the MyBook that
            // refers to it, and insertOrUpdate stamps the user id; inshelf is left at its default.
            if (list != null && list.size() > 0) return list.get(0);

            //到这里则是真的没有了，那么创建一个新的MyBook吧
            MyBook myBook = new MyBook();
            myBook.setSyncdone(false);
            LogUtils.e("RENJIE","setSyncdone(false  mybookdao 166");
            myBook.setIsUpdate(false);
            myBook.setBook(book);

            bookDao.insertOrUpdate(myBook.getBook());
            insertOrUpdate(myBook);
            return myBook;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 通过BookID查询
     *
     * @param bookId
     * @param chapterId 章节ID
     * @return
     */
    public MyBook findBook(int bookId, int chapterId) {
        MyBook data = null;
        try {
            QueryBuilder<MyBook, Integer> queryBuilder = this.getDao().queryBuilder();
            // All three columns must match; the first row found is returned, or null when there is
            // none or the query throws.
            queryBuilder.where()
                    .eq("bookId", bookId)
                    .and().eq("chapterId", chapterId)
                    .and().eq("userId", UserDao.getCurrentUserId());
            List<MyBook> list = queryBuilder.query();
            if (list != null && list.size() > 0) {
                data = list.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 删除这本书的本地书籍信息、所有章节以及这条记录
     *
     * @param data
     */
    public void delete(MyBook data) {
        // A null record, or one without a Book, returns before anything is deleted.
        if (data == null) return;
        try {

            Book book = data.getBook();
            if (book == null) return;

            String bookGeneratedId = book.getGeneratedId() + "";
            // delete local book info from old single book table
            OldBookDao bookDao = new OldBookDao(this.context);
            // Deletion runs outward: the OldBook entry with the same generated id, then every
            // chapter under the book's bid, then this row. An exception at any step is printed,
            // and deletes already done stay done.
            bookDao.deleteByGeneId(book.getGeneratedId());

            // delete all chapters
            BookChapterDao chapterDao = new BookChapterDao(this.context);
            chapterDao.deleteByBookId(book.getBid());

            this.deleteById(data.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除所有非本地写作的书籍
     */
    public void deleteForServer() {
        List<MyBook> list = new ArrayList<>();
        try {
            QueryBuilder<MyBook, Integer> queryBuilder = this.getQueryBuilder();
            // Matches rows of every user, because no userId condition is added; each goes through
            // delete, so its chapters and OldBook entry are removed too.
            queryBuilder.where().eq("isWriteLocal", false);
            list = queryBuilder.query();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    delete(list.get(i));
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAllForWriteLocal(Context context) {
		List<MyBook> list = new ArrayList();
		try {
			QueryBuilder<MyBook, Integer> queryBuilder = this.getQueryBuilder();
			// Unsynced locally written rows of every user are deleted, and the first-load
			// preference is cleared afterwards even if the query failed and nothing was deleted.
			queryBuilder.where().eq("isWriteLocal", true).and().eq("isSyncServer", false);
			list = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < list.size(); i++) {
			delete(list.get(i));
		}

		SharedPreferencesUtils.setAppFirstLoad(context, false);
	}

    /**
     * 获取还没有同步到服务器上的数据
     *
     * @return
     */
    public List<MyBook> getAllForWriteLocal() {
        List<MyBook> list = new ArrayList();
        try {
            QueryBuilder<MyBook, Integer> queryBuilder = this.getQueryBuilder();
            // The same flags as deleteAllForWriteLocal, but limited to the current user.
            queryBuilder.where().eq("isWriteLocal", true).and().eq("isSyncServer", false).and().eq("userId", UserDao.getCurrentUserId());
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 搜索到的最近的书 需要跟OldBook进行join关联查询
     *
     * @param bookName
     * @return
     */
    public List<MyBook> search(String bookName) {

        // The name is wrapped in wildcards for a contains match, so "sea" becomes "%sea%"; the
        // join keeps the shelved rows of the current user that join to an OldBook whose name
        // matches.
        String name = "%" + bookName + "%";
        List<MyBook> myBooks = new ArrayList<>();

        try {
            QueryBuilder<MyBook, Integer> queryBuilder = this.getDao().queryBuilder();
            OldBookDao oldBookDao = new OldBookDao(this.context);
            QueryBuilder<OldBook, Integer> queryBuilder1 = oldBookDao.getDao().queryBuilder();
            // Shelved rows of the current user only. Any exception is swallowed and the list is
            // returned empty.
            queryBuilder.where().eq("inshelf", 1).and().eq("userId", UserDao.getCurrentUserId());
            queryBuilder1.where().like("name", name);
            myBooks = queryBuilder.join(queryBuilder1).query();
        } catch (Exception e) {
        }
        return myBooks;
    }
}
