/*
 * Builds a vertical white layout inside a ScrollView: the cover and the avatar only when their
 * bitmaps are non-null, then the book name (empty for a null book), the chapter name and the
 * passage. Once the view has been laid out, getBitmapByView renders the scroll view into one
 * ARGB_8888 bitmap as wide as the scroll view and as tall as its content.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmelin.app.data.model.OldBook;

/**
 * The long share picture of a book passage: the cover, the book's name, the sharer's avatar, the
 * chapter name and the passage, drawn into one bitmap by getBitmapByView once laid out.
 */
public class CreatePicView extends LinearLayout {
    public ScrollView scrollView;

    public CreatePicView(Context context, OldBook book, Bitmap cover, Bitmap userCover, String chapterName, String content) {
        super(context);
        scrollView = new ScrollView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        if (cover != null) {
            ImageView coverView = new ImageView(context);
            coverView.setImageBitmap(cover);
            layout.addView(coverView);
        }
        TextView nameView = new TextView(context);
        nameView.setText(book == null ? "" : book.getName());
        layout.addView(nameView);
        if (userCover != null) {
            ImageView userView = new ImageView(context);
            userView.setImageBitmap(userCover);
            layout.addView(userView);
        }
        TextView chapterView = new TextView(context);
        chapterView.setText(chapterName);
        layout.addView(chapterView);
        TextView contentView = new TextView(context);
        contentView.setText(content);
        layout.addView(contentView);
        scrollView.addView(layout);
        addView(scrollView);
    }

    public Bitmap getBitmapByView() {
        // Sums the children's heights, which gives the full inner layout rather than the visible
        // part, so the bitmap holds the whole passage.
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        // Before layout both sizes are 0, so null is returned instead of creating an empty bitmap,
        // which would throw.
        if (scrollView.getWidth() <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        scrollView.draw(new Canvas(bitmap));
        return bitmap;
    }
}
