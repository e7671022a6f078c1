/*
 * Drives a single-article detail list. Position 0 is a book-info header, followed by wonderful and
 * newest comment rows, or one no-comment prompt when both comment lists are empty, then
 * recommended books, then book lists that contain the article. getItemCount, getItemViewType and
 * each section's bind method compute section starts from the current list sizes, so all of them
 * must use the same arithmetic. The header renders the chapter body through a RichText instance
 * that is built on the first content bind and refreshed in place afterwards. The header also wires
 * author follow, gift, feed and ranking actions to the hosting activity, the
 * BookDetailClickListener and FollowApi. Chapter models, listeners and gift data arrive through
 * setters and are read only when the header is bound, so they should be set before that bind.
 */
package com.zalmelin.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.app.booklibrary.reader.ImageHolder;
import com.app.booklibrary.reader.RichText;
import com.app.booklibrary.reader.RichTextView;
import com.app.booklibrary.reader.RichType;
import com.app.booklibrary.reader.callback.Callback;
import com.app.booklibrary.reader.callback.FirstPicCallBack;
import com.app.booklibrary.reader.callback.OnImageClickListener;
import com.app.booklibrary.reader.callback.OnMarkClickListener;
import com.app.booklibrary.reader.callback.OnMarkOnceListener;
import com.app.booklibrary.reader.ext.TextKit;
import com.app.booklibrary.reader.spans.CustomQuoteSpan;
import com.app.booklibrary.reader.untils.RichTextOnClickListener;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.activity.SingleBookDetailActivity;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.BookGifts;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.data.api.FollowApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.interfac.BookDetailClickListener;
import com.zalmelin.app.model.ChapterMode;
import com.zalmelin.app.model.ChapterWorksMode;
import com.zalmelin.app.plugin.abtest.AbTestManager;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.utils.ResourceTransformUtils;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonIntent;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.NumberUtil;
import com.zalmelin.app.utils.RewardJumpUtils;
import com.zalmelin.app.view.CustomActionWebView;
import com.zalmelin.app.view.explosionfield.Utils;
import com.zalmelin.app.view.item.AuthorLevelView;
import com.zalmelin.app.view.item.MarkReviewItemView;
import com.zalmelin.app.view.item.NewBookCellItemView;
import com.engine.library.common.tools.CommonTools;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor's Activity must be a SingleBookDetailActivity. The list arguments are stored by
 * reference, so callers change a section by changing its list and then notifying the adapter.
 */
