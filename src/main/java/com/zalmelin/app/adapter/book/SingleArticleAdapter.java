/*
 * Builds the scrolling page for one article as a RecyclerView adapter. The page has three fixed
 * rows (book info, article body, feed and gift panel), then the highlighted comments, then all
 * other comments, or one placeholder row when both comment lists are empty. The host activity
 * pushes data in through setters: book info, chapter content, chapter works data, comment lists,
 * gifts and the reward flag. Nothing is bound until the book info is set. getItemViewType,
 * getItemCount and the comment bind methods all use the same position arithmetic over the two
 * comment lists. Taps are passed back to the activity or to the three listener interfaces; the
 * article body is drawn by one RichText instance that is created once and refreshed afterwards.
 */
package com.zalmelin.app.adapter.book;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.zalmelin.app.activity.book.single.SingleArticleActivity;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.base.adapter.CommonAdapter;
import com.zalmelin.app.base.adapter.ViewHolder;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.BookGifts;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.logger.Logger;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.model.ChapterMode;
import com.zalmelin.app.model.ChapterWorksMode;
import com.zalmelin.app.plugin.abtest.AbTestManager;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.utils.ResourceTransformUtils;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonIntent;
import com.zalmelin.app.utils.NumberUtil;
import com.zalmelin.app.utils.RewardJumpUtils;
import com.zalmelin.app.utils.StringUtil;
import com.zalmelin.app.utils.help.UserHelper;
import com.zalmelin.app.view.explosionfield.Utils;
import com.zalmelin.app.view.item.AuthorLevelView;
import com.zalmelin.app.view.item.MarkReviewItemView;
import com.zalmelin.app.widget.tagview.TagCloudLayout;
import com.engine.library.common.tools.CommonTools;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row layout is positional: 0 is book info, 1 is the article, 2 is the feed/gift panel, and
 * positions from 3 on are comments. A change to SINGLE_ITEM_COUNT must be matched by the
 * hard-coded positions in getItemViewType.
 */
