/*
 * Drives a book's detail screen as one RecyclerView list: row 0 is the cover block, row 1 the
 * author, reward and recommendation block, then the highlighted reviews, an optional "see all
 * highlighted" row, then the regular reviews, or one empty-state row when there are no regular
 * reviews. getItemCount caches the first entry of bookList in bookDetail, and the type and bind
 * methods read that cached book, so the row count has to be asked for before binding. The setters
 * at the end and the lists passed to the constructor supply the state read at bind time. Taps
 * either go to the BookDetailClickListener or start other screens directly. Follow state is kept
 * in the author and isFollow fields, which the author block and the follow dialogs share.
 */
package com.zalmelin.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.AllWonderfulActivity;
import com.zalmelin.app.activity.BookDetailActivity;
import com.zalmelin.app.activity.ContentsActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.bean.BookGifts;
import com.zalmelin.app.data.api.FollowApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Hint;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.interfac.BookDetailClickListener;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonIntent;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.RewardJumpUtils;
import com.zalmelin.app.view.BookReviewsItemView;
import com.zalmelin.app.view.item.BookReleaseItemViewNew;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class BookDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Line count of the full description, pushed in by setTextLineCount; the posted runnable in
     * setBookDetail shows the expand button only when it is above 3.
     */
    private int lineCount = 0;
    /**
     * Set again from the first author's is_followed flag each time the info row binds, and flipped
     * by the follow and unfollow success callbacks so the buttons match without a rebind.
     */
    private  boolean isFollow = false;      //false表示取消关注,true表示关注

    /**
     * The four lists are held as passed in, so changes the caller makes to them show after the
     * adapter is notified.
     */
    private ArrayList<Comment> allComment;
    private ArrayList<BookChapter> mChapters;
    private ArrayList<Comment> wonderfulComment;
    private ArrayList<OldBook> bookList;
    /**
     * First author of the cached book, set in setAuthorInfo and then used by the profile jump and
     * the follow and unfollow calls.
     */
    private Author author;
    private FollowApi followApi = new FollowApi();
    /**
     * One recommendation row is built for each entry when the info row binds; when it is empty the
     * recommendation section is hidden.
     */
    private ArrayList<OldBook> bookRecommendList;
    /**
     * Handed to every BookReviewsItemView that onCreateViewHolder builds.
     */
    private RecyclerView recyclerView;

    /**
     * Row type codes returned by getItemViewType; any other value, such as 999, is given the
     * empty-review layout in onCreateViewHolder.
     */
    public static final int BOOKCOVER_TYPE = 0;
    public static final int BOOKINFO_TYPE = 1;
    public static final int WONDERFUL_REVIEW = 2;
    public static final int ALL_WONDERFUL = 3;
    public static final int ALL_REVIEWS = 4;
    public static final int HASNO_REVIEWS = 5;


    int currAllTaglength;
    /**
     * Typed as the detail activity because the code calls its own members: comments_count,
     * showHeartAni, showToast and the loading dialog methods.
     */
    private BookDetailActivity context;
    /**
     * Filled in only by getItemCount, from the first element of bookList; binding returns early
     * while it is still null.
     */
    private OldBook bookDetail;
    /**
     * Stays null until setBookGifts; null counts as "no gifts" both in the reward block and in the
     * ranking tap.
     */
    private BookGifts bookGifts = null;
    /**
     * Chooses between showing and hiding the whole gift section when the info row binds.
     */
    private boolean isOpenReward = false;

    /**
     * Keeps the latest bobbing animation built for the gift total.
     */
    private TranslateAnimation animation;

    /**
     * These three values are passed unchanged to the profile screen and the reward screen.
     */
    private String bookId;
    private String rewardInfo;
    private Author intentAuthor;

    private LinearLayout currTagLayout;

    /**
     * Gets the taps that the adapter does not handle itself: cover, comment, like, chapter, feed,
     * hot and gift popup.
     */
    public BookDetailClickListener clickListener;

    /**
     * The activity argument is cast to BookDetailActivity, so passing any other Activity throws
     * ClassCastException here.
     */
    public BookDetailAdapter(ArrayList<OldBook> booklist, ArrayList<OldBook> bookRecommendLists, ArrayList<BookChapter> chapters,
                             ArrayList<Comment> wonderfulComments, ArrayList<Comment> allComment, Activity activity, BookDetailClickListener clickListener,
                             RecyclerView recyclerView) {
        this.bookList = booklist;
        this.bookRecommendList = bookRecommendLists;
        this.wonderfulComment = wonderfulComments;
        this.context = (BookDetailActivity) activity;
        this.mChapters = chapters;
        this.clickListener = clickListener;
        this.allComment = allComment;
        this.recyclerView = recyclerView;
    }

    /**
     * Checks run in order with W highlighted and A regular reviews. For example, with W=2, A=3 and
     * hasMoreWonderful set, positions 2-3 are highlighted, 4 is the see-all row and 5-7 are
     * regular reviews. With no reviews of either kind, position 2 is the empty-state row. With W>0
     * but A=0, getItemCount gives only 3 rows and position 2 is the first highlighted review.
     * bookDetail is read here, so getItemCount must already have run.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return BOOKCOVER_TYPE;
        }else if(position == 1){
            return BOOKINFO_TYPE;
        }else if(position>1 && position < (wonderfulComment.size()+2)){
            return WONDERFUL_REVIEW;
        }else if(bookDetail.hasMoreWonderful && position == (wonderfulComment.size()+2)){
            return ALL_WONDERFUL;
        }else if(wonderfulComment.size()>0&&allComment.size() >0 && position >= (wonderfulComment.size()+2)){
            return ALL_REVIEWS;
        }else if(position == 2 && (allComment.size() <1)){
            return HASNO_REVIEWS;
        }else if(wonderfulComment.size()<1&&allComment.size()>0&&position>1){
            return ALL_REVIEWS;
        }
        return 999;
    }

    /**
     * Besides counting, this caches bookList.get(0) into bookDetail as a side effect. Example:
     * W=2, A=3 with more highlighted gives 2+2+1+3 = 8. Whenever there are no regular reviews the
     * count is a fixed 3: cover, info and a single third row.
     */
    @Override
    public int getItemCount() {
        if(bookList.size()>0){
            bookDetail = bookList.get(0);
            if(allComment.size()>0){
                if(wonderfulComment.size()>0){
                    if(bookDetail.hasMoreWonderful){
                        return 2 + wonderfulComment.size()+ 1 + allComment.size();
                    }else{
                        return 2 + wonderfulComment.size() + allComment.size();
                    }
                }else{
                    return 2 + allComment.size();
                }
            }else{
                return 3;
            }
        }
        return 0 ;
    }

    /**
     * Both review types use a BookReviewsItemView built in code, not inflated. They keep separate
     * holder classes so onBindViewHolder can tell them apart with instanceof.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       if(viewType == BOOKCOVER_TYPE){
           View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bookcover, parent, false);
           return new BookCoverHolder(view);
       }else if(viewType == BOOKINFO_TYPE){
           View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_bookinfo, parent, false);
           return new BookInfoHolder(view);
       }else if(viewType == WONDERFUL_REVIEW){
           BookReviewsItemView view = new BookReviewsItemView(context,recyclerView);
           return new BookWonderfulReviewHolder(view);
       }else if(viewType == ALL_WONDERFUL){
           View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_reviews_text, parent, false);
           return new BookAllReviewsText(view);
       }else if(viewType == ALL_REVIEWS){
           BookReviewsItemView view = new BookReviewsItemView(context,recyclerView);
           return new BookReviewHolder(view);
       }else if(viewType == HASNO_REVIEWS){
           View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_bookcomment, parent, false);
           return new BookHasNoReviews(view);
       }else{
           View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_bookcomment, parent, false);
           return new BookHasNoReviews(view);
       }
    }

    /**
     * Rows are chosen by holder class, not by position, so each holder type must match exactly one
     * view type from onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards against binding before getItemCount has found a book.
        if (bookDetail == null) {
           return;
        }
        if(holder instanceof BookCoverHolder){
            loadBookCover((BookCoverHolder) holder);

        }else if(holder instanceof BookInfoHolder){
            loadBookInfo((BookInfoHolder) holder);

        }else if(holder instanceof BookWonderfulReviewHolder){
            loadWonderfulReviews((BookWonderfulReviewHolder) holder, position);

        }else if(holder instanceof BookAllReviewsText){
            setOnClick2AllWonderful((BookAllReviewsText) holder);

        }else if(holder instanceof BookReviewHolder){
            loadReviewsList((BookReviewHolder) holder,position);

        }else if(holder instanceof BookHasNoReviews){
            setHasNoReviewsView((BookHasNoReviews) holder);
        }

    }

//    查看全部精彩书评
    private void setOnClick2AllWonderful(BookAllReviewsText holder) {
        // Passes the whole cached book object as the "book" extra to the full highlighted list.
        holder.all_wonderful_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,AllWonderfulActivity.class);
                intent.putExtra("book",bookDetail);
                context.startActivity(intent);
            }
        });
    }

    private void setHasNoReviewsView(BookHasNoReviews holder){
        holder.to_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-state button only forwards to the listener, which decides how
                // commenting starts.
                clickListener.onClick2Comment();
            }
        });
    }

//    精彩书评显示
    private void loadWonderfulReviews(final BookWonderfulReviewHolder holder, final int position) {
        // Highlighted reviews start at position 2, so only that row shows the section heading.
        if(wonderfulComment != null && wonderfulComment.size() >0 && position == 2){
            holder.view.setTopText(context.getString(R.string.bookdetail_wonderfulcomments));
        }else{
            holder.view.hideTopText();
        }

        // Maps the row to its review: position 2 is index 0.
        final Comment comment = wonderfulComment.get(position-2);

        holder.view.initData(comment, bookDetail);
        // The last highlighted review sits at position W+1, for example 4 when W=3. It shows the
        // full bottom line only when no see-all row follows it.
        if(position == (wonderfulComment.size() +1)){        //判断是否为最后一条精彩书评
            if(!bookDetail.hasMoreWonderful){
                holder.view.showBtmLine();                        //显示全部线
            }else{
                holder.view.hideOnlyBtmline();
            }
        }else{
            holder.view.hideBtmLine();
        }

        // The listener gets the list index (position-2). The heart animation then plays only if
        // the comment reports faved after that call.
        holder.view.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    clickListener.onClickLikeWonderfulReview(comment, position-2, true);
                if(comment.getCount().isFaved()){
                    context.showHeartAni(holder.view.iv_like);
                }
            }
        });

    }

    //    兼容书评类型(精彩书评,精彩书评后为0时,普通书评)
    private void loadReviewsList(final BookReviewHolder holder, final int position) {

        // bias is the adapter position of the first regular review: 2 with no highlighted reviews,
        // 2+W without a see-all row, 2+W+1 with one. Example: W=2 with a see-all row gives bias 5,
        // so position 5 shows allComment[0].
        final int bias;
        if(wonderfulComment.size() < 1){
            bias = 2;
        }else if(wonderfulComment.size() > 0){
            if(!bookDetail.hasMoreWonderful){
                bias = 2 + wonderfulComment.size();
            }else{
                bias = 2 + wonderfulComment.size() + 1;
            }
        }else{
            bias = 0;
        }
        // Only the first regular review carries the heading, with the total taken from the
        // activity's comments_count rather than this page's list size.
        if(allComment != null && allComment.size() >0 && position == bias){
            int comments_count = context.comments_count;
            holder.view.setTopText(context.getString(R.string.bookdetail_allcomments)+"（"+comments_count+"）");
        }else{
            holder.view.hideTopText();
        }
        final Comment comment = allComment.get(position-bias);
        holder.view.initData(comment, bookDetail);
        holder.view.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index given to the listener is into allComment, not the adapter position.
                clickListener.onClickLikeReview(comment, position-bias, true);
                if(comment.getCount().isFaved()){
                    context.showHeartAni(holder.view.iv_like);
                }
            }
        });
        // The chapter link gets a listener only for reviews tied to a chapter.
        if(comment.getChapter() !=null){
            holder.view.tv_chaptercnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(comment.getChapter() == null){
                        return;
                    }
                    // The chapter's sort value is a string. If it does not parse, or parses to 0,
                    // the value stays 0 and no chapter callback is made.
                    int sort = 0;
                    try {
                        sort = Integer.parseInt(comment.getChapter().getSort());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if(sort != 0){
                        clickListener.onClickChapterInReview(sort);
                    }
                }
            });
        }
    }

    //    书封区域
    private void loadBookCover(final BookCoverHolder holder) {
        if (bookDetail == null) {
            return;
        }

        // A null or empty cover URL uses the bundled placeholder instead of asking Picasso to load
        // it.
        if (bookDetail.getCover() != null && !"".equals(bookDetail.getCover())) {
            Picasso.with(context).load(bookDetail.getCover()).into(holder.iv_book);
        } else {
            holder.iv_book.setImageResource(R.mipmap.cover_placeholder_640);
        }

        setCpPart(holder);

        setTags(holder);

        setRelateTag(holder);

        setBookDetail(holder);

        holder.iv_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClickCover();
            }
        });
    }

    public void setCpPart(final BookCoverHolder holder) {
        // The partner row is hidden when the book has no coop part. Otherwise the name opens that
        // society with its id and name.
        if (bookDetail.getCoopPartBean() == null) {
            holder.ll_cppartname.setVisibility(View.GONE);
        } else {
            holder.ll_cppartname.setVisibility(View.VISIBLE);
            final OldBook.CoopPartBean coopPartBean = bookDetail.getCoopPartBean();
            holder.tv_cp.setText(coopPartBean.getName());

            holder.tv_cp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonIntent commonIntent = new CommonIntent(context);
                    commonIntent.startSociety(coopPartBean.getCoopid(), coopPartBean.getName());
                }
            });
        }
    }

    /**
     * setAuthorInfo must run before setViewCount, because setViewCount reads the author and
     * isFollow values it sets.
     */
    private void loadBookInfo(final BookInfoHolder holder) {
        if (bookDetail == null) {
            return;
        }

        setAuthorInfo(holder);

        loadFeedRank(holder);

        requestRecommendData(holder);

        setRewardInfo(holder);

        setFishInfo(holder);

        setViewCount(holder);

    }

    private void setFishInfo(final BookInfoHolder holder) {
//        给书籍投喂小鱼
        holder.tv_fishcnt.setText(AppUtils.convertNum(bookDetail.getFish()));
        holder.btn_tofeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClickFeed();
            }
        });
    }

    //    作者信息
    private void setAuthorInfo(final BookInfoHolder holder) {

        // If the book lists no authors, author keeps whatever it held before, and the lines below
        // dereference it. The book is therefore expected to carry at least one author.
        if (bookDetail.getAuthors().size() > 0) {
            author = bookDetail.getAuthors().get(0);
        }
        // Any non-zero is_followed value counts as followed.
        if (author.getIs_followed() == 0) {
            isFollow = false;
        } else {
            isFollow = true;
        }
        AppUtils.setAuthorDefaultPhoto(context, author, holder.author_headiv);
        holder.authorNmae.setText(author.getName());
        holder.authorDesc.setText(author.getIntro());

        holder.author_headiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPersonalCenter();
            }
        });

        holder.authorNmae.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPersonalCenter();
            }
        });

        holder.authorDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPersonalCenter();
            }
        });

