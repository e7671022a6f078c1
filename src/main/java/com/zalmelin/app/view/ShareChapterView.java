package com.zalmelin.app.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.app.booklibrary.reader.callback.Callback;
import com.zalmelin.app.R;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.databinding.ChapterPicShareBinding;
import com.zalmelin.app.model.ShareChapterMode;
import com.zalmelin.app.utils.AppUtils;

/**
 * The share card of a chapter (chapter_pic_share): the sharing user, the book's name, author and
 * tags, the chapter's name and its text.
 */
public class ShareChapterView extends LinearLayout implements ViewBitmapSave {

    ChapterPicShareBinding binding;

    public ShareChapterView(Context context) {
        super(context);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.chapter_pic_share, this, true);
    }

    /**
     * callBack hears when the chapter text has been laid out; it may be null.
     */
    public void refreshView(ShareChapterMode mode, Callback callBack) {
        if (mode == null) return;
        AppUtils.setDefaultPhoto(getContext(), UserDao.getCurrentUser().getSex(), UserDao.getCurrentUser().getIcon(), binding.iconLeft, null);
        binding.shareUserName.setText(UserDao.getCurrentUser().getNickname());
        binding.bookName.setText(mode.getBookName() == null ? "" : mode.getBookName());
        binding.chapterName.setText(mode.getChapterName() == null ? "" : mode.getChapterName());
        binding.bookAuthorName.setText(mode.getAuthorsInfo() == null ? "" : mode.getAuthorsInfo().getNickname());
        ShareBookView.setTags(getContext(), binding.tags, mode.getTags());
        binding.setStr(mode.getContent());
        binding.setCallBack(callBack);
    }

    @Override
    public Bitmap viewShot() {
        return ShareBookView.shot(binding.contents);
    }
}
