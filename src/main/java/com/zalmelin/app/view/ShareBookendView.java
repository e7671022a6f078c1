/*
 * Inflates the book-list share card and hands the whole ShareBookendMode to a BookendSharAdapter,
 * which lays out the rows. viewShot captures the RecyclerView through ShareBookView.shot.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.BookendSharAdapter;
import com.zalmelin.app.databinding.BookendPicShareBinding;
import com.zalmelin.app.model.ShareBookendMode;

/**
 * The share card of a book list (bookend_pic_share): header, books and footer in one list.
 */
public class ShareBookendView extends LinearLayout implements ViewBitmapSave {

    BookendPicShareBinding binding;

    public ShareBookendView(Context context) {
        super(context);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.bookend_pic_share, this, true);
    }

    public void refreshView(ShareBookendMode mode) {
        if (mode == null) return;
        // FullyLinearLayoutManager turns on auto-measure, so the list can size to all its rows and
        // the shot can include them. Each refresh replaces both the layout manager and the
        // adapter.
        binding.recyclerview.setLayoutManager(new FullyLinearLayoutManager(getContext()));
        binding.recyclerview.setAdapter(new BookendSharAdapter(getContext(), mode));
    }

    @Override
    public Bitmap viewShot() {
        return ShareBookView.shot(binding.recyclerview);
    }
}