//        setOnClick Author Listener
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFollow(holder);
            }
        });

        holder.follow_ech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFollow(holder);
            }
        });
        holder.hasfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFollow(holder);
            }
        });

    }

//      跳转到作者详情页
        private void gotoPersonalCenter() {
            Intent intent = new Intent(context, PersonalCenterActivity.class);
            intent.putExtra("key_intent_id", author.getId());

            intent.putExtra("bookId", bookId);
            // Started for a result with request code 9, so the detail activity can react when the
            // profile screen returns.
            context.startActivityForResult(intent,9);

            intent.putExtra("key_column_name","书籍详情页");
            MobclickAgent.onEvent(context,"book_clickwriteruser");
        }

        //    打赏榜
        private void loadFeedRank(BookInfoHolder holder) {
            if (bookDetail == null) {
                return;
            }
            // Reward fans take priority. Fish fans are shown only when there are no reward fans,
            // and the section is hidden when both lists are null or empty.
            ArrayList<User> getReward_fans = bookDetail.getReward_fans();
            ArrayList<User> getFish_fans = bookDetail.getFish_fans();
            if ((getReward_fans == null || getReward_fans.size() <= 0)
                    && (getFish_fans == null || getFish_fans.size() <= 0)) {

                holder.rl_feederrank.setVisibility(View.GONE);
                holder.line_reward.setVisibility(View.GONE);
                return;
            }
            holder.rl_feederrank.setVisibility(View.VISIBLE);
            ArrayList<User>lists = new ArrayList<>();
            if(getReward_fans != null && getReward_fans.size() >0){
                lists.clear();
                lists.addAll(getReward_fans);
            }else if(getFish_fans != null && getFish_fans.size() > 0){
                lists.clear();
                lists.addAll(getFish_fans);
            }


            // At most five avatars are filled, one slot for each index 0-4; entries past the fifth
            // fall to default and are skipped. Slots 1-3 show their container, slots 4-5 only the
            // image.
            for (int i = 0; i < lists.size(); i++) {

                switch (i) {
                    case 0:
                        holder.rl_rank_1.setVisibility(View.VISIBLE);
                        AppUtils.setDefaultPhoto(context,lists.get(i) , holder.iv_rank_1, true, "bookdetail");
                        break;
                    case 1:
                        holder.rl_rank_2.setVisibility(View.VISIBLE);
                        AppUtils.setDefaultPhoto(context,lists.get(i) , holder.iv_rank_2, true, "bookdetail");
                        break;
                    case 2:
                        holder.rl_rank_3.setVisibility(View.VISIBLE);
                        AppUtils.setDefaultPhoto(context,lists.get(i) , holder.iv_rank_3, true, "bookdetail");
                        break;

                    case 3:
                        holder.iv_rank_4.setVisibility(View.VISIBLE);
                        AppUtils.setDefaultPhoto(context,lists.get(i) , holder.iv_rank_4, true, "bookdetail");
                        break;
                    case 4:
                        holder.iv_rank_5.setVisibility(View.VISIBLE);
                        AppUtils.setDefaultPhoto(context,lists.get(i) , holder.iv_rank_5, true, "bookdetail");
                        break;
                    default:
                        break;


                }

            }

            holder.rl_feederrank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With no network the ranking screen is not opened and a toast is shown
                    // instead.
                    if (!AppUtils.isNetworkAvailable()) {
                        context.showToast(context.getString(R.string.not_network),false);
                        return;
                    }

                    // Picks which tab the ranking screen opens with. Example: bookGifts null and 5
                    // fish gives 2. When there are neither gifts nor fish, the value stays 0, the
                    // same as when there are both.
                    int jumpStatus  = 0;
                    if(bookGifts != null && bookGifts.getList() != null && bookGifts.getList().size() > 0 && bookDetail.getFish() > 0){
                        //当有打赏也有投喂
                        jumpStatus = 0;
                    }else if(bookGifts != null &&bookGifts.getList() != null && bookGifts.getList().size() > 0 && bookDetail.getFish() < 1){
                        //当有打赏无投喂
                        jumpStatus = 1;
                    }else if((bookGifts == null || bookGifts.getList() == null || bookGifts.getList().size() < 1) && bookDetail.getFish() > 0){
                        //当有投喂无打赏
                        jumpStatus = 2;
                    }

                    RewardJumpUtils.goToFeedRankActivity(context, bookDetail.getId(),jumpStatus);
                }
            });
        }

