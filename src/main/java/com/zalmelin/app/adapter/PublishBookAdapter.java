/*
 * Drives the book detail list: position 0 is a large header describing the book, followed by
 * wonderful and new review rows (or one empty-comment row), recommended books, then book lists.
 * getItemCount caches the detail from bookList index 0 and sizes the list, getItemViewType maps
 * each position to a section by counting list sizes, and onBindViewHolder dispatches by holder
 * class to one binder per section. The header binder chains a dozen fill steps whose order
 * matters. Follow, chapter-paging and reward callbacks write back into bookDetail and into the
 * bound holder directly, so rebinding draws the same state.
 */
package com.zalmelin.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import com.app.bookend.bean.BookListBean;
import com.app.bookend.view.BookListItemView;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.ContentsActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.activity.PublishBookDetailActivity;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.BookActivityBean;
import com.zalmelin.app.bean.BookGifts;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.data.api.FollowApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.interfac.BookDetailClickListener;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.AttentionHelper;
import com.zalmelin.app.utils.CommonIntent;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.NumberUtil;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.RewardJumpUtils;
import com.zalmelin.app.view.ActivityInformationView;
import com.zalmelin.app.view.item.AuthorLevelView;
import com.zalmelin.app.view.item.MarkReviewItemView;
import com.zalmelin.app.view.item.NewBookCellItemView;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PublishBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids returned by getItemViewType. Their numeric order differs from the on-screen
     * order, which is header, wonderful reviews, new reviews or the empty-comment cell,
     * recommended books, then book lists.
     */
    public static final int BOOKINFO_TYPE = 0;
    public static final int WONDERFUL_MARKREVIEW = 1;
    public static final int NEW_MARKREVIEW = 2;
    public static final int HASNOCOMMENT = 5;
    public static final int RECOMMEND_BOOKS = 3;
    public static final int RECOMMEND_LISTS = 4;
    public static final int BOTTOM_BEAR = 6;
    /**
     * Mirrors whether the current user follows the author. It is set from the author model on each
     * header bind and flipped by the follow and unfollow callbacks, and clickFollow uses it to
     * choose between following and asking to cancel.
     */
    private boolean isFollow = false;
    private FollowApi followApi = new FollowApi();
    /**
     * Author shown in the header. It is taken from bookDetail when the detail has one; otherwise
     * whatever this public field already holds is used.
     */
    public Author author;
    /**
     * Row currently being filled by addBookTag, and the summed pixel width of the tags already in
     * it. disPoseBookTag resets both before each tag pass.
     */
    private LinearLayout currTagLayout;
    private int currAllTaglength;
    /**
     * Read-position button. It is assigned inside the BookInfoHolder constructor, so setSeenSort
     * only works once a header holder has been created.
     */
    private TextView gotoreadTv;
    /**
     * Section data. bookList supplies the detail at index 0, and the other lists feed the sections
     * counted in getItemCount. The lists are used as passed in, so changes the caller makes show
     * on the next count or bind.
     */
    public List<Book> bookList;
    public List<BookItem> recommendBookList;
    public List<Comment> wonderFulComments;
    public List<Comment> commentList;
    public List<Chapter> chapterList;
    public List<BookListBean> bookListList;
    public BookDetailClickListener clickListener;
    public PublishBookDetailActivity context;
    private Author intentAuthor;
    /**
     * Reward flag and gift data supplied through setters. They take effect only when the header is
     * bound again.
     */
    private boolean isOpenReward;
    private BookGifts bookGifts = null;

    /**
     * Last header holder that was bound, kept so attentionBook can reach the follow button from
     * outside a bind.
     */
    private BookInfoHolder mBookInfoHolder;
    /**
     * Detail currently shown. getItemCount reloads it from bookList index 0 on every call.
     */
    public Book bookDetail;
    private RecyclerView recyclerView;
    /**
     * Placeholder cover drawables, filled on first need. Index i holds the placeholder for
     * default_cover value i+1.
     */
    private List<Integer> mCoverList = new ArrayList<>();

    public Book getBookDetail() {
        return bookDetail;
    }

    /**
     * Also writes the detail into bookList index 0, because getItemCount reloads bookDetail from
     * there and would otherwise restore the old object. A non-null bookList must already hold an
     * element, since set(0) on an empty list throws IndexOutOfBoundsException.
     */
    public void setBookDetail(Book bookDetail) {
        this.bookDetail = bookDetail;
        if (bookList != null) {
            bookList.set(0, bookDetail);
        }
    }

    /**
     * Stores the activity data and rebinds position 0, so updateBookActivityView picks it up. With
     * no items nothing is rebound, and the bean waits for the first header bind.
     */
    public void setBookActivityData(BookActivityBean bean) {
        this.bean = bean;
        if (getItemCount() > 0) {
            notifyItemChanged(0);
        }
    }

    public PublishBookAdapter(Activity contex, List<Book> bookList,
                              ArrayList<Chapter> chapterList,
                              ArrayList<Comment> wonderfulLists,
                              ArrayList<Comment> goodlists,
                              List<BookItem> recommendBookList,
                              List<BookListBean> bookListList, RecyclerView recyclerView,
                              BookDetailClickListener clickListener) {
        // The activity is cast to PublishBookDetailActivity, and any other Activity fails here
        // with ClassCastException. Loading dialogs, toasts and startActivityForResult are all
        // reached through this reference.
        this.context = (PublishBookDetailActivity) contex;
        this.recyclerView = recyclerView;
        this.bookList = bookList;
        this.recommendBookList = recommendBookList;
        this.wonderFulComments = wonderfulLists;
        this.commentList = goodlists;
        this.chapterList = chapterList;
        this.bookListList = bookListList;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Builds one holder per view type. The header and the empty-comment and book-list cells
        // inflate layouts, while review and recommendation cells are custom views handed straight
        // to their holders.
        if (viewType == BOOKINFO_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.publish_bookinfo, parent, false);
            return new BookInfoHolder(view);
        } else if (viewType == WONDERFUL_MARKREVIEW) {
            // Wonderful and new review rows use the same item view with the same type. They differ
            // only in holder class, which is what onBindViewHolder dispatches on.
            MarkReviewItemView marView = new MarkReviewItemView(context, recyclerView).setType(2);
            return new BookWonderfulReviewHolder(marView);
        } else if (viewType == NEW_MARKREVIEW) {
            MarkReviewItemView newMarView = new MarkReviewItemView(context, recyclerView).setType(2);
            return new BookReviewsHolder(newMarView);
        } else if (viewType == HASNOCOMMENT) {
            View view = LayoutInflater.from(context).inflate(R.layout.detail_bookcomment, parent, false);
            return new BookHasNoReviewsHolder(view);
        } else if (viewType == RECOMMEND_BOOKS) {
            NewBookCellItemView recommendView = new NewBookCellItemView(context).setLogType(5);
            return new RecommendBooksHolder(recommendView);
        } else if (viewType == RECOMMEND_LISTS) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_booklist_cell, parent, false);
            return new BookListItemHolder(view);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps a position to a section by counting. With W wonderful and C new comments, positions
        // 1..W are wonderful, W+1..W+C are new, then come recommended books, then book lists.
        // Example with W=2, C=3 and R=4 recommendations: rows 1-2 are wonderful, 3-5 new, 6-9
        // recommended books, and 10 onward lists.
        int totalReviewLen = 0;
        int totalRecommendBooks = 0;
        if (position == 0) {
            return BOOKINFO_TYPE;
        }
        if (commentList.size() + wonderFulComments.size() > 0) {// 评论总数
            totalReviewLen = commentList.size() + wonderFulComments.size() + 1;
            if (position < wonderFulComments.size() + 1) {
                return WONDERFUL_MARKREVIEW;
            }
            if (position < totalReviewLen) {
                return NEW_MARKREVIEW;
            }
            // Recommended books begin right after the last review, at W+C+1.
            totalRecommendBooks = totalReviewLen;
        } else {
            if (position == 1) {
                return HASNOCOMMENT;
            }
            // The header and the empty-comment cell take positions 0 and 1, so recommendations
            // start at 2.
            totalRecommendBooks = 2;
        }
        if (position >= totalRecommendBooks && position < recommendBookList.size() + totalRecommendBooks) {
            return RECOMMEND_BOOKS;
        }
        // Every position past the recommended books falls through to book lists. This relies on
        // getItemCount counting no more rows than the sections hold.
        return RECOMMEND_LISTS;
    }

    @Override
    public int getItemCount() {
        // Count is the header, plus the reviews or one empty-comment cell when there are none,
        // plus recommendations and lists. W=2, C=3, R=4, L=1 gives 1+5+4+1 = 11; no comments with
        // R=4, L=1 gives 4+1+2 = 7. It also caches bookList[0] in bookDetail, which
        // onBindViewHolder relies on. An empty bookList yields zero rows.
        if (bookList.size() > 0) {
            bookDetail = bookList.get(0);// 书籍详情
            if (commentList.size() + wonderFulComments.size() > 0) {
                return wonderFulComments.size() + commentList.size()
                        + recommendBookList.size() + bookListList.size() + 1; // 评论总数+1
            } else {
                return wonderFulComments.size() + commentList.size()
                        + recommendBookList.size() + bookListList.size() + 2;
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound until a detail is known; bookDetail is filled by getItemCount or
        // setBookDetail.
        if (bookDetail == null) {
            return;
        }

        // Dispatch is by holder class, not view type, so every section needs its own holder class.
        if (holder instanceof BookInfoHolder) {
            loadBookInfo(((BookInfoHolder) holder));
        } else if (holder instanceof BookWonderfulReviewHolder) {
            bindHotReviewItemData(((BookWonderfulReviewHolder) holder), position);
        } else if (holder instanceof BookReviewsHolder) {
            bindReviewItemData(((BookReviewsHolder) holder), position);
        } else if (holder instanceof RecommendBooksHolder) {
            bindRecommendBooksData(((RecommendBooksHolder) holder), position);
        } else if (holder instanceof BookHasNoReviewsHolder) {
            setHasNoReviewsView(((BookHasNoReviewsHolder) holder));
        } else if (holder instanceof BookListItemHolder) {
            setBooklistItemData(((BookListItemHolder) holder), position);
        }
    }

    private void loadBookInfo(BookInfoHolder holder) {
        if (bookDetail == null) {
            return;
        }

        // Order matters here. initRewardInfo sets the reward count text, and setFeedRankData then
        // sets fish and reward count visibility from the fan lists. initFishInfo runs after that,
        // so the fish count's visibility ends up following fish_count. setChapterInfo also calls
        // setSeenSort, which needs gotoreadTv from this holder.
        setBookCover(holder);
        setCpPart(holder);
        setSocietyPart(holder);
        setBookStatus(holder);
        setRelateTag(holder);
        setBookDetail(holder);
        setAuthorInfo(holder);
        setCollectData(holder);
        setChapterInfo(holder);
        initRewardInfo(holder);
        setFeedRankData(holder);
        initFishInfo(holder);
        updateBookActivityView(holder);
    }

    private void setBooklistItemData(BookListItemHolder holder, int position) {
        // Book lists start after the header, all reviews and all recommendations, or after the
        // header, empty cell and recommendations when there are no reviews. With W=2, C=3, R=4 the
        // first list row is 10, and position 10 maps to bookListList index 0.
        int totalTagPisition = 0;
        if (commentList.size() + wonderFulComments.size() > 0) {
            totalTagPisition = wonderFulComments.size() + 1 + commentList.size() + recommendBookList.size();
        } else {
            totalTagPisition = recommendBookList.size() + 2;
        }
        // Only the first list row shows the section heading; later rows hide it, so recycled
        // holders don't keep it.
        if (bookListList != null && bookListList.size() > 0 && position == totalTagPisition) {
            holder.tv_toptext.setVisibility(View.VISIBLE);
            holder.tv_toptext.setText("包含该连载的书单");
        } else {
            holder.tv_toptext.setVisibility(View.GONE);
        }
        BookListBean bean = bookListList.get(position - totalTagPisition);
        holder.layout_bookend.initData(bean, "连载详情页-推荐书单");
    }

    private void bindRecommendBooksData(RecommendBooksHolder holder, int position) {
        // Recommendations start at W+C+1, or at 2 without reviews. The first row shows the
        // heading, and the last row swaps to the other bottom-line style. With a start of 6 and
        // four items, row 6 gets the heading, row 9 the end line, and rows map to indexes 0 to 3.
        int totalTagPisition = 0;
        if (commentList.size() + wonderFulComments.size() > 0) {
            totalTagPisition = wonderFulComments.size() + 1 + commentList.size();
        } else {
            totalTagPisition = 2;
        }
        if (recommendBookList != null && recommendBookList.size() > 0 && position == totalTagPisition) {
            holder.view.showTopTitle("喜欢该连载的小伙伴都在看");
        } else {
            holder.view.hideTopTitle();
        }
        if (position == totalTagPisition + recommendBookList.size() - 1) {
            holder.view.showBottomLine();
            holder.view.hideBottomLine1();
        } else {
            holder.view.hideBottomLine();
            holder.view.showBottomLine1();
        }
        BookItem item = recommendBookList.get(position - totalTagPisition);
        holder.view.initData(item, recyclerView, "连载详情页-推荐模块");
    }

    /**
     * Holder for the inflated book-list cell; tv_toptext carries the section heading.
     */
    public class BookListItemHolder extends RecyclerView.ViewHolder {
        public BookListItemView layout_bookend;
        public TextView tv_toptext;

        public BookListItemHolder(View itemView) {
            super(itemView);
            layout_bookend = (BookListItemView) itemView.findViewById(R.id.layout_bookend);
            tv_toptext = (TextView) itemView.findViewById(R.id.tv_toptext);
        }
    }

    /**
     * Wraps a NewBookCellItemView. The cast needs the view that onCreateViewHolder builds for
     * RECOMMEND_BOOKS.
     */
    public class RecommendBooksHolder extends RecyclerView.ViewHolder {
        public NewBookCellItemView view;

        public RecommendBooksHolder(View view) {
            super(view);
            this.view = (NewBookCellItemView) view;
        }
    }

    /**
     * Holder for the cell shown when there are no comments at all.
     */
    public class BookHasNoReviewsHolder extends RecyclerView.ViewHolder {
        public Button to_comment;

        public BookHasNoReviewsHolder(View itemView) {
            super(itemView);
            to_comment = (Button) itemView.findViewById(R.id.to_comment);
        }
    }

    private void bindHotReviewItemData(BookWonderfulReviewHolder holder, int position) {
        // Wonderful reviews occupy positions 1..W, so the list index is position-1. Position 1
        // carries the heading. Position W is the last row: it gets the divider and, when
        // hasMoreWonderful is set, the link to all wonderful reviews. With W=2, row 1 has the
        // heading and row 2 the divider.
        if (wonderFulComments == null || wonderFulComments.size() == 0) {
            return;
        }
        if (position == 1) {
            holder.view.showTopText("精彩马克和评论");
        } else {
            holder.view.hideTopText();
        }

        if (position == wonderFulComments.size()) {
            holder.view.showBtmLine();// 显示分割线
            if (bookDetail.hasMoreWonderful) {
                holder.view.showGoToMoreView("全部精彩马克和评论", "WONDERFUL");
            } else {
                holder.view.hideGoToMoreView();
            }
        } else {
            holder.view.hideBtmLine();
            holder.view.hideGoToMoreView();
        }
        Comment comment = wonderFulComments.get(position - 1);
        holder.view.initData(comment, "连载详情页-精彩马克");
    }

    /**
     * Holder whose view is the MarkReviewItemView built for WONDERFUL_MARKREVIEW.
     */
    public class BookWonderfulReviewHolder extends RecyclerView.ViewHolder {
        public MarkReviewItemView view;

        public BookWonderfulReviewHolder(View view) {
            super(view);
            this.view = (MarkReviewItemView) view;
        }
    }

    private void bindReviewItemData(BookReviewsHolder holder, int position) {
        // New reviews run from firstReviewIndex = W+1 to W+C. With W=2 and C=3, rows 3 to 5 map to
        // indexes 0 to 2. Row 3 carries the heading, and row 5 the divider plus, if hasMoreReviews
        // is set, a link showing the converted total review count.
        if (commentList == null || commentList.size() == 0) {
            return;
        }
        int firstReviewIndex = wonderFulComments.size() + 1;
        if (position == firstReviewIndex) {
            holder.view.showTopText("最新马克和评论");
        } else {
            holder.view.hideTopText();
        }
        if (position == commentList.size() + wonderFulComments.size()) {
            holder.view.showBtmLine();
            if (bookDetail.hasMoreReviews) {
                holder.view.showGoToMoreView("查看全部" + AppUtils.convertNum(bookDetail.getReview_count()) + "条马克和评论", "ALLREVIEW");
            } else {
                holder.view.hideGoToMoreView();
            }
        } else {
            holder.view.hideBtmLine();
            holder.view.hideGoToMoreView();
        }
        Comment comment = commentList.get(position - firstReviewIndex);
        holder.view.initData(comment, "连载详情页-最新马克");
    }

    /**
     * Holder whose view is the MarkReviewItemView built for NEW_MARKREVIEW.
     */
    public class BookReviewsHolder extends RecyclerView.ViewHolder {
        public MarkReviewItemView view;

        public BookReviewsHolder(View view) {
            super(view);
            this.view = (MarkReviewItemView) view;
        }
    }

    private void setBookStatus(BookInfoHolder holder) {
        // The level picks at most one medal: 1 shows first, 2 shows sign, 3 shows exclusive, and
        // any other value shows none.
        switch (NumberUtil.toInt(bookDetail.getLevel())) {
            case 1:
                holder.iv_medal_first.setVisibility(View.VISIBLE);
                holder.iv_medal_exclusive.setVisibility(View.GONE);
                holder.iv_medal_sign.setVisibility(View.GONE);
                break;
            case 2:
                holder.iv_medal_exclusive.setVisibility(View.GONE);
                holder.iv_medal_first.setVisibility(View.GONE);
                holder.iv_medal_sign.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.iv_medal_exclusive.setVisibility(View.VISIBLE);
                holder.iv_medal_first.setVisibility(View.GONE);
                holder.iv_medal_sign.setVisibility(View.GONE);
                break;
            default:
                holder.iv_medal_first.setVisibility(View.GONE);
                holder.iv_medal_exclusive.setVisibility(View.GONE);
                holder.iv_medal_sign.setVisibility(View.GONE);
                break;
        }
        //根据后台返回的状态来判断是已经完结还是继续更新
        if (bookDetail.getStatus() == 1) {
            holder.tv_status.setText("已完结");
        } else {
            holder.tv_status.setText("连载中");
        }
        // The sign flag overrides the sign medal chosen by the level switch, so level 2 with sign
        // 0 shows no medal, and level 1 with sign 1 shows two medals.
        holder.iv_medal_sign.setVisibility(bookDetail.getSign() == 1 ? View.VISIBLE : View.GONE);
        // The divider after the medals shows only when at least one medal is visible.
        boolean isVisible = true;
        if (holder.iv_medal_first.getVisibility() != View.GONE
                || holder.iv_medal_exclusive.getVisibility() != View.GONE
                || holder.iv_medal_sign.getVisibility() != View.GONE) {
            isVisible = false;
        }
        if (isVisible) {
            holder.tv_divide_1.setVisibility(View.GONE);
        } else {
            holder.tv_divide_1.setVisibility(View.VISIBLE);
        }
    }

    private void setBookCover(BookInfoHolder holder) {
        if (bookDetail == null) {
            return;
        }
        // A null or empty cover URL falls back to a bundled placeholder picked by default_cover,
        // so "3" loads placeholder 3 at index 2. A value outside 1..6 loads nothing, leaving the
        // view with whatever image it already had. An empty default_cover hides the cover view.
        if (bookDetail.getCover() == null || "".equals(bookDetail.getCover())) {
            if (mCoverList.size() == 0) {
                mCoverList.add(R.mipmap.cover_placeholder_1);
                mCoverList.add(R.mipmap.cover_placeholder_2);
                mCoverList.add(R.mipmap.cover_placeholder_3);
                mCoverList.add(R.mipmap.cover_placeholder_4);
                mCoverList.add(R.mipmap.cover_placeholder_5);
                mCoverList.add(R.mipmap.cover_placeholder_6);
            }

            if (!TextUtils.isEmpty(bookDetail.getDefault_cover())) {
                int convert = NumberUtil.toInt(bookDetail.getDefault_cover()) - 1;
                if (convert >= 0 && convert < mCoverList.size()) {
                    Picasso.with(context).load(mCoverList.get(convert)).into(holder.iv_cover);
                }
            } else {
                holder.iv_cover.setVisibility(View.GONE);
            }
        } else {
            Picasso.with(context).load(bookDetail.getCover()).into(holder.iv_cover);
        }

        // Cover taps are delegated to the screen's click listener.
        holder.iv_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClickCover();
            }
        });
    }

    private void setRelateTag(BookInfoHolder holder) {
        disPoseBookTag(holder, bookDetail.getTags());
    }

    private void disPoseBookTag(BookInfoHolder holder, List<Tag> list) {
        // Rebuilds the tag rows on each bind: it clears ll_tags, adds an empty first row, then
        // lets addBookTag append tags and open new rows. A null tag list returns before clearing,
        // so the previous tags stay.
        if (list == null) {
            return;
        }
        holder.ll_tags.removeAllViews();
        currAllTaglength = 0;
        currTagLayout = new LinearLayout(context);
        holder.ll_tags.addView(currTagLayout);
        for (int i = 0; i < list.size(); i++) {
            addBookTag(holder, list.get(i).getName(), list.get(i));
        }
        // Cleared after the pass; addBookTag depends on disPoseBookTag having set a row first.
        currTagLayout = null;
    }

    private void addBookTag(BookInfoHolder holder, String tagTitle, final Tag tag) {
        View tagRoot = LayoutInflater.from(context).inflate(R.layout.item_recommend_tag_child_book, null);
        TextView title = (TextView) tagRoot.findViewById(R.id.tv_name);
        title.setText(tagTitle);
        // Measures each inflated tag unconstrained to learn its natural width. It wraps to a new
        // row when the tag would push the row past screen width minus 30dp. On a 1080px screen at
        // density 3 the limit is 990px: tags of 400, 400 and 300 px put two on the first row
        // (800), and the third starts a row (1100 > 990).
        tagRoot.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = tagRoot.getMeasuredWidth();
        int allwidth = (int) (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(30));
        // New rows get a 10dp top margin. A tag wider than the limit always opens its own row, so
        // if the very first tag is that wide the initial row stays empty.
        if (currAllTaglength + width > allwidth) {// 当前行放不下，另起一行
            currTagLayout = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) DisplayUtil.dpToPx(10);
            currTagLayout.setLayoutParams(params);
            currAllTaglength = 0;
            currTagLayout.addView(tagRoot);
            currAllTaglength += width;
            holder.ll_tags.addView(currTagLayout);
        } else {
            currTagLayout.addView(tagRoot);
            currAllTaglength += width;
        }
        // Tag taps open the related subscription screen for that tag and log an event.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommonIntent(context).startRelateSubscription(tag);
                StatisticsUtil.onMobEvent("serial_bookinfor_tag");
            }
        });
    }

    /**
     * The cooperation label and its divider are hidden on every bind.
     */
    public void setCpPart(BookInfoHolder holder) {
        holder.tv_divide_2.setVisibility(View.GONE);
        holder.tv_coopart.setVisibility(View.GONE);
    }

    public void setSocietyPart(BookInfoHolder holder) {
        // Shows the group name and its divider only when the book has a group model. Tapping opens
        // the society screen with the group's id and name.
        if (bookDetail.getGroup_model() == null) {
            holder.tv_divide_3.setVisibility(View.GONE);
            holder.tv_society.setVisibility(View.GONE);
        } else {
            holder.tv_divide_3.setVisibility(View.VISIBLE);
            holder.tv_society.setVisibility(View.VISIBLE);
            final Book.GroupModelBean groupModelBean = bookDetail.getGroup_model();
            holder.tv_society.setText(groupModelBean.getName());
            holder.tv_society.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtil.onEvent(context, "serial_bookinfor_cp", "连载详情页-点击CP方信息");
                    new CommonIntent(context).startSociety(groupModelBean.getId(), groupModelBean.getName());
                }
            });
        }
    }

    /**
     * Line count of the full description, supplied by the caller. The posted check in
     * setBookDetail reads it after layout to decide whether to offer the expand arrow.
     */
    public void setTextLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    private int lineCount = 0;

    /**
     * Fills title, description, counts and the follow button. The description goes into both a
     * short and a full TextView, with runs of \r or \n collapsed to one, so "\n\n\n" becomes a
     * single line break.
     */
    private void setBookDetail(final BookInfoHolder holder) {
        mBookInfoHolder = holder;
        holder.tv_title.setText(bookDetail.getName());
        if (!TextUtils.isEmpty(bookDetail.getDescription())) {
            holder.bookInfoTxt.setText(bookDetail.getDescription()// 简介
                    .replaceAll("\r+", "\r").replaceAll("\n+", "\n"));
            holder.bookInfoTxt_all.setText(bookDetail.getDescription()// 简介
                    .replaceAll("\r+", "\r").replaceAll("\n+", "\n"));
        } else {
            holder.bookInfoTxt.setText("这个作品木有填写简介>_<\"");
            holder.bookInfoTxt_all.setText("这个作品木有填写简介>_<\"");
        }
        // Posted so it runs after the pending layout pass. It shows the expand arrow when
        // lineCount exceeds 3, and it always resets to the collapsed view, so a rebind collapses
        // an expanded description.
        holder.bookInfoTxt_all.post(new Runnable() {
            @Override
            public void run() {
                if (lineCount > 3) {
                    holder.iv_showall.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_showall.setVisibility(View.GONE);
                }
                holder.bookInfoTxt.setVisibility(View.VISIBLE);
                holder.bookInfoTxt_all.setVisibility(View.GONE);
            }
        });
        // Expanding swaps the short text for the full one and hides the arrow; no handler here
        // collapses it again.
        holder.iv_showall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.bookInfoTxt.setVisibility(View.GONE);
                holder.iv_showall.setVisibility(View.GONE);
                holder.bookInfoTxt_all.setVisibility(View.VISIBLE);
            }
        });
        holder.tv_wordcnt.setText(AppUtils.convertNum(bookDetail.getSize()) + "字");// 字数
        holder.tv_readcnt.setText(AppUtils.convertNum(bookDetail.getRead_count()) + "阅读");// 阅读
        // A zero follow count shows an empty string rather than "0".
        holder.tv_followcnt.setText(bookDetail.getCollect_count() == 0 ? "" : (AppUtils.convertNum(bookDetail.getCollect_count()) + "关注"));// 关注
        holder.tv_follow_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable()) {
                    context.showToast(context.getString(R.string.err_network), false);
                    return;
                }
                // The button is disabled before the request so repeated taps don't send
                // overlapping requests; the request's onEnd enables it again.
                holder.tv_follow_book.setEnabled(false);
                // Is_collect 1 means the book is followed, so the tap unfollows; any other value
                // follows.
                if (bookDetail.getIs_collect() != 1) {
                    addFollowBook(holder);
                    StatisticsUtil.onMobEvent("serial_bookinfor_all", "FollowSerial");
                } else {
                    deleteFollowBook(holder);
                }
            }
        });
    }

    private void setAuthorInfo(final BookInfoHolder holder) {
        // Picks the author, mirrors its follow flag into isFollow, then fills avatar, name, level
        // and intro, and chooses which follow button to show.
        if (bookDetail.getAuthor() != null) {
            author = bookDetail.getAuthor();
        }
        if (author.getIs_followed() == 0) {
            isFollow = false;
        } else {
            isFollow = true;
        }
        initLevel(author.getLevel(), holder);
        AppUtils.setAuthorDefaultPhoto(context, author, holder.icon_author);
        String authorNmae = author.getName();
        // Names longer than 10 characters are cut, so a 12-character name shows its first 10 plus
        // "...".
        if (authorNmae.length() > 10) {
            authorNmae = authorNmae.substring(0, 10) + "...";
        }
        holder.authorNmae.setText(authorNmae);// 作者名字
        holder.layout_author_level.initDataWithoutV(author.getLevel(), recyclerView);
        holder.authorDesc.setText(author.getIntro());// 作者个人描述

        // The author's uid string is compared with the current user's id turned into a string. On
        // a match all follow buttons are hidden and the name and intro margins are zeroed.
        if (!TextUtils.isEmpty(author.getUid())
                && author.getUid().equals(UserDao.getCurrentUser().getId() + "")) {// 如果是本人就隐藏
            holder.hasfollow.setVisibility(View.GONE);
            holder.follow_ech.setVisibility(View.GONE);
            holder.follow.setVisibility(View.GONE);
            RelativeLayout.LayoutParams paramsName = (RelativeLayout.LayoutParams) holder.authorNmae.getLayoutParams();
            paramsName.setMargins(0, 0, 0, 0);
            holder.authorNmae.setLayoutParams(paramsName);
            RelativeLayout.LayoutParams paramsDesc = (RelativeLayout.LayoutParams) holder.authorDesc.getLayoutParams();
            paramsDesc.setMargins(0, 0, 0, 0);
            holder.authorDesc.setLayoutParams(paramsDesc);
        } else {
            // Otherwise exactly one of three buttons shows: mutual when both flags are 1, one-way
            // when only is_followed is 1, and follow in every other case.
            if (author.getIs_followed() == 1 && author.getFollow_me() == 1) {// 相互关注
                holder.hasfollow.setVisibility(View.GONE);
                holder.follow_ech.setVisibility(View.VISIBLE);
                holder.follow.setVisibility(View.GONE);
            } else if (author.getIs_followed() == 1 && author.getFollow_me() != 1) {// 单向关注
                holder.hasfollow.setVisibility(View.VISIBLE);
                holder.follow_ech.setVisibility(View.GONE);
                holder.follow.setVisibility(View.GONE);
            } else {// 未关注
                holder.hasfollow.setVisibility(View.GONE);
                holder.follow_ech.setVisibility(View.GONE);
                holder.follow.setVisibility(View.VISIBLE);
            }
        }

        // Avatar, name and intro all open the author's personal center.
        holder.icon_author.setOnClickListener(new View.OnClickListener() {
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

        // All three follow buttons go through clickFollow, which decides from isFollow. Only the
        // plain follow button logs an event.
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onMobEvent("serial_reward_follow");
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

    public void setSeenSort(final Book bookDetail) {
        // Only the exact string "1" gets the start-from-chapter text; any other value gets the
        // continue-reading text with that number. The click checks the parameter's audit flag but
        // navigates with the adapter's current bookDetail, so both must describe the same book.
        if ("1".equals(bookDetail.getSeen_sort())) {
            gotoreadTv.setText("从第" + bookDetail.getSeen_sort() + "章开始阅读");
        } else {
            gotoreadTv.setText("继续阅读第" + bookDetail.getSeen_sort() + "章");
        }
        gotoreadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-zero audit flag blocks opening the chapter; a toast is shown instead.
                if (bookDetail.getSeen_audit() != 0) {
                    context.showToast(context.getString(R.string.chapter_examine),
                            false);
                    return;
                }
                if (PublishBookAdapter.this.bookDetail != null) {
                    JumpUtils.gotoChapterDetail(context,
                            PublishBookAdapter.this.bookDetail.getBid(),
                            PublishBookAdapter.this.bookDetail.getSeen_cid(), "");
                    StatisticsUtil.getReportChapterRead(PublishBookAdapter.this.bookDetail.getBid(),
                            PublishBookAdapter.this.bookDetail.getSeen_cid(), 1);
                }
                StatisticsUtil.onMobEvent("serial_bookinfor_all", "WatchingNO.Chapter");
            }
        });
    }

    private void setChapterInfo(final BookInfoHolder holder) {
        // "View all" opens the contents screen with request code 1, so its result returns to the
        // host activity's onActivityResult under that code.
        holder.tv_allchapters.setText("查看全部");
        holder.tv_allchapters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent(context, "serial_bookinfor_all", "连载详情页-目录版块，点击查看全部");
                Intent intent = new Intent(context, ContentsActivity.class);
                intent.putExtra("key_book_id", bookDetail.getBid());
                context.startActivityForResult(intent, 1);
                StatisticsUtil.onMobEvent("serial_bookinfor_all", "ClickAllInfor");

            }
        });
        // An empty chapter list makes the strip INVISIBLE, which keeps its space in the layout.
        if (chapterList.size() > 0) {
            initChaptersView(holder);
        } else {
            holder.rv_chaptercontent.setVisibility(View.INVISIBLE);
        }
        setSeenSort(bookDetail);
    }

    /**
     * Horizontal chapter strip state. A new adapter and footer are built on each header bind,
     * while indexPage, the next page to fetch, is an adapter field and so persists across rebinds.
     */
    private HorizontalChapterAdapter chapterAdapter;
    private View chapterFooter;
    private int indexPage = 2;

    private void initChaptersView(final BookInfoHolder holder) {
        holder.rv_chaptercontent.setVisibility(View.VISIBLE);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.rv_chaptercontent.setLayoutManager(mLayoutManager);

        chapterAdapter = new HorizontalChapterAdapter(context, chapterList);
        holder.rv_chaptercontent.setAdapter(chapterAdapter);
        chapterFooter = LayoutInflater.from(context).inflate(
                R.layout.item_chapters_footer, holder.rv_chaptercontent, false);
        chapterFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A last loaded chapter whose sort parses to 1 is taken as the end, so the footer
                // is removed instead of requesting another page.
                if (NumberUtil.toInt(chapterList.get(chapterList.size() - 1).getSort()) == 1) {
                    // 最后一页了
                    chapterAdapter.removeFooterView(chapterFooter);
                } else {
                    getMoreChapters(
                            PublishBookAdapter.this.bookDetail.getBid(), indexPage);
                }
            }
        });

        // The footer appears only when at least 10 chapters are loaded; with fewer there is no
        // load-more entry.
        if (chapterList.size() >= 10) {
            chapterAdapter.addFooterView(chapterFooter);
        }
        chapterAdapter
                .setOnItemClickListener(new OnRecyclerViewItemClickListener<Chapter>() {
                    @Override
                    public void onClick(int position, Chapter item) {
                        Chapter chapter = item;
                        // Chapters with a non-zero audit flag show a toast instead of opening.
                        if (chapter.getAudit() != 0) {
                            context.showToast(context.getResources().getString(
                                    R.string.chapter_examine), false);
                            return;
                        }
                        JumpUtils.gotoChapterDetail(context, bookDetail.getBid(),
                                chapter.getCid(), "detail");
                        StatisticsUtil.getReportChapterRead(bookDetail.getBid(),
                                chapter.getCid(), 2);
                        StatisticsUtil.onMobEvent("serial_bookinfor_all", "WatchingAnyChapter");

                    }
                });
    }

    private void getMoreChapters(String bookId, int sort) {
        // Fetches one page of the chapter list, identified by sort.
        IonNetInterface.get().doRequest(
                PhpRequestPeremUtils.getChapterListForPage(bookId, "" + sort, ""), new RequestListner<Chapter>(
                        Chapter.class) {
                    @Override
                    public boolean onSuccess(List<Chapter> result) throws Exception {
                        // A non-empty page is appended between removing and re-adding the footer
                        // so the footer stays last, and indexPage advances, for example from 2 to
                        // 3 after the first load. An empty page removes the footer. A null result
                        // returns false to the listener.
                        if (null != result) {
                            if (result.size() > 0) {
                                chapterAdapter.removeFooterView(chapterFooter);
                                chapterList.addAll(result);
                                chapterAdapter.addFooterView(chapterFooter);
                                indexPage++;
                            } else {
                                chapterAdapter.removeFooterView(chapterFooter);
                            }
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onEnd(ResultMessage result) {
                        super.onEnd(result);
                        result.isSuccess();
                    }
                });
    }

    public void clickFollow(final BookInfoHolder holder) {
        // Does nothing without an author.
        if (author == null) {
            return;
        }

        // Follows when isFollow is false; otherwise asks for confirmation before unfollowing.
        if (!isFollow) {
            context.showLoadingDialog();
            followApi.follow(author.getUid() + "", new OnDataRequestListener<String>() {
                @Override
                public void onRequestDataSuccess(String response) {
                    // On success the mutual button shows if the author follows back, and the
                    // one-way button otherwise. is_followed is written to the model so the next
                    // bind draws the same state.
                    isFollow = true;
                    if (author.getFollow_me() == 1) {
                        holder.hasfollow.setVisibility(View.GONE);
                        holder.follow_ech.setVisibility(View.VISIBLE);
                        holder.follow.setVisibility(View.GONE);
                    } else {
                        holder.hasfollow.setVisibility(View.VISIBLE);
                        holder.follow_ech.setVisibility(View.GONE);
                        holder.follow.setVisibility(View.GONE);
                    }
                    bookDetail.getAuthor().setIs_followed(1);
                }

                @Override
                public void onRequestDataFailed(int code, String message) {
                    // The failure toast and dialog dismissal are skipped once the activity is
                    // finishing.
                    if (context.isFinishing()) {
                        return;
                    }
                    CommonTools.showToast(context, message, false);
                }

                @Override
                public void done() {
                    if (context.isFinishing()) {
                        return;
                    }
                    context.dismissLoadingDialog();
                }
            });
        } else if (isFollow) {
            cancelFollow(holder);
        }
    }

    private void cancelFollow(final BookInfoHolder holder) {
        // Unfollowing only starts after the user confirms in the dialog. Success restores the
        // plain follow button and writes is_followed 0 back to the model.
        final SimpleDialog dialog = new SimpleDialog(context);
        dialog.setTitle(R.string.member_follow_cancel_tip);
        dialog.setNegativeButton(null);
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.showLoadingDialog();
                followApi.deleteFollow(author.getUid(), new OnDataRequestListener<String>() {
                    @Override
                    public void onRequestDataSuccess(String response) {
                        isFollow = false;
                        holder.hasfollow.setVisibility(View.GONE);
                        holder.follow_ech.setVisibility(View.GONE);
                        holder.follow.setVisibility(View.VISIBLE);
                        bookDetail.getAuthor().setIs_followed(0);
                    }

                    @Override
                    public void onRequestDataFailed(int code, String message) {
                        if (context.isFinishing()) {
                            return;
                        }
                        CommonTools.showToast(context, message, false);
                    }

                    @Override
                    public void done() {
                        if (context.isFinishing()) {
                            return;
                        }
                        context.dismissLoadingDialog();
                    }
                });
            }
        });
        dialog.show();
    }

    private void gotoPersonalCenter() {
        // Opens the author's personal center with request code 9, passing the author uid, book id
        // and a column name.
        StatisticsUtil.onEvent(context, "serial_reward_uesrname", "连载详情页-作者打赏模块，点击作者昵称或者作者头像");
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        intent.putExtra("key_intent_id", author.getUid());
        intent.putExtra("bookId", bookDetail.getBid());
        intent.putExtra("key_column_name", "书籍详情页");
        context.startActivityForResult(intent, 9);
        MobclickAgent.onEvent(context,"book_clickwriteruser");
    }


    private void initFishInfo(BookInfoHolder holder) {
        // 鱼含量
        holder.tv_fish_cnt.setText(AppUtils.convertNum(bookDetail.getFish_count()));
        // The fish count shows only when positive. This runs after setFeedRankData, so its
        // visibility wins over the one set there.
        if (bookDetail.getFish_count() > 0) {
            holder.tv_fish_cnt.setVisibility(View.VISIBLE);
        } else {
            holder.tv_fish_cnt.setVisibility(View.GONE);
        }

        // 去赠鱼
        holder.tv_tofeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClickFeed();
            }
        });
        // Both the feed text and the whole fish area call onClickFeed; only the area tap also logs
        // an event.
        holder.rl_fishinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onMobEvent("serial_reward_gift", "feed");
                clickListener.onClickFeed();
            }
        });
    }

    /**
     * These setters only store values; the header shows them only after it is rebound, for example
     * through notifyItemChanged(0).
     */
    public void setOpenReward(boolean isOpenReward) {
        this.isOpenReward = isOpenReward;
    }

    public void setIntentAuthor(Author intentAuthor) {
        this.intentAuthor = intentAuthor;
    }

    public void setBookGifts(BookGifts bookGifts) {
        this.bookGifts = bookGifts;
    }

    private void initRewardInfo(BookInfoHolder holder) {
        // With reward turned on, both the reward area and its button open the reward screen. The
        // exception is when the book author's id equals the current user's id, which shows a
        // toast. Any exception thrown by that check is printed, and the flow continues to the
        // reward screen.
        if (isOpenReward) {
            holder.rl_rewardcontent.setVisibility(View.VISIBLE);

            // 去打赏
            View.OnClickListener rewardClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (bookDetail.getAuthor().getId() == UserDao.getCurrentUser().getId()) {
                            CommonTools.showToast(context, context.getString(R.string.bookdetail_cannotrewardself), false);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    StatisticsUtil.onMobEvent("serial_reward_gift", "Reward");
                    StatisticsUtil.onEvent(context, "serialinfor_reward_gift", "连载章节详情页-打赏模块，点击打赏礼物");
                    RewardJumpUtils.toRewardActivity(context, bookDetail.getBid(),
                            intentAuthor, bookDetail.getReward_info());
                }
            };
            holder.rl_rewardinfo.setOnClickListener(rewardClickListener);
            holder.tv_toreward.setOnClickListener(rewardClickListener);

            // Gift count and total value are filled only for a non-empty gift list, which also
            // starts the bobbing total. Otherwise the total is hidden.
            if (bookGifts != null
                    && bookGifts.getList() != null
                    && bookGifts.getList().size() != 0) {
                //礼物数量
                int giftCnt = Integer.parseInt(bookGifts.getAll_cnt());
                holder.tv_reward_cnt.setText(AppUtils.convertNum(giftCnt));
                //礼物总价值
                int giftValue = Integer.parseInt(bookGifts.getAll_coin());
                holder.tv_allgiftcnt.setText(AppUtils.convertNum(giftValue));
                setPopAnim(holder);
            } else {
                holder.tv_allgiftcnt.setVisibility(View.GONE);
            }
        } else {
            holder.rl_rewardcontent.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the most recent gift-total animation; each bind with gifts replaces it.
     */
    private TranslateAnimation animation;

    private void setPopAnim(BookInfoHolder holder) {
        holder.tv_allgiftcnt.setVisibility(View.VISIBLE);
        setGiftAnima(holder.tv_allgiftcnt);
        holder.tv_allgiftcnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClickGiftPop();
            }
        });
    }

    /**
     * 设置礼物总价值的上下浮动动画
     */
    private void setGiftAnima(View view) {
        // Moves the view 12px down and back, 800ms each way, repeating forever, so one full bob
        // takes 1600ms.
        animation = new TranslateAnimation(0, 0, 0, 12);
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.setAnimation(animation);
        animation.startNow();
    }

    private void setFeedRankData(BookInfoHolder holder) {
        if (bookDetail == null) {
            return;
        }
        // Null fan lists become empty lists, so the size checks below need no null tests.
        ArrayList<User> rewardFans = bookDetail.getReward_fans() == null
                ? new ArrayList<User>() : bookDetail.getReward_fans();
        ArrayList<User> fishFans = bookDetail.getFish_fans() == null
                ? new ArrayList<User>() : bookDetail.getFish_fans();

        // The rank link and fish count appear only when someone has given fish. line_fish is
        // turned on here but never hidden by this method.
        if (fishFans.size() != 0) {
            holder.tv_fish_cnt.setVisibility(View.VISIBLE);
            holder.tv_allrank.setVisibility(View.VISIBLE);
            holder.line_fish.setVisibility(View.VISIBLE);
        } else {
            holder.tv_fish_cnt.setVisibility(View.GONE);
            holder.tv_allrank.setVisibility(View.GONE);
        }

        if (rewardFans.size() != 0) {
            holder.tv_reward_cnt.setVisibility(View.VISIBLE);
        } else {
            holder.tv_reward_cnt.setVisibility(View.GONE);
        }

        // 鱼排行
        if (fishFans.size() == 1) {
            holder.rl_feed_temp.setVisibility(View.VISIBLE);
            AppUtils.setDefaultPhoto(context, fishFans.get(0),
                    holder.icon_feed_temp, false, "bookdetail");
        } else {
            holder.rl_feed_temp.setVisibility(View.GONE);
            for (int i = 0; i < fishFans.size(); i++) {
                switch (i) {
                    case 0:
                        holder.rl_feed_1.setVisibility(View.VISIBLE);
                        AppUtils.setDefaultPhoto(context, fishFans.get(i),
                                holder.icon_feed_1, false, "bookdetail");
                        break;
                    case 1:
                        holder.rl_feed_2.setVisibility(View.VISIBLE);
                        AppUtils.setDefaultPhoto(context, fishFans.get(i),
                                holder.icon_feed_2, false, "bookdetail");
                        break;
                    case 2:
                        holder.rl_feed_3.setVisibility(View.VISIBLE);
                        AppUtils.setDefaultPhoto(context, fishFans.get(i),
                                holder.icon_feed_3, false, "bookdetail");
                        break;
                    default:
                        break;
                }
            }
        }

        // 打赏排行
        if (rewardFans.size() == 1) {
            holder.rl_reward_temp.setVisibility(View.VISIBLE);
            AppUtils.setDefaultPhoto(context, rewardFans.get(0),
                    holder.icon_reward_temp, false, "bookdetail");
        } else {
            holder.rl_reward_temp.setVisibility(View.GONE);
            for (int i = 0; i < rewardFans.size(); i++) {
                switch (i) {
                    case 0:
                        holder.rl_reward_1.setVisibility(View.VISIBLE);
                        AppUtils.setDefaultPhoto(context, rewardFans.get(i),
                                holder.icon_reward_1, false, "bookdetail");
                        break;
                    case 1:
                        holder.rl_reward_2.setVisibility(View.VISIBLE);
                        AppUtils.setDefaultPhoto(context, rewardFans.get(i),
                                holder.icon_reward_2, false, "bookdetail");
                        break;
                    case 2:
                        holder.rl_reward_3.setVisibility(View.VISIBLE);
                        AppUtils.setDefaultPhoto(context, rewardFans.get(i),
                                holder.icon_reward_3, false, "bookdetail");
                        break;
                    default:
                        break;
                }
            }
        }

        // 跳转到赠鱼排行榜
        holder.rl_2feedrank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFeedRank(2);
            }
        });

        // 跳转到打赏排行榜
        holder.rl_2rewardrank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFeedRank(1);
            }
        });

        // 去排行榜
        holder.tv_allrank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable()) {
                    context.showToast(context.getString(R.string.not_network), false);
                    return;
                }
                StatisticsUtil.onMobEvent("serial_reward_gift", "Rank");
                // Picks the rank type from the data present. Gifts plus fish keeps 0, gifts only
                // gives 1, fish only gives 2, and neither keeps 0. For example, a non-empty gift
                // list with fish_count 0 yields 1.
                int type = 0;
                if (bookGifts == null
                        || bookGifts.getList() == null
                        || bookGifts.getList().size() <= 0
                        || bookDetail.getFish_count() <= 0) {
                    if (bookGifts != null
                            && bookGifts.getList() != null
                            && bookGifts.getList().size() > 0
                            && bookDetail.getFish_count() < 1) {
                        type = 1;
                    } else {
                        if ((null == bookGifts || bookGifts.getList() == null || bookGifts.getList().size() < 1)
                                && bookDetail.getFish_count() > 0) {
                            type = 2;
                        }
                    }
                }
                gotoFeedRank(type);
            }
        });
    }

    private void gotoFeedRank(int selType) {
        RewardJumpUtils.goToFeedRankActivity(context,
                bookDetail.getBid(), selType);
    }

    // 关注连载
    private void addFollowBook(final BookInfoHolder holder) {
        addFollowBook(holder, false);
    }

    /**
     * Follows the book, and onEnd always re-enables the button. Success sets is_collect to 1, adds
     * one to the count, redraws the follow area and updates the user's attention count.
     */
    private void addFollowBook(final BookInfoHolder holder, final boolean isFinishActivity) {
        IonNetInterface.get().doRequest(
                PhpRequestPeremUtils.addFollowBook(bookDetail.getBid()), new RequestListner<String>(
                        String.class) {
                    @Override
                    public void onEnd(ResultMessage result) {
                        super.onEnd(result);
                        holder.tv_follow_book.setEnabled(true);
                        if (!result.isSuccess()) {
                            context.showToast(result.getMessage(), false);
                        } else {
                            bookDetail.setIs_collect(1);
                            bookDetail.setCollect_count(bookDetail.getCollect_count() + 1);
                            setCollectData(holder);
                            AttentionHelper.updateUserAttentionCount(true);
                        }

                        // With isFinishActivity set, the activity finishes once the request ends,
                        // whether or not it succeeded.
                        if (isFinishActivity) {
                            if (context != null && !context.isFinishing()) {
                                context.finish();
                            }
                        }
                    }
                });
    }

    // 取消关注连载
    private void deleteFollowBook(final BookInfoHolder holder) {
        // Mirrors addFollowBook for unfollowing: success sets is_collect 0 and lowers the count by
        // one, say from 5 to 4, then redraws.
        IonNetInterface.get().doRequest(
                PhpRequestPeremUtils.deleteFollowBook(bookDetail.getBid()),
                new RequestListner<String>(String.class) {
                    @Override
                    public void onEnd(ResultMessage result) {
                        super.onEnd(result);
                        holder.tv_follow_book.setEnabled(true);
                        if (!result.isSuccess()) {
                            context.showToast(result.getMessage(), false);
                        } else {
                            bookDetail.setIs_collect(0);
                            bookDetail.setCollect_count(bookDetail.getCollect_count() - 1);
                            setCollectData(holder);
                            AttentionHelper.updateUserAttentionCount(false);
                        }
                    }
                });
    }

    private BookActivityBean bean;

    private void updateBookActivityView(BookInfoHolder holder) {
        // bean may still be null if the header binds before setBookActivityData. The host activity
        // becomes the click listener only if it implements the activity-view listener interface.
        holder.activityInformationView.updateView(bean, chapterList);
        if (context instanceof ActivityInformationView.ActivityClickListener) {
            holder.activityInformationView.setClickListener(context);
        }
    }

    private void setCollectData(final BookInfoHolder holder) {
        // Followed books get the gray style. Unfollowed ones get their background and text color
        // through the skin manager, so theme changes apply.
        if (bookDetail.getIs_collect() == 1) {// 已关注
            holder.tv_follow_book.setBackgroundResource(R.drawable.shape_gray_white_50dp);
            holder.tv_follow_book.setText("已关注");
            holder.tv_follow_book.setTextColor(context.getResources().getColor(R.color.gray_abaeb0));
            holder.iv_guide.setVisibility(View.GONE);
        } else {
            holder.tv_follow_book.setText("关注连载");
            SkinManager.with(holder.tv_follow_book)
                    .addViewAttrs("background", R.drawable.shape_border_blue)
                    .addViewAttrs("textColor", R.color.color_2e9fff).applySkin(true);
            // The guide overlay shows while its preference flag is true. Tapping it hides the
            // overlay and stores false, so it stays hidden on later binds.
            if (GuidePreferenceUtils.getGuideData(context, GuidePreferenceUtils.GUIDE_PUBLISH_FOLLOW)) {
                holder.iv_guide.setVisibility(View.VISIBLE);
                holder.iv_guide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.iv_guide.setVisibility(View.GONE);
                        GuidePreferenceUtils.updateGuideData(context, GuidePreferenceUtils.GUIDE_PUBLISH_FOLLOW, false);
                    }
                });
            } else {
                holder.iv_guide.setVisibility(View.GONE);
            }
        }
        // 关注
        holder.tv_followcnt.setText(bookDetail.getCollect_count() == 0 ? "" : (AppUtils.convertNum(bookDetail.getCollect_count()) + "关注"));// 关注
    }

    private void refreshFollowInfo() {
    }


    public void initLevel(String levels, BookInfoHolder holder) {
        // Splits the comma-separated levels and shows the VIP badge if any entry is exactly "2":
        // "1,2" shows it, "12" does not. This method only turns the badge on, never off.
        if (TextUtils.isEmpty(levels)) {
            return;
        }
        // Starts as an empty array, so if split throws, the length check below returns early.
        String[] levelArray = new String[]{};
        try {
            levelArray = levels.split(",");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (levelArray.length <= 0) {
            return;
        }
        for (int i = 0; i < levelArray.length; i++) {
            String level = levelArray[i];
            if ("2".equals(level)) {
                holder.iv_vip.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setHasNoReviewsView(BookHasNoReviewsHolder holder) {
        // The empty-comment button forwards to the listener's comment action.
        holder.to_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick2Comment();
            }
        });
    }

    /**
     * Holds every view of the header layout. The fields are private, but the adapter reads them
     * directly because this is an inner class.
     */
    public class BookInfoHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private ImageView iv_cover, iv_medal_first,iv_medal_exclusive, iv_medal_sign;
        private TextView tv_divide_1, tv_divide_2, tv_coopart,tv_society,tv_divide_3;
        private TextView tv_status;
        private TextView tv_wordcnt, tv_readcnt, tv_followcnt;
        private LinearLayout ll_tags;
        private TextView bookInfoTxt;

        private TextView bookInfoTxt_all;
        private ImageView iv_showall;
        private RecyclerView rv_chaptercontent;
        private TextView tv_allchapters, tv_follow_book, tv_gotoread;
        private CircleImageView icon_author;
        private ImageView iv_vip;
        private TextView authorNmae, authorDesc, hasfollow, follow;

        private RelativeLayout rl_rewardcontent;
        private TextView follow_ech;
        private TextView tv_allrank;
        private AuthorLevelView layout_author_level;
        private View rl_fishinfo;
        private TextView tv_fish_cnt, tv_tofeed;

        private View rl_rewardinfo;
        private TextView tv_reward_cnt, tv_toreward, tv_allgiftcnt;

        private RelativeLayout rl_feed_1, rl_feed_2, rl_feed_3;
        private CircleImageView icon_feed_1, icon_feed_2, icon_feed_3;

        private RelativeLayout rl_reward_1, rl_reward_2, rl_reward_3;
        private CircleImageView icon_reward_1, icon_reward_2, icon_reward_3;

        private RelativeLayout rl_feed_temp;
        private CircleImageView icon_feed_temp;

        private RelativeLayout rl_reward_temp;
        private CircleImageView icon_reward_temp;

        private RelativeLayout rl_2feedrank;
        private View line_fish;
        private RelativeLayout rl_2rewardrank;
        private ImageView iv_guide;
        private ActivityInformationView activityInformationView;

        public BookInfoHolder(View v) {
            super(v);
            activityInformationView = (ActivityInformationView) v.findViewById(R.id.activity);
            tv_divide_3 = (TextView) v.findViewById(R.id.tv_divide_3);
            tv_society = (TextView) v.findViewById(R.id.tv_society);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            iv_cover = (ImageView) v.findViewById(R.id.iv_cover);

            iv_medal_first = (ImageView) v.findViewById(R.id.iv_medal_first);
            iv_medal_sign = (ImageView) v.findViewById(R.id.iv_medal_sign);
            iv_medal_exclusive = (ImageView) v.findViewById(R.id.iv_medal_exclusive);

            tv_divide_1 = (TextView) v.findViewById(R.id.tv_divide_1);
            tv_divide_2 = (TextView) v.findViewById(R.id.tv_divide_2);
            tv_coopart = (TextView) v.findViewById(R.id.tv_coopart);
            tv_status = (TextView) v.findViewById(R.id.tv_status);
            tv_wordcnt = (TextView) v.findViewById(R.id.tv_wordcnt);
            tv_readcnt = (TextView) v.findViewById(R.id.tv_readcnt);
            tv_followcnt = (TextView) v.findViewById(R.id.tv_followcnt);
            ll_tags = (LinearLayout) v.findViewById(R.id.ll_tags);

            bookInfoTxt = (TextView) v.findViewById(R.id.bookInfoTxt);
            bookInfoTxt_all = (TextView) v.findViewById(R.id.bookInfoTxt_all);
            iv_showall = (ImageView) v.findViewById(R.id.iv_showall);
            // Under a non-default skin, the expand arrow switches to wrap-content size with no
            // right margin.
            if (!SkinChangeHelper.getInstance().isDefaultSkin()) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_showall.getLayoutParams();
                lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                lp.rightMargin = 0;
                iv_showall.setLayoutParams(lp);
            }

            rv_chaptercontent = (RecyclerView) v.findViewById(R.id.rv_chaptercontent);
            tv_allchapters = (TextView) v.findViewById(R.id.tv_allchapters);
            tv_follow_book = (TextView) v.findViewById(R.id.tv_follow_book);
            tv_gotoread = (TextView) v.findViewById(R.id.tv_gotoread);
            icon_author = (CircleImageView) v.findViewById(R.id.icon_author);
            iv_vip = (ImageView) v.findViewById(R.id.iv_vip);
            authorNmae = (TextView) v.findViewById(R.id.authorNmae);
            authorDesc = (TextView) v.findViewById(R.id.authorDesc);
            hasfollow = (TextView) v.findViewById(R.id.hasfollow);
            follow = (TextView) v.findViewById(R.id.follow);

            rl_rewardcontent = (RelativeLayout) v.findViewById(R.id.rl_rewardcontent);
            follow_ech = (TextView) v.findViewById(R.id.follow_ech);
            // Side effect: hands the read button to the adapter's gotoreadTv for setSeenSort.
            gotoreadTv = tv_gotoread;
            tv_allrank = (TextView) v.findViewById(R.id.tv_allrank);
            rl_fishinfo = v.findViewById(R.id.rl_fishinfo);
            tv_fish_cnt = (TextView) v.findViewById(R.id.tv_fish_cnt);
            tv_tofeed = (TextView) v.findViewById(R.id.tv_tofeed);
            rl_rewardinfo = v.findViewById(R.id.rl_rewardinfo);
            tv_reward_cnt = (TextView) v.findViewById(R.id.tv_reward_cnt);
            tv_toreward = (TextView) v.findViewById(R.id.tv_toreward);
            tv_allgiftcnt = (TextView) v.findViewById(R.id.tv_allgiftcnt);
            rl_feed_1 = (RelativeLayout) v.findViewById(R.id.rl_feed_1);
            icon_feed_1 = (CircleImageView) v.findViewById(R.id.icon_feed_1);
            rl_feed_2 = (RelativeLayout) v.findViewById(R.id.rl_feed_2);
            icon_feed_2 = (CircleImageView) v.findViewById(R.id.icon_feed_2);
            rl_feed_3 = (RelativeLayout) v.findViewById(R.id.rl_feed_3);
            icon_feed_3 = (CircleImageView) v.findViewById(R.id.icon_feed_3);
            rl_reward_1 = (RelativeLayout) v.findViewById(R.id.rl_reward_1);
            icon_reward_1 = (CircleImageView) v.findViewById(R.id.icon_reward_1);
            rl_reward_2 = (RelativeLayout) v.findViewById(R.id.rl_reward_2);
            icon_reward_2 = (CircleImageView) v.findViewById(R.id.icon_reward_2);
            rl_reward_3 = (RelativeLayout) v.findViewById(R.id.rl_reward_3);
            icon_reward_3 = (CircleImageView) v.findViewById(R.id.icon_reward_3);
            rl_feed_temp = (RelativeLayout) v.findViewById(R.id.rl_feed_temp);
            icon_feed_temp = (CircleImageView) v.findViewById(R.id.icon_feed_temp);
            rl_reward_temp = (RelativeLayout) v.findViewById(R.id.rl_reward_temp);
            icon_reward_temp = (CircleImageView) v.findViewById(R.id.icon_reward_temp);
            rl_2feedrank = (RelativeLayout) v.findViewById(R.id.rl_2feedrank);
            line_fish = v.findViewById(R.id.line_fish);
            rl_2rewardrank = (RelativeLayout) v.findViewById(R.id.rl_2rewardrank);
            iv_guide = (ImageView) v.findViewById(R.id.iv_guide);

            layout_author_level = (AuthorLevelView) v.findViewById(R.id.layout_author_level);
        }
    }

    /**
     * Follow entry point for callers outside the list, acting on the last bound header; without
     * one it does nothing. A request is sent only for a book not yet followed, and through
     * addFollowBook(holder, true) the activity finishes when that request ends.
     */
    public void attentionBook(){
        if (mBookInfoHolder != null) {
            if (!AppUtils.isNetworkAvailable()) {
                context.showToast(context.getString(R.string.err_network), false);
                return;
            }
            mBookInfoHolder.tv_follow_book.setEnabled(false);
            if (bookDetail.getIs_collect() != 1) {
                addFollowBook(mBookInfoHolder, true);
                StatisticsUtil.onMobEvent("serial_bookinfor_all", "FollowSerial");
            }
        }
    }
}
