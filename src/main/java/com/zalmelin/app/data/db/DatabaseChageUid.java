/*
 * Collects user ids still present in the local database file beareadv4.db, which is opened
 * directly with SQLiteDatabase rather than through the dao layer. getNeedChangeUid reads one uid
 * column of one table, keeps the values that pass its filters and tags each with its table name.
 * getList runs it over eleven table/column pairs in a fixed order and appends the logged-in user's
 * id under the table name "current". The result can hold the same uid several times, once for each
 * table it appears in.
 */
package com.zalmelin.app.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.zalmelin.app.bean.SqlChangeUid;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DatabaseChageUid {

    /**
     * Returns an empty list when the file is missing; a SQLiteException, such as a missing table
     * or column, stops the scan and returns whatever was kept so far.
     */
    public static List<SqlChangeUid> getNeedChangeUid(Context context, String tableName, String columnUid) {
        List<SqlChangeUid> needUids = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            File zalmelinDbFile = context.getDatabasePath("beareadv4.db");
            if (zalmelinDbFile != null && zalmelinDbFile.exists()) {
                db = SQLiteDatabase.openDatabase(zalmelinDbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);

            } else {
                return needUids;
            }

            if (db != null) {
                // Table and column names are concatenated into the SQL, so callers must pass plain
                // identifiers; getList passes fixed ones.
                Cursor cursor = db.rawQuery("select " + columnUid + " from " + tableName, null);
                if (cursor != null) {

                    if (cursor.moveToFirst()) {
                        do {
                            SqlChangeUid changeUid = new SqlChangeUid();
                            changeUid.setTableName(tableName);
                            String uid = cursor.getString(cursor.getColumnIndex(columnUid));
                            changeUid.setUid(uid);

                            // 过滤空值、重复值和保留的uid
                            boolean isRepet = TextUtils.isEmpty(uid);
                            // Duplicates are checked only against uids kept in this call; null and
                            // empty uids are never added, so getUid() here is never null.
                            for (int i = 0; i < needUids.size(); i++) {
                                if (needUids.get(i).getUid().equals(uid)) {
                                    isRepet = true;
                                }
                                if ("0".equals(uid)) {
                                    isRepet = true;
                                }
                            }

                            if ("100001".equals(uid)
                                    || "100002".equals(uid)
                                    || "100000".equals(uid)
                                    || "0".equals(uid)) {
                                isRepet = true;
                            }

                            // Ids longer than seven characters are dropped: "1234567" is kept,
                            // "12345678" is not. As a traced example, the values 12, 12, empty,
                            // 100001 and 12345678 leave a single 12.
                            if (uid != null && uid.length() > 7) {
                                isRepet = true;
                            }

                            if (!isRepet) {
                                needUids.add(changeUid);
                            }


                        } while (cursor.moveToNext());
                    }

                    cursor.close();
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        // Closing here, after the catch, covers both a finished scan and one stopped by a
        // SQLiteException.
        if (db != null) {
            db.close();
        }

        return needUids;
    }


    /**
     * Each call opens and closes the database again, so one getList opens it eleven times; the
     * lists are appended in table order, author first and user last.
     */
    public static List<SqlChangeUid> getList(Context context) {
        List<SqlChangeUid> allUids = new ArrayList<>();

        List<SqlChangeUid> uids = getNeedChangeUid(context, "author", "id");
        List<SqlChangeUid> author_books = getNeedChangeUid(context, "book_author", "authorId");
        List<SqlChangeUid> book_excerpt = getNeedChangeUid(context, "book_excerpt", "userId");
        List<SqlChangeUid> book_mark = getNeedChangeUid(context, "book_mark", "userId");
        List<SqlChangeUid> chapter = getNeedChangeUid(context, "chapter", "userid");
        List<SqlChangeUid> draft = getNeedChangeUid(context, "draft", "userId");
        List<SqlChangeUid> message = getNeedChangeUid(context, "message", "userId");
        List<SqlChangeUid> my_book_chapter = getNeedChangeUid(context, "my_book_chapter", "userId");
        List<SqlChangeUid> mybook = getNeedChangeUid(context, "mybook", "userId");
        List<SqlChangeUid> subscribe = getNeedChangeUid(context, "subscribe", "userId");
        List<SqlChangeUid> user = getNeedChangeUid(context, "user", "id");

        allUids.addAll(uids);
        allUids.addAll(author_books);
        allUids.addAll(book_excerpt);
        allUids.addAll(book_mark);
        allUids.addAll(chapter);
        allUids.addAll(draft);
        allUids.addAll(message);
        allUids.addAll(my_book_chapter);
        allUids.addAll(mybook);
        allUids.addAll(subscribe);
        allUids.addAll(user);

        if (UserDao.isLogin()) {
            // Appending "" makes currentUid a non-null string; it passes the same empty,
            // fixed-value and length filters but is not checked against uids already collected.
            String currentUid = UserDao.getCurrentUserId() + "";
            boolean isRepet = TextUtils.isEmpty(currentUid);

            if ("100001".equals(currentUid)
                    || "100002".equals(currentUid)
                    || "100000".equals(currentUid)
                    || "0".equals(currentUid)) {
                isRepet = true;
            }

            if (currentUid.length() > 7) {
                isRepet = true;
            }
            if (!isRepet) {
                SqlChangeUid sqlChangeUid = new SqlChangeUid();
                sqlChangeUid.setTableName("current");
                sqlChangeUid.setUid(currentUid);
                allUids.add(sqlChangeUid);
            }
        }


        // Logs the total and then each table and uid pair.
        LogUtils.e("---->" + "DatabaseHelper ", "allUids.size():" + allUids.size());

        for (int i = 0; i < allUids.size(); i++) {
            LogUtils.e("---->" +"DatabaseHelper "+ allUids.get(i).getTableName(), "uid = " + allUids.get(i).getUid());
        }

        return allUids;
    }





}
