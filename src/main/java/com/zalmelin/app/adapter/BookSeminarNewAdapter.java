/*
 * Fills a seminar's book list by reusing the column-works item layout and the NiceViewHolder of
 * BookSeminarAdapter, with that layout switched into its vertical form. Each bind hides the
 * horizontal info block and the state label, then fills the vertical name and subtitle and loads
 * the cover. A tap opens the book detail screen for the bound book.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookDetailActivity;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.drawable.Cover;
import com.zalmelin.app.transformation.RoundRectangleTransformation;
import com.zalmelin.app.utils.AppUtils;

import java.util.ArrayList;

/**
 * The books of a seminar page, in the vertical form of the column rows; a tap opens the book.
 */
public class BookSeminarNewAdapter extends BaseAdapter {
    private ArrayList<OldBook> mDataList;
    private Context mContext;

    public BookSeminarNewAdapter(ArrayList<OldBook> dataList, Context context) {
        this.mDataList = dataList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can exist before data arrives; with zero
        // rows getItem and getView are not reached.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookSeminarAdapter.NiceViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_column_works, parent, false);
            // The holder is built once per inflated row and kept as the view's tag, so a recycled
            // row skips the view lookups.
            holder = new BookSeminarAdapter.NiceViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BookSeminarAdapter.NiceViewHolder) convertView.getTag();
        }
        final OldBook book = mDataList.get(position);
        // Because the layout is shared with another adapter, every bind sets all three
        // visibilities itself instead of trusting the inflated defaults or a recycled row's state.
        holder.bookInfoLl.setVisibility(View.GONE);
        holder.stateTv.setVisibility(View.GONE);
        holder.bookInfoVertical.setVisibility(View.VISIBLE);
        holder.nameTvVertical.setText(book.getName());
        holder.orignCpTvVertical.setText(AppUtils.getSubtitleFromBook(book, true));
        // A valid cover URL is loaded by Picasso with corners rounded by the cover_radius
        // dimension. Otherwise a default cover generated from the book name is set directly.
        if (AppUtils.isImageUrlValid(book.getCover())) {
            Picasso.with(mContext).load(book.getCover()).transform(new RoundRectangleTransformation(
                    mContext.getResources().getDimension(R.dimen.cover_radius))).into(holder.bookIv);
        } else {
            holder.bookIv.setImageDrawable(Cover.getDefaultCover(book.getName(), mContext, true));
        }
        // A fresh listener is set on each bind, so a recycled row opens the book it shows now,
        // captured through the final local.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                // The detail screen receives the book under the extras book_id and book_name.
                intent.putExtra("book_id", book.getId());
                intent.putExtra("book_name", book.getName());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
