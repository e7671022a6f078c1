/*
 * Inflates the share-card layout through data binding and fills it from a ShareSerialMode and the
 * current user. It then turns the contents view into a bitmap for ViewBitmapSave. The static
 * helpers setTags and shot are shared with the other share cards in this package. The card must be
 * laid out before viewShot, or shot returns null.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.booklibrary.reader.callback.Callback;
import com.bumptech.glide.Glide;
import com.zalmelin.app.R;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.databinding.BookPicShareBinding;
import com.zalmelin.app.model.ShareSerialMode;
import com.zalmelin.app.model.ShareSingleMode;
import com.zalmelin.app.utils.AbImageUtil;
import com.zalmelin.app.utils.AppUtils;

import java.util.List;

/**
 * The share card of a serial book (book_pic_share): the sharing user, the book's cover, name,
 * author, tags and summary, and the shared text, rendered into a bitmap for sharing.
 */
public class ShareBookView extends LinearLayout implements ViewBitmapSave {

    /**
     * Holds the inflated layout's views, which are attached to this view because attachToParent is
     * true.
     */
    BookPicShareBinding binding;

    public ShareBookView(Context context) {
        super(context);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.book_pic_share, this, true);
    }

    /**
     * callBack hears when the shared text has been laid out; it may be null.
     */
    public void refreshView(ShareSerialMode mode, Callback callBack) {
        if (mode == null) return;
        // Methods are called on UserDao.getCurrentUser() directly, so a current user must exist
        // before refreshing.
        AppUtils.setDefaultPhoto(getContext(), UserDao.getCurrentUser().getSex(), UserDao.getCurrentUser().getIcon(), binding.iconLeft, null);
        binding.shareUserName.setText(UserDao.getCurrentUser().getNickname());
        // Glide loads the cover asynchronously, so the cover may not be drawn yet if the card is
        // captured straight after refreshing.
        Glide.with(getContext()).load(mode.getCover()).into(binding.ivCover);
        binding.bookName.setText(mode.getBookName() == null ? "" : mode.getBookName());
        binding.bookAuthorName.setText(mode.getAuthorsInfo() == null ? "" : mode.getAuthorsInfo().getNickname());
        binding.summary.setText(mode.getDescription() == null ? "" : mode.getDescription());
        setTags(getContext(), binding.tags, mode.getTags());
        binding.setStr(mode.getContent());
        binding.setCallBack(callBack);
    }

    static void setTags(Context context, android.view.ViewGroup tagsView, List<ShareSingleMode.TagsBean> tags) {
        // Cleared first so refreshing the card twice does not double the tags.
        tagsView.removeAllViews();
        // A null or empty list hides the tag row instead of leaving an empty gap.
        if (tags == null || tags.size() == 0) {
            tagsView.setVisibility(GONE);
            return;
        }
        tagsView.setVisibility(VISIBLE);
        for (ShareSingleMode.TagsBean tag : tags) {
            TextView mTagTx = new TextView(context);
            mTagTx.setTextSize(14.0f);
            mTagTx.setTextColor(context.getResources().getColor(R.color.color_707376));
            mTagTx.setText(tag.getName());
            // 6 dp of right padding separates each tag from the next.
            mTagTx.setPadding(0, 0, AbImageUtil.dp2px(context, 6), 0);
            tagsView.addView(mTagTx);
        }
    }

    /**
     * The view drawn on white; null while it is not laid out.
     */
    static Bitmap shot(android.view.View view) {
        // A view that is not laid out yet has zero size, and Bitmap.createBitmap throws on a zero
        // dimension, hence null.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 3000 px card takes about 13 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new bitmap is transparent; painting white underneath keeps undrawn areas white in the
        // shared image.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    @Override
    public Bitmap viewShot() {
        // Captures the contents view, not the whole card.
        return shot(binding.contents);
    }
}
