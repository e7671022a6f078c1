/*
 * Shows a book's comment page as one list: position 0 is a book header built from bookList[0], and
 * the later positions show allCommentList[position - 1]. When there are no comments, a single
 * placeholder row follows the header instead. wonderfulSize, set by the caller, gives how many of
 * the leading comments form the featured section, and every comment after it belongs to the latest
 * section. Section titles, a bottom line and a "more" link are placed from that count. Review rows
 * depend on bookDetail, which only bindHeaderView fills, so a comment row draws nothing until the
 * header has been bound with a non-empty bookList.
 */
package com.zalmelin.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.CommentListActivity;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.view.item.BookReleaseItemView;
import com.zalmelin.app.view.item.MarkReviewItemView;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int BOOK_COMMENT = 1;
    public static final int ALL_WONDERFUL = 2;
    public static final int NODATA = 3;
    public static final int BOOK_VIEW = 0;
    private Activity context;
    private ArrayList<Comment> allCommentList;
    private LayoutInflater mInflater;
    /**
     * The number of leading comments in the featured section; 0 means that section is empty.
     */
    private int wonderfulSize = 0;
    private RecyclerView recyclerView;
    /**
     * Overwritten on every review bind, so it holds the section tag of the row bound most
     * recently.
     */
    public String eventTag ;
    /**
     * Filled from bookList[0] when the header binds; while it is null, bindReviewItem returns
     * without touching the row.
     */
    private Book bookDetail;
    private List<Book> bookList;

    public void setWonderfulSize(int wonderfulSize) {
        this.wonderfulSize = wonderfulSize;
    }

    public class BookReviewsHolder extends RecyclerView.ViewHolder{

        public MarkReviewItemView view ;
        public BookReviewsHolder(View view) {
            super(view);
            this.view = (MarkReviewItemView)view;
        }
    }
    public class BookHeaderHolder extends RecyclerView.ViewHolder{

        public BookReleaseItemView view ;
        public BookHeaderHolder(View view) {
            super(view);
            this.view = (BookReleaseItemView)view;
        }
    }

    public class NoDataHolder extends RecyclerView.ViewHolder{

        public View view ;
        public NoDataHolder(View view) {
            super(view);
            this.view = view;
        }
    }

    public CommentListAdapter(Activity context,List<Book>bookList,ArrayList<Comment> allCommentList ,RecyclerView recyclerView) {
        this.context = context;
        this.allCommentList = allCommentList;
        this.recyclerView = recyclerView;
        this.bookList = bookList;
        mInflater=LayoutInflater.from(context);
    }



    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header. Any other position is a comment while the list has
        // comments, and the placeholder when it has none.
        if(position == 0){
            return BOOK_VIEW;
        }else if(allCommentList.size() > 0){
            return BOOK_COMMENT;
        }else{
            return NODATA;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // Both item views are built in code rather than inflated. The review view also receives
        // the RecyclerView.
        if(viewType == BOOK_COMMENT) {
            MarkReviewItemView view = new MarkReviewItemView(context, recyclerView).setMovementMethod(true);
            return new BookReviewsHolder(view);
        }else if(viewType == BOOK_VIEW){
            BookReleaseItemView view = new BookReleaseItemView(context);
            return new BookHeaderHolder(view);
        }else{
            View view = mInflater.inflate(R.layout.item_nodata_comments, parent, false);
            return new NoDataHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The skin is applied to every row before its data is bound.
        SkinManager.with(holder.itemView).applySkin(true);
        // The holder's class picks the bind method, and it always matches the view type chosen in
        // onCreateViewHolder.
        if(holder instanceof BookHeaderHolder){
            bindHeaderView(holder,position);
        }else if(holder instanceof BookReviewsHolder){
            bindReviewItem(holder,position);
        }else{
            bindNoDataView(holder, position);
        }
    }

    private void bindNoDataView(RecyclerView.ViewHolder holder, int position){
        NoDataHolder view = (NoDataHolder)holder;
        // The placeholder becomes visible only once the activity's static loadComplete flag is
        // true. This method never hides it again.
        if(CommentListActivity.loadComplete){
            view.view.setVisibility(View.VISIBLE);
        }
    }
    private void bindHeaderView(RecyclerView.ViewHolder holder, int position){
        // With an empty bookList, the header stays unbound and bookDetail keeps its previous
        // value.
        if(bookList.size() > 0){
            bookDetail = bookList.get(0);
            BookHeaderHolder header = (BookHeaderHolder)holder;
            header.view.initData(bookDetail);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)header.view.ll_bookcontent.getLayoutParams();
            // Sets a 15dp margin on all four sides of the book content block.
            int margin = (int)DisplayUtil.dpToPx(15);
            params.setMargins(margin,margin,margin,margin);
            header.view.ll_bookcontent.setLayoutParams(params);
            header.view.showBottomLine();
        }
    }

    private void bindReviewItem(RecyclerView.ViewHolder holder, int position){
        // The header shifts comment rows by one, so position 1 reads allCommentList[0].
        Comment data = allCommentList.get(position -1);
        if(data == null || bookDetail == null){
            return;
        }
        String text = "";
        BookReviewsHolder view = (BookReviewsHolder)holder;
        // Example with wonderfulSize 3: position 1 gets the featured title, position 4 gets the
        // latest title, and positions 2 and 3 get none. With wonderfulSize 0, the first branch is
        // skipped and position 1 matches wonderfulSize + 1, so it opens the latest section.
        if(position == 1 && wonderfulSize > 0) {
            text = "精彩评论";
            view.view.showTopText(text);
        }else if(position == wonderfulSize+1){
            text ="最新评论";
            view.view.showTopText(text);
        }else{
            view.view.hideTopText();
        }
        // The last featured row, at position wonderfulSize, closes its section with a line. It
        // shows the "more" link only when the book reports more featured comments. With
        // wonderfulSize 0, no comment row matches.
        if(position == wonderfulSize){
            view.view.showBtmLine();
            if(bookDetail.hasMoreWonderful) {
                view.view.showGoToMoreView("全部精彩马克和评论", "WONDERFUL");
            }else{
                view.view.hideGoToMoreView();
            }
        }else {
            view.view.hideBtmLine();
            view.view.hideGoToMoreView();
        }

        // Positions 1 through wonderfulSize are tagged as featured, and later ones as latest. The
        // tag is passed to the item view with the data.
        if(position <= wonderfulSize){
            eventTag = "全部评论页-精彩评论";
        }else{
            eventTag = "全部评论页-最新评论";
        }
        view.view.initData(data, eventTag);
    }

    @Override
    public int getItemCount(){
        // With no comments there are still 2 rows: the header and the placeholder.
        if(allCommentList.size() > 0){
            return allCommentList.size()+1;
        }else{
            return 2;
        }
    }
}