//    打赏信息显示
    private void setRewardInfo(final BookInfoHolder holder) {
        // When rewards are off, the divider and the whole gift block are hidden and nothing else
        // runs.
        if(isOpenReward){
            holder.line_center.setVisibility(View.VISIBLE);
            holder.rl_giftinfo.setVisibility(View.VISIBLE);
            /*跳转到打赏页面*/
            holder.btn_tofeward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocks rewarding oneself when the first author's id equals the current
                    // user's. Any exception here, such as having no current user, is printed and
                    // the reward screen opens anyway.
                    try {
                        if (bookDetail.getAuthors().get(0).getId() == UserDao.getCurrentUser().getId()) {
                            CommonTools.showToast(context,context.getString(R.string.bookdetail_cannotrewardself),false);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RewardJumpUtils.toRewardActivity(context,bookId,intentAuthor,rewardInfo);
                }
            });

            // With no gift list this returns early, so the counts and the bobbing animation are
            // skipped and the total stays hidden.
            if (bookGifts == null || bookGifts.getList() == null || bookGifts.getList().size() == 0) {
                holder.tv_allgiftcnt.setVisibility(View.GONE);
                return;
            }

            /*设置文本*/
            int gift;
            // An unparsable total counts as 0 and is shown as "0".
            try {
                gift = Integer.parseInt(bookGifts.getAll_coin());
            } catch (NumberFormatException e) {
                gift = 0;

            }
            String giftresult = ""+gift;
            // Values of 10000 or more are shown in units of ten thousand with one decimal,
            // truncated: 123456 becomes 123.456, then int 123, then 12.3, shown as "12.3" plus the
            // unit. String.format uses the default locale, so the decimal separator can vary.
            if(gift >= 10000){
                double gift2 = Math.floor((int)(gift/1000f))/10;
                String gifttext= String.format("%.1f", (float)gift2);
                holder.tv_allgiftcnt.setText(gifttext+context.getString(R.string.bookdetail_tenthousand));
            }else {
                holder.tv_allgiftcnt.setText(""+giftresult);
            }


            int giftcnt = 0;
            try {
                giftcnt = Integer.parseInt(bookGifts.getAll_cnt());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            String giftcntstr  = "" + giftcnt;
            // Same truncating ten-thousand format as the coin total, applied to the gift count.
            if(giftcnt >= 10000){
                double gift3 = Math.floor((int)(giftcnt/1000f))/10;
                String gifttext= String.format("%.1f", (float)gift3);
                holder.tv_giftcnt.setText(gifttext+context.getString(R.string.bookdetail_tenthousand));
            }else {
                holder.tv_giftcnt.setText(""+giftcntstr);
            }

//            打赏的弹出动画
            setPopAnim(holder);

        }else{
            holder.line_center.setVisibility(View.GONE);
            holder.rl_giftinfo.setVisibility(View.GONE);
        }
    }