public class SingleArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held only so it can be handed to AuthorLevelView.initDataWithoutV when the author level is
     * bound.
     */
    private RecyclerView mRecyclerView;
    private Book mBookInfo;
    /**
     * Replaced only when the bound book carries an author. If a later book has no author, the
     * previous author stays in use for clicks and follow actions.
     */
    private Author mAuthor;
    /**
     * Created once, from the tag list of the book present at the first info bind. Later binds
     * reuse it without reading getTags again.
     */
    private CommonAdapter<Tag> mTagAdapter;
    /**
     * Derived from the author's is_followed flag on each info bind. clickFollow uses it to choose
     * between following and showing the cancel dialog.
     */
    private boolean isFollow = false;
    /**
     * Number of fixed rows before the comments. The bind methods subtract it to turn an adapter
     * position into a list index.
     */
    private final int SINGLE_ITEM_COUNT = 3;

    private SingleArticleActivity context;
    private List<Comment> mNiceComment;
    private List<Comment> mAllComment;
    private RichText mRichText;
    /**
     * Optional. Each call made from this adapter is guarded by a null check.
     */
    private onMarkListener onMarkListener;
    /**
     * Every use in the image click and content click handlers is null-checked. The first-picture
     * and load-done callbacks call it directly, so it has to be set before the article row is
     * first bound.
     */
    private onLoadInfoListener onLoadInfoListener;

    /**
     * View type codes returned by getItemViewType. BOOK_INFO, ARTICLE and FISH_GIFT equal the
     * positions they occupy (0, 1, 2).
     */
    private final static int ALL_COMMENT = 4;
    private final static int NICE_COMMENT = 3;
    private final static int ARTICLE = 1;
    private final static int BOOK_INFO = 0;
    private final static int FISH_GIFT = 2;
    private final static int NO_COMMENT = 5;

    /**
     * True only when setNiceComment had to cut the list down. It makes the last highlighted
     * comment show the "more" link.
     */
    private boolean showMoreNiceText;
    /**
     * When positive, the load-done callback reports getScrollHeight(snum) of the rich text view.
     * Zero or a negative value reports "-1" instead.
     */
    private int snum;

    /**
     * The lists are stored as given, not copied. Both should be non-null, because getItemViewType
     * calls size() on each of them for every position from 3 on.
     */
    public SingleArticleAdapter(SingleArticleActivity context, List<Comment> niceComment,
                                List<Comment> allCommnt, int snum, RecyclerView mRecyclerView) {
        this.context = context;
        this.snum = snum;
        this.mRecyclerView = mRecyclerView;
        this.mNiceComment = niceComment;
        this.mAllComment = allCommnt;
    }

    /**
     * Only swaps the reference; the adapter does not notify itself, so the caller has to trigger a
     * refresh.
     */
    public void setAllComment(List<Comment> allComment) {
        this.mAllComment = allComment;
    }

    /**
     * Keeps at most five highlighted comments. Example: 8 comments become the first 5, and
     * showMoreNiceText is set to true. The trimmed list is a subList view backed by the caller's
     * list. The argument must be non-null, since size() is called on it before any check.
     */
    public void setNiceComment(List<Comment> niceComment) {
        this.mNiceComment = niceComment;
        showMoreNiceText = false;
        if (this.mNiceComment.size() > 5) {
            this.mNiceComment = niceComment.subList(0, 5);
            showMoreNiceText = true;
        }
    }

    /**
     * Picks the row view by type code. All types except ARTICLE get a fresh holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == BOOK_INFO) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_single_article_info_layout, viewGroup, false);
            return new BookInfoViewHolder(view);
        } else if (i == FISH_GIFT) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_single_article_feed_layout,
                    viewGroup, false);
            return new FeedGiftViewHolder(view);
        } else if (i == NICE_COMMENT) {
            // Comment rows are MarkReviewItemView instances built in code rather than inflated.
            // Both comment types use the same view with setType(20).
            MarkReviewItemView markReviewItemView = new MarkReviewItemView(context, null).setType(20);
            return new NiceMarkViewHolder(markReviewItemView);
        } else if (i == ALL_COMMENT) {
            MarkReviewItemView markReviewItemView = new MarkReviewItemView(context, null).setType(20);
            return new AllMarkViewHolder(markReviewItemView);
        } else if (i == ARTICLE) {
            // The article holder is created once and handed back on every request. The single
            // RichText instance is bound into this holder's RichTextView, and later binds only
            // refresh it in place.
            if (mBookContentViewHolder == null) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_single_article_content_layout,
                        viewGroup, false);
                mBookContentViewHolder = new BookContentViewHolder(view);
            }
            return mBookContentViewHolder;
        } else if (i == NO_COMMENT) {
            // Inflated hidden; bindNoComment makes it visible once book info exists.
            View view = LayoutInflater.from(context).inflate(R.layout.detail_bookcomment, viewGroup, false);
            view.setVisibility(View.GONE);
            return new NoCommentViewHolder(view);
        }
        // Any type code outside the six constants yields null.
        return null;
    }

    /**
     * Does nothing until setBookInfo has been called, so rows created earlier keep their inflated
     * state. Each holder class matches exactly one of the checks below.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder == null || mBookInfo == null) {
            return;
        }
        if (viewHolder instanceof BookContentViewHolder) {
            bindBookContent((BookContentViewHolder) viewHolder);
        }
        if (viewHolder instanceof BookInfoViewHolder) {
            bindBookInfo((BookInfoViewHolder) viewHolder);
        }
        if (viewHolder instanceof NiceMarkViewHolder) {
            bindNiceComment((NiceMarkViewHolder) viewHolder, i);
        }
        if (viewHolder instanceof AllMarkViewHolder) {
            bindAllComment((AllMarkViewHolder) viewHolder, i);
        }
        if (viewHolder instanceof FeedGiftViewHolder) {
            bindFeedGift((FeedGiftViewHolder) viewHolder);
        }
        if (viewHolder instanceof NoCommentViewHolder) {
            bindNoComment((NoCommentViewHolder) viewHolder);
        }
    }

    /**
     * Example with 2 highlighted and 3 regular comments: positions 3–4 are NICE_COMMENT and 5–7
     * are ALL_COMMENT. With no comments at all, position 3 is NO_COMMENT.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return BOOK_INFO;
        } else if (position == 1) {
            return ARTICLE;
        } else if (position == 2) {
            return FISH_GIFT;
        }
        // Reached only when both lists are empty. getItemCount then adds exactly one row, so
        // position 3 is the only position that hits this branch.
        if ((mNiceComment.size() + mAllComment.size()) == 0) {
            return NO_COMMENT;
        }
        if ((position - 3) < mNiceComment.size()) {
            return NICE_COMMENT;
        }
        return ALL_COMMENT;
    }

    /**
     * Three fixed rows plus both list sizes. Null lists count as zero here.
     */
    @Override
    public int getItemCount() {
        int count = SINGLE_ITEM_COUNT;
        if (mNiceComment != null) {
            count += mNiceComment.size();
        }
        if (mAllComment != null) {
            count += mAllComment.size();
        }
        // No comments at all adds the placeholder row. Example: 0 + 0 gives 3 + 1 = 4 rows, while
        // 2 + 3 gives 8 rows.
        if (count - SINGLE_ITEM_COUNT == 0) {
            count += 1;
        }
        return count;
    }


    /**
     * Runs the sections in a fixed order. setAuthorInfo returning early on a missing author does
     * not stop the later sections, because that return only leaves setAuthorInfo.
     */
    private void bindBookInfo(BookInfoViewHolder viewHolder) {
        if (mBookInfo == null) {
            return;
        }
        if (viewHolder == null) {
            return;
        }
        setBookDetail(viewHolder);
        setAuthorInfo(viewHolder);
        setCpPart(viewHolder);
        setSocietyPart(viewHolder);
        setBookStatus(viewHolder);
        setBookTag(viewHolder);
        viewHolder.itemView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the title, then the time, word count and read count line.
     */
    private void setBookDetail(BookInfoViewHolder viewHolder) {
        viewHolder.mBookName.setText(mBookInfo.getName());
        //图标和其他的显示情况
        initLikeAndBookLevel(viewHolder);
    }

    /**
     * The time shows how long ago the chapter changed. Word and read counts go through
     * AppUtils.convertNum before the suffix text is appended.
     */
    private void initLikeAndBookLevel(BookInfoViewHolder viewHolder) {
        viewHolder.mTimeTv.setVisibility(View.VISIBLE);

        viewHolder.mTimeTv.setText(TimeUtil.diffTimeTool(mBookInfo.getChapter_change_time()) + "发布");
        viewHolder.mWordcntTv.setText(AppUtils.convertNum(mBookInfo.getSize()) + "字");
        viewHolder.mReadcntTv.setText(AppUtils.convertNum(mBookInfo.getRead_count()) + "阅读");
    }


    /**
     * The click listener is reattached on every bind. It looks the tag up in the adapter's own
     * data at the clicked position.
     */
    private void setBookTag(final BookInfoViewHolder viewHolder) {
        TagCloudLayout mTagCloudView = viewHolder.mLlTags;
        if (null == mTagAdapter) {
            mTagAdapter = new CommonAdapter<Tag>(context, mBookInfo.getTags(),
                    R.layout.item_recommend_tag_child_book) {
                @Override
                public void convert(ViewHolder helper, Tag recommendTag, int position) {
                    TextView name = (TextView) helper.getView(R.id.tv_name);
                    name.setText(StringUtil.parseEmpty(recommendTag.getName()));
                    SkinManager.getInstance().applySkin(helper.getConvertView(), true);
                }
            };
        }
        mTagCloudView.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                AbTestManager.onEvent("bookinfor_tag");
                // Logs the tag event, then opens the related subscription for the tapped tag
                // object.
                new CommonIntent(context).startRelateSubscription(mTagAdapter.getDatas().get(position));
            }
        });
        mTagCloudView.setAdapter(mTagAdapter);
    }

    /**
     * Sets the author row: the follow state, VIP badge, avatar, shortened name and level. It then
     * either hides the follow button or styles it, and wires the avatar, name and follow clicks.
     */
    private void setAuthorInfo(final BookInfoViewHolder viewHolder) {
        if (mBookInfo.getAuthor() != null) {
            mAuthor = mBookInfo.getAuthor();
        }
        if (mAuthor == null) {
            return;
        }
        // Any nonzero is_followed counts as followed here. setFollowText, by contrast, tests for
        // exactly 1.
        if (mAuthor.getIs_followed() == 0) {
            isFollow = false;
        } else {
            isFollow = true;
        }
        // The VIP badge is only switched on here, never hidden, so it depends on the layout's
        // default for non-VIP authors.
        if (UserHelper.isVipUser(mAuthor.getLevel())) {
            viewHolder.mVipImage.setVisibility(View.VISIBLE);
        }
        //设置头像
        AppUtils.setAuthorDefaultPhoto(context, mAuthor, viewHolder.mIconAuthor);

        //设置作者名字
        String authorName = mAuthor.getName();
        // Names longer than 10 characters are cut. Example: a 14-character name shows its first 10
        // characters followed by "...".
        if (authorName.length() > 10) {
            authorName = authorName.substring(0, 10) + "...";
        }
        viewHolder.mAuthorName.setText(authorName);
        //设置作者等级
        viewHolder.mLayoutAuthorLevel.initDataWithoutV(mAuthor.getLevel(), mRecyclerView);

        //设置关注状态
        if (mAuthor.getUid().equals(UserDao.getCurrentUser().getId() + "")) {
            // The author is the current user, compared as strings with the user id converted to
            // text. The follow button is hidden and the name's margins are zeroed to close the gap
            // it leaves.
            viewHolder.mFollowTv.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.mAuthorName.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            viewHolder.mAuthorName.setLayoutParams(params);
        } else {
            setFollowText(viewHolder);
        }

        // Avatar and name lead to the same personal-center screen.
        viewHolder.mIconAuthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoPersonalCenter();
            }
        });
        viewHolder.mAuthorName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoPersonalCenter();
            }
        });
        viewHolder.mFollowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickFollow(viewHolder);
            }
        });
    }

    /**
     * Chooses one of three button states. Both flags equal to 1 means mutual follow (blue
     * background); is_followed of 1 alone means followed (grey background and text); anything else
     * means not followed (blue, with an add icon).
     */
    private void setFollowText(BookInfoViewHolder viewHolder) {
        String text = "关注";
        int bg = R.drawable.shape_round_blue_22;
        int color = R.color.color_2e9fff;
        Drawable drawable = null;
        if (mAuthor.getIs_followed() == 1 && mAuthor.getFollow_me() == 1) {//互相关注
            drawable = context.getResources().getDrawable(R.mipmap.icon_friend_20);
            text = "互相关注";
        } else if (mAuthor.getIs_followed() == 1 && mAuthor.getFollow_me() != 1) {//仅关注TA
            drawable = context.getResources().getDrawable(R.mipmap.icon_following_20);
            text = "已关注";
            bg = R.drawable.shape_round_abaeb0_22;
            color = R.color.color_abaeb0_a8b0b5;
        } else {//未关注
            drawable = context.getResources().getDrawable(R.mipmap.icon_add_b_20);
            text = "关注";
        }
        viewHolder.mFollowTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        viewHolder.mFollowTv.setText(text);
        // Background and text colour are applied through SkinManager view attributes rather than
        // set directly on the view.
        SkinManager.with(viewHolder.mFollowTv).addViewAttrs("background", bg).addViewAttrs("textColor", color).applySkin(true);
    }

    //点击关注
    public void clickFollow(final BookInfoViewHolder viewHolder) {
        // Following calls context.addUser with the author id, and unfollowing goes through a
        // confirmation dialog. Neither path updates isFollow or the button here; those change on
        // the next bind of the info row.
        if (mAuthor == null) {
            return;
        }
        if (!isFollow) {
            if (context != null) {
                context.addUser(mAuthor.getId() + "");
                AbTestManager.onEvent("bookinfor_follow");
            }
        } else {
            cancelFollow(viewHolder);
        }
    }

    /**
     * Builds a confirmation dialog with the cancel-follow prompt. Only the positive button calls
     * context.deleteUser with the author id.
     */
    private void cancelFollow(final BookInfoViewHolder viewHolder) {
        SimpleDialog dialog = new SimpleDialog(context);
        dialog.setTitle(R.string.member_follow_cancel_tip);
        dialog.setNegativeButton(null);
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context != null) {
                    context.deleteUser(mAuthor.getId() + "");
                }
            }
        });
        dialog.show();
    }


    /**
     * Opens the author's personal center, passing the author id, the book id and a column name.
     * The activity is started for a result with request code 9.
     */
    private void gotoPersonalCenter() {
        if (mAuthor == null || mBookInfo == null) {
            return;
        }
        AbTestManager.onEvent("bookinfor_username");
        Intent i = new Intent(context, PersonalCenterActivity.class);
        i.putExtra("key_intent_id", mAuthor.getId());
        i.putExtra("bookId", mBookInfo.getBid());
        i.putExtra("key_column_name","书籍详情页");
        context.startActivityForResult(i, 9);
    }

    /**
     * Unconditionally hides the first divider and the coopart label.
     */
    public void setCpPart(BookInfoViewHolder viewHolder) {
        viewHolder.tv_divide_1.setVisibility(View.GONE);
        viewHolder.mCoopartTv.setVisibility(View.GONE);
    }

    /**
     * Shows the second divider and the society name, wired to open that society, when the book has
     * a group model; otherwise both are hidden.
     */
    public void setSocietyPart(BookInfoViewHolder viewHolder) {
        if (mBookInfo.getGroup_model() != null) {
            viewHolder.tv_divide_2.setVisibility(View.VISIBLE);
            viewHolder.tv_society.setVisibility(View.VISIBLE);
            final Book.GroupModelBean groupModelBean = mBookInfo.getGroup_model();
            viewHolder.tv_society.setText(groupModelBean.getName());
            viewHolder.tv_society.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CommonIntent(context).startSociety(
                            groupModelBean.getId(),
                            groupModelBean.getName());
                }
            });
        } else {
            viewHolder.tv_divide_2.setVisibility(View.GONE);
            viewHolder.tv_society.setVisibility(View.GONE);
        }
    }


    /**
     * The level string is parsed with Integer.parseInt, so a null or non-numeric level throws
     * NumberFormatException during binding. Example: level "3" shows only the exclusive medal.
     */
    private void setBookStatus(BookInfoViewHolder viewHolder) {
        int level = Integer.parseInt(mBookInfo.getLevel());
        switch (level) {
            case 1://首发
                viewHolder.mMedalFirstImage.setVisibility(View.VISIBLE);
                viewHolder.mMedalExclusiveImage.setVisibility(View.GONE);
                viewHolder.mMedalSignImage.setVisibility(View.GONE);
                break;
            case 2://签约
                viewHolder.mMedalExclusiveImage.setVisibility(View.GONE);
                viewHolder.mMedalFirstImage.setVisibility(View.GONE);
                viewHolder.mMedalSignImage.setVisibility(View.VISIBLE);
                break;
            case 3://独家
                viewHolder.mMedalExclusiveImage.setVisibility(View.VISIBLE);
                viewHolder.mMedalFirstImage.setVisibility(View.GONE);
                viewHolder.mMedalSignImage.setVisibility(View.GONE);
                break;
            default:
                viewHolder.mMedalFirstImage.setVisibility(View.GONE);
                viewHolder.mMedalExclusiveImage.setVisibility(View.GONE);
                viewHolder.mMedalSignImage.setVisibility(View.GONE);
                break;
        }//0无标签 1首发 2签约 3独家
        // Re-applies the sign medal from the level alone, so 2 is the only value that leaves it
        // visible.
        viewHolder.mMedalSignImage.setVisibility(level == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks up every child view once, at construction, so binding does no view searches.
     */
    class BookInfoViewHolder extends RecyclerView.ViewHolder {
        //书籍信息
        TextView mBookName;
        LinearLayout mLlStatus;
        ImageView mMedalFirstImage;
        ImageView mMedalExclusiveImage;
        ImageView mMedalSignImage;//signing
        TextView mCoopartTv;
        TextView mTimeTv;
        TextView mWordcntTv;
        TextView mReadcntTv;
        RelativeLayout mRlTags;
        TagCloudLayout mLlTags;
        //社团部分
        TextView tv_society;
        TextView tv_divide_1;
        //作者信息
        CircleImageView mIconAuthor;
        ImageView mVipImage;
        TextView mFollowTv;
        TextView mAuthorName;
        AuthorLevelView mLayoutAuthorLevel;
        TextView tv_divide_2;//社团前的分割线

        BookInfoViewHolder(View view) {
            super(view);
            tv_society = (TextView) view.findViewById(R.id.tv_society);
            tv_divide_1 = (TextView) view.findViewById(R.id.tv_divide_1);
            tv_divide_2 = (TextView) view.findViewById(R.id.tv_divide_2);
            mBookName = (TextView) view.findViewById(R.id.book_name);
            mLlStatus = (LinearLayout) view.findViewById(R.id.ll_status);
            mMedalFirstImage = (ImageView) view.findViewById(R.id.iv_medal_first);
            mMedalExclusiveImage = (ImageView) view.findViewById(R.id.iv_medal_exclusive);
            mMedalSignImage = (ImageView) view.findViewById(R.id.iv_medal_sign);
            mCoopartTv = (TextView) view.findViewById(R.id.tv_coopart);
            mTimeTv = (TextView) view.findViewById(R.id.tv_time);
            mWordcntTv = (TextView) view.findViewById(R.id.tv_wordcnt);
            mReadcntTv = (TextView) view.findViewById(R.id.tv_readcnt);
            mRlTags = (RelativeLayout) view.findViewById(R.id.rl_tags);
            mLlTags = (TagCloudLayout) view.findViewById(R.id.label_view);
            mIconAuthor = (CircleImageView) view.findViewById(R.id.icon_author);
            mVipImage = (ImageView) view.findViewById(R.id.iv_vip);
            mFollowTv = (TextView) view.findViewById(R.id.follow);
            mAuthorName = (TextView) view.findViewById(R.id.authorNmae);
            mLayoutAuthorLevel = (AuthorLevelView) view.findViewById(R.id.layout_author_level);
        }

    }


    /**
     * Index is position minus the three fixed rows. Example: position 3 is index 0 and gets the
     * header with the book's review count. The last index shows the "more highlighted comments"
     * link only when showMoreNiceText is set.
     */
    private void bindNiceComment(NiceMarkViewHolder holder, int position) {
        int index = position - SINGLE_ITEM_COUNT;
        MarkReviewItemView markReviewItemView = holder.markReviewItemView;
        markReviewItemView.initData(mNiceComment.get(index));
        markReviewItemView.setTagType("WONDERFUL");
        // Index of the last highlighted comment, compared below to decide where the "more" link
        // goes.
        int total = mNiceComment.size() - 1;
        if (index == 0) {
            String theReview = AppUtils.convertNum(mBookInfo.getReview_count());
            markReviewItemView.showTopText("评论(" + theReview + ")");
        } else {
            markReviewItemView.hideTopText();
        }
        markReviewItemView.hideBtmLine();//热评不显示下划线
        if (index == total) {
            if (showMoreNiceText) {
                markReviewItemView.showGoToMoreView2("更多精彩评论", "WONDERFUL");
            } else {
                markReviewItemView.hideGoToMoreView2();
            }
        } else {
            markReviewItemView.hideGoToMoreView2();
        }
    }

    class NiceMarkViewHolder extends RecyclerView.ViewHolder {
        MarkReviewItemView markReviewItemView;

        NiceMarkViewHolder(View itemView) {
            super(itemView);
            markReviewItemView = (MarkReviewItemView) itemView;
        }
    }

    /**
     * Index skips the fixed rows and the highlighted comments. Example: with 2 highlighted
     * comments, position 5 is index 0.
     */
    private void bindAllComment(AllMarkViewHolder holder, int position) {
        int index = position - SINGLE_ITEM_COUNT - mNiceComment.size();

        MarkReviewItemView markReviewItemView = holder.markReviewItemView;
        markReviewItemView.initData(mAllComment.get(index));
        markReviewItemView.setTagType("ALLREVIEW");
        // The review-count header goes on the first regular comment only when there are no
        // highlighted comments. Otherwise the first highlighted row already carries it.
        if (index == 0 && mNiceComment.size() == 0) {
            String theReview = AppUtils.convertNum(mBookInfo.getReview_count());
            markReviewItemView.showTopText("评论(" + theReview + ")");
        } else {
            markReviewItemView.hideTopText();
        }
    }

    class AllMarkViewHolder extends RecyclerView.ViewHolder {
        MarkReviewItemView markReviewItemView;

        AllMarkViewHolder(View itemView) {
            super(itemView);
            markReviewItemView = (MarkReviewItemView) itemView;
        }
    }

    /**
     * Fish info, then rewards, then the rank avatars. setFeedRankData runs last, so its visibility
     * settings for the fish count override those made in initFishInfo.
     */
    private void bindFeedGift(FeedGiftViewHolder feedGiftViewHolder) {
        if (mBookInfo == null) {
            return;
        }
        initFishInfo(feedGiftViewHolder);
        initRewardInfo(feedGiftViewHolder);
        setFeedRankData(feedGiftViewHolder);
        feedGiftViewHolder.itemView.setVisibility(View.VISIBLE);
    }

    /**
     * The fish count text is always set but shown only for a positive count.
     */
    private void initFishInfo(FeedGiftViewHolder feedGiftViewHolder) {
        feedGiftViewHolder.tv_fish_cnt.setText(AppUtils.convertNum(mBookInfo.getFish_count()));
        if (mBookInfo.getFish_count() > 0) {
            feedGiftViewHolder.tv_fish_cnt.setVisibility(View.VISIBLE);
        } else {
            feedGiftViewHolder.tv_fish_cnt.setVisibility(View.GONE);
        }
        // Both the feed button and the fish info area call onClickFeed. Only the button also logs
        // the "gift_feed" event.
        feedGiftViewHolder.tv_tofeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mISingleArticleCallBack != null) {
                    AbTestManager.onEvent("gift_feed");
                    mISingleArticleCallBack.onClickFeed();
                }
            }
        });
        feedGiftViewHolder.rl_fishinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mISingleArticleCallBack != null) {
                    mISingleArticleCallBack.onClickFeed();
                }
            }
        });
    }

    /**
     * Controls whether the reward section is shown and wired at all.
     */
    private boolean isOpenReward;

    public void setOpenReward(boolean isOpenReward) {
        this.isOpenReward = isOpenReward;
    }

    /**
     * Passed unchanged to the reward screen when the user taps to reward.
     */
    private Author intentAuthor;

    public void setIntentAuthor(Author intentAuthor) {
        this.intentAuthor = intentAuthor;
    }

    /**
     * Gift summary used for the total coin label and the all-rank type choice. Null is treated as
     * having no gifts.
     */
    private BookGifts bookGifts = null;

    public void setBookGifts(BookGifts bookGifts) {
        this.bookGifts = bookGifts;
    }

    /**
     * With rewards on, the section is shown and both the reward info area and the reward button
     * get the same listener. The gift totals are filled only when a non-empty gift list exists.
     */
    private void initRewardInfo(FeedGiftViewHolder feedGiftViewHolder) {
        if (isOpenReward) {
            feedGiftViewHolder.rl_rewardcontent.setVisibility(View.VISIBLE);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Compares the book author's id with the current user's id and shows a toast
                    // instead of opening the reward screen when they match. Any exception here is
                    // only printed, and the flow falls through to the reward screen.
                    try {
                        if (mBookInfo.getAuthor().getId() == UserDao.getCurrentUser().getId()) {
                            CommonTools.showToast(context, context.getString(R.string.bookdetail_cannotrewardself), false);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AbTestManager.onEvent("gift_reward");
                    RewardJumpUtils.toRewardActivity(context, mBookInfo.getBid(), intentAuthor, mBookInfo.getReward_info());
                }
            };
            // With no gift list, the total coin label is hidden, and the reward count keeps
            // whatever text it already had.
            if (bookGifts == null || bookGifts.getList() == null || bookGifts.getList().size() == 0) {
                feedGiftViewHolder.tv_allgiftcnt.setVisibility(View.GONE);
            } else {
                // Both totals go through NumberUtil.toInt. The count is formatted with convertNum,
                // while the coin total is shown as a plain number.
                int allCnt = NumberUtil.toInt(bookGifts.getAll_cnt());
                feedGiftViewHolder.tv_reward_cnt.setText(AppUtils.convertNum(allCnt));
                int allCoin = NumberUtil.toInt(bookGifts.getAll_coin());
                feedGiftViewHolder.tv_allgiftcnt.setText(allCoin + "");
                setPopAnim(feedGiftViewHolder);
            }
            feedGiftViewHolder.rl_rewardinfo.setOnClickListener(onClickListener);
            feedGiftViewHolder.tv_toreward.setOnClickListener(onClickListener);
        } else {
            feedGiftViewHolder.rl_rewardcontent.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the coin total, starts its bobbing animation and makes it open the gift list via the
     * callback.
     */
    private void setPopAnim(final FeedGiftViewHolder feedGiftViewHolder) {
        feedGiftViewHolder.tv_allgiftcnt.setVisibility(View.VISIBLE);
        setGiftAnima(feedGiftViewHolder.tv_allgiftcnt);
        feedGiftViewHolder.tv_allgiftcnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mISingleArticleCallBack != null) {
                    mISingleArticleCallBack.onClickGiftList();
                }
            }
        });
    }

    private TranslateAnimation animation;

    /**
     * Moves the view 12 pixels down and back every 800 ms, repeating forever. Each call builds a
     * new animation and overwrites the field.
     */
    private void setGiftAnima(View fastuser) {
        animation = new TranslateAnimation(0, 0, 0, 12);
        animation.setDuration(800);//设置动画持续时间
        animation.setRepeatCount(Animation.INFINITE);//设置循环次数
        animation.setRepeatMode(Animation.REVERSE);
        fastuser.setAnimation(animation);
        animation.startNow();

    }

    /**
     * Sets the visibility of the fish and reward counts from the fan lists, fills up to three
     * avatar slots per list, and wires the three rank buttons.
     */
    private void setFeedRankData(FeedGiftViewHolder feedGiftViewHolder) {
        if (mBookInfo == null) {
            return;
        }
        ArrayList<User> rewardUsers = mBookInfo.getReward_fans();
        ArrayList<User> fishUsers = mBookInfo.getFish_fans();
        //鱼丸排行前三
        if (fishUsers != null && fishUsers.size() == 0) {
            // Only a non-null, empty fish fan list hides the fish count, the all-rank button and
            // the fish divider. A null list shows them.
            feedGiftViewHolder.tv_fish_cnt.setVisibility(View.GONE);
            feedGiftViewHolder.tv_allrank.setVisibility(View.GONE);
            feedGiftViewHolder.line_fish.setVisibility(View.GONE);
        } else {
            feedGiftViewHolder.tv_fish_cnt.setVisibility(View.VISIBLE);
            feedGiftViewHolder.tv_allrank.setVisibility(View.VISIBLE);
            feedGiftViewHolder.line_fish.setVisibility(View.VISIBLE);
        }
        //赏金排行前三
        if (rewardUsers != null && rewardUsers.size() == 0) {
            // As with the fish fans, only an empty, non-null reward fan list hides the reward
            // count.
            feedGiftViewHolder.tv_reward_cnt.setVisibility(View.GONE);
        } else {
            feedGiftViewHolder.tv_reward_cnt.setVisibility(View.VISIBLE);
        }
        // Exactly one fan uses the separate single-avatar slot. Otherwise slots 1–3 are filled in
        // order, fans beyond the third are ignored, and slots are only ever switched on here.
        if (fishUsers != null) {
            if (fishUsers.size() == 1) {
                feedGiftViewHolder.rl_feed_temp.setVisibility(View.VISIBLE);
                AppUtils.setDefaultPhoto(context, fishUsers.get(0), feedGiftViewHolder.icon_feed_temp, false, "bookdetail");
            } else {
                for (int i = 0; i < fishUsers.size(); i++) {
                    switch (i) {
                        case 0:
                            feedGiftViewHolder.rl_feed_1.setVisibility(View.VISIBLE);
                            AppUtils.setDefaultPhoto(context, fishUsers.get(i), feedGiftViewHolder.icon_feed_1, false, "bookdetail");
                            break;
                        case 1:
                            feedGiftViewHolder.rl_feed_2.setVisibility(View.VISIBLE);
                            AppUtils.setDefaultPhoto(context, fishUsers.get(i), feedGiftViewHolder.icon_feed_2, false, "bookdetail");
                            break;
                        case 2:
                            feedGiftViewHolder.rl_feed_3.setVisibility(View.VISIBLE);
                            AppUtils.setDefaultPhoto(context, fishUsers.get(i), feedGiftViewHolder.icon_feed_3, false, "bookdetail");
                            break;
                    }
                }
            }
        }
        // Same slot logic as the fish fans, applied to the reward fans and their slots.
        if (rewardUsers != null) {
            if (rewardUsers.size() == 1) {
                feedGiftViewHolder.rl_reward_temp.setVisibility(View.VISIBLE);
                AppUtils.setDefaultPhoto(context, rewardUsers.get(0), feedGiftViewHolder.icon_reward_temp, false, "bookdetail");
            } else {
                for (int i = 0; i < rewardUsers.size(); i++) {
                    switch (i) {
                        case 0:
                            feedGiftViewHolder.rl_reward_1.setVisibility(View.VISIBLE);
                            AppUtils.setDefaultPhoto(context, rewardUsers.get(i), feedGiftViewHolder.icon_reward_1, false, "bookdetail");
                            break;
                        case 1:
                            feedGiftViewHolder.rl_reward_2.setVisibility(View.VISIBLE);
                            AppUtils.setDefaultPhoto(context, rewardUsers.get(i), feedGiftViewHolder.icon_reward_2, false, "bookdetail");
                            break;
                        case 2:
                            feedGiftViewHolder.rl_reward_3.setVisibility(View.VISIBLE);
                            AppUtils.setDefaultPhoto(context, rewardUsers.get(i), feedGiftViewHolder.icon_reward_3, false, "bookdetail");
                            break;
                    }
                }
            }
        }
        // The fish rank area opens the rank screen with type 2 and the reward rank area with type
        // 1. These are the same values the all-rank button picks when only fish or only gifts
        // exist.
        feedGiftViewHolder.rl_2feedrank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoFeedRank(2);
            }
        });
        feedGiftViewHolder.rl_2rewardrank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoFeedRank(1);
            }
        });
        feedGiftViewHolder.tv_allrank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no network, a toast is shown and nothing else happens.
                if (!AppUtils.isNetworkAvailable()) {
                    context.showToast(context.getString(R.string.not_network), false);
                    return;
                }
                // Type 0 when both gifts and fish exist, 1 for gifts without fish, 2 for fish
                // without gifts. With neither, it stays 0. Example: 3 gifts and fish count 0 gives
                // type 1.
                int type = 0;
                if (bookGifts != null && bookGifts.getList() != null && bookGifts.getList().size() > 0 && mBookInfo.getFish_count() > 0) {
                    // both gifts and fish present: type stays 0
                } else if (bookGifts != null && bookGifts.getList() != null && bookGifts.getList().size() > 0 && mBookInfo.getFish_count() < 1) {
                    type = 1;
                } else if ((bookGifts == null || bookGifts.getList() == null || bookGifts.getList().size() < 1) && mBookInfo.getFish_count() > 0) {
                    type = 2;
                }
                gotoFeedRank(type);
                AbTestManager.onEvent("gift_rank");
            }
        });
    }

    /**
     * Opens the feed rank screen for this book with the chosen type.
     */
    private void gotoFeedRank(int type) {
        RewardJumpUtils.goToFeedRankActivity(context, mBookInfo.getBid(), type);
    }

    /**
     * Only stores the book; binding resumes after the caller refreshes the adapter.
     */
    public void setBookInfo(Book bookInfo) {
        this.mBookInfo = bookInfo;
    }

    //投喂和打赏部分
    class FeedGiftViewHolder extends RecyclerView.ViewHolder {
        //鱼丸榜
        TextView tv_allrank;
        View rl_fishinfo;
        TextView tv_fish_cnt;//鱼丸总数
        TextView tv_tofeed;//去投喂
        //赏金榜
        View rl_rewardinfo;
        TextView tv_reward_cnt;//赏金总数
        TextView tv_toreward;//去打赏
        //全部的礼物
        TextView tv_allgiftcnt;
        RelativeLayout rl_feed_1;
        CircleImageView icon_feed_1;
        RelativeLayout rl_feed_2;
        CircleImageView icon_feed_2;
        RelativeLayout rl_feed_3;
        CircleImageView icon_feed_3;

        RelativeLayout rl_reward_1;
        CircleImageView icon_reward_1;
        RelativeLayout rl_reward_2;
        CircleImageView icon_reward_2;
        RelativeLayout rl_reward_3;
        CircleImageView icon_reward_3;

        RelativeLayout rl_feed_temp;
        CircleImageView icon_feed_temp;

        RelativeLayout rl_reward_temp;
        CircleImageView icon_reward_temp;
        //查看排行
        RelativeLayout rl_2feedrank;
        RelativeLayout rl_2rewardrank;
        //版权信息
        TextView tv_copyright;
        //等级权限
        AuthorLevelView layout_author_level;
        View line_fish;
        RelativeLayout rl_rewardcontent;

        FeedGiftViewHolder(View itemView) {
            super(itemView);
            tv_allrank = (TextView) itemView.findViewById(R.id.tv_allrank);
            rl_fishinfo = itemView.findViewById(R.id.rl_fishinfo);
            tv_fish_cnt = (TextView) itemView.findViewById(R.id.tv_fish_cnt);
            tv_tofeed = (TextView) itemView.findViewById(R.id.tv_tofeed);
            rl_rewardinfo = itemView.findViewById(R.id.rl_rewardinfo);
            tv_reward_cnt = (TextView) itemView.findViewById(R.id.tv_reward_cnt);
            tv_toreward = (TextView) itemView.findViewById(R.id.tv_toreward);
            tv_allgiftcnt = (TextView) itemView.findViewById(R.id.tv_allgiftcnt);
            rl_feed_1 = (RelativeLayout) itemView.findViewById(R.id.rl_feed_1);
            icon_feed_1 = (CircleImageView) itemView.findViewById(R.id.icon_feed_1);
            rl_feed_2 = (RelativeLayout) itemView.findViewById(R.id.rl_feed_2);
            icon_feed_2 = (CircleImageView) itemView.findViewById(R.id.icon_feed_2);
            rl_feed_3 = (RelativeLayout) itemView.findViewById(R.id.rl_feed_3);
            icon_feed_3 = (CircleImageView) itemView.findViewById(R.id.icon_feed_3);
            rl_reward_1 = (RelativeLayout) itemView.findViewById(R.id.rl_reward_1);
            icon_reward_1 = (CircleImageView) itemView.findViewById(R.id.icon_reward_1);
            rl_reward_2 = (RelativeLayout) itemView.findViewById(R.id.rl_reward_2);
            icon_reward_2 = (CircleImageView) itemView.findViewById(R.id.icon_reward_2);
            rl_reward_3 = (RelativeLayout) itemView.findViewById(R.id.rl_reward_3);
            icon_reward_3 = (CircleImageView) itemView.findViewById(R.id.icon_reward_3);
            rl_feed_temp = (RelativeLayout) itemView.findViewById(R.id.rl_feed_temp);
            icon_feed_temp = (CircleImageView) itemView.findViewById(R.id.icon_feed_temp);
            rl_reward_temp = (RelativeLayout) itemView.findViewById(R.id.rl_reward_temp);
            icon_reward_temp = (CircleImageView) itemView.findViewById(R.id.icon_reward_temp);
            rl_2feedrank = (RelativeLayout) itemView.findViewById(R.id.rl_2feedrank);
            rl_2rewardrank = (RelativeLayout) itemView.findViewById(R.id.rl_2rewardrank);
            tv_copyright = (TextView) itemView.findViewById(R.id.tv_copyright);
            layout_author_level = (AuthorLevelView) itemView.findViewById(R.id.layout_author_level);
            line_fish = itemView.findViewById(R.id.line_fish);
            rl_rewardcontent = (RelativeLayout) itemView.findViewById(R.id.rl_rewardcontent);
        }
    }

    /**
     * Filled by onCreateViewHolder the first time an ARTICLE row is requested, then returned for
     * every later request.
     */
    private BookContentViewHolder mBookContentViewHolder;

    //书籍内容部分
    class BookContentViewHolder extends RecyclerView.ViewHolder {
        /**
         * The two author-note blocks: bindBookContent shows at most one of them, above or below
         * the body.
         */
        TextView mAuthorSayTop;
        TextView mAuthorSayBottom;
        RelativeLayout mLlSayTop;
        RelativeLayout mLlSayBottom;
        RichTextView mRichTextView;

        public BookContentViewHolder(View itemView) {
            super(itemView);
            mAuthorSayTop = (TextView) itemView.findViewById(R.id.author_say_begin);
            mAuthorSayBottom = (TextView) itemView.findViewById(R.id.author_say_end);
            mLlSayTop = (RelativeLayout) itemView.findViewById(R.id.ll_say_top);
            mLlSayBottom = (RelativeLayout) itemView.findViewById(R.id.ll_say_bottom);
            mRichTextView = (RichTextView) itemView.findViewById(R.id.rich_tv);
        }
    }

    /**
     * Opens the comment dialog only while the activity exists and is not finishing, then reveals
     * the row that was inflated hidden.
     */
    private void bindNoComment(NoCommentViewHolder holder) {
        holder.mBtnNoComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context != null && !context.isFinishing()) {
                    context.showCommentDialog();
                }
            }
        });
        holder.itemView.setVisibility(View.VISIBLE);
    }


    class NoCommentViewHolder extends RecyclerView.ViewHolder {
        Button mBtnNoComment;


        public NoCommentViewHolder(View itemView) {
            super(itemView);
            mBtnNoComment = (Button) itemView.findViewById(R.id.to_comment);
        }
    }

    /**
     * onLoadComplete receives the height as text, "-1" when snum is not positive.
     * onCallbackFirstPContent receives the first image URL and first paragraph from the rich text.
     */
    public interface onLoadInfoListener {
        void onLoadComplete(String height);

        void onCallbackFirstPContent(String url, String content);

        void onClickContent();

        void onClickImg(String imgUrl);
    }

    /**
     * Needs both the chapter works data and the chapter content, otherwise it does nothing. The
     * works data is serialized to JSON with Gson and handed to RichText together with the content.
     */
    private void bindBookContent(final BookContentViewHolder viewHolder) {
        if (chapterWorksMode == null || chapterMode == null) {
            return;
        }
        Logger.d("holder-->" + viewHolder.hashCode(), "Single");
        Gson gson = new Gson();
        String jsonStr = gson.toJson(chapterWorksMode);
        // The author's note, wrapped in a quote span, goes to the bottom block when
        // author_say_position is true and to the top block otherwise. An empty note leaves both
        // blocks as they were.
        if (chapterWorksMode.getInfo() != null) {
            boolean isAuthorSayEnd = chapterWorksMode.getInfo().isAuthor_say_position();
            String text = chapterWorksMode.getInfo().getAuthor_say();
            if (!TextUtils.isEmpty(text)) {
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                // The quote span uses a 2 dp bar, a 10 dp gap and a themed colour, and covers the
                // whole note.
                CustomQuoteSpan customQuoteSpan = new CustomQuoteSpan(Utils.dp2Px(2), ResourceTransformUtils.getColor(R.color.color_e0e5e8_707376), Utils.dp2Px(10));
                builder.setSpan(customQuoteSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (isAuthorSayEnd) {//作者say在末尾
                    viewHolder.mLlSayTop.setVisibility(View.GONE);
                    viewHolder.mLlSayBottom.setVisibility(View.VISIBLE);
                    viewHolder.mAuthorSayBottom.setText(builder);
                } else {
                    viewHolder.mLlSayTop.setVisibility(View.VISIBLE);
                    viewHolder.mLlSayBottom.setVisibility(View.GONE);
                    viewHolder.mAuthorSayTop.setText(builder);
                }
            }
        } else {
            viewHolder.mLlSayTop.setVisibility(View.GONE);
            viewHolder.mLlSayBottom.setVisibility(View.GONE);
        }
        // Content that is missing or has a nonzero audit value is replaced by empty text, and no
        // RichText work is started.
        if (chapterMode == null || chapterMode.getContent() == null || chapterMode.getDetail().getAudit() != 0) {
            viewHolder.mRichTextView.setText("");//内容
            return;
        }
        String content = chapterMode.getContent();
        // On later binds the pending task of the existing RichText is cancelled, then refreshed
        // with the new content. The listeners, size and indentation settings made at creation stay
        // as they were.
        if (mRichText != null) {
            mRichText.cancelTask();
            mRichText.refreshRichTextView(content, jsonStr);
        } else {
            // Built once: an is_indent of 1 turns indentation on, marks show when
            // ZalmelinApplication.showMark is 0, and the text size comes from showSize. The image
            // scale type is fit_auto.
            int indentation = chapterMode.getDetail().getIs_indent();
            mRichText = RichText.from(content, jsonStr).type(RichType.zalmelin).imageClick(new OnImageClickListener() {
                @Override
                public void imageClicked(List<String> imageUrls, int position) {
                    // URLs recognised as mark paths are parsed as URIs: the fragment goes out as
                    // the reply id and the authority as the type. Any other URL is reported as a
                    // plain image tap.
                    String url = imageUrls.get(position);
                    if (TextKit.isMarkPath(url)) {//如果是笔记或者标记
                        Uri uri = Uri.parse(url);
                        if (onMarkListener != null) {
                            onMarkListener.onClickMarkNum(uri.getFragment(), uri.getAuthority());
                        }
                    } else {
                        if (onLoadInfoListener != null) {
                            onLoadInfoListener.onClickImg(url);
                        }
                    }
                }
            }).setOnMarkClickListener(new OnMarkClickListener() {
                @Override
                public void myMarkClicked(int index) {
                    // The clicked mark index is passed on as a string.
                    if (onMarkListener != null) {
                        onMarkListener.onClickMark(index + "");
                    }
                }
            }).setFirstPicCallBack(new FirstPicCallBack() {

                @Override
                public void onCallBack(String url, String firstPContent) {
                    // Forwards the first picture URL and first paragraph text unchanged.
                    onLoadInfoListener.onCallbackFirstPContent(url, firstPContent);
                }
            }).scaleType(ImageHolder.ScaleType.fit_auto)
                    .setShowMark(ZalmelinApplication.showMark == 0)
                    .setTextSize(ZalmelinApplication.showSize)
                    .setIndentation(indentation == 1)
                    .done(new Callback() {
                        @Override
                        public void done(boolean isDone) {
                        }

                        @Override
                        public void loadDone(boolean isImgEmpty) {
                            // After loading, reports the scroll height for snum, or "-1" when snum
                            // is not positive.
                            if (snum > 0) {
                                onLoadInfoListener.onLoadComplete(viewHolder.mRichTextView.getScrollHeight(snum) + "");
                            } else {
                                onLoadInfoListener.onLoadComplete("-1");
                            }
                        }
                    })
                    .setOnMarkOnceListener(new OnMarkOnceListener() {
                        @Override
                        public void onTextSelected(String contents, int offset, int fragmentLength, String isEnd) {
                            if (onMarkListener != null) {
                                onMarkListener.onMarkOnce(contents, offset, fragmentLength, isEnd);
                            }
                        }
                    }).into(viewHolder.mRichTextView);
            // Set only when the RichText is first created, since later binds reuse the same view.
            viewHolder.mRichTextView.setRichTextOnClickListener(new RichTextOnClickListener() {
                @Override
                public void onClick() {
                    if (onLoadInfoListener != null) {
                        onLoadInfoListener.onClickContent();
                    }
                }
            });
        }
    }

    /**
     * onMarkOnce is filled by position from the selected text, offset, fragment length and end
     * flag. Its parameter names s and content do not match that order of meaning.
     */
    public interface onMarkListener {
        void onMarkOnce(String s, int offset, int length, String content);

        void onClickMark(String index);

        void onClickMarkNum(String replyId, String type);
    }

    public void setOnMarkListener(onMarkListener onMarkListener) {
        this.onMarkListener = onMarkListener;
    }

    public void setOnLoadInfoListener(onLoadInfoListener onLoadInfoListener) {
        this.onLoadInfoListener = onLoadInfoListener;
    }

    /**
     * Null until the article row has been bound with displayable content at least once.
     */
    public RichText getRichText() {
        return mRichText;
    }

    private ChapterMode chapterMode;

    /**
     * A null argument is ignored, so the previous chapter content stays in place.
     */
    public void setChapterContent(ChapterMode chapterModel) {
        if (chapterModel != null) {
            this.chapterMode = chapterModel;
        }
    }

    private ChapterWorksMode chapterWorksMode;

    /**
     * A null argument is ignored, keeping the earlier works data used for the author's note and
     * the JSON.
     */
    public void setReadChapter(ChapterWorksMode chapterWorksMode) {
        if (chapterWorksMode != null) {
            this.chapterWorksMode = chapterWorksMode;
        }
    }

    /**
     * Receives feed and gift-list taps. Every call site checks it for null first.
     */
    private ISingleArticleCallBack mISingleArticleCallBack;

    public void setISingleArticleCallBack(ISingleArticleCallBack ISingleArticleCallBack) {
        mISingleArticleCallBack = ISingleArticleCallBack;
    }

    /**
     * onClickFeed fires from the feed button and the fish info area; onClickGiftList fires from
     * the total coin label.
     */
    public interface ISingleArticleCallBack {
        void onClickFeed();

        void onClickGiftList();
    }
}
