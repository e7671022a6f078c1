/*
 * Renders a shared book list as a RecyclerView of data-bound rows: a header describing the list,
 * one row per book, and a footer showing the current user. getItemCount adds two to the book
 * count. getItemViewType maps position 0 to header type 0, the last position to footer type 3, a
 * book of type 2 to 2, and any other book to 1. onCreateViewHolder inflates the matching binding,
 * and onBindViewHolder dispatches on the holder's class. The book binders read the entry at
 * position minus one, because the header takes position 0.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.databinding.BookendShareItemBinding;
import com.zalmelin.app.databinding.ShareBookendFootBinding;
import com.zalmelin.app.databinding.ShareBookendHeadBinding;
import com.zalmelin.app.databinding.SingleShareItemBinding;
import com.zalmelin.app.model.ShareBookendMode;
import com.zalmelin.app.utils.AppUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class BookendSharAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    LayoutInflater layoutInflater;
    ShareBookendMode shareBookendMode;

    public BookendSharAdapter(Context context, ShareBookendMode shareBookendMode) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.shareBookendMode = shareBookendMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These case numbers must match the values returned by getItemViewType.
        switch (viewType) {
            case 0:
                ShareBookendHeadBinding headBinding = DataBindingUtil.inflate(layoutInflater, R.layout.share_bookend_head, parent, false);
                return new HeaderViewHolder(headBinding);
            case 1:
                BookendShareItemBinding itemBinding = DataBindingUtil.inflate(layoutInflater, R.layout.bookend_share_item, parent, false);
                return new BookViewHolder(itemBinding);
            case 2:
                SingleShareItemBinding singleShareItemBinding = DataBindingUtil.inflate(layoutInflater, R.layout.single_share_item, parent, false);
                return new SingleViewHolder(singleShareItemBinding);
            case 3:
                ShareBookendFootBinding footBinding = DataBindingUtil.inflate(layoutInflater, R.layout.share_bookend_foot, parent, false);
                return new FootViewHolder(footBinding);
        }
        // Any other view type falls back to the single-book row, so a holder is always returned.
        SingleShareItemBinding singleShareItemBinding = DataBindingUtil.inflate(layoutInflater, R.layout.single_share_item, parent, false);
        return new SingleViewHolder(singleShareItemBinding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatching by holder class gives the same result as dispatching by view type, because
        // each of types 0 to 3 creates its own holder class.
        if(holder instanceof HeaderViewHolder) {
            setHeaderView((HeaderViewHolder) holder);
        }else if(holder instanceof FootViewHolder) {
            // The footer reads the logged-in user from UserDao on each bind, calling
            // getCurrentUser three times, so that call must not return null here.
            AppUtils.setDefaultPhoto(context, UserDao.getCurrentUser().getSex(), UserDao.getCurrentUser().getIcon(), ((FootViewHolder) holder).binding.iconLeft, null);
            ((FootViewHolder) holder).binding.itemUserName.setText(UserDao.getCurrentUser().getNickname());
        }else if (holder instanceof BookViewHolder) {
            setBookView((BookViewHolder)holder, position);
        }else if (holder instanceof SingleViewHolder) {
            setSingleView((SingleViewHolder) holder, position);
        }

    }


    public void setSingleView(SingleViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, leaving the row showing whatever
        // it already had.
        try {
            List<ShareBookendMode.BooklistBean> list = shareBookendMode.getBooklist();
            if (null != list && list.size() > 0) {
                // Position 1 maps to list index 0, since the header holds position 0.
                ShareBookendMode.BooklistBean booklistBean = list.get(position - 1);
                // Only book_type 2 entries are filled here, which matches getItemViewType sending
                // only those entries to this holder.
                if (booklistBean.getBook_type() == 2) {

                    // An empty cover hides the image without loading anything. A non-empty cover
                    // makes the image visible again for a reused row before loading it.
                    if(TextUtils.isEmpty(booklistBean.getCover())) {
                        holder.binding.cover.setVisibility(View.GONE);
                    }else {
                        holder.binding.cover.setVisibility(View.VISIBLE);
                        Glide.with(context).load(booklistBean.getCover()).into(holder.binding.cover);
                    }

                    holder.binding.bookName.setText(booklistBean.getBookName());
                    holder.binding.summary.setText(booklistBean.getDescription());

                    List<ShareBookendMode.BooklistBean.TagsBean> tags = booklistBean.getTags();

                    // Old tags are removed first because a reused holder still holds the previous
                    // book's tag views.
                    holder.binding.tags.removeAllViews();
                    holder.binding.tags.setMaxLine(1);
                    if (null != tags && tags.size() > 0) {
                        for (ShareBookendMode.BooklistBean.TagsBean tagsBean : tags) {
                            TextView item_tag = new TextView(context);
                            item_tag.setTextSize(12);
                            item_tag.setGravity(Gravity.CENTER);
                            item_tag.setTextColor(context.getResources().getColor(R.color.color_3a3d40_252525));
                            item_tag.setBackgroundResource(R.drawable.shape_common_cell_bg);
                            // setPadding takes pixels while setTextSize(12) is in scaled points,
                            // so the padding relative to the text differs between screen
                            // densities.
                            item_tag.setPadding(15, 5, 15, 5);
                            item_tag.setLayoutParams(new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));

                            item_tag.setText(tagsBean.getName());
                            holder.binding.tags.addView(item_tag);
                        }
                    }

                    if (null != booklistBean.getAuthorsInfo()) {

                        AppUtils.setDefaultPhoto(context, booklistBean.getAuthorsInfo().getSex(),booklistBean.getAuthorsInfo().getIcon(), holder.binding.iconLeft, null);
                        holder.binding.itemUserName.setText(booklistBean.getAuthorsInfo().getNickname());
                        holder.binding.authorLevel.initData(booklistBean.getAuthorsInfo().getLevel(),null);

                    }

                    // The comment row is shown only when the entry has a favourite description,
                    // and it is hidden again otherwise so reused rows do not keep an old one.
                    if(TextUtils.isEmpty(booklistBean.getFavDesc())) {
                        holder.binding.commentLl.setVisibility(View.GONE);
                    }else {
                        holder.binding.commentLl.setVisibility(View.VISIBLE);
                        holder.binding.comment.setText(booklistBean.getFavDesc());
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void setBookView(BookViewHolder holder, int position) {

        try {

            List<ShareBookendMode.BooklistBean> list = shareBookendMode.getBooklist();

            if (null != list && list.size() > 0) {

                // The same header offset as in setSingleView applies: the list index is position
                // minus one.
                ShareBookendMode.BooklistBean booklistBean = list.get(position - 1);

                // Only book_type 1 entries are filled here. getItemViewType sends this holder
                // every non-2 type, so a row of any other type keeps what it showed before.
                if (booklistBean.getBook_type() == 1) {

                    if(TextUtils.isEmpty(booklistBean.getCover())) {
                        holder.binding.ivCover.setVisibility(View.GONE);
                    }else {
                        holder.binding.ivCover.setVisibility(View.VISIBLE);
                        Glide.with(context).load(booklistBean.getCover()).into(holder.binding.ivCover);
                    }

                    holder.binding.bookName.setText(booklistBean.getBookName());

                    holder.binding.summary.setText(booklistBean.getDescription());

                    List<ShareBookendMode.BooklistBean.TagsBean> tags = booklistBean.getTags();

                    holder.binding.tags.removeAllViews();
                    holder.binding.tags.setMaxLine(1);
                    if (null != tags && tags.size() > 0) {
                        for (ShareBookendMode.BooklistBean.TagsBean tagsBean : tags) {
                            TextView item_tag = new TextView(context);
                            item_tag.setTextSize(12);
                            item_tag.setGravity(Gravity.CENTER);
                            item_tag.setTextColor(context.getResources().getColor(R.color.color_3a3d40_252525));
                            item_tag.setBackgroundResource(R.drawable.shape_common_cell_bg);
                            item_tag.setPadding(15, 5, 15, 5);
                            item_tag.setLayoutParams(new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));

                            item_tag.setText(tagsBean.getName());
                            holder.binding.tags.addView(item_tag);
                        }
                    }

                    if (null != booklistBean.getAuthorsInfo()) {

                        AppUtils.setDefaultPhoto(context, booklistBean.getAuthorsInfo().getSex(), booklistBean.getAuthorsInfo().getIcon(), holder.binding.iconLeft, null);
                        holder.binding.itemUserName.setText(booklistBean.getAuthorsInfo().getNickname());
                        holder.binding.authorLevel.initData(booklistBean.getAuthorsInfo().getLevel(),null);

                    }

                    // Inside this branch book_type is already 1, so the first of the two literals
                    // is the one set.
                    holder.binding.isEnd.setText(booklistBean.getBook_type() == 1 ? "已完结" : "连载中");

                    if(TextUtils.isEmpty(booklistBean.getFavDesc())) {
                        holder.binding.commentLl.setVisibility(View.GONE);
                    }else {
                        holder.binding.commentLl.setVisibility(View.VISIBLE);
                        holder.binding.comment.setText(booklistBean.getFavDesc());
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setHeaderView(HeaderViewHolder holder) {

        // The header is filled from the list's own fields rather than from any book entry, so it
        // needs no position.
        AppUtils.setDefaultPhoto(context, shareBookendMode.getSex(), shareBookendMode.getIcon(), holder.binding.iconLeft, null);
        holder.binding.bookendName.setText(shareBookendMode.getName());
        holder.binding.itemUserName.setText(shareBookendMode.getNickname());
        holder.binding.summary.setText(shareBookendMode.getDesc());
        // The %d slot receives the count from getBooks; for example, 12 is written into the
        // literal. This count is separate from the booklist size that getItemCount uses.
        holder.binding.bookNum.setText(String.format("共收录%d本书", shareBookendMode.getBooks()));
        Glide.with(context).load(shareBookendMode.getCover()).into(holder.binding.bookendBg);
    }

    @Override
    public int getItemCount() {
        // A null booklist counts as empty, giving only header and footer. For 3 books the count is
        // 5: header at 0, books at 1 to 3 (list indexes 0 to 2), and footer at 4.
        int size = shareBookendMode.getBooklist() == null ? 0 : shareBookendMode.getBooklist().size();
        return size + 2;
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return 0;
        }

        // This check runs before the list lookup. With a null or empty booklist there are only
        // positions 0 and 1, and both return before getBooklist is dereferenced.
        if (position == getItemCount() - 1) {
            return 3;
        }

        // Book type 2 uses the single-book layout, and every other book type uses the standard
        // book layout.
        if (shareBookendMode.getBooklist().get(position - 1).getBook_type() == 2) {
            return 2;
        }

        return 1;
    }


    /**
     * Each holder keeps its generated binding, so the binders reach views by id without calling
     * findViewById.
     */
    public static class BookViewHolder extends RecyclerView.ViewHolder {
        BookendShareItemBinding binding;

        public BookViewHolder(BookendShareItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public ShareBookendHeadBinding binding;

        public HeaderViewHolder(ShareBookendHeadBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }


    public static class FootViewHolder extends RecyclerView.ViewHolder {
        ShareBookendFootBinding binding;

        public FootViewHolder(ShareBookendFootBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public static class SingleViewHolder extends RecyclerView.ViewHolder {
        SingleShareItemBinding binding;

        public SingleViewHolder(SingleShareItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