//    打赏动画
    private void setPopAnim(final BookInfoHolder holder) {
        holder.tv_allgiftcnt.setVisibility(View.VISIBLE);
        setGiftAnima(holder.tv_allgiftcnt);
        holder.tv_allgiftcnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClickGiftPop();
            }
        });
    }

    //    设置关联标签
    private void setRelateTag(final BookCoverHolder holder) {

        List<CP> cps = bookDetail.getCps();
        List<OriginBook> originList = bookDetail.getOriginList();
        List<Role> singles = bookDetail.getSingles();
        disPoseBookTag(holder, bookDetail.getTags(), cps, singles, originList, true, bookDetail.getId(),
                bookDetail.isAllMember(), bookDetail.isCrossover(), bookDetail.getHints());

    }

    //    设置书籍状态标签
    private void setTags(final BookCoverHolder holder) {
        boolean visi = false;
        int level = bookDetail.getLevel();
        holder.tag_first.setVisibility(View.VISIBLE);
        switch (level) {
            case 1:
                holder.tag_first.setText(context.getString(R.string.bookdetail_first));
                holder.layout_type.setVisibility(View.VISIBLE);
                break;
            default:
                holder.tag_first.setVisibility(View.GONE);
                break;
            case 3:
                holder.tag_first.setText(context.getString(R.string.bookdetail_exclusive));
                holder.layout_type.setVisibility(View.VISIBLE);
                break;
        }

        if (bookDetail.getTran_type() == 1) {
            holder.tag_tran.setVisibility(View.VISIBLE);
        }

//        是否为完结
        if (bookDetail.getStatus() == 1) {
            holder.tag_end.setVisibility(View.VISIBLE);
        }else {
            holder.tag_end.setVisibility(View.GONE);
        }

        if (bookDetail.getSign() == 1) {
            holder.tag_sign.setVisibility(View.VISIBLE);
        } else {
            holder.tag_sign.setVisibility(View.GONE);
        }

        // Looks at the four status labels. If none is visible, the separator is hidden and the
        // type row is still shown; otherwise the update-time and chapter-count views are shown.
        visi = holder.tag_first.getVisibility() == View.VISIBLE || holder.tag_tran.getVisibility() == View.VISIBLE || holder.tag_sign.getVisibility() == View.VISIBLE || holder.tag_end.getVisibility() == View.VISIBLE;
        if (!visi) {//都不可见
            holder.tv_fenge.setVisibility(View.GONE);
            holder.layout_type.setVisibility(View.VISIBLE);
        } else {
            holder.lastUpdateTime.setVisibility(View.VISIBLE);
            holder.bookSize.setVisibility(View.VISIBLE);
        }

    }


    private void setBookDetail(final BookCoverHolder holder) {
        holder.bookTitleTxt.setText(bookDetail.getName());
        // Runs of carriage returns or newlines shrink to one, so blank lines in the description do
        // not stack. The same text goes to both the short and the full view.
        holder.bookInfoTxt.setText(bookDetail.getDescription().replaceAll("\r+", "\r").replaceAll("\n+", "\n"));
        holder.bookInfoTxt_all.setText(bookDetail.getDescription().replaceAll("\r+", "\r").replaceAll("\n+", "\n"));

//        设置文字行数大于3显示全部按钮
        holder.bookInfoTxt_all.post(new Runnable() {
            @Override
            public void run() {
                if(lineCount >3){
                    holder.iv_showall.setVisibility(View.VISIBLE);
                }else{
                    holder.iv_showall.setVisibility(View.GONE);
                }

                holder.bookInfoTxt.setVisibility(View.VISIBLE);
                holder.bookInfoTxt_all.setVisibility(View.GONE);
            }
        });
        String trueSizeStr = "" + bookDetail.getTrueSize();

        // An unparsable size stays 0, which sends it to the short branch where the raw string is
        // formatted by formatHotNum.
        int mTrueSize = 0;
        try {
            mTrueSize = Integer.parseInt(bookDetail.getTrueSize());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Sizes of 10000 or more are shown in ten-thousand-word units, truncated to one decimal:
        // 25300 becomes 2.5. changeTextSize gets the number's character range with 14 and the
        // suffix's range with 12.
        if (mTrueSize >= 10000) {
            double a = (int)(mTrueSize / 1000f);
            double b = Math.floor(a) / 10;

            String wanNum = String.format("%.1f",(float)b);

            String wordresult = wanNum + context.getString(R.string.bookdetail_tenthousandword);
            AppUtils.changeTextSize(wordresult, 0, wanNum.length(), 14, wanNum.length(), wordresult.length(), 12, holder.bookInfoSize);
        } else {
            String formatHotNum = AppUtils.formatHotNum(trueSizeStr);
            String truesizeresult = formatHotNum + context.getString(R.string.bookdetail_word);
            AppUtils.changeTextSize(truesizeresult, 0, formatHotNum.length(), 14, formatHotNum.length(), truesizeresult.length(), 12, holder.bookInfoSize);
        }


        // A null hot value or "0" skips formatting and shows a plain "0".
        if (bookDetail.getHot() != null && !bookDetail.getHot().equals("0")) {
            String hotNum = "" + bookDetail.getHot();
            int hot = 0;
            try {
                hot = Integer.parseInt(bookDetail.getHot());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (hot >= 10000) {
                double c = Math.floor((int)(hot/1000f))/10;
                String wanNumHot = String.format("%.1f",(float)c);
                String hotresult = wanNumHot + context.getString(R.string.bookdetail_tenthousanddegrees);
                AppUtils.changeTextSize(hotresult, 0, wanNumHot.length(), 14, wanNumHot.length(), hotresult.length(), 12, holder.bookInfoHot);
            } else {
                // Below ten thousand, the hot value gets a degree-Celsius suffix instead of a
                // string resource.
                String formatHotNum = AppUtils.formatHotNum(hotNum);
                String hotresult = formatHotNum + "℃";
                AppUtils.changeTextSize(hotresult, 0, formatHotNum.length(), 14, formatHotNum.length(), hotresult.length(), 12, holder.bookInfoHot);
            }

        } else {
            holder.bookInfoHot.setText("0");
        }


//        阅读量
        String countNum = "" + bookDetail.getView_count();

        // Read counts use the same truncating ten-thousand rule: 15999 becomes 1.5.
        if (bookDetail.getView_count() >= 10000) {
            double d = Math.floor((int)(bookDetail.getView_count()/1000f))/10;
            String wanNumClick = String.format("%.1f",(float)d);
            String readresult = wanNumClick + context.getString(R.string.bookdetail_tenthousandreadcnt);
            AppUtils.changeTextSize(readresult, 0, wanNumClick.length(), 14, wanNumClick.length(), readresult.length(), 12, holder.tv_clickcnt);
        } else {
            String formatHotNum = AppUtils.formatHotNum(countNum);
            String readresult = formatHotNum + context.getString(R.string.bookdetail_readcnt);
            AppUtils.changeTextSize(readresult, 0, formatHotNum.length(), 14, formatHotNum.length(), readresult.length(), 12, holder.tv_clickcnt);
        }

        holder.lastUpdateTime.setText(TimeUtil.diffTimeTool(bookDetail.getChapterLastUpdateTime()) + context.getString(R.string.publish));
        holder.all_chapter.setText(context.getString(R.string.bookdetail_chapterindex));
        // The chapter total comes from the book's own chapter count. The chapter list only decides
        // whether the text is set.
        if (mChapters != null) {   //设置章节数
            holder.bookSize.setText(context.getString(R.string.bookdetail_chapterindexs,bookDetail.getChapterCnt()+""));

        }


        holder.bookSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClickChapter();
            }
        });
        holder.all_chapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ContentsActivity.class);
                intent.putExtra("key_book_id", bookDetail.getId());
                // Opens the table of contents with request code 1, so the result comes back to the
                // detail activity.
                context.startActivityForResult(intent, 1);
            }
        });
        holder.author_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClickHot();
            }
        });

        holder.bookInfoHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClickHot();
            }
        });

        // Switches to the full description for good on this holder; the next bind's posted
        // runnable goes back to the short view.
        holder.iv_showall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.bookInfoTxt.setVisibility(View.GONE);
                holder.iv_showall.setVisibility(View.GONE);
                holder.bookInfoTxt_all.setVisibility(View.VISIBLE);
            }
        });

    }

    //      点击关注
    public void clickFollow(final BookInfoHolder holder) {
        // Does nothing until setAuthorInfo has picked an author.
        if(author == null){
            return;
        }

        if (!isFollow) {
            context.showLoadingDialog();
            // The follow request sends the author's id as a string, while unfollow sends its uid.
            // done() dismisses the loading dialog unless the activity is finishing.
            followApi.follow(author.getId() + "", new OnDataRequestListener<String>() {

                @Override
                public void done() {
                    if (context.isFinishing()) {
                        return;
                    }
                    context.dismissLoadingDialog();
                }

                @Override
                public void onRequestDataSuccess(String result) {
                    CommonTools.showToast(context, R.string.notice_subscribe_favorite_role_success, true);
                    isFollow = true;
                    // After a successful follow, the mutual button shows if the author already
                    // follows the current user, otherwise the plain "followed" button.
                    if (author.getFollow_me() == 1) {
                        holder.hasfollow.setVisibility(View.GONE);
                        holder.follow_ech.setVisibility(View.VISIBLE);
                        holder.follow.setVisibility(View.GONE);
                        textLengthEachFollow(holder);
                    } else {
                        holder.hasfollow.setVisibility(View.VISIBLE);
                        holder.follow_ech.setVisibility(View.GONE);
                        holder.follow.setVisibility(View.GONE);
                        textLengthHasFollow(holder);
                    }
                    // Writes the new state back to the book model, so the next setAuthorInfo reads
                    // it and keeps the button unchanged.
                    bookDetail.getAuthors().get(0).setIs_followed(1);
                }

                @Override
                public void onRequestDataFailed(int errorCode, String description) {
                    if (context.isFinishing()) {
                        return;
                    }
                    CommonTools.showToast(context, description, false);
                }
            });
        }else if(isFollow){
            cancelFollow(holder);
        }
    }

    private void cancelFollow(final BookInfoHolder holder) {
        // Unfollowing needs confirmation: the negative button gets no listener, and only the
        // positive button sends the delete request.
        SimpleDialog dialog = new SimpleDialog(context);
        dialog.setTitle(R.string.member_follow_cancel_tip);
        dialog.setNegativeButton(null);
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.showLoadingDialog();
                followApi.deleteFollow(author.getUid(), new OnDataRequestListener<String>() {
                    @Override
                    public void done() {
                        if (context.isFinishing()) {
                            return;
                        }
                        context.dismissLoadingDialog();
                    }

                    @Override
                    public void onRequestDataSuccess(String result) {
                        isFollow = false;
                        holder.hasfollow.setVisibility(View.GONE);
                        holder.follow_ech.setVisibility(View.GONE);
                        holder.follow.setVisibility(View.VISIBLE);
                        textLengthFollow(holder);
                        // Keeps the model in step with the buttons, as in the follow path.
                        bookDetail.getAuthors().get(0).setIs_followed(0);
                    }

                    @Override
                    public void onRequestDataFailed(int errorCode, String description) {
                        if (context.isFinishing()) {
                            return;
                        }
                        CommonTools.showToast(context, description, false);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Picks one of the three follow buttons from isFollow and the author's follow_me flag. When
     * both are set (mutual follow), it returns before the self check below.
     */
    private void setViewCount(final BookInfoHolder holder) {

        if (!isFollow) {
            holder.hasfollow.setVisibility(View.GONE);
            holder.follow_ech.setVisibility(View.GONE);
            holder.follow.setVisibility(View.VISIBLE);
            textLengthFollow(holder);
        } else if(isFollow){
            if (author.getFollow_me() == 1) {
                holder.hasfollow.setVisibility(View.GONE);
                holder.follow_ech.setVisibility(View.VISIBLE);
                holder.follow.setVisibility(View.GONE);
                textLengthEachFollow(holder);
                return;
            } else {
                holder.hasfollow.setVisibility(View.VISIBLE);
                holder.follow_ech.setVisibility(View.GONE);
                holder.follow.setVisibility(View.GONE);
                textLengthHasFollow(holder);
            }
        }

            // All follow buttons are hidden when the first author is the current user, matched
            // either by id or by author name equal to the user's nickname.
            if (bookDetail.getAuthors().get(0).getId() == UserDao.getCurrentUserId() || bookDetail.getAuthors().get(0).getName().equals(UserDao.getCurrentUser().getNickname())) {
            holder.hasfollow.setVisibility(View.GONE);
            holder.follow_ech.setVisibility(View.GONE);
            holder.follow.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up every view of the cover layout once, when the holder is created, so binding only
     * sets content and listeners.
     */
    public class BookCoverHolder extends RecyclerView.ViewHolder{

        public TextView tv_inshelf;

        public ImageView iv_book;
        private LinearLayout layout_type; //标签布局
        private TextView bookTitleTxt; //书名
        private TextView bookInfoTxt; //书简介
        private TextView bookInfoSize; //书大小
        private TextView bookInfoHot; //热度
        private TextView lastUpdateTime; //最近更新时间
        private TextView bookSize; //章节数
        private TextView all_chapter; //全部章节目录
        private ImageView author_hot; //作家热度
        private ImageView iv_tagmark;
        private TextView tag_first; //首发书籍
        private TextView tag_end; //完结
        private TextView tag_sign; //签约
        private TextView tag_tran; //译文
        private LinearLayout topTaglay; //顶部关联标签
        private ImageView iv_showall;
        private TextView bookInfoTxt_all;
        private TextView fish_count;   //小鱼图标
        private TextView tv_fish_cnt;  //投喂数目
        private TextView tv_clickcnt;  //点击量

        private LinearLayout ll_cppartname;
        private TextView tv_cp;
        private TextView tv_fenge;

        public BookCoverHolder(View itemView) {
            super(itemView);
            iv_book = (ImageView) itemView.findViewById(R.id.iv_book);
            tv_inshelf = (TextView) itemView.findViewById(R.id.tv_inshelf);
            layout_type = (LinearLayout) itemView.findViewById(R.id.layout_type);
            bookTitleTxt = (TextView) itemView.findViewById(R.id.bookTitleTxt);
            bookInfoTxt = (TextView) itemView.findViewById(R.id.bookInfoTxt);
            bookInfoSize = (TextView) itemView.findViewById(R.id.bookInfoSize);
            bookInfoHot = (TextView) itemView.findViewById(R.id.bookInfoHot);
            lastUpdateTime = (TextView) itemView.findViewById(R.id.lastUpdateTime);
            bookSize = (TextView) itemView.findViewById(R.id.bookSize);
            all_chapter = (TextView) itemView.findViewById(R.id.all_chapter);
            author_hot = (ImageView) itemView.findViewById(R.id.author_hot);
            iv_tagmark = (ImageView) itemView.findViewById(R.id.iv_tagmark);
            tag_first = (TextView) itemView.findViewById(R.id.tag_first);
            tag_end = (TextView) itemView.findViewById(R.id.tag_end);
            tag_sign = (TextView) itemView.findViewById(R.id.tag_sign);
            tag_tran = (TextView) itemView.findViewById(R.id.tag_tran);
            topTaglay = (LinearLayout) itemView.findViewById(R.id.topTaglay);
            iv_showall = (ImageView) itemView.findViewById(R.id.iv_showall);
            bookInfoTxt_all = (TextView) itemView.findViewById(R.id.bookInfoTxt_all);
            fish_count = (TextView) itemView.findViewById(R.id.fish_count);
            tv_fish_cnt = (TextView) itemView.findViewById(R.id.tv_fish_cnt);
            tv_clickcnt = (TextView) itemView.findViewById(R.id.tv_clickcnt);

            ll_cppartname = (LinearLayout) itemView.findViewById(R.id.ll_cppartname);
            tv_cp = (TextView) itemView.findViewById(R.id.tv_cp);
            tv_fenge = (TextView) itemView.findViewById(R.id.tv_fenge);
        }

    }

    /**
     * Holds the author, ranking, reward, feed and recommendation views of the info layout, looked
     * up once in the constructor.
     */
    public class BookInfoHolder extends RecyclerView.ViewHolder{
        private RelativeLayout rl_sub_books; //相关书籍
        private LinearLayout ll_recommend;   //推荐
        private LinearLayout topTaglay; //顶部关联标签
        private TextView line_tag;      //标签分割线

        private RelativeLayout rl_feederrank; //打赏榜
        private ImageView iv_rank_1;
        private ImageView iv_rank_2;
        private ImageView iv_rank_3;
        private ImageView iv_rank_4;
        private ImageView iv_rank_5;
        private RelativeLayout rl_rank_1;
        private RelativeLayout rl_rank_2;
        private RelativeLayout rl_rank_3;

        private TextView line_reward ;   //打赏榜分割线

        private CircleImageView author_headiv; //作者头像
        private TextView authorNmae; //作者
        private TextView hasfollow;    //已关注
        private TextView follow;       //关注
        private TextView follow_ech;   //相互关注

        private TextView authorDesc;     //作者简介
        private ImageView user_level;    //等级

        private TextView line_center;

        private RelativeLayout rl_giftinfo;
        private TextView tv_giftcnt;
        private Button btn_tofeward;
        private TextView tv_fishcnt;
        private Button btn_tofeed;
        private TextView tv_allgiftcnt;

        private TextView impress_hideline;

        private TextView tv_impressioncount;

        public BookInfoHolder(View itemView) {
            super(itemView);
            rl_sub_books = (RelativeLayout) itemView.findViewById(R.id.rl_sub_books);
            ll_recommend = (LinearLayout) itemView.findViewById(R.id.ll_recommend);
            topTaglay = (LinearLayout) itemView.findViewById(R.id.topTaglay);
            line_tag = (TextView) itemView.findViewById(R.id.line_tag);
            rl_feederrank = (RelativeLayout) itemView.findViewById(R.id.rl_feederrank);
            iv_rank_1 = (ImageView) itemView.findViewById(R.id.iv_rank_1);
            iv_rank_2 = (ImageView) itemView.findViewById(R.id.iv_rank_2);
            iv_rank_3 = (ImageView) itemView.findViewById(R.id.iv_rank_3);
            iv_rank_4 = (ImageView) itemView.findViewById(R.id.iv_rank_4);
            iv_rank_5 = (ImageView) itemView.findViewById(R.id.iv_rank_5);
            rl_rank_1 = (RelativeLayout) itemView.findViewById(R.id.rl_rank_1);
            rl_rank_2 = (RelativeLayout) itemView.findViewById(R.id.rl_rank_2);
            rl_rank_3 = (RelativeLayout) itemView.findViewById(R.id.rl_rank_3);
            line_reward = (TextView) itemView.findViewById(R.id.line_reward);
            author_headiv = (CircleImageView) itemView.findViewById(R.id.author_headiv);
            authorNmae = (TextView) itemView.findViewById(R.id.authorNmae);
            hasfollow = (TextView) itemView.findViewById(R.id.hasfollow);
            follow = (TextView) itemView.findViewById(R.id.follow);
            follow_ech = (TextView) itemView.findViewById(R.id.follow_ech);
            authorDesc = (TextView) itemView.findViewById(R.id.authorDesc);
            user_level = (ImageView) itemView.findViewById(R.id.user_level);
            line_center = (TextView) itemView.findViewById(R.id.line_center);
            rl_giftinfo = (RelativeLayout) itemView.findViewById(R.id.rl_giftinfo);
            tv_giftcnt = (TextView) itemView.findViewById(R.id.tv_giftcnt);
            btn_tofeward = (Button) itemView.findViewById(R.id.btn_tofeward);
            tv_fishcnt = (TextView) itemView.findViewById(R.id.tv_fishcnt);
            btn_tofeed = (Button) itemView.findViewById(R.id.btn_tofeed);
            tv_allgiftcnt = (TextView) itemView.findViewById(R.id.tv_allgiftcnt);

        }
    }

    /**
     * The item view is the review view itself, so the constructor only casts it; it must be given
     * a BookReviewsItemView.
     */
    public class BookWonderfulReviewHolder extends RecyclerView.ViewHolder{
        public BookReviewsItemView view;
        public BookWonderfulReviewHolder(View itemView) {
            super(itemView);
            view = (BookReviewsItemView) itemView;
        }
    }

    public class BookReviewHolder extends RecyclerView.ViewHolder{

       public BookReviewsItemView view;

        public BookReviewHolder(View itemView) {
            super(itemView);
            view = (BookReviewsItemView) itemView;
        }
    }

    public class BookAllReviewsText extends RecyclerView.ViewHolder{
        public RelativeLayout all_wonderful_review;
        public BookAllReviewsText(View itemView) {
            super(itemView);
            all_wonderful_review = (RelativeLayout) itemView.findViewById(R.id.all_wonderful_review);
        }
    }

    public class BookHasNoReviews extends RecyclerView.ViewHolder{
        public Button to_comment;

        public BookHasNoReviews(View itemView) {
            super(itemView);
            to_comment = (Button) itemView.findViewById(R.id.to_comment);
        }
    }

    /**
     * Inflates one tag chip, with no parent, and appends it to the cover row's tag strip, so chips
     * appear in the order this is called. The final arguments capture the object the chip stands
     * for.
     */
    private void addBookTag(final BookCoverHolder holder,final String name, boolean one, final String type, final String bookId,
                            final CP cp, final Role role, final OriginBook originBook, final Hint hint, final Tag tag) {

        final View tagView = LayoutInflater.from(context).inflate(R.layout.item_recommend_tag_child_book,null);
        final TextView tv_Name = (TextView) tagView.findViewById(R.id.tv_name);
        tv_Name.setText(name);

        holder.topTaglay.addView(tagView);

        tv_Name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Crossover tag does nothing when tapped. A plain tag opens a subscription for
                // the tag argument, every other tag for its pairing, role, hint or origin.
                if (type.equals("crossover")) {
                    return;
                }
                CommonIntent commonIntent = new CommonIntent(context);

                // Plain tags open a subscription from the Tag object alone. Other kinds pass the
                // book id, the kind string and whichever of origin, pairing, role or hint this
                // chip was built with; the rest are null.
                if (type.equals("tag")) {
                    commonIntent.startRelateSubscription(tag);
                } else {
                    commonIntent.startRelateSubscription(bookId, type, originBook, name, cp, role, hint);
                }

            }
        });
    }

    /**
     * Clears the strip first so a rebind does not duplicate chips. It then adds pairings, roles,
     * hints, the Crossover chip, origins and plain tags, in that order. All list arguments must be
     * non-null because each is sized directly.
     */
    private void disPoseBookTag(BookCoverHolder holder, List<Tag> tags, List<CP> cps, List<Role> singles,
                                List<OriginBook> originBooks, boolean one, String bookId, boolean isAllMember,
                                boolean isCrossover, List<Hint> hints) {

        holder.topTaglay.removeAllViews();
        currAllTaglength = 0;
        for (int i = 0; i < cps.size(); i++) {
            addBookTag(holder, cps.get(i).getShortName(), one, "cp", bookId, cps.get(i), null, null, null, null);
        }
        for (int i = 0; i < singles.size(); i++) {
            addBookTag(holder, singles.get(i).getName(), one, "role", bookId, null, singles.get(i), null, null, null);
        }
        for (int i = 0; i < hints.size(); i++) {
            addBookTag(holder, hints.get(i).getHintName(),one, "hint", bookId, null, null, null, hints.get(i), null);
        }
        if(isCrossover){
            addBookTag(holder, "Crossover",one, "crossover", bookId, null, null, null, null, null);
        }
        for (int i = 0; i < originBooks.size(); i++) {
            addBookTag(holder, originBooks.get(i).getName(), one, "origin", bookId, null, null, originBooks.get(i), null, null);
        }
        for (int i = 0; i < tags.size(); i++) {
            addBookTag(holder, tags.get(i).getName(), one, "tag", bookId, null, null, null, null, tags.get(i));
        }

        // The tag marker icon shows only when at least one chip was added.
        if (holder.topTaglay.getChildCount() < 1) {
            holder.iv_tagmark.setVisibility(View.GONE);
        } else {
            holder.iv_tagmark.setVisibility(View.VISIBLE);
        }
        currTagLayout = null;
    }


    /**
     * Rebuilds the recommendation strip from scratch on each bind, one BookReleaseItemViewNew per
     * recommended book.
     */
    private void requestRecommendData(final BookInfoHolder holder) {
        if (bookRecommendList.size() < 1) {
            holder.rl_sub_books.setVisibility(View.GONE);
        } else {
            holder.rl_sub_books.setVisibility(View.VISIBLE);
            holder.ll_recommend.removeAllViews();
            // 1-based position of each item, passed to initData together with the whole list.
            int clickpostion = 0;//点击对应位置
            for (int i = 0; i < bookRecommendList.size(); i++) {
                clickpostion++;
                BookReleaseItemViewNew bookReleaseItemView = new BookReleaseItemViewNew(context, new BookReleaseItemViewNew.StartBookDetailCallBack() {
                    @Override
                    public void onItemClick(OldBook oldBook) {

                        MobclickAgent.onEvent(context,"bookcell_clickabook");

                        // A tapped recommendation opens a new detail screen with that book's id
                        // and name, after logging an analytics event.
                        context.startActivity(new Intent(context, BookDetailActivity.class)
                                .putExtra("book_id", oldBook.getId())
                                .putExtra("book_name", oldBook.getName()));
                    }
                });
                bookReleaseItemView.initData(bookRecommendList.get(i), bookRecommendList, clickpostion);
                holder.ll_recommend.addView(bookReleaseItemView);
            }
        }


    }

    private void textLengthFollow(BookInfoHolder holder) {
    }

    private void textLengthHasFollow(BookInfoHolder holder) {
    }

    private void textLengthEachFollow(BookInfoHolder holder) {
    }

    private void hideDefaultType(BookInfoHolder holder) {
    }

    private void setGiftAnima(View view) {
        // Moves the view down 12 pixels and back: 800 ms each way, reversing, with no end until
        // the view is cleared or rebound.
        animation = new TranslateAnimation(0, 0, 0, 12);
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.setAnimation(animation);
        animation.startNow();
    }

    /**
     * Read on the next bind of the info row, so the adapter has to be notified for the change to
     * show.
     */
    public void setOpenReward(boolean isOpenReward) {
        this.isOpenReward = isOpenReward;

    }

    /**
     * Should be pushed in before the cover row's posted runnable runs, or it compares against the
     * old count (0 at first).
     */
    public void setTextLineCount(int lineCount){
        this.lineCount = lineCount;
    }

    /**
     * Null or an empty list hides the gift totals and makes the ranking tap treat the book as
     * having no gifts.
     */
    public void setBookGifts(BookGifts bookGifts) {

        this.bookGifts = bookGifts;
    }


    /**
     * Enables and builds the window's decor-view drawing cache, then copies a region of the
     * screen's width and height from its top-left corner. Bitmap.createBitmap throws
     * IllegalArgumentException if the cache is smaller than that region.
     */
    public Bitmap applyBlur() {
        View decorView = context.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache(true);
        return Bitmap.createBitmap(decorView.getDrawingCache(), 0, 0, DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
    }

    /**
     * Read by the profile jump and the reward jump when they are tapped.
     */
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setRewardInfo(String rewardInfo) {
        this.rewardInfo = rewardInfo;
    }

    public void setIntentAuthor(Author author) {
        this.intentAuthor = author;
    }

}
