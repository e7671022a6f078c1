/*
 * Gives BaseDao access to ForeignBookChapter rows and adds a bulk delete that works on the
 * bookChapterId column.
 */
package com.zalmelin.app.data.db;

import android.content.Context;

import com.zalmelin.app.data.model.ForeignBookChapter;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

public class ForeignBookChapterDao extends BaseDao<ForeignBookChapter, Integer> {

    public ForeignBookChapterDao(Context context) {
        super(context, ForeignBookChapter.class);
    }

    /**
     * Removes every row whose bookChapterId equals the given value; an SQLException is printed and
     * the call returns normally.
     */
    public void deleteByChapterGeneratedId(int chapterGeneratedId) {
        try {
            DeleteBuilder<ForeignBookChapter, Integer> deleteBuilder = getDao()
                    .deleteBuilder();
            deleteBuilder.where().eq("bookChapterId", chapterGeneratedId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both overrides pass obj straight to BaseDao without any change.
     */
    @Override
    public int insert(ForeignBookChapter obj) {
        return super.insert(obj);
    }

    @Override
    public void insertOrUpdate(ForeignBookChapter obj) {
        super.insertOrUpdate(obj);
    }
}
