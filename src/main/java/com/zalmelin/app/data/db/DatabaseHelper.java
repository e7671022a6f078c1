/*
 * Manages the single SQLite database beareadv4.db through ORMLite. getHelper hands out one shared
 * helper built on the application context. onCreate builds the tables for books, shelf entries,
 * chapters, authors, users and drafts, and onUpgrade adds columns according to the stored old
 * version. Both first delete five legacy database files by name. Private move methods copy books,
 * tags, authors, CPs, marks, excerpts, chapters and reading progress from the legacy zalmelin.db
 * and book.db files into the current DAOs, saving each referenced row before the rows that point
 * at it. clearData empties the tables through their DAOs and then calls the static reset methods
 * of the API and tick classes.
 */
package com.zalmelin.app.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.MyBook;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.api.BookShelfApi;
import com.zalmelin.app.data.api.OriginBookListManager;
import com.zalmelin.app.data.cache.CacheDataDao;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.BookExcerpt;
import com.zalmelin.app.data.model.BookMark;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.ChapterDraft;
import com.zalmelin.app.data.model.Draft;
import com.zalmelin.app.data.model.MessageCount;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.model.middle.BookAuthor;
import com.zalmelin.app.data.model.middle.BookCP;
import com.zalmelin.app.data.model.middle.BookTag;
import com.zalmelin.app.data.tool.TickManager;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.data.model.middle.BookHint;
import com.zalmelin.app.data.model.middle.BookOrigin;
import com.zalmelin.app.data.model.middle.BookRole;
import com.zalmelin.app.data.model.middle.BookSingle;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.sql.SQLException;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Lazily created by getHelper; nothing in this class sets it back to null, so one helper
     * serves the whole process.
     */
    private static DatabaseHelper instance;
    /**
     * Used to delete the legacy files and to resolve their paths in the move methods; it is the
     * application context, because getHelper converts whatever it is given.
     */
    private Context mContext;

    /**
     * Older files (local.db, zalmelin.db, book.db, newapi.db, newdate.db) are separate databases
     * and are deleted by name, never opened through this helper.
     */
    public static final String DATABASE_NAME = "beareadv4.db";
    //数据库的版本
    private static final int DATABASE_VERSION = 4;

    /**
     * Private so that getHelper is the only way to get a helper; the null factory gives SQLite's
     * default cursors, and DATABASE_VERSION is what SQLiteOpenHelper compares with the stored
     * version to pick onCreate or onUpgrade.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        // Converting to the application context keeps a passed Activity from being held by the
        // singleton; a null context throws NullPointerException here.
        context = context.getApplicationContext();
        if (instance == null) {
            // The method is static synchronized, so it already holds the DatabaseHelper.class
            // lock; this block re-enters that same lock, and only one helper can ever be
            // constructed.
            synchronized (DatabaseHelper.class) {
                if (instance == null)
                    instance = new DatabaseHelper(context);
            }
        }

        return instance;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // onCreate never runs again for an existing beareadv4.db, so devices that already have it
        // only lose the legacy files through these calls.
        deleteDatabase(mContext, "local.db");
        deleteDatabase(mContext, "zalmelin.db");
        deleteDatabase(mContext, "book.db");
        deleteDatabase(mContext, "newapi.db");
        deleteDatabase(mContext, "newdate.db");
        //清空


        LogUtil.d(this.getClass(), "oldVersion:" + oldVersion);

        if (oldVersion < 3) {
            // Each step has its own try, so an SQLException from one, such as SQLite refusing a
            // column that already exists, is printed and the later steps still run.
            try {
                // The DAO only supplies executeRawNoArgs; the raw SQL names the table itself, so
                // 'chapter' has to be the table that BookChapter is stored in for the ALTER to
                // succeed.
                Dao dao = getDao(BookChapter.class);
                if (dao != null) {
                    dao.executeRawNoArgs("ALTER TABLE 'chapter' ADD COLUMN audit int");
                    LogUtils.d("oldVersion:字段更新成功" + oldVersion);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 4) {
            try {
                // Version 4 adds is_indent to two tables as two separate statements, so a failure
                // on chapter_draft does not keep chapter from getting the column.
                Dao dao = getDao(ChapterDraft.class);
                if (dao != null) {
                    dao.executeRawNoArgs("ALTER TABLE 'chapter_draft' ADD COLUMN is_indent int");
                    LogUtils.d("oldVersion:字段更新成功" + oldVersion);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 4) {
            try {
                Dao dao = getDao(BookChapter.class);
                if (dao != null) {
                    dao.executeRawNoArgs("ALTER TABLE 'chapter' ADD COLUMN is_indent int");
                    LogUtils.d("oldVersion:字段更新成功" + oldVersion);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // Runs only when beareadv4.db does not exist yet. All steps share one try, so an
        // SQLException from any createTableIfNotExists call is printed and every table after it is
        // left uncreated.
        try {
            // moveOldData only deletes the five legacy files; no rows are read from them before
            // they go.
            moveOldData();

            // createTableIfNotExists leaves an existing table untouched, so running this again
            // does not lose data.
            // the book table serves both book records: it is made from OldBook, which most of the code
            // reads, and takes the columns that only Book has
            TableUtils.createTableIfNotExists(connectionSource, OldBook.class);
            addMissingColumns(sqLiteDatabase, "book", Book.class);
            // the tables behind OldBook's foreign collections, which its getters query
            for (Class<?> middle : new Class<?>[]{BookAuthor.class, BookTag.class, BookCP.class, BookSingle.class,
                    BookRole.class, BookHint.class, BookOrigin.class}) {
                TableUtils.createTableIfNotExists(connectionSource, middle);
            }
            // OldMyBook holds every column of MyBook and the shelf columns that OldMyBookDao queries
            TableUtils.createTableIfNotExists(connectionSource, OldMyBook.class);
            TableUtils.createTableIfNotExists(connectionSource, BookChapter.class);

            TableUtils.createTableIfNotExists(connectionSource, Author.class);
            TableUtils.createTableIfNotExists(connectionSource, User.class);
            //将草稿保存到本地
            TableUtils.createTableIfNotExists(connectionSource, Draft.class);
            TableUtils.createTableIfNotExists(connectionSource, ChapterDraft.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private static void addMissingColumns(SQLiteDatabase db, String table, Class<?> record) {
        Set<String> columns = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(`" + table + "`)", null);
        while (cursor.moveToNext()) {
            columns.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        // getDeclaredFields returns only fields declared on record itself, so annotated fields
        // inherited from a superclass are never checked here.
        for (Field field : record.getDeclaredFields()) {
            DatabaseField column = field.getAnnotation(DatabaseField.class);
            if (column == null) {
                continue;
            }
            String name = !column.columnName().isEmpty() ? column.columnName()
                    : column.foreign() ? field.getName() + "_id" : field.getName();
            // Set.add returns false for a name already present, so existing columns, and a second
            // field mapping to the same name, cause no ALTER; a new name is added to the set as it
            // is altered.
            if (columns.add(name)) {
                // No type is declared for the new column, which SQLite accepts; rows that already
                // exist read NULL in it.
                db.execSQL("ALTER TABLE `" + table + "` ADD COLUMN `" + name + "`");
            }
        }
    }

    /**
     * Returns Context.deleteDatabase's result, which is false when the file was absent or could
     * not be removed; the callers in this class ignore it.
     */
    public static boolean deleteDatabase(Context context, String databaseName) {
        return context.deleteDatabase(databaseName);
    }


    /**
     * Deletes the same five legacy files that onUpgrade deletes; a file that does not exist is
     * simply skipped.
     */
    private void moveOldData() {
        deleteDatabase(mContext, "local.db");
        deleteDatabase(mContext, "zalmelin.db");
        deleteDatabase(mContext, "book.db");
        deleteDatabase(mContext, "newapi.db");
        deleteDatabase(mContext, "newdate.db");
    }

    /**
     * Deletes only newdate.db; beareadv4.db and the other legacy files are left in place.
     */
    public static void clearDateBase(Context context) {
        deleteDatabase(context, "newdate.db");
    }

    /**
     * Copies books from the legacy zalmelin.db into the current DAOs; if the file is missing or
     * cannot be opened, nothing happens.
     */
    private void moveZalmelinData() {
        // Opened read-only; an SQLiteException while opening leaves sqLiteDatabase null, so the
        // copy below is skipped and there is nothing to close.
        SQLiteDatabase sqLiteDatabase = null;
        try {
            File file = mContext.getDatabasePath("zalmelin.db");
            if (file != null && file.exists()) {
                sqLiteDatabase = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            }
        } catch (SQLiteException ignore) {
        }
        if (sqLiteDatabase != null) {
            try {
                // Each legacy row has two ids: the integer id column keys its Tag, Author and CP
                // rows through book_id, while the string BookID becomes the new OldBook's id.
                Cursor cursor = sqLiteDatabase.rawQuery("select * from OldBook", null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        OldBookDao dao = new OldBookDao(mContext);
                        OldBook book;
                        do {
                            book = new OldBook();
                            book.setId(cursor.getString(cursor.getColumnIndex("BookID")));
                            book.setCover(cursor.getString(cursor.getColumnIndex("Cover")));
                            book.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                            // Level, Status, Type and Version are read as text and parsed with
                            // Integer.valueOf, so each must hold a decimal integer; a null or
                            // non-numeric value throws NumberFormatException out of this method.
                            book.setLevel(Integer.valueOf(cursor.getString(cursor.getColumnIndex("Level"))));
                            book.setName(cursor.getString(cursor.getColumnIndex("Name")));
                            book.setStatus(Integer.valueOf(cursor.getString(cursor.getColumnIndex("Status"))));
                            book.setType(Integer.valueOf(cursor.getString(cursor.getColumnIndex("Type"))));
                            book.setVersion(Integer.valueOf(cursor.getString(cursor.getColumnIndex("Version"))));
                            // The origin is looked up and saved before the book, so the book's
                            // foreign reference points at a stored OriginBook; an Origin_id with
                            // no matching row leaves the origin null.
                            OriginBook originBook = getOrigin(sqLiteDatabase, cursor.getInt(cursor.getColumnIndex("Origin_id")));
                            book.setOrigin(originBook);

                            int bookId = cursor.getInt(cursor.getColumnIndex("id"));
                            // The tag, author and CP link rows all reference this same book object
                            // and are written before dao.insertOrUpdate saves the book itself.
                            moveTags(sqLiteDatabase, book, bookId);
                            moveAuthor(sqLiteDatabase, book, bookId);
                            moveCP(sqLiteDatabase, book, bookId);

                            dao.insertOrUpdate(book);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (SQLiteException ignore) {
            }
        }
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }
    }

    /**
     * Returns null when TagOrigin has no row with that id; otherwise builds an OriginBook from the
     * first matching row and saves it through OriginBookDao before returning it.
     */
    private OriginBook getOrigin(SQLiteDatabase sqLiteDatabase, int oid) {
        OriginBook book = null;
        String sql = "select * from TagOrigin where id=" + oid;
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                OriginBookDao dao = new OriginBookDao(mContext);
                book = new OriginBook();
                book.setId(cursor.getString(cursor.getColumnIndex("OriginID")));
                book.setAuthor(cursor.getString(cursor.getColumnIndex("Author")));
                book.setName(cursor.getString(cursor.getColumnIndex("OriginName")));

                dao.insertOrUpdate(book);
            }
            cursor.close();
        }
        return book;
    }

    /**
     * For each legacy Tag row of the book, saves the Tag first and then a BookTag link that points
     * at both the tag and the book; Type must hold numeric text for Integer.valueOf.
     */
    private void moveTags(SQLiteDatabase sqLiteDatabase, OldBook book, int bookId) {
        String sql = "select * from Tag where book_id=" + bookId;
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                TagDao tagDao = new TagDao(mContext);
                BookTagDao bookTagDao = new BookTagDao(mContext);
                Tag tag;
                BookTag bookTag;
                do {
                    tag = new Tag();
                    tag.setId(cursor.getString(cursor.getColumnIndex("TagID")));
                    tag.setType(Integer.valueOf(cursor.getString(cursor.getColumnIndex("Type"))));
                    tag.setName(cursor.getString(cursor.getColumnIndex("Name")));

                    tagDao.insertOrUpdate(tag);

                    bookTag = new BookTag();
                    bookTag.setBook(book);
                    bookTag.setTag(tag);
                    bookTagDao.insertOrUpdate(bookTag);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Follows the same pattern as moveTags: the Author is saved, keeping the legacy row's integer
     * id, and then a BookAuthor link joins it to the book.
     */
    private void moveAuthor(SQLiteDatabase sqLiteDatabase, OldBook book, int bookId) {
        String sql = "select * from Author where book_id=" + bookId;
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                AuthorDao authorDao = new AuthorDao(mContext);
                BookAuthorDao bookAuthorDao = new BookAuthorDao(mContext);
                Author author;
                BookAuthor bookAuthor;
                do {
                    author = new Author();
                    author.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    author.setName(cursor.getString(cursor.getColumnIndex("AuthorName")));
                    author.setIntro(cursor.getString(cursor.getColumnIndex("Intro")));
                    author.setPortrait(cursor.getString(cursor.getColumnIndex("Portrait")));

                    authorDao.insertOrUpdate(author);

                    bookAuthor = new BookAuthor();
                    bookAuthor.setAuthor(author);
                    bookAuthor.setBook(book);
                    bookAuthorDao.insertOrUpdate(bookAuthor);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Each legacy CP row carries both roles inline. Both Role rows are saved before the CP that
     * references them, and the CP is saved before the BookCP link that joins it to the book.
     */
    private void moveCP(SQLiteDatabase sqLiteDatabase, OldBook book, int bookId) {
        String sql = "select * from CP where book_id=" + bookId;
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                RoleDao roleDao = new RoleDao(mContext);
                CPDao cpDao = new CPDao(mContext);
                BookCPDao bookCPDao = new BookCPDao(mContext);
                Role topRole;
                Role bottomRole;
                CP cp;
                BookCP bookCP;
                do {
                    topRole = new Role();
                    topRole.setId(cursor.getString(cursor.getColumnIndex("TopID")));
                    topRole.setName(cursor.getString(cursor.getColumnIndex("TopName")));
                    roleDao.insertOrUpdate(topRole);
                    bottomRole = new Role();
                    bottomRole.setId(cursor.getString(cursor.getColumnIndex("BottomID")));
                    bottomRole.setName(cursor.getString(cursor.getColumnIndex("BottomName")));
                    roleDao.insertOrUpdate(bottomRole);

                    cp = new CP();
                    cp.setId(cursor.getString(cursor.getColumnIndex("CPID")));
                    cp.setShortName(cursor.getString(cursor.getColumnIndex("ShortName")));
                    cp.setTopRole(topRole);
                    cp.setBottomRole(bottomRole);
                    cpDao.insertOrUpdate(cp);

                    bookCP = new BookCP();
                    bookCP.setBook(book);
                    bookCP.setCp(cp);
                    bookCPDao.insertOrUpdate(bookCP);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * First puts every stored OldBook on the shelf as a new OldMyBook with inshelf true. Then, if
     * book.db exists and opens, it walks that file's table a and, for each row, copies marks,
     * excerpts, chapters and the latest reading progress.
     */
    private void moveBookData() {
        final List<OldBook> bookList = new OldBookDao(mContext).getAll();
        if (bookList != null) {
            OldMyBookDao dao = new OldMyBookDao(mContext);
            final int size = bookList.size();
            for (int i = 0; i < size; i++) {
                OldMyBook myBook = new OldMyBook();
                myBook.setInshelf(true);
                myBook.setBook(bookList.get(i));
                dao.insert(myBook);
            }
        }

        SQLiteDatabase sqLiteDatabase = null;
        try {
            File file = mContext.getDatabasePath("book.db");
            if (file != null && file.exists()) {
                sqLiteDatabase = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            }
        } catch (SQLiteException ignore) {
        }
        if (sqLiteDatabase != null) {
            try {
                String bookId;
                int chapterId;
                // Each row of a supplies both the string bookId that the copied records are stored
                // under and the integer id that moveMark and moveExcerpt match on.
                Cursor cursor = sqLiteDatabase.rawQuery("select * from a", null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                            chapterId = cursor.getInt(cursor.getColumnIndex("id"));

                            moveMark(sqLiteDatabase, bookId, chapterId);
                            moveExcerpt(sqLiteDatabase, bookId, chapterId);
                            moveChapter(sqLiteDatabase, bookId, chapterId);
                            // Runs after the shelf loop above, so findBook can return the
                            // OldMyBook created there for the same book.
                            moveProgress(sqLiteDatabase, bookId);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (SQLiteException ignore) {
            }
        }
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }
    }

    /**
     * Selects rows of b whose bookId column equals the integer id of the a row, then stores each
     * mark under the string bookId and the current user's id.
     */
    private void moveMark(SQLiteDatabase sqLiteDatabase, String bookId, int chapterId) {
        String sql;
        Cursor cursor;
        sql = "select * from b where bookId=" + chapterId;
        cursor = sqLiteDatabase.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                BookMarkDao bookMarkDao = new BookMarkDao(mContext);
                BookMark bookMark;
                do {
                    bookMark = new BookMark();
                    bookMark.setBookId(bookId);
                    bookMark.setChapterId(cursor.getInt(cursor.getColumnIndex("chapterId")));
                    bookMark.setText(cursor.getString(cursor.getColumnIndex("text")));
                    bookMark.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    bookMark.setStart(cursor.getLong(cursor.getColumnIndex("start")));
                    bookMark.setUserId(UserDao.getCurrentUserId());

                    bookMarkDao.insert(bookMark);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Matches table f in the same way as moveMark; an excerpt also carries an end offset next to
     * its start.
     */
    private void moveExcerpt(SQLiteDatabase sqLiteDatabase, String bookId, int chapterId) {
        String sql;
        Cursor cursor;
        sql = "select * from f where bookId=" + chapterId;
        cursor = sqLiteDatabase.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                BookExcerptDao bookExcerptDao = new BookExcerptDao(mContext);
                BookExcerpt excerpt;
                do {
                    excerpt = new BookExcerpt();
                    excerpt.setBookId(bookId);
                    excerpt.setChapterId(cursor.getInt(cursor.getColumnIndex("chapterId")));
                    excerpt.setText(cursor.getString(cursor.getColumnIndex("text")));
                    excerpt.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    excerpt.setStart(cursor.getLong(cursor.getColumnIndex("start")));
                    excerpt.setEnd(cursor.getLong(cursor.getColumnIndex("end")));

                    excerpt.setUserId(UserDao.getCurrentUserId());

                    bookExcerptDao.insert(excerpt);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Selects rows of h by the string bookId, which is quoted into the SQL; each chapter keeps the
     * legacy chapterID as its id, and Sort must hold numeric text.
     */
    private void moveChapter(SQLiteDatabase sqLiteDatabase, String bookId, int chapterId) {
        String sql;
        Cursor cursor;
        sql = "select * from h where bookID='" + bookId + "'";
        cursor = sqLiteDatabase.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                BookChapterDao bookChapterDao = new BookChapterDao(mContext);
                BookChapter chapter;
                do {
                    chapter = new BookChapter();
                    chapter.setId(cursor.getInt(cursor.getColumnIndex("chapterID")));
                    chapter.setBookId(bookId);
                    chapter.setName(cursor.getString(cursor.getColumnIndex("Name")));
                    chapter.setSort(Integer.valueOf(cursor.getString(cursor.getColumnIndex("Sort"))));

                    bookChapterDao.insert(chapter);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    private void moveProgress(SQLiteDatabase sqLiteDatabase, String bookId) {
        String sql;
        Cursor cursor;
        // order by id desc puts the newest progress row first, so moveToFirst reads only that one
        // row and older rows are ignored.
        sql = "select * from d where generatedId='" + bookId + "' order by id desc";
        cursor = sqLiteDatabase.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                OldMyBookDao myBookDao = new OldMyBookDao(mContext);
                // An existing shelf row for the book is reused, otherwise a new one is made;
                // either way its book is replaced by a fresh OldBook that carries only the id,
                // which is all the foreign reference stores.
                OldMyBook myBook = myBookDao.findBook(bookId);
                if (myBook == null) {
                    myBook = new OldMyBook();
                }
                OldBook book = new OldBook();
                book.setId(bookId);
                myBook.setBook(book);
                myBook.setChapterId(cursor.getInt(cursor.getColumnIndex("chapterId")));
                myBook.setLastReadOffset(cursor.getLong(cursor.getColumnIndex("lastReadOffset")));

                myBookDao.insertOrUpdate(myBook);
            }
            cursor.close();
        }
    }

    /**
     * Empties each listed table through its own DAO, using the application instance rather than a
     * passed context. It then resets the message count and calls the static clear and reset
     * methods of BookShelfApi, TickManager and OriginBookListManager. The calls run one after
     * another with no enclosing transaction.
     */
    public static void clearData() {
        ZalmelinApplication context = ZalmelinApplication.getInstance();
        AuthorDao authorDao = new AuthorDao(context);
        authorDao.deleteAll();
        OldBookDao bookDao = new OldBookDao(context);
        bookDao.deleteAll();
        BookAuthorDao bookAuthorDao = new BookAuthorDao(context);
        bookAuthorDao.deleteAll();
        BookCPDao bookCPDao = new BookCPDao(context);
        bookCPDao.deleteAll();
        BookHintDao bookHintDao = new BookHintDao(context);
        bookHintDao.deleteAll();
        BookRoleDao bookRoleDao = new BookRoleDao(context);
        bookRoleDao.deleteAll();
        BookSingleDao bookSingleDao = new BookSingleDao(context);
        bookSingleDao.deleteAll();
        BookTagDao bookTagDao = new BookTagDao(context);
        bookTagDao.deleteAll();
        CacheDataDao cacheDataDao = new CacheDataDao(context);
        cacheDataDao.deleteAll();
        BookChapterDao bookChapterDao = new BookChapterDao(context);
        bookChapterDao.deleteAll();
        CPDao cpDao = new CPDao(context);
        cpDao.deleteAll();
        HintDao hintDao = new HintDao(context);
        hintDao.deleteAll();
        SystemMessageDao systemMessageDao = new SystemMessageDao(context);
        systemMessageDao.deleteAll();
        OldMyBookDao myBookDao = new OldMyBookDao(context);
        myBookDao.deleteAll();
        OriginBookDao originBookDao = new OriginBookDao(context);
        originBookDao.deleteAll();
        RoleDao roleDao = new RoleDao(context);
        roleDao.deleteAll();
        TagDao tagDao = new TagDao(context);
        tagDao.deleteAll();
        UserDao userDao = new UserDao(context);
        userDao.deleteAll();
        SubscribeItemDao subscribeItemDao = new SubscribeItemDao(context);
        subscribeItemDao.deleteAll();
        MyBookChapterDao myBookChapterDao = new MyBookChapterDao(context);
        myBookChapterDao.deleteAll();
        BookExcerptDao bookExcerptDao = new BookExcerptDao(context);
        bookExcerptDao.deleteAll();
        BookMarkDao bookMarkDao = new BookMarkDao(context);
        bookMarkDao.deleteAll();
        // clearCount is called on a newly made MessageCount, and the count table is then emptied
        // through CountDao.
        MessageCount messageCount = new MessageCount();
        messageCount.clearCount();
        CountDao countDao = new CountDao(context);
        countDao.deleteAll();

        BookShelfApi.clearSPData();
        TickManager.clearTickSPData();
        BookShelfApi.reset();
        OriginBookListManager.reset();
    }
}
