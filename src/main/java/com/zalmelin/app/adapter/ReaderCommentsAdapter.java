/*
 * Feeds a RecyclerView with a book's header row followed by its comments, merging two comment
 * lists into one run of positions. getItemCount and getItemViewType map each position to a row
 * kind from the size of the wonderful list, the size of the full list and the book's
 * hasMoreWonderful flag, and onCreateViewHolder builds the matching view. onBindViewHolder then
 * fills each holder; comment rows go through initCommentsData, which joins both lists into allData
 * and subtracts one or two from the position to skip the header and, when present, the entry row.
 * All of these methods depend on the same offsets, so a change to one needs the same change in the
 * others.
 */
package com.zalmelin.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.AllWonderfulActivity;
import com.zalmelin.app.data.model.Book;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.interfac.OnCommentClickLike;
import com.zalmelin.app.view.BookReviewsItemView;
import com.zalmelin.app.view.item.BookReleaseItemView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/******************
 * this adapter is all reader about book reader
 *
 * ****************/
public class ReaderCommentsAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private LayoutInflater mInflater;
    private Book book;
    /**
     * Shown first, at positions 1 up to its size; every layout method reads its size to find where
     * later rows start.
     */
    private ArrayList<Comment> wonderfulData;
    /**
     * Shown after the wonderful list; when it is empty and the book has no more wonderful
     * comments, the whole list shrinks to the header plus one no-data row.
     */
    private ArrayList<Comment> allCommentList;
    /**
     * Passed into each BookReviewsItemView this adapter creates.
     */
    private RecyclerView recyclerView;
    /**
     * Receives like taps with the comment, its adapter position and the like view.
     */
    private OnCommentClickLike clickListener;
    private Activity context;
    /**
     * Rebuilt on every comment bind as wonderfulData followed by allCommentList, so one index runs
     * across both lists.
     */
    private ArrayList<Comment> allData = new ArrayList<>();

    /**
     * Row kinds returned by getItemViewType and read back in onCreateViewHolder; any other value
     * is built as a comment row.
     */
    public static final int BOOK_VIEW = 0;
    public static final int BOOK_COMMENT = 1;
    public static final int ALL_WONDERFUL = 2;
    public static final int NODATA = 3;

    /**
     * Keeps the caller's lists themselves, not copies, so later changes the caller makes to them
     * are seen by the next layout pass.
     */
    public ReaderCommentsAdapter(Activity context, Book book, ArrayList<Comment> mDataList, ArrayList<Comment> commentList, OnCommentClickLike clickListener, RecyclerView recyclerView) {
        this.book = book;
        this.context = context;
        this.wonderfulData = mDataList;
        this.allCommentList = commentList;
        this.recyclerView = recyclerView;
        this.clickListener = clickListener;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Only the NODATA and ALL_WONDERFUL rows come from layout files; the book row and comment rows
     * are views built in code.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;

        if(viewType == BOOK_VIEW){
            view = new BookReleaseItemView(context);
            holder = new BookInfoViewHolder(view); // 书籍基本信息
        }else if(viewType == NODATA) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nodata_comments,parent,false);
            holder = new NodataviewHolder(view); // 暂时没数据控件
        }else if(viewType == ALL_WONDERFUL){ // 全部推荐评论
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_reviews_text, parent, false);
            holder = new BookAllReviewsText(view);
        } else {
            view = new BookReviewsItemView(context, recyclerView);
            holder = new BookWonderfulReviewHolder(view); // 精彩评论 ，新评论列表
        }
        return holder;
    }

    /**
     * Chooses by the holder's class, not by position; the no-data row needs no binding, and the
     * last branch treats any remaining holder as the book row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof BookWonderfulReviewHolder){ // 评论条目
            initCommentsData((BookWonderfulReviewHolder) holder, position);
        }else if(holder  instanceof  NodataviewHolder){ // 没评论数据
        }else if(holder instanceof  BookAllReviewsText) { // 全部推荐评论入口
            setOnClick2AllWonderful((BookAllReviewsText) holder);
        }else{
            ((BookInfoViewHolder)holder).rl_bg.setBackgroundResource(R.drawable.shape_round_booknoradiu);
            ((BookInfoViewHolder)holder).view.initData(book.toBean());
        }
    }


    /**
     * 点击跳转到全部精彩评论
     * @param holder
     */
    private void setOnClick2AllWonderful(BookAllReviewsText holder) {
        // Hides this row's divider and makes the row open AllWonderfulActivity, passing the book
        // under the "book" extra.
        holder.hide_line.setVisibility(View.GONE);
        holder.all_wonderful_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AllWonderfulActivity.class);
                intent.putExtra("book",book.toBean());
                context.startActivity(intent);
            }
        });
    }

    /**
     * 设置评论数据
     * @param holder
     * @param position
     */
    private void initCommentsData(BookWonderfulReviewHolder holder, final int position) {

        // Rebuilt on each bind so it matches the current lists; index 0 is the first wonderful
        // comment.
        allData.clear();
        allData.addAll(wonderfulData);
        allData.addAll(allCommentList);

        // Picks the section caption. Position 1 gets the wonderful caption when that list is
        // non-empty, and the first row after the wonderful list gets the new-comment caption, one
        // position later when the entry row sits between them. Example: with 2 wonderful comments
        // and more available, the new-comment caption goes on position 4.
        if(wonderfulData.size() > 0

                && position == 1

               ){ // 有精彩评论

            holder.view.setHideText(context.getString(R.string.comments_wonderfulcomment));

        }else if(!book.hasMoreWonderful  // 没有更多精彩评论

                && allCommentList.size() > 0
                && position == wonderfulData.size() + 1 // 精彩评论之后的第一条新评论
                ){
            holder.view.setHideText(context.getString(R.string.comments_newcomment));
        }else if(book.hasMoreWonderful
                 && allCommentList.size() > 0
                 && position == wonderfulData.size() + 2){ // 全部推荐字样之后的第一条新评论

            holder.view.setHideText(context.getString(R.string.comments_newcomment));

        }else{
            holder.view.hideText();
        }

        // Turns the position into an allData index: minus one for the header, and minus two past
        // the wonderful list when the entry row is present. Example: 2 wonderful, 3 others and
        // more available make 7 rows; positions 1 and 2 read indices 0 and 1, position 3 is the
        // entry row, and positions 4 to 6 read indices 2 to 4.
        if(!book.hasMoreWonderful ){ // 没有全部精彩
            holder.view.initData(allData.get(position - 1),book);
        }else{ // 精彩评论

            if( position < wonderfulData.size() + 1 ){
                holder.view.initData(allData.get(position - 1),book);
            } else{ // 新评论列表
                holder.view.initData(allData.get(position - 2),book);
            }
        }

        // 点赞接口
        holder.view.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the same like event to both analytics services before handing the comment
                // to the listener.
                MobclickAgent.onEvent(context,"reviewlist_like_review");
                StatService.onEvent(context, "reviewlist_like_review", "\u8bc4\u8bba\u5217\u8868-\u559c\u6b22\u8bc4\u8bba");
                // Repeats the index mapping from the bind step, so the listener gets the same
                // comment that was drawn, along with the position captured at bind time.
                if(!book.hasMoreWonderful ) {

                    clickListener.onClickLikeReview(allData.get(position - 1), position,holder.view.iv_like);

                }else{

                    if( position < wonderfulData.size() + 1 ){
                        clickListener.onClickLikeReview(allData.get(position - 1), position,holder.view.iv_like);
                    } else{

                        clickListener.onClickLikeReview(allData.get(position - 2), position,holder.view.iv_like);
                    }
                }
            }
        });
    }

    /**
     * Checks in order: position 0 is always the book, then the entry row after the wonderful list,
     * then the no-data row; everything else is a comment.
     */
    @Override
    public int getItemViewType(int position) {

        int type;

            if(position == 0){ // 第一条为书本数据

                type = BOOK_VIEW;

            } else if(book.hasMoreWonderful // 有更多精彩评论时,精彩评论之后为全部推荐字样
                    && ( position == wonderfulData.size() + 1) ){

                // Example: with 3 wonderful comments and more available, this is position 4; with
                // an empty wonderful list it is position 1.
                type = ALL_WONDERFUL;

            }else if(allCommentList.size() == 0 // 没有数据时
                     && !book.hasMoreWonderful
                     && position == 1) {

                // Reached only when the full list is empty and no more wonderful comments exist;
                // getItemCount then returns 2, so this is the only row after the book.
                type = NODATA;

            } else{ // 评论数据显示
                type = BOOK_COMMENT;
            }

        return type;
    }

    @Override
    public int getItemCount() {

        // Three cases. With more wonderful comments: header, wonderful list, entry row and others.
        // With none and an empty full list: header and the no-data row, and the wonderful list is
        // not counted. Otherwise: header plus both lists. Example: 2 wonderful, 5 others and no
        // more gives 8.
        return  (book.hasMoreWonderful ?

                (wonderfulData.size() + 2 + allCommentList.size())// 有更多精彩评论
                 :

                (allCommentList.size() == 0 ?
                (1 + 1) // 没有评论，设置一个提示
                 :
                (1 + wonderfulData.size() + allCommentList.size()))) // 有评论
                ;
    }

    /**
     * 精彩评论和新评论列表
     */
   public class BookWonderfulReviewHolder extends RecyclerView.ViewHolder{

        /**
         * The row view itself, cast from itemView; initCommentsData reaches its caption, data and
         * like button through it.
         */
        public BookReviewsItemView view;

        public BookWonderfulReviewHolder(View itemView) {
            super(itemView);

            view = (BookReviewsItemView)itemView;
        }
    }


    /**
     * 书基本信息
     */
    public class BookInfoViewHolder extends RecyclerView.ViewHolder{

        /**
         * Also the row view itself; rl_bg is found inside it and has its background set on each
         * bind.
         */
        public BookReleaseItemView view;
        public RelativeLayout rl_bg;

        public BookInfoViewHolder(View itemView) {
            super(itemView);

            view = (BookReleaseItemView)itemView;
            rl_bg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);


        }
    }

    /**
     * 评论无数据
     */
    public class NodataviewHolder extends RecyclerView.ViewHolder{


        /**
         * Holds nothing; the no-data layout is shown as inflated.
         */
        public NodataviewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * 全部推荐
     */
    public class BookAllReviewsText extends RecyclerView.ViewHolder{

        /**
         * Tapping this area opens the full wonderful list; hide_line is the divider hidden on
         * bind.
         */
        public RelativeLayout all_wonderful_review;
        public TextView hide_line;

        public BookAllReviewsText(View itemView) {
            super(itemView);
            all_wonderful_review = (RelativeLayout)itemView.findViewById(R.id.all_wonderful_review);
            hide_line = (TextView)itemView.findViewById(R.id.hide_line);
        }

    }
}
