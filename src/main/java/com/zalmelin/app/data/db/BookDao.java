/*
 * Stores Book rows and keeps each book's embedded Author stored through AuthorDao. A save writes
 * the author first and then the book, both through the generic base upsert. Lookup and removal use
 * ORMLite query and delete builders, which print and swallow SQL errors.
 */
package com.zalmelin.app.data.db;

import android.content.Context;

import com.zalmelin.app.bean.Book;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class BookDao extends BaseDao<Book, Integer> {
    public BookDao(Context context) {
        super(context, Book.class);
    }

    /**
     * A null book is ignored. The author is written through its own AuthorDao before the book, and
     * a book with no author is saved on its own.
     */
    public void insertOrUpdate(Book book) {
        if (book == null) {
            return;
        }
        if (book.getAuthor() != null) {
            new AuthorDao(context).insertOrUpdate(book.getAuthor());
        }

        super.insertOrUpdate(book);
    }

    /**
     * Removes every row whose generatedId matches; a failure is printed and the method returns
     * normally.
     */
    public void deleteByGeneId(int generatedId) {
        try {
            DeleteBuilder<Book, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq("generatedId", generatedId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the id column against the given string. It returns the first row in query order, or
     * null when nothing matches or the query fails.
     */
    public Book findBook(String bookId) {
        try {
            QueryBuilder<Book, Integer> builder = getDao().queryBuilder();
            builder.where().eq("id", bookId);
            List<Book> books = builder.query();
            if (books != null && books.size() > 0) {
                return books.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