public class SingleBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType. The numbers are only tags, so HASNOCOMMENT being
     * 5 among the others implies no order.
     */
    public static final int BOOKINFO_TYPE = 0;
    public static final int WONDERFUL_MARKREVIEW = 1;
    public static final int NEW_MARKREVIEW = 2;
    public static final int HASNOCOMMENT = 5;
    public static final int RECOMMEND_BOOKS = 3;
    public static final int RECOMMEND_LISTS = 4;
    public static final int BOTTOM_BEAR = 6;

    /**
     * Cast once in the constructor. It is used for loading dialogs, toasts, startActivityForResult
     * and the isFinishing checks inside network callbacks.
     */
    public SingleBookDetailActivity context;
    private RecyclerView recyclerView;

    /**
     * Only element 0 is read: getItemCount copies it into bookDetail. The list must be non-empty
     * for any row to appear.
     */
    public List<Book> bookList;
    public List<BookItem> recommendBookList;
    public List<Comment> wonderFulComments;
    public List<Comment> commentList;
    public List<BookListBean> bookListList;
    /**
     * Assigned by getItemCount from bookList.get(0) or by the public setBookDetail.
     * onBindViewHolder binds nothing while it is null.
     */
    public Book bookDetail;

    public ChapterWorksMode chapterWorksMode;
    public ChapterMode chapterMode;

    private CustomActionWebView mActionWebView;

    private String bid;
    private String cid;
    /**
     * Read by the content load callback. A value above 0 is turned into a scroll height; otherwise
     * "-1" is reported.
     */
    private int snum;

    public BookDetailClickListener clickListener;
    /**
     * Running pixel width of the tag row being filled, and that row itself. Both are shared
     * between disPoseBookTag and addBookTag during one tag pass, and currTagLayout is nulled at
     * the end of the pass.
     */
    private int currAllTaglength;
    private LinearLayout currTagLayout;

    /**
     * Passed unchanged to the reward screen. It is separate from author, which comes from
     * bookDetail.
     */
    private Author intentAuthor;
    /**
     * Follow state of the header author. It is set from is_followed on each header bind and
     * flipped only when a follow or unfollow request succeeds; clickFollow uses it to choose
     * between follow and unfollow.
     */
    private boolean isFollow = false;
    private FollowApi followApi = new FollowApi();
    /**
     * When false, initRewardInfo hides the whole reward block.
     */
    private boolean isOpenReward;

    public Book getBookDetail() {
        return bookDetail;
    }

    /**
     * Replaces the header book both in this field and as element 0 of bookList, because
     * getItemCount rereads element 0 into bookDetail. bookList.set throws if the list is empty.
     * This public method is distinct from the private overload that fills the header views.
     */
    public void setBookDetail(Book book) {
        this.bookDetail = book;
        if (bookList != null) {
            bookList.set(0, book);
        }
    }

    /**
     * Must be set before chapter content is shown, because the rich-text mark callbacks call it
     * without a null check.
     */
    public void setOnMarkListener(onMarkListener onMarkListener) {
        this.onMarkListener = onMarkListener;
    }

    public void setOnLoadInfoListener(onLoadInfoListener onLoadInfoListener) {
        this.onLoadInfoListener = onLoadInfoListener;
    }

    private onLoadInfoListener onLoadInfoListener;

    /**
     * bid and cid are only stored. snum is read when content finishes loading, to compute the
     * initial scroll height.
     */
    public void setChapterInfo(String bid, String cid, int snum) {
        this.bid = bid;
        this.cid = cid;
        this.snum = snum;
    }

    private onMarkListener onMarkListener;

    /**
     * Callbacks for mark interaction inside the rendered chapter text. Mark numbers are passed as
     * strings.
     */
    public interface onMarkListener {
        void onClickMark(String mark);

        void onClickMarkNum(String number, String url);

        void onMarkOnce(String marks, int start, int end, String note);
    }

    /**
     * Callbacks for content rendering events. onLoadComplete receives the scroll height as a
     * string, or "-1" when snum is not positive.
     */
    public interface onLoadInfoListener {
        void onLoadComplete(String height);

        void onClickImg(String url);

        void onClickContent();

        void onCallbackFirstPContent(String pContent, String pContentImg);

        void clickIco(String url);
    }

    /**
     * Created on the first content bind and reused afterwards. setTextSize, setShowMark and
     * refresgMarkContent affect it only after that bind; the first two return null before it.
     */
    private RichText richText;
    /**
     * setBookContent renders only while this is true.
     */
    boolean isNeedLoad = true;
    /**
     * A null gift object or an empty gift list hides the gift bubble and changes which ranking tab
     * tv_allrank opens.
     */
    private BookGifts bookGifts = null;
    /**
     * Author shown in the header, taken from bookDetail on each header bind. If bookDetail has no
     * author, the previous value is kept, so it must already be non-null at that point.
     */
    public Author author;

    /**
     * No list is copied. recyclerView is passed on to the comment item views, recommended book
     * views and the author level view.
     */
    public SingleBookAdapter(Activity activity, List<Book> books, ArrayList<Comment> wonderFulComments,
                             ArrayList<Comment> commentList, List<BookItem> recommendBookList,
                             List<BookListBean> bookListList, RecyclerView recyclerView, BookDetailClickListener clickListener) {
        context = (SingleBookDetailActivity) activity;
        this.recyclerView = recyclerView;
        this.bookList = books;
        this.recommendBookList = recommendBookList;
        this.wonderFulComments = wonderFulComments;
        this.commentList = commentList;
        this.bookListList = bookListList;
        this.clickListener = clickListener;
    }

    public RichText getRichText() {
        return richText;
    }

    /**
     * Returns the same RichText so calls can be chained, or null when no content has been rendered
     * yet.
     */
    public RichText setTextSize(int size) {
        if (richText != null) {
            richText.setTextSize(size);
        }
        return richText;
    }

    /**
     * 0 means marks are shown, the same rule as ZalmelinApplication.showMark.
     */
    public RichText setShowMark(int showMark) {
        if (richText != null) {
            richText.setShowMark(showMark == 0);
        }
        return richText;
    }

    /**
     * Only stored here. setBookContent reads it on the next header bind, together with
     * chapterWorksMode.
     */
    public void setChapterContent(ChapterMode chapterMode) {
        this.chapterMode = chapterMode;
    }

    public void setReadChapter(ChapterWorksMode chapterWorksMode) {
        this.chapterWorksMode = chapterWorksMode;
    }

    /**
     * Serializes the new mark data to JSON with Gson and pushes it into the existing RichText, so
     * marks update without rebuilding the text. Before the first content bind only the stored
     * model changes, and the next setBookContent uses it.
     */
    public void refresgMarkContent(ChapterWorksMode chapterWorksMode) {
        this.chapterWorksMode = chapterWorksMode;
        if (richText != null) {
            richText.refreshMarkContent(new Gson().toJson(chapterWorksMode));
        }
    }

    // 按类型创建对应的ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both comment sections use a MarkReviewItemView of type 1. The holder class, not the type
        // id, later tells onBindViewHolder which section a row belongs to.
        if (viewType == BOOKINFO_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_bookinfo, parent, false);
            return new BookInfoHolder(view);
        } else if (viewType == WONDERFUL_MARKREVIEW) {
            MarkReviewItemView layout = new MarkReviewItemView(context, recyclerView).setType(1);
            return new BookWonderfulReviewHolder(layout);
        } else if (viewType == NEW_MARKREVIEW) {
            MarkReviewItemView layout = new MarkReviewItemView(context, recyclerView).setType(1);
            return new BookReviewsHolder(layout);
        } else if (viewType == HASNOCOMMENT) {
            View view = LayoutInflater.from(context).inflate(R.layout.detail_bookcomment, parent, false);
            return new BookHasNoReviewsHolder(view);
        } else if (viewType == RECOMMEND_BOOKS) {
            NewBookCellItemView layout = new NewBookCellItemView(context).setLogType(4);
            return new RecommendBooksHolder(layout);
        } else if (viewType == RECOMMEND_LISTS) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_booklist_cell, parent, false);
            return new BookListItemHolder(view);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Layout with comments: 0 is the header, 1..W the wonderful comments, W+1..W+N the newest
        // comments, then R recommended books, then book lists. Example with W=2, N=3, R=4:
        // positions 1-2 are wonderful, 3-5 newest, 6-9 recommended, and 10 onward book lists.
        if (position == 0) {
            return BOOKINFO_TYPE;
        }
        int allcommentSize = commentList.size() + wonderFulComments.size();
        boolean hasComments = allcommentSize > 0 ? true : false;
        int modulepos;
        if (hasComments) {
            // First position after both comment sections, which is where recommended books start.
            // With W=2 and N=3 it is 6.
            modulepos = wonderFulComments.size() + commentList.size() + 1;
            // With W=0 and N>0, position 1 fails this test and falls through to NEW_MARKREVIEW.
            if (position < wonderFulComments.size() + 1) {
                return WONDERFUL_MARKREVIEW;
            } else if (position < modulepos) {
                return NEW_MARKREVIEW;
            }
        } else {
            // With no comments, one prompt row sits at position 1, so recommendations start at 2.
            if (position == 1) {
                return HASNOCOMMENT;
            }
            modulepos = 2;
        }
        // Anything after the recommended range is treated as a book list row. getItemCount limits
        // positions so that these rows index inside bookListList.
        if (position >= modulepos && position < recommendBookList.size() + modulepos) {
            return RECOMMEND_BOOKS;
        }

        return RECOMMEND_LISTS;
    }

    @Override
    public int getItemCount() {
        // Reading element 0 here is what gives onBindViewHolder a bookDetail, since it returns
        // early while that is null. Count = comments + recommended + book lists + 1 for the
        // header, plus 1 more for the prompt when there are no comments. Example: 2 wonderful, 3
        // newest, 4 recommended and 1 list give 5+4+1+1 = 11; with no comments and the same other
        // lists, 0+4+1+2 = 7.
        if (bookList.size() > 0) {
            this.bookDetail = bookList.get(0);
            int allcommentSize = commentList.size() + wonderFulComments.size();
            int ret = allcommentSize;
            boolean hasComments = allcommentSize > 0 ? true : false;
            ret += recommendBookList.size();
            ret += bookListList.size();
            if (hasComments) {
                ret += 1;
            } else {
                ret += 2;
            }
            return ret;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows stay unbound until getItemCount or setBookDetail has supplied the book.
        if (bookDetail == null) {
            return;
        }
        if (holder instanceof BookInfoHolder) {
            loadBookInfo((BookInfoHolder) holder);
        } else if (holder instanceof BookWonderfulReviewHolder) {
            bindHotReviewItemData((BookWonderfulReviewHolder) holder, position);
        } else if (holder instanceof BookReviewsHolder) {
            bindReviewItemData((BookReviewsHolder) holder, position);
        } else if (holder instanceof RecommendBooksHolder) {
            bindRecommendBooksData((RecommendBooksHolder) holder, position);
        } else if (holder instanceof BookHasNoReviewsHolder) {
            setHasNoReviewsView((BookHasNoReviewsHolder) holder);
        } else {
            setBooklistItemData((BookListItemHolder) holder, position);
        }
    }

    /**
     * Order matters. initFishInfo runs after setFeedRankData, so tv_fish_cnt ends up visible based
     * on getFish_count rather than on the fish fan list.
     */
    private void loadBookInfo(BookInfoHolder holder) {
        if (bookDetail == null) {
            return;
        }
        setCpPart(holder);
        setSocietyPart(holder);
        setBookStatus(holder);
        setRelateTag(holder);
        setBookDetail(holder);
        setBookContent(holder);
        setAuthorInfo(holder);
        initRewardInfo(holder);
        setFeedRankData(holder);
        initFishInfo(holder);
    }

    /**
     * Renders the chapter body and the author's note. Nothing happens until both chapter models
     * are set, so a header bound before setChapterContent and setReadChapter stays empty until a
     * later rebind.
     */
    private void setBookContent(final BookInfoHolder holder) {
        if (isNeedLoad && chapterWorksMode != null && chapterMode != null) {
            String markJson = new Gson().toJson(chapterWorksMode);
            ChapterWorksMode.InfoBean infoBean = chapterWorksMode.getInfo();
            if (infoBean != null) {
                // true puts the note after the body (author_say_end) and false before it
                // (author_say_begin). A null or empty note leaves both views as they were.
                boolean authorsay_position = chapterWorksMode.getInfo().isAuthor_say_position();
                String author_say = chapterWorksMode.getInfo().getAuthor_say();
                if (!TextUtils.isEmpty(author_say)) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(author_say);
                    // The quote span covers the whole note: a 2dp bar in a skin-aware colour with
                    // a 10dp gap, with sizes converted to pixels by dp2Px.
                    builder.setSpan(new CustomQuoteSpan(Utils.dp2Px(2), ResourceTransformUtils.getColor(R.color.color_e0e5e8_707376),
                            Utils.dp2Px(10)), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (authorsay_position) {
                        holder.author_say_begin.setVisibility(View.GONE);
                        holder.author_say_end.setVisibility(View.VISIBLE);
                        holder.author_say_end.setText(builder);
                    } else {
                        holder.author_say_end.setVisibility(View.GONE);
                        holder.author_say_begin.setVisibility(View.VISIBLE);
                        holder.author_say_begin.setText(builder);
                    }
                }
            } else {
                holder.author_say_begin.setVisibility(View.GONE);
                holder.author_say_end.setVisibility(View.GONE);
            }
            // Content is rendered only when its detail audit value is 0; otherwise, or when
            // content is null, the text view is cleared. getDetail() must be non-null whenever
            // content is non-null.
            if (chapterMode.getContent() != null && chapterMode.getDetail().getAudit() == 0) {
                final String content = chapterMode.getContent();
                // Reuse path: the running task of the existing RichText is cancelled, then the
                // same instance is refreshed with the new content and mark JSON. The listeners and
                // settings from its first build stay in effect.
                if (richText != null) {
                    richText.cancelTask();
                    richText.refreshRichTextView(content, markJson);
                } else {
                    // Build path, run once. is_indent 1 turns on indentation. Mark visibility and
                    // text size start from the application-wide showMark and showSize and can
                    // later be changed through setShowMark and setTextSize.
                    int is_indent = chapterMode.getDetail().getIs_indent();
                    richText = RichText.from(content, markJson)
                            .type(RichType.zalmelin)
                            .imageClick(new OnImageClickListener() {
                                @Override
                                public void imageClicked(List<String> imageUrls, int position) {
                                    // A clicked image URL is either a mark link or a real image.
                                    // TextKit.isMarkPath tells them apart; for a mark link, the
                                    // URI fragment is passed as the number and the authority as
                                    // the url.
                                    String url = imageUrls.get(position);
                                    if (TextKit.isMarkPath(url)) {
                                        Uri uriMark = Uri.parse(url);
                                        // onMarkListener and onLoadInfoListener are called here
                                        // and in the other callbacks without null checks, so both
                                        // setters need to run before content is shown.
                                        onMarkListener.onClickMarkNum(uriMark.getFragment(), uriMark.getAuthority());
                                    } else {
                                        onLoadInfoListener.onClickImg(url);
                                    }
                                }
                            }).setOnMarkClickListener(new OnMarkClickListener() {
                                @Override
                                public void myMarkClicked(int mark) {
                                    onMarkListener.onClickMark(mark + "");
                                }
                            }).scaleType(ImageHolder.ScaleType.fit_auto)
                            .setShowMark(ZalmelinApplication.showMark == 0 ? true : false)
                            .setTextSize(ZalmelinApplication.showSize)
                            .setOnMarkOnceListener(new OnMarkOnceListener() {
                                @Override
                                public void onTextSelected(String s, int start, int end, String s1) {
                                    onMarkListener.onMarkOnce(s, start, end, s1);
                                }
                            })
                            .setFirstPicCallBack(new FirstPicCallBack() {
                                @Override
                                public void onCallBack(String firstpContent, String firstpImg) {
                                    onLoadInfoListener.onCallbackFirstPContent(firstpContent, firstpImg);
                                }
                            })
                            .setIndentation(is_indent == 1 ? true : false)
                            .done(new Callback() {
                                @Override
                                public void loadDone(boolean isImage) {
                                    // Once loading ends, a positive snum is converted by the rich
                                    // text view into a pixel height that is reported to the
                                    // listener; otherwise "-1" is reported.
                                    if (snum > 0) {
                                        int height = holder.rich_tv.getScrollHeight(snum);
                                        onLoadInfoListener.onLoadComplete(height + "");
                                    } else {
                                        onLoadInfoListener.onLoadComplete("-1");
                                    }

                                }

                                @Override
                                public void done(boolean isImage) {

                                }
                            })
                            .into(holder.rich_tv);

                    // Attached only on the build path. The same view keeps this listener through
                    // later refreshes.
                    holder.rich_tv.setRichTextOnClickListener(new RichTextOnClickListener() {
                        @Override
                        public void onClick() {
                            onLoadInfoListener.onClickContent();
                        }
                    });
                }
            } else {
                holder.rich_tv.setText("");
            }
        }
    }

    /**
     * modulepos is where book list rows start: after the header, comments and recommendations, or
     * after the header, prompt and recommendations when there are no comments. Example with 2+3
     * comments and 4 recommendations: 2+1+3+4 = 10, so position 10 binds bookListList[0] and shows
     * the heading.
     */
    private void setBooklistItemData(BookListItemHolder holder, int position) {
        int modulepos;
        if (commentList.size() + wonderFulComments.size() > 0) {
            modulepos = wonderFulComments.size() + 1 + commentList.size() + recommendBookList.size();
        } else {
            modulepos = recommendBookList.size() + 2;
        }

        // Only the first row of the section shows the heading; every other row hides it, because
        // recycled holders may carry it from an earlier bind.
        if(bookListList!=null&&bookListList.size()>0&&position == modulepos){
            holder.tv_toptext.setVisibility(View.VISIBLE);
            holder.tv_toptext.setText("包含该文章的书单");
        }else{
            holder.tv_toptext.setVisibility(View.GONE);
        }
        // Index is the position minus the section start; with start 10, position 12 binds the
        // third list.
        BookListBean book = bookListList.get(position - modulepos);
        holder.layout_bookend.initData(book, "单篇详情页-推荐书单");
    }

    private void bindRecommendBooksData(RecommendBooksHolder holder, int position) {
        int allcommentSize = commentList.size() + wonderFulComments.size();
        int modulepos;
        if (allcommentSize > 0) {
            // Same start as modulepos in getItemViewType, so position minus start gives the index
            // into recommendBookList.
            modulepos = wonderFulComments.size() + 1 + commentList.size();
        } else {
            modulepos = 2;
        }
        // The heading goes only on the first recommended row, which is position 2 when there are
        // no comments.
        if (recommendBookList != null && recommendBookList.size() > 0 && position == modulepos) {
            holder.view.showTopTitle("喜欢该文章的小伙伴都在看");
        } else {
            holder.view.hideTopTitle();
        }

        // Example: with a section start of 6, position 7 binds the second recommended book.
        BookItem book = recommendBookList.get(position - modulepos);
        holder.view.initData(book, recyclerView, "单篇详情页-推荐模块");

        // Every recommended row swaps the default bottom line for the alternate one.
        holder.view.hideBottomLine();
        holder.view.showBottomLine1();
    }

    /**
     * Wonderful comments occupy positions 1..W, so the index is position minus 1. The first row
     * shows the section heading. The last row, at position W, shows the bottom line and, when
     * bookDetail.hasMoreWonderful is set, a link to the full list.
     */
    private void bindHotReviewItemData(BookWonderfulReviewHolder holder, int position) {
        if (wonderFulComments == null || wonderFulComments.size() == 0) {
            return;
        }
        int modulepos = 1;
        if (position == modulepos) {
            holder.view.showTopText("精彩马克和评论");
        } else {
            holder.view.hideTopText();
        }

        // With W=3 the last wonderful row is 1+3-1 = 3; every other row hides the line and the
        // link.
        if (position == modulepos + wonderFulComments.size() - 1) {
            holder.view.showBtmLine();
            if (bookDetail.hasMoreWonderful) {
                holder.view.showGoToMoreView("全部精彩马克和评论", "WONDERFUL");
            } else {
                holder.view.hideGoToMoreView();
            }
        } else {
            holder.view.hideGoToMoreView();
            holder.view.hideBtmLine();
        }
        Comment comment = wonderFulComments.get(position - modulepos);
        holder.view.setTagType("WONDERFUL");
        holder.view.initData(comment, "单篇详情页-精彩马克");
    }

    /**
     * Newest comments start right after the wonderful ones, at 1+W, and end at W+N. Example with
     * W=2 and N=3: rows 3-5, heading on row 3, and the bottom line plus the review_count link on
     * row 5 when bookDetail.hasMoreReviews is set.
     */
    private void bindReviewItemData(BookReviewsHolder holder, int position) {
        if (commentList == null || commentList.size() == 0) {
            return;
        }
        int allcommentSize = wonderFulComments.size();
        int modulePos = 1 + allcommentSize;

        if (position == modulePos) {
            holder.view.showTopText("最新马克和评论");
        } else {
            holder.view.hideTopText();
        }
        if (position == allcommentSize + commentList.size()) {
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

        Comment comment = commentList.get(position - modulePos);
        holder.view.initData(comment, "单篇详情页-最新马克");
        holder.view.setTagType("ALLREVIEW");
    }

    private void setBookStatus(BookInfoHolder holder) {
        // getLevel() is parsed with Integer.parseInt, so it must be a decimal integer string. 1
        // shows iv_medal_first, 2 iv_medal_sign, 3 iv_medal_exclusive, and any other value hides
        // all three.
        int status = Integer.parseInt(bookDetail.getLevel());
        switch (status) {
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
        // Gives iv_medal_sign the same result as the switch, so its visibility depends only on
        // status == 2.
        holder.iv_medal_sign.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        if ((holder.iv_medal_first.getVisibility() == View.GONE) && (holder.iv_medal_exclusive.getVisibility() == View.GONE)) {
            holder.iv_medal_sign.getVisibility();
        }
    }

    private void setRelateTag(BookInfoHolder holder) {
        disPoseBookTag(holder, bookDetail.getTags());
    }

    /**
     * Rebuilds the tag area on each bind. Old rows are removed, a first row with no extra margin
     * is added, and addBookTag fills rows and wraps when needed. A null tag list leaves the
     * previous tags and their visibility untouched.
     */
    private void disPoseBookTag(BookInfoHolder holder, List<Tag> tags) {
        if (tags == null) {
            return;
        }
        holder.ll_tags.removeAllViews();
        currAllTaglength = 0;
        currTagLayout = new LinearLayout(context);
        holder.ll_tags.addView(currTagLayout);

        for (int i = 0; i < tags.size(); i++) {
            addBookTag(holder, tags.get(i).getName(), tags.get(i));
        }
        // Checks the last row filled, which has no children only when no tag was added. In that
        // case the whole tag block is hidden.
        if (currTagLayout.getChildCount() < 1) {
            holder.rl_tags.setVisibility(View.GONE);
        } else {
            holder.rl_tags.setVisibility(View.VISIBLE);
        }
        // Cleared so no later call adds to a row from this bind.
        currTagLayout = null;
    }

    // 加入新的tag
    private void addBookTag(BookInfoHolder holder, String showString,final Tag tag) {
        // new 一个ItemView 来添加
        View childView = LayoutInflater.from(context).inflate(R.layout.item_recommend_tag_child_book, null);
        TextView tv_name = (TextView) childView.findViewById(R.id.tv_name);
        tv_name.setText(showString);

        // 计算需要添加的Tag的宽度
        childView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Measured with unspecified specs, so this is the tag's natural width including its own
        // padding.
        int measuredWidth  =  childView.getMeasuredWidth();
        int toAdd = measuredWidth ;
        // 一行允许的最大长度（屏宽减边距）
        int maxTagLength = (int) (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(30));
        // 如果当前长度超过了最大长度，换行
        if (currAllTaglength + toAdd > maxTagLength) {
            currTagLayout = new LinearLayout(context);
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Wrapped rows get a 10dp top gap; the initial row created in disPoseBookTag has none.
            llParams.topMargin = (int) DisplayUtil.dpToPx(10);
            currTagLayout.setLayoutParams(llParams);
            currAllTaglength = 0;
            currTagLayout.addView(childView);
            currAllTaglength += toAdd;
            holder.ll_tags.addView(currTagLayout);
        } else {
            currTagLayout.addView(childView);
            currAllTaglength += toAdd;
        }
        // The tag object is captured so a tap opens the related subscription for that exact tag,
        // after logging the A/B and statistics events.
        tv_name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AbTestManager.onEvent("bookinfor_tag");
                StatisticsUtil.onEvent(context,"spiece_bookinfor_tag","单篇详情页-点击相关连的标签");
                CommonIntent intent = new CommonIntent(context);
                intent.startRelateSubscription(tag);
            }
        });
    }

    /**
     * Both cooperation views are always hidden.
     */
    public void setCpPart(BookInfoHolder holder) {
        holder.tv_divide_1.setVisibility(View.GONE);
        holder.tv_coopart.setVisibility(View.GONE);
    }

    /**
     * The society name and its divider appear only when the book has a group model. A tap opens
     * that group using its id and name.
     */
    public void setSocietyPart(final BookInfoHolder holder) {
        if(bookDetail.getGroup_model()==null){
            holder.tv_divide_2.setVisibility(View.GONE);
            holder.tv_society.setVisibility(View.GONE);
        }else{
            holder.tv_divide_2.setVisibility(View.VISIBLE);
            holder.tv_society.setVisibility(View.VISIBLE);
            final Book.GroupModelBean groupModelBean = bookDetail.getGroup_model();
            holder.tv_society.setText(groupModelBean.getName());
            holder.tv_society.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonIntent intent = new CommonIntent(context);
                    intent.startSociety(groupModelBean.getId(),groupModelBean.getName());
                }
            });
        }

    }

    private int lineCount = 0;

    public void setTextLineCount(int count) {
        this.lineCount = count;
    }

    private void setBookDetail(BookInfoHolder holder) {
        holder.tv_title.setText(bookDetail.getName());
        holder.tv_publishtime.setVisibility(View.VISIBLE);
        holder.tv_followcnt.setVisibility(View.GONE);
        holder.tv_publishtime.setText(TimeUtil.diffTimeTool(bookDetail.getChapter_change_time())+"发布");
        holder.tv_wordcnt.setText(AppUtils.convertNum(bookDetail.getSize()) + "字");
        holder.tv_readcnt.setText(AppUtils.convertNum(bookDetail.getRead_count()) + "阅读");
        String prohibitCopy = "";
        if(bookDetail.getAllow_repost()!=1){
            prohibitCopy="禁止复制和转载";
        }
        holder.tv_copyright.setText("©本文章由作者 " + bookDetail.getAuthor().getName() + " 在白熊阅读创作\n版权所有，侵权必究。"
                +prohibitCopy);
    }

    /**
     * Sets the author's avatar, name, level, intro and follow buttons from author, and routes taps
     * on avatar, name and intro to the profile screen.
     */
    private void setAuthorInfo(final BookInfoHolder holder) {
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
        String authName = author.getName();
        String showAuthName = authName;
        // Names longer than 10 chars are cut: a 12-char name keeps its first 10 chars and gets
        // "..." appended.
        if (authName.length() > 10) {
            showAuthName = authName.substring(0, 10) + "...";
        }
        holder.authorNmae.setText(showAuthName);
        holder.layout_author_level.initDataWithoutV(author.getLevel(), recyclerView);
        holder.authorDesc.setText(author.getIntro());
        // Compares the author's uid string with the current user's id. On one's own article all
        // three follow buttons are hidden and the name and intro margins are set to zero.
        if (author.getUid().equals("" + UserDao.getCurrentUser().getId())) {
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
            // Three follow states: followed and followed back shows follow_ech, followed only
            // shows hasfollow, and anything else shows follow.
            if (author.getIs_followed() == 1 && author.getFollow_me() == 1) {
                holder.hasfollow.setVisibility(View.GONE);
                holder.follow_ech.setVisibility(View.VISIBLE);
                holder.follow.setVisibility(View.GONE);
            } else if (author.getIs_followed() == 1 && author.getFollow_me() != 1) {
                holder.hasfollow.setVisibility(View.VISIBLE);
                holder.follow_ech.setVisibility(View.GONE);
                holder.follow.setVisibility(View.GONE);
            } else {
                holder.hasfollow.setVisibility(View.GONE);
                holder.follow_ech.setVisibility(View.GONE);
                holder.follow.setVisibility(View.VISIBLE);
            }
        }

        holder.icon_author.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPersonalCenter();
            }
        });
        holder.authorNmae.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPersonalCenter();
            }
        });
        holder.authorDesc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPersonalCenter();
            }
        });
        // All three buttons go through clickFollow, which follows or asks to unfollow depending on
        // isFollow; only the follow button also logs a statistics event.
        holder.follow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent(context,"spiece_bookinfor_follow", "单篇详情页-作品信息部分，点击进行关注");
                clickFollow(holder);
            }
        });
        holder.follow_ech.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFollow(holder);
            }
        });
        holder.hasfollow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFollow(holder);
            }
        });
    }

    /**
     * A follow request sends author.getId(). On success, isFollow and the book author's
     * is_followed become 1, so a rebind shows the same state, and getFollow_me() chooses between
     * mutual and one-way display. done dismisses the loading dialog unless the activity is
     * finishing, and a failure shows the server message as a toast.
     */
    public void clickFollow(final BookInfoHolder holder) {
        if (author == null) {
            return;
        }
        if (!isFollow) {
            AbTestManager.onEvent("bookinfor_follow");
            context.showLoadingDialog();
            followApi.follow(author.getId() + "", new OnDataRequestListener<String>() {
                @Override
                public void onRequestDataSuccess(String data) {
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
                public void done() {
                    if (context.isFinishing()) {
                        return;
                    }
                    context.dismissLoadingDialog();
                }

                @Override
                public void onRequestDataFailed(int errCode, String errMsg) {
                    if (context.isFinishing()) {
                        return;
                    }
                    CommonTools.showToast(context, errMsg, false);
                }
            });
        } else if (isFollow) {
            cancelFollow(holder);
        }
    }

    /**
     * Unfollowing needs confirmation in a SimpleDialog; only its positive button sends
     * deleteFollow, using author.getUid() rather than getId(). On success, isFollow and the stored
     * is_followed are reset to 0 and the plain follow button comes back.
     */
    private void cancelFollow(final BookInfoHolder holder) {
        final SimpleDialog dialog = new SimpleDialog(context);
        dialog.setTitle(R.string.member_follow_cancel_tip);
        dialog.setNegativeButton(null);
        dialog.setPositiveButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.showLoadingDialog();
                followApi.deleteFollow(author.getUid(), new OnDataRequestListener<String>() {
                    @Override
                    public void onRequestDataSuccess(String data) {
                        isFollow = false;
                        holder.hasfollow.setVisibility(View.GONE);
                        holder.follow_ech.setVisibility(View.GONE);
                        holder.follow.setVisibility(View.VISIBLE);
                        bookDetail.getAuthor().setIs_followed(0);
                    }

                    @Override
                    public void done() {
                        if (context.isFinishing()) {
                            return;
                        }
                        context.dismissLoadingDialog();
                    }

                    @Override
                    public void onRequestDataFailed(int errCode, String errMsg) {
                        if (context.isFinishing()) {
                            return;
                        }
                        CommonTools.showToast(context, errMsg, false);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Opens the author's profile with request code 9 so the activity can receive a result. The
     * author id, book id and a column name are passed as extras.
     */
    private void gotoPersonalCenter(){
        AbTestManager.onEvent("bookinfor_username");
        StatisticsUtil.onEvent(context,"spiece_bookinfor_username", "单篇详情页-作品信息部分，点击作者头像或者作者昵称");
        Intent intent = new Intent();
        intent.setClass(context, PersonalCenterActivity.class);
        intent.putExtra("key_intent_id", author.getId());
        intent.putExtra("bookId", bookDetail.getBid());
        intent.putExtra("key_column_name", "书籍详情页");
        context.startActivityForResult(intent, 9);
        MobclickAgent.onEvent(context, "book_clickwriteruser");
    }

    /**
     * The count shows only when getFish_count() is above 0. Both the feed button and the whole
     * fish area call clickListener.onClickFeed, and only the button logs events.
     */
    private void initFishInfo(BookInfoHolder holder) {
        holder.tv_fish_cnt.setText(AppUtils.convertNum(bookDetail.getFish_count()));
        if (bookDetail.getFish_count() > 0) {
            holder.tv_fish_cnt.setVisibility(View.VISIBLE);
        } else {
            holder.tv_fish_cnt.setVisibility(View.GONE);
        }

        holder.tv_tofeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onMobEvent("spiece_gift", "feed");
                AbTestManager.onEvent("gift_feed");
                clickListener.onClickFeed();
            }
        });
        holder.rl_fishinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClickFeed();
            }
        });
    }

    public void setOpenReward(boolean isOpenReward) {
        this.isOpenReward = isOpenReward;
    }

    public void setIntentAuthor(Author author) {
        this.intentAuthor = author;
    }

    /**
     * Read on the next header bind by initRewardInfo, and on each tap of the full-ranking link.
     */
    public void setBookGifts(BookGifts bookGifts) {
        this.bookGifts = bookGifts;
    }

    /**
     * When rewards are open, the block is shown and both reward entries share one click handler.
     * Counts are filled and the bubble animated only when bookGifts has a non-empty list;
     * otherwise the bubble is hidden and tv_reward_cnt keeps its earlier text.
     */
    private void initRewardInfo(final BookInfoHolder holder) {
        if (isOpenReward) {
            holder.rl_rewardcontent.setVisibility(View.VISIBLE);
            View.OnClickListener onClickToReward = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rewarding one's own article is stopped with a toast. An exception while
                    // reading either id is only printed, and the reward screen still opens.
                    try {
                        long author_uid = bookDetail.getAuthor().getId();
                        long self_uid = UserDao.getCurrentUser().getId();
                        if(author_uid==self_uid){
                            CommonTools.showToast(context,context.getString(R.string.bookdetail_cannotrewardself),false);
                            return;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    StatisticsUtil.onEvent(context,"serialinfor_reward_gift", "连载章节详情页-打赏模块，点击打赏礼物");
                    StatisticsUtil.onMobEvent("spiece_gift", "Reward");
                    AbTestManager.onEvent("gift_reward");
                    RewardJumpUtils.toRewardActivity(context, bookDetail.getBid(), intentAuthor, bookDetail.getReward_info());
                }
            };
            holder.rl_rewardinfo.setOnClickListener(onClickToReward);
            holder.tv_toreward.setOnClickListener(onClickToReward);

            if (bookGifts == null || bookGifts.getList() == null || bookGifts.getList().size() == 0) {
                holder.tv_allgiftcnt.setVisibility(View.GONE);
                return;
            }
            String cnt = bookGifts.getAll_cnt();
            // Both counts arrive as strings and are converted with NumberUtil.toInt. The gift
            // count is formatted by convertNum; the coin total is shown as a plain integer.
            int allcnt = NumberUtil.toInt(cnt);
            holder.tv_reward_cnt.setText(AppUtils.convertNum(allcnt));
            String total = bookGifts.getAll_coin();
            int allcount = NumberUtil.toInt(total);
            holder.tv_allgiftcnt.setText(allcount + "");
            setPopAnim(holder);
        } else {
            holder.rl_rewardcontent.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the gift bubble, starts its bobbing animation and makes a tap open the gift list
     * through clickListener.
     */
    private void setPopAnim(BookInfoHolder holder) {
        holder.tv_allgiftcnt.setVisibility(View.VISIBLE);
        setGiftAnima(holder.tv_allgiftcnt);
        holder.tv_allgiftcnt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClickGiftPop();
            }
        });
    }

    private void setGiftAnima(View v) {
        // Moves the view from 0 to 12 pixels down over 800ms and back, repeating without end in
        // reverse mode, so the bubble bobs in place.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 12.0F);
        translateAnimation.setDuration(800);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        v.setAnimation(translateAnimation);
        translateAnimation.startNow();
    }

    /**
     * The gift bubble animation is started again whenever the info row is attached while the bubble
     * is shown.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof BookInfoHolder) {
            TextView giftView = ((BookInfoHolder) holder).tv_allgiftcnt;
            if (giftView.getVisibility() == View.VISIBLE) {
                setGiftAnima(giftView);
            }
        }
    }

    /**
     * Shows up to three avatars each for feeding fans and rewarding fans. Exactly one fan uses the
     * dedicated single slot; two or more fill slots 1 to 3 in order, and fans past the third are
     * not shown. Avatar slots are only made visible in this method.
     */
    private void setFeedRankData(BookInfoHolder holder) {
        if (bookDetail == null) {
            return;
        }
        // A null fan list counts as empty.
        ArrayList<User> rewardFans = bookDetail.getReward_fans() == null
                ? new ArrayList<User>() : bookDetail.getReward_fans();
        ArrayList<User> fishFans = bookDetail.getFish_fans() == null
                ? new ArrayList<User>() : bookDetail.getFish_fans();
        // No fish fans hides the count and the full-ranking link; otherwise both show along with
        // the fish divider line. initFishInfo later resets the count's visibility from
        // getFish_count.
        if (fishFans.size() == 0) {
            holder.tv_fish_cnt.setVisibility(View.GONE);
            holder.tv_allrank.setVisibility(View.GONE);
        } else {
            holder.tv_fish_cnt.setVisibility(View.VISIBLE);
            holder.tv_allrank.setVisibility(View.VISIBLE);
            holder.line_fish.setVisibility(View.VISIBLE);
        }
        if (rewardFans.size() == 0) {
            holder.tv_reward_cnt.setVisibility(View.GONE);
        } else {
            holder.tv_reward_cnt.setVisibility(View.VISIBLE);
        }
        if (fishFans.size() == 1) {
            holder.rl_feed_temp.setVisibility(View.VISIBLE);
            AppUtils.setDefaultPhoto(context, fishFans.get(0), holder.icon_feed_temp, false, "bookdetail");
        } else {
            for (int i = 0; i < fishFans.size(); i++) {
                switch (i) {
                    case 0:
                        holder.rl_feed_1.setVisibility(View.VISIBLE);
                        AppUtils.setDefaultPhoto(context, fishFans.get(i), holder.icon_feed_1, false, "bookdetail");
                        break;
                    case 1:
                        holder.rl_feed_2.setVisibility(View.VISIBLE);
                        AppUtils.setDefaultPhoto(context, fishFans.get(i), holder.icon_feed_2, false, "bookdetail");
                        break;
                    case 2:
                        holder.rl_feed_3.setVisibility(View.VISIBLE);
                        AppUtils.setDefaultPhoto(context, fishFans.get(i), holder.icon_feed_3, false, "bookdetail");
                        break;
                }
            }
        }
        if (rewardFans.size() == 1) {
            holder.rl_reward_temp.setVisibility(View.VISIBLE);

            AppUtils.setDefaultPhoto(context, rewardFans.get(0), holder.icon_reward_temp, false, "bookdetail");
        } else {
            for (int i = 0; i < rewardFans.size(); i++) {
                switch (i) {
                    case 0:
                        holder.rl_reward_1.setVisibility(View.VISIBLE);
                        AppUtils.setDefaultPhoto(context, rewardFans.get(i), holder.icon_reward_1, false, "bookdetail");
                        break;
                    case 1:
                        holder.rl_reward_2.setVisibility(View.VISIBLE);
                        AppUtils.setDefaultPhoto(context, rewardFans.get(i), holder.icon_reward_2, false, "bookdetail");
                        break;
                    case 2:
                        holder.rl_reward_3.setVisibility(View.VISIBLE);
                        AppUtils.setDefaultPhoto(context, rewardFans.get(i), holder.icon_reward_3, false, "bookdetail");
                        break;
                }
            }
        }
        // The two ranking areas open fixed tabs: 2 for feed and 1 for reward.
        holder.rl_2feedrank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFeedRank(2);
            }
        });
        holder.rl_2rewardrank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFeedRank(1);
            }
        });
        holder.tv_allrank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onMobEvent("spiece_gift", "Rank");
                AbTestManager.onEvent("gift_rank");
                // Without a network connection, a toast is shown and no ranking screen opens.
                if (!AppUtils.isNetworkAvailable()) {
                    context.showToast(context.getString(R.string.not_network), false);
                    return;
                }

                // Tab choice, traced: gifts and fish both present gives 0, gifts only gives 1,
                // fish only gives 2, and neither gives 0. Gifts are present when bookGifts has a
                // non-empty list; fish are present when getFish_count() is above 0.
                int type = 0;
                if (bookGifts == null || bookGifts.getList() == null || bookGifts.getList().size() <= 0 || bookDetail.getFish_count() <= 0) {
                    if (bookGifts != null && bookGifts.getList() != null && bookGifts.getList().size() > 0 && bookDetail.getFish_count() < 1) {
                        type = 1;
                    } else if (bookGifts == null || bookGifts.getList() == null || bookGifts.getList().size() < 1) {
                        if (bookDetail.getFish_count() > 0) {
                            type = 2;
                        }
                    }
                }
                gotoFeedRank(type);
            }
        });
    }

    /**
     * Delegates to AuthorLevelView.initDataWithoutV with the level string. It is public so a
     * caller can refresh the level view of a given holder.
     */
    public void initLevel(String level, BookInfoHolder holder) {
        holder.layout_author_level.initDataWithoutV(level, recyclerView);
    }

    /**
     * type is the tab chosen by the ranking click handlers and is passed with the book id.
     */
    private void gotoFeedRank(int type) {
        RewardJumpUtils.goToFeedRankActivity(context, bookDetail.getBid(), type);
    }

    /**
     * The prompt row only needs its button wired; a tap calls clickListener.onClick2Comment.
     */
    private void setHasNoReviewsView(BookHasNoReviewsHolder holder) {
        holder.to_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick2Comment();
            }
        });
    }

    /**
     * Holds every view of the single_bookinfo header, looked up once in the constructor. The
     * adapter's bind methods write to these fields directly; as an inner class it can reach the
     * private ones.
     */
    public class BookInfoHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private ImageView iv_medal_first;
        private ImageView iv_medal_sign;
        private ImageView iv_medal_exclusive;
        private TextView tv_coopart;
        private TextView tv_followcnt;
        private TextView tv_publishtime;
        private TextView tv_wordcnt;
        private RichTextView rich_tv;
        private TextView tv_readcnt;
        private RelativeLayout rl_tags;
        private LinearLayout ll_tags;
        private CircleImageView icon_author;
        private TextView authorNmae;
        private AuthorLevelView layout_author_level;
        private TextView authorDesc;
        private TextView follow;
        private TextView hasfollow;
        private TextView follow_ech;
        private TextView tv_fish_cnt;
        private TextView tv_tofeed;
        private RelativeLayout rl_rewardcontent;
        private View rl_fishinfo;
        private View rl_rewardinfo;
        private TextView tv_allgiftcnt;
        private TextView tv_copyright;
        private RelativeLayout rl_feed_1;
        private RelativeLayout rl_feed_2;
        private RelativeLayout rl_feed_3;
        private RelativeLayout rl_reward_1;
        private RelativeLayout rl_reward_2;
        private RelativeLayout rl_reward_3;
        private CircleImageView icon_feed_1;
        private CircleImageView icon_feed_2;
        private CircleImageView icon_feed_3;
        private CircleImageView icon_reward_1;
        private CircleImageView icon_reward_2;
        private CircleImageView icon_reward_3;
        private RelativeLayout rl_feed_temp;
        private CircleImageView icon_feed_temp;
        private RelativeLayout rl_reward_temp;
        private CircleImageView icon_reward_temp;
        private RelativeLayout rl_2feedrank;
        private RelativeLayout rl_2rewardrank;
        private TextView tv_allrank;
        private TextView tv_toreward;
        private TextView tv_reward_cnt;
        private View line_fish;
        private TextView tv_divide_1;
        TextView tv_divide_2;
        TextView tv_society;
        private TextView author_say_begin;
        private TextView author_say_end;
        private ImageView iv_vip;

        /**
         * findViewById returns null for an id missing from the layout, and the bind step that uses
         * that field would then throw.
         */
        public BookInfoHolder(View view) {
            super(view);
            tv_society =(TextView)view.findViewById(R.id.tv_society) ;
            tv_divide_2 =(TextView)view.findViewById(R.id.tv_divide_2) ;
            author_say_begin = (TextView) view.findViewById(R.id.author_say_begin);
            author_say_end = (TextView) view.findViewById(R.id.author_say_end);

            rich_tv = (RichTextView) view.findViewById(R.id.rich_tv);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            iv_medal_first = (ImageView) view.findViewById(R.id.iv_medal_first);
            iv_medal_sign = (ImageView) view.findViewById(R.id.iv_medal_sign);
            iv_medal_exclusive = (ImageView) view.findViewById(R.id.iv_medal_exclusive);
            tv_divide_1 = (TextView) view.findViewById(R.id.tv_divide_1);
            tv_coopart = (TextView) view.findViewById(R.id.tv_coopart);
            tv_wordcnt = (TextView) view.findViewById(R.id.tv_wordcnt);
            tv_readcnt = (TextView) view.findViewById(R.id.tv_readcnt);
            tv_followcnt = (TextView) view.findViewById(R.id.tv_followcnt);
            rl_tags = (RelativeLayout) view.findViewById(R.id.rl_tags);
            ll_tags = (LinearLayout) view.findViewById(R.id.ll_tags);
            icon_author = (CircleImageView) view.findViewById(R.id.icon_author);
            iv_vip = (ImageView) view.findViewById(R.id.iv_vip);
            tv_publishtime = (TextView) view.findViewById(R.id.tv_publishtime);
            authorNmae = (TextView) view.findViewById(R.id.authorNmae);
            authorDesc = (TextView) view.findViewById(R.id.authorDesc);
            hasfollow = (TextView) view.findViewById(R.id.hasfollow);
            rl_rewardcontent = (RelativeLayout) view.findViewById(R.id.rl_rewardcontent);
            follow = (TextView) view.findViewById(R.id.follow);
            follow_ech = (TextView) view.findViewById(R.id.follow_ech);
            tv_allrank = (TextView) view.findViewById(R.id.tv_allrank);
            rl_fishinfo = view.findViewById(R.id.rl_fishinfo);
            tv_fish_cnt = (TextView) view.findViewById(R.id.tv_fish_cnt);
            tv_tofeed = (TextView) view.findViewById(R.id.tv_tofeed);
            rl_rewardinfo = view.findViewById(R.id.rl_rewardinfo);
            tv_reward_cnt = (TextView) view.findViewById(R.id.tv_reward_cnt);
            tv_toreward = (TextView) view.findViewById(R.id.tv_toreward);
            tv_allgiftcnt = (TextView) view.findViewById(R.id.tv_allgiftcnt);
            rl_feed_1 = (RelativeLayout) view.findViewById(R.id.rl_feed_1);
            icon_feed_1 = (CircleImageView) view.findViewById(R.id.icon_feed_1);
            rl_feed_2 = (RelativeLayout) view.findViewById(R.id.rl_feed_2);
            icon_feed_2 = (CircleImageView) view.findViewById(R.id.icon_feed_2);
            rl_feed_3 = (RelativeLayout) view.findViewById(R.id.rl_feed_3);
            icon_feed_3 = (CircleImageView) view.findViewById(R.id.icon_feed_3);
            rl_reward_1 = (RelativeLayout) view.findViewById(R.id.rl_reward_1);
            icon_reward_1 = (CircleImageView) view.findViewById(R.id.icon_reward_1);
            rl_reward_2 = (RelativeLayout) view.findViewById(R.id.rl_reward_2);
            icon_reward_2 = (CircleImageView) view.findViewById(R.id.icon_reward_2);
            rl_reward_3 = (RelativeLayout) view.findViewById(R.id.rl_reward_3);
            icon_reward_3 = (CircleImageView) view.findViewById(R.id.icon_reward_3);
            rl_feed_temp = (RelativeLayout) view.findViewById(R.id.rl_feed_temp);
            icon_feed_temp = (CircleImageView) view.findViewById(R.id.icon_feed_temp);
            rl_reward_temp = (RelativeLayout) view.findViewById(R.id.rl_reward_temp);
            icon_reward_temp = (CircleImageView) view.findViewById(R.id.icon_reward_temp);
            rl_2feedrank = (RelativeLayout) view.findViewById(R.id.rl_2feedrank);
            rl_2rewardrank = (RelativeLayout) view.findViewById(R.id.rl_2rewardrank);
            tv_copyright = (TextView) view.findViewById(R.id.tv_copyright);
            layout_author_level = (AuthorLevelView) view.findViewById(R.id.layout_author_level);
            line_fish = view.findViewById(R.id.line_fish);
        }
    }

    /**
     * Holder for the prompt row shown when the article has no comments.
     */
    public class BookHasNoReviewsHolder extends RecyclerView.ViewHolder {
        public Button to_comment; // 现在评论

        public BookHasNoReviewsHolder(View view) {
            super(view);
            to_comment = (Button) view.findViewById(R.id.to_comment);
        }
    }

    /**
     * Wraps the MarkReviewItemView created in onCreateViewHolder, so the cast matches. Only its
     * class differs from BookReviewsHolder, and that class chooses the bind method.
     */
    public class BookWonderfulReviewHolder extends RecyclerView.ViewHolder {
        public MarkReviewItemView view;

        public BookWonderfulReviewHolder(View view) {
            super(view);
            this.view = (MarkReviewItemView) view;
        }
    }

    /**
     * Same view type as the wonderful holder. Its class routes the row to bindReviewItemData.
     */
    public class BookReviewsHolder extends RecyclerView.ViewHolder {
        public MarkReviewItemView view;

        public BookReviewsHolder(View view) {
            super(view);
            this.view = (MarkReviewItemView) view;
        }
    }

    /**
     * Wraps the NewBookCellItemView created in onCreateViewHolder, which is what the cast relies
     * on.
     */
    public class RecommendBooksHolder extends RecyclerView.ViewHolder {
        public NewBookCellItemView view;

        public RecommendBooksHolder(View view) {
            super(view);
            this.view = (NewBookCellItemView) view;
        }
    }

    /**
     * Rows inflated from item_booklist_cell. tv_toptext carries the section heading, which is
     * shown only on the first book list row.
     */
    public class BookListItemHolder extends RecyclerView.ViewHolder {
        public BookListItemView layout_bookend;
        public TextView tv_toptext;

        public BookListItemHolder(View view) {
            super(view);
            layout_bookend = (BookListItemView) view.findViewById(R.id.layout_bookend);
            tv_toptext = (TextView) view.findViewById(R.id.tv_toptext);
        }
    }

}
