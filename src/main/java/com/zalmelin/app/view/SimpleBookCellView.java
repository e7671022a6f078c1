/*
 * A clickable book card that shows a book's name, author, cover and latest chapter number, and
 * opens that book's detail page on a tap. A null book leaves the earlier content and click handler
 * in place.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.AutoBuyBookBean;
import com.zalmelin.app.databinding.BookCellSimpleBinding;
import com.zalmelin.app.utils.JumpUtils;
import com.bumptech.glide.Glide;

public class SimpleBookCellView extends ConstraintLayout {

    Context context;
    BookCellSimpleBinding binding;
    public SimpleBookCellView(Context context) {
        super(context);
        init(context);
    }

    public SimpleBookCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleBookCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context mContext) {
        context = mContext;
        // Makes the card clickable before updateView attaches its listener.
        setClickable(true);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.book_cell_simple,
                this,
                true);
    }

    public void updateView(final AutoBuyBookBean book){
        if(book!=null) {
            binding.bookName.setText(book.getName());
            // getAuthor() is dereferenced directly, so a book without an author throws here.
            binding.authorName.setText(book.getAuthor().getName());
            Glide.with(context).load(book.getCover()).into(binding.bookCover);
            // For a chapter count of 12 this shows "更新到 第12章".
            binding.updateNum.setText(("更新到 "+"第"+book.getChapterCount()+"章"));
            // Each update replaces the listener, so a tap always opens the book passed most
            // recently.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtils.gotoPublishBookDetail(context,book.getBid());
                }
            });
        }
    }
}
