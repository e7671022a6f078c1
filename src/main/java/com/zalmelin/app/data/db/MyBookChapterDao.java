/*
 * Stores the current user's books together with their chapter lists, and keeps the BookChapter
 * rows and the ForeignBookChapter link rows that join each chapter to its book in step. insert and
 * insertOrUpdate stamp the current user id before saving, and each query here filters on it.
 * insertOrUpdate saves the parent row first, then each chapter and a fresh link row for it.
 * delete(int) and insertOrUpdateChapter reuse these pieces to remove or add one chapter of a book
 * written on the device. parseBookChapterArray turns server JSON into unsaved records.
 */
package com.zalmelin.app.data.db;

import android.content.Context;

import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.ForeignBookChapter;
import com.zalmelin.app.data.model.MyBookChapter;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyBookChapterDao extends BaseDao<MyBookChapter, Integer> {

    public MyBookChapterDao(Context context) {
        super(context, MyBookChapter.class);
    }

    @Override
    public int insert(MyBookChapter data) {
        // The id is turned into a string because this table keeps userId as text; a current user
        // id of 42 is stored as "42".
        data.setUserId(UserDao.getCurrentUserId() + "");
        return super.insert(data);
    }

    /**
     * 通过网络书籍的bookId, 查询本地阅读的书籍
     *
     * @param bookId
     * @return
     */
    public MyBookChapter findByBookId(String bookId) {
        MyBookChapter data = null;
        try {
            QueryBuilder<MyBookChapter, Integer> queryBuilder = this.getDao().queryBuilder();
            // Only the first match is returned, so if one user has two rows with the same bookId,
            // the database's row order decides which comes back.
            queryBuilder.where().eq("bookId", bookId).and().eq("userId", UserDao.getCurrentUserId());
            List<MyBookChapter> list = queryBuilder.query();
            if (list != null && list.size() > 0) {
                data = list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void insertOrUpdate(MyBookChapter data) {
        // The parent row is saved before any chapter so the link rows built below can point at it;
        // a null or empty chapter list stops here with nothing else touched.
        data.setUserId(UserDao.getCurrentUserId() + "");
        super.insertOrUpdate(data);
        if (data.getChapter() == null || data.getChapter().isEmpty()) {
            return;
        }

        BookChapterDao bookChapterDao = new BookChapterDao(context);
        ForeignBookChapterDao foreignBookChapterDao = new ForeignBookChapterDao(context);
        // Each chapter is saved and then its link row is replaced. Links to chapters no longer in
        // the list are not removed here.
        for (BookChapter chapter : data.getChapter()) {
            bookChapterDao.insertOrUpdate(chapter);
            foreignBookChapterDao.deleteByChapterGeneratedId(chapter.getGeneratedId());
            ForeignBookChapter foreignBookChapter = new ForeignBookChapter();
            foreignBookChapter.setMyBookChapter(data);
            foreignBookChapter.setBookChapter(chapter);
            foreignBookChapterDao.insertOrUpdate(foreignBookChapter);
        }
    }

    /**
     * create a new book for write
     *
     * @param chapter
     * @param bookName
     */
    public void insertOrUpdateChapter(BookChapter chapter, String bookName) {
        MyBookChapterDao dao = new MyBookChapterDao(context);
        BookChapterDao chapterDao = new BookChapterDao(this.context);
        ForeignBookChapterDao foreignDao = new ForeignBookChapterDao(context);
        // The record is looked up before the chapter is stored, and the chapter goes through
        // insertOrUpdateLocal rather than the plain save used by insertOrUpdate.
        MyBookChapter myBookChapter = dao.findByBookId(chapter.getBookId());

        chapterDao.insertOrUpdateLocal(chapter);

        // With no record for this bookId, the lookup is run once more on this object, and then a
        // new record flagged as written locally is created with the given name; it has no chapters
        // yet, so insertOrUpdate saves only the parent row and returns early.
        if (null == myBookChapter) {
            myBookChapter = findByBookId(chapter.getBookId());
            if (myBookChapter == null) {
                myBookChapter = new MyBookChapter();
                myBookChapter.setUserId(UserDao.getCurrentUserId() + "");
                myBookChapter.setIsWriteLocal(true);
                myBookChapter.setBookId(chapter.getBookId());
                myBookChapter.setBookName(bookName);
                dao.insertOrUpdate(myBookChapter);
            }
        }

        // The link row is added whether or not the record already existed, and no earlier link for
        // this chapter is deleted first, unlike in insertOrUpdate(MyBookChapter).
        ForeignBookChapter foreignBookChapter = new ForeignBookChapter();
        foreignBookChapter.setMyBookChapter(myBookChapter);
        foreignBookChapter.setBookChapter(chapter);
        foreignDao.insertOrUpdate(foreignBookChapter);
    }

    @Override
    public List<MyBookChapter> getAll() {
        List<MyBookChapter> list = new ArrayList<>();
        try {
            QueryBuilder<MyBookChapter, Integer> queryBuilder = this.getQueryBuilder();
            queryBuilder.where().eq("userId", UserDao.getCurrentUserId());
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 删除单个章节
     *
     * @param chapterGenerId
     */
    public void delete(int chapterGenerId) {
        try {
            // The list comes from getAllForWriteLocal, so it holds only the current user's locally
            // written books and may already have had one chapterless record pruned.
            List<MyBookChapter> list = getAllForWriteLocal();
            for (int i = 0; i < list.size(); i++) {
                for (int z = 0; z < list.get(i).getChapter().size(); z++) {
                    if (list.get(i).getChapter().get(z).getGeneratedId() == chapterGenerId) {
                        BookChapterDao bookChapterDao = new BookChapterDao(this.context);
                        bookChapterDao.deleteByGeneratedId(chapterGenerId);

                        ForeignBookChapterDao foreignBookChapterDao = new ForeignBookChapterDao(this.context);
                        foreignBookChapterDao.deleteByChapterGeneratedId(chapterGenerId);

                        // Once the chapter row and its links are gone, the chapter is dropped from
                        // the in-memory list and the book is saved again, which rewrites the links
                        // of the chapters left; a book with no chapters left keeps only its parent
                        // row until a later getAllForWriteLocal prunes it.
                        list.get(i).getChapter().remove(z);
                        insertOrUpdate(list.get(i));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, not just SQLException, is printed and swallowed, so the caller gets
            // no sign of a partial delete.
            e.printStackTrace();
        }
    }

    /**
     * 获取本地写作的书籍，遇到没有章节的记录时先删除它再重新查询
     *
     * @return
     */
    public List<MyBookChapter> getAllForWriteLocal() {
        List<MyBookChapter> list = null;
        try {
            QueryBuilder<MyBookChapter, Integer> queryBuilder = this.getQueryBuilder();
            queryBuilder.where().eq("isWriteLocal", true).and().eq("userId", UserDao.getCurrentUserId());
            list = queryBuilder.query();
            if (null == list) {
                return new ArrayList<>();
            }
            // At most one record is pruned per call: the first with a null or empty chapter list
            // is deleted and a fresh query is returned. Example: records A (2 chapters), B (0) and
            // C (0) lead to B being deleted and a result of A and C.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getChapter() == null) {
                    deleteById(list.get(i).getId());
                    return queryBuilder.query();
                } else if (list.get(i).getChapter().size() <= 0) {
                    deleteById(list.get(i).getId());
                    return queryBuilder.query();
                }
            }
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached only after an SQLException; this empty list is immutable, unlike the ArrayList
        // returned when the query gives null.
        return Collections.emptyList();
    }

    /**
     * 解析网络返回的JsonArray
     *
     * @param jsonArray
     * @return
     */
    public static ArrayList<MyBookChapter> parseBookChapterArray(JSONArray jsonArray) {
        return new JsonArrayParser<MyBookChapter>() {
            @Override
            public MyBookChapter parse(JSONObject jo) {
                MyBookChapter myBookChapter = new MyBookChapter();
                // Missing "bid" or "name" keys become empty strings; no userId is set here, and it
                // is only stamped when the record is saved through insert or insertOrUpdate.
                myBookChapter.setBookId(JsonParser.getStringValueByKey(jo, "bid", ""));
                myBookChapter.setBookName(JsonParser.getStringValueByKey(jo, "name", ""));
                myBookChapter.setChapter(JsonArrayParser.parseChapterArray(JsonParser.getJsonArrayByKey(jo, "chapters")));
                return myBookChapter;
            }
        }.parseJsonArray(jsonArray);
    }
}
