/*
 * Shows a list of shared books in a RecyclerView, followed by one footer row for the current user.
 * getItemCount adds one slot past the list, and getItemViewType maps that last slot to the footer
 * and each book to a type from its book_type. onCreateViewHolder inflates the matching binding,
 * and onBindViewHolder dispatches on the holder class to setBookView, setSingleView or the footer
 * fill. Book rows read bookItems at the adapter position, so list indexes and adapter positions
 * must match.
 */
package com.zalmelin.app.adapter.sbare;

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
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.databinding.BookendShareItemBinding;
import com.zalmelin.app.databinding.ShareBookendFootBinding;
import com.zalmelin.app.databinding.SingleShareItemBinding;
import com.zalmelin.app.utils.AppUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class ShareSocietyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to load covers with Glide, to create the tag TextViews and to read color resources.
     */
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Stored as given, not copied, so the caller's later changes show only after the usual
     * RecyclerView notify calls; null makes the adapter empty, with no footer.
     */
    private List<BookItem> bookItems;

    public ShareSocietyAdapter(Context context, List<BookItem> bookItems) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.bookItems = bookItems;
    }

    /** 0 书本、1 footview、2 动态 */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The numbers match getItemViewType: 0 inflates the book layout and 1 the footer; any
        // other value, which can only be 2, inflates the single-item layout.
        switch (viewType) {
            case 0:
                BookendShareItemBinding bookendShareItemBinding = DataBindingUtil.inflate(layoutInflater,
                        R.layout.bookend_share_item, parent, false);
                return new BookViewHolder(bookendShareItemBinding);
            case 1:
                ShareBookendFootBinding shareBookendFootBinding = DataBindingUtil.inflate(layoutInflater,
                        R.layout.share_bookend_foot, parent, false);
                return new FootViewHolder(shareBookendFootBinding);
            default:
                SingleShareItemBinding singleShareItemBinding = DataBindingUtil.inflate(layoutInflater,
                        R.layout.single_share_item, parent, false);
                return new SingleViewHolder(singleShareItemBinding);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer reads the current user from UserDao on every bind, so a changed nickname or
        // icon appears the next time this row is bound.
        if(holder instanceof FootViewHolder){
            AppUtils.setDefaultPhoto(context, UserDao.getCurrentUser().getSex(),
                    UserDao.getCurrentUser().getIcon(), ((FootViewHolder) holder).binding.iconLeft, null);
            ((FootViewHolder) holder).binding.itemUserName.setText(UserDao.getCurrentUser().getNickname());
        }else if(holder instanceof BookViewHolder){
            setBookView(((BookViewHolder) holder), position);
        }else if(holder instanceof SingleViewHolder){
            setSingleView(((SingleViewHolder) holder), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With three books getItemCount is 4, so position 3 is the footer and positions 0 to 2
        // index bookItems.
        if(position == getItemCount() -1){
           return 1;
        }else{
            // A book is type 2 when its book_type is 2. Every other book
            // row is type 0. This line dereferences the item and its book info without null
            // checks.
            if(bookItems.get(position).getBookInfo().getBook_type() == 2){
                return 2;
            }else{
                return 0;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer slot, so an empty but non-null list still yields 1: a footer
        // alone.
        return bookItems == null ? 0 : bookItems.size() + 1;
    }


    /**
     * Fills the row only when book_type is 2, the only type getItemViewType routes to this holder;
     * a null item or null book info hides the comment area and leaves every other view as it was.
     */
    public void setSingleView(SingleViewHolder viewHolder, int position){
        viewHolder.binding.commentLl.setVisibility(View.GONE);
        BookItem bi = bookItems.get(position);
        Book book = null;
        if(bi != null){
            book = bi.getBookInfo();
        }
        if(book == null) return;
        if(book.getBook_type() == 2){
            if (TextUtils.isEmpty(book.getCover())){
                // INVISIBLE, unlike GONE, keeps the cover's space in the layout.
                viewHolder.binding.cover.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.binding.cover.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(book.getCover())
                        .into(viewHolder.binding.cover);
            }

            viewHolder.binding.bookName.setText(book.getName());
            // An empty or null description shows a fixed placeholder; otherwise the text is
            // trimmed and every CR and LF removed, so " a\r\nb " becomes "ab".
            viewHolder.binding.summary.setText(TextUtils.isEmpty(book.getDescription()) ? "这个作品木有填写简介>_<" : book.getDescription().trim().replaceAll("\r|\n", ""));
            List<Tag> tags = book.getTags();
            viewHolder.binding.tags.setMaxLine(1);
            // Clearing first is needed because holders are recycled; without it the tags of an
            // earlier book would stay and the new ones would be appended after them.
            viewHolder.binding.tags.removeAllViews();
            if(tags != null && tags.size()>0){
                for (Tag tag : tags) {
                    // One new TextView per tag, built on every bind: 12sp text with 15 px
                    // horizontal and 5 px vertical padding.
                    TextView t = new TextView(context);
                    t.setTextSize(12);
                    t.setGravity(Gravity.CENTER);
                    t.setTextColor(context.getResources().getColor(R.color.color_3a3d40_252525));
                    t.setBackgroundResource(R.drawable.shape_common_cell_bg);
                    t.setPadding(15, 5, 15, 5);
                    t.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    t.setText(tag.getName());
                    viewHolder.binding.tags.addView(t);
                }
            }
            // With no author the icon, name and level are not reset, so a recycled holder keeps
            // whatever author it showed before.
            if(book.getAuthor() != null) {
                AppUtils.setDefaultPhoto(context, book.getAuthor().getSex(),
                        book.getAuthor().getIcon(), viewHolder.binding.iconLeft, null);
                viewHolder.binding.itemUserName.setText(book.getAuthor().getName());
                viewHolder.binding.authorLevel.initData(book.getAuthor().getLevel(), null);
            }
        }
    }

    /**
     * Fills the row only when book_type is 1. getItemViewType sends every book whose type is not 2
     * here, so a book of any other type gets only its comment area hidden, and the other views
     * keep their earlier content.
     */
    public void setBookView(BookViewHolder viewHolder, int position){
        viewHolder.binding.commentLl.setVisibility(View.GONE);
        BookItem bi = bookItems.get(position);
        Book book = null;
        if(bi != null){
            book = bi.getBookInfo();
        }
        if(book == null) return;
        if(book.getBook_type() == 1){

            if (TextUtils.isEmpty(book.getCover())){
                viewHolder.binding.ivCover.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.binding.ivCover.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(book.getCover())
                        .into(viewHolder.binding.ivCover);
            }

            viewHolder.binding.bookName.setText(book.getName());
            viewHolder.binding.summary.setText(TextUtils.isEmpty(book.getDescription()) ? "这个作品木有填写简介>_<" : book.getDescription().trim().replaceAll("\r|\n", ""));
            List<Tag> tags = book.getTags();
            viewHolder.binding.tags.setMaxLine(1);
            viewHolder.binding.tags.removeAllViews();
            if(tags != null && tags.size()>0){
                for (Tag tag : tags) {
                    TextView t = new TextView(context);
                    t.setTextSize(12);
                    t.setGravity(Gravity.CENTER);
                    t.setTextColor(context.getResources().getColor(R.color.color_3a3d40_252525));
                    t.setBackgroundResource(R.drawable.shape_common_cell_bg);
                    t.setPadding(15, 5, 15, 5);
                    t.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    t.setText(tag.getName());
                    viewHolder.binding.tags.addView(t);
                }
            }
            if(book.getAuthor() != null) {
                AppUtils.setDefaultPhoto(context, book.getAuthor().getSex(),
                        book.getAuthor().getIcon(), viewHolder.binding.iconLeft, null);
                viewHolder.binding.itemUserName.setText(book.getAuthor().getName());
                viewHolder.binding.authorLevel.initData(book.getAuthor().getLevel(), null);
            }
            // Status 1 selects the completed label; every other value, including 0, selects the
            // ongoing label.
            viewHolder.binding.isEnd.setText(book.getStatus() == 1 ? "已完结" : "连载中");
        }
    }

    /**
     * Each holder keeps its binding so the bind methods reach the row's views directly.
     */
    public static class SingleViewHolder extends RecyclerView.ViewHolder {


        SingleShareItemBinding binding;
        public SingleViewHolder(SingleShareItemBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }
    }

    public static class BookViewHolder extends RecyclerView.ViewHolder {


        BookendShareItemBinding binding;
        public BookViewHolder(BookendShareItemBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }
    }


    public static class FootViewHolder extends RecyclerView.ViewHolder {

        ShareBookendFootBinding binding;
        public FootViewHolder(ShareBookendFootBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }
    }
}
