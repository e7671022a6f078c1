/*
 * Keeps chapter drafts for the logged-in user: each draft's text is stored in its own file under
 * the draft directory, and the table holds only that file's name as contentPathId. insertOrUpdate
 * writes the file, stamps the row and hands it to the base dao. getByCid and getAll read rows
 * filtered by the current user's id, and deleteByGeneId removes one row by id.
 */
package com.zalmelin.app.data.db;

import android.content.Context;
import android.text.TextUtils;

import com.app.booklibrary.utils.IOUtil;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.ChapterDraft;
import com.zalmelin.app.utils.FileUtil;
import com.zalmelin.app.utils.LogUtils;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 章节草稿表
 */
public class ChapterDraftDao extends BaseDao<ChapterDraft, Integer> {

    public ChapterDraftDao(Context context) {
        super(context, ChapterDraft.class);
    }


    @Override
    public void insertOrUpdate(ChapterDraft t) {
        try {
            // The current millisecond timestamp names the new content file and is also used to
            // time the whole save in the log line.
            String tempTime = "" + System.currentTimeMillis();
            if (!TextUtils.isEmpty(t.getContent())) {
                FileUtil.saveFile("" + t.getContent(), IOUtil.getDraftPath(context) + tempTime);
                // The old file is deleted only after the new one is written; if saving throws, the
                // catch skips the rest, so the old file and path id stay and the row is not saved.
                if (!TextUtils.isEmpty(t.getContentPathId())) {
                    File file = new File(IOUtil.getDraftPath(context) + t.getContentPathId());
                    if (file.exists()) {
                        file.delete();
                    }
                }
                t.setContentPathId(tempTime);
            }
            // Stores whole seconds as a string; for example, 123456789 ms gives "123456".
            t.setUpdate_time("" + System.currentTimeMillis() / 1000L);
            t.setUserId(UserDao.getCurrentUserId());
            t.setLocalData(true);
            super.insertOrUpdate(t);
            LogUtils.e("RENJIE", "insertOrUpdate tempTime:  " + (System.currentTimeMillis() - Long.parseLong(tempTime)) + "   " + t.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ChapterDraft getByCid(String cid) {
        List<ChapterDraft> drafts = new ArrayList<>();
        try {
            QueryBuilder<ChapterDraft, Integer> query = getQueryBuilder();
            Where<ChapterDraft, Integer> where = query.where();
            where.eq("cid", cid).and().eq("userId", UserDao.getCurrentUser().getId());
            drafts = query.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Several matching rows yield the first one; no match, or a failed query, yields null.
        return (drafts.size() > 0 ? drafts.get(0) : null);
    }

    public void deleteByGeneId(int generatedId) {
        try {
            DeleteBuilder<ChapterDraft, Integer> db = getDao().deleteBuilder();
            Where<ChapterDraft, Integer> wh = db.where();
            wh.eq("id", generatedId);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<ChapterDraft> getAll() {
        List<ChapterDraft> drafts = new ArrayList<>();
        try {
            QueryBuilder<ChapterDraft, Integer> query = getQueryBuilder();
            Where<ChapterDraft, Integer> where = query.where();
            where.eq("userId", UserDao.getCurrentUser().getId());
            drafts = query.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drafts;
    }
}
