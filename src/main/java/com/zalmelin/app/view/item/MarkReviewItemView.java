package com.zalmelin.app.view.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bookend.activity.BookListCommentsActivity;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.AllWonderfulActivity;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.activity.BookCommentDetailActivity;
import com.zalmelin.app.activity.BookDetailActivity;
import com.zalmelin.app.activity.ChapterDetailActivity;
import com.zalmelin.app.activity.CommentListActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.activity.PublishBookDetailActivity;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.CommentReview;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.emoji.EmojiParser;
import com.zalmelin.app.plugin.abtest.AbTestManager;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.AppUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.ColorHelper;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.view.CustomLinkMovementMethod;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarkReviewItemView extends LinearLayout {
    public LinearLayout itemView;
    public Context context;
    public CircleImageView author_icon;
    public TextView tv_authorname, tv_time;
    public LinearLayout ll_mark_content;
    public TextView tv_mark;
    public TextView tv_chapterinfo;
    public TextView comment_content;
    public TextView tv_chapterindex;
    public ImageView iv_like;
    public AuthorLevelView layout_author_level;
    public TextView like_cnt;
    public ImageView reply_icon;
    public TextView tv_reviewCnt;
    public LinearLayout shadow_item_container;
    private LayoutInflater inflater;
    //分割线
    public View line_bottom, line_bottom1;
    //章节详情
    public LinearLayout ll_chapterinfo;
    //顶部提示
    public RelativeLayout top_ll;
    public TextView top_text;
    //底部提示
    public RelativeLayout rl_bottom_text;
    public TextView tv_bottom_text;
    private onMarkClickListener onMarkClickListener;
    //底部提示类型
    public String tag = "";
    public static final String WONDERFUL = "WONDERFUL";
    public static final String ALLREVIEW = "ALLREVIEW";
    public RecyclerView recyclerView;

    public MarkReviewItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView();
    }

    public void setTagType(String tag) {
        this.tag = tag;
    }

    public MarkReviewItemView(Context context, RecyclerView recyclerView) {
        this(context, null, context);
        this.recyclerView = recyclerView;
    }

    private View mView1, mView2;


    public MarkReviewItemView(Context context, @Nullable AttributeSet attrs, Context context1) {
        this(context, attrs, 0);
    }


    private boolean isMovementMethod = true;

    /**
     * 是否开启可点击效果，默认true
     *
     * @param isMovementMethod
     */
    public MarkReviewItemView setMovementMethod(boolean isMovementMethod) {
        this.isMovementMethod = isMovementMethod;
        return this;
    }

    private void initView() {
        itemView = (LinearLayout) inflater.inflate(R.layout.mark_review_item_view, this);
        author_icon = (CircleImageView) itemView.findViewById(R.id.author_icon);
        tv_authorname = (TextView) itemView.findViewById(R.id.tv_authorname);
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        ll_mark_content = (LinearLayout) itemView.findViewById(R.id.ll_mark_content);
        tv_mark = (TextView) itemView.findViewById(R.id.tv_mark);
        tv_chapterindex = (TextView) itemView.findViewById(R.id.tv_chapterindex);
        tv_chapterinfo = (TextView) itemView.findViewById(R.id.tv_chapterinfo);
        comment_content = (TextView) itemView.findViewById(R.id.comment_content);
        iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
        layout_author_level = (AuthorLevelView) itemView.findViewById(R.id.layout_author_level);
        like_cnt = (TextView) itemView.findViewById(R.id.like_cnt);
        reply_icon = (ImageView) itemView.findViewById(R.id.reply_icon);
        tv_reviewCnt = (TextView) itemView.findViewById(R.id.tv_reviewCnt);
        shadow_item_container = (LinearLayout) itemView.findViewById(R.id.shadow_item_container);
        line_bottom = itemView.findViewById(R.id.line_bottom);
        line_bottom1 = itemView.findViewById(R.id.line_bottom1);
        ll_chapterinfo = (LinearLayout) itemView.findViewById(R.id.ll_chapterinfo);

        rl_bottom_text = (RelativeLayout) itemView.findViewById(R.id.rl_bottom_text);
        tv_bottom_text = (TextView) itemView.findViewById(R.id.tv_bottom_text);

        top_text = (TextView) itemView.findViewById(R.id.top_text);
        top_ll = (RelativeLayout) itemView.findViewById(R.id.top_ll);

        mView1 = itemView.findViewById(R.id.nice_view1);
        mView2 = itemView.findViewById(R.id.nice_view2);
    }

    public void initData(Comment comment) {
        initData(comment, "");
    }

    public void initData(Comment comment, String eventTag) {
        this.eventTag = eventTag;
        if (comment.getUserInfo() == null) {
            comment.setUserInfo(new User());
        }

        if (TextUtils.isEmpty(comment.getContent())) {
            comment_content.setVisibility(View.GONE);
        } else {
            comment_content.setVisibility(View.VISIBLE);
            analyzeAtContent2Show(comment_content, comment.getContent(), null, null);
        }
        AppUtils.setDefaultPhoto(context, comment.getUserInfo(), author_icon);
        ll_mark_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mobEvent("Markinfor");
                if (isMarkList()) {
                    mobEvent("ClickMark");
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("单篇详情页-精彩马克")) {

                    }
                }

                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("单篇详情页-最新马克")) {

                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载详情页-精彩马克")) {


                    }
                }

                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载详情页-最新马克")) {

                    }
                }

                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载章节详情页-精彩马克")) {

                    }
                }

                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载章节详情页-最新马克")) {

                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("全部评论页-精彩评论")) {

                    }
                }

                if (null != onMarkClickListener) {
                    onMarkClickListener.onClickMark();
                } else {
                    if (comment.getBook_info().getBook_type() == 2) {
                        JumpUtils.gotoBookDetail(context, 2,
                                comment.getBook_info().getBid(),
                                comment.getBook_info().getCid(),
                                comment.getIs_click(), comment.getSnum());
                    } else {
                        if (context instanceof PublishBookDetailActivity) {
                            JumpUtils.gotoChapterDetail(context,
                                    comment.getBook_info().getBid(), comment.getBook_info().getCid(),
                                    "detail",
                                    comment.getIs_click(), comment.getSnum());
                        } else {
                            JumpUtils.gotoChapterDetail(context,
                                    comment.getBook_info().getBid(), comment.getBook_info().getCid(),
                                    comment.getIs_click(), comment.getSnum());
                        }
                        StatisticsUtil.postChapterLog(comment.getBook_info().getBid(), comment.getBook_info().getCid(), 9);
                    }
                }
            }
        });

        if (TextUtils.isEmpty(comment.getMark()) ||
                comment.getMark().equals("null")) {
            ll_mark_content.setVisibility(View.GONE);
        } else {
            ll_mark_content.setVisibility(View.VISIBLE);
            tv_mark.setText(comment.getMark());
            if (comment.getBook_info().getBook_type() == 2) {
                ll_chapterinfo.setVisibility(View.GONE);
            } else {
                ll_chapterinfo.setVisibility(View.VISIBLE);
            }
        }

        tv_authorname.setText(comment.getUserInfo().getNickname());
        if (!TextUtils.isEmpty(comment.getMark()) && null != comment.getChapter()) {
            tv_chapterindex.setVisibility(View.GONE);
            tv_chapterinfo.setVisibility(View.VISIBLE);
            tv_time.setText(TimeUtil.diffTimeTool(comment.getCreateTime()) + "马克");
            tv_chapterinfo.setText("第" + comment.getChapter().getSort() + "章 " + comment.getChapter().getName());
        } else if (null != comment.getChapter() && !TextUtils.isEmpty(comment.getChapter().getSort())) {
            tv_chapterindex.setVisibility(View.VISIBLE);
            tv_chapterinfo.setVisibility(View.VISIBLE);
            tv_time.setText(TimeUtil.diffTimeTool(comment.getCreateTime()) + "评");
            tv_chapterindex.setText(context.getString(R.string.comments_chapterindex, comment.getChapter().getSort()));
            tv_chapterinfo.setText("第" + comment.getChapter().getSort() + "章 " + comment.getChapter().getName());
        } else {
            if (comment.getData_type() == 3) {
                tv_chapterindex.setVisibility(View.GONE);
                tv_chapterinfo.setVisibility(View.GONE);
                tv_time.setText(TimeUtil.diffTimeTool(comment.getCreateTime()));
            } else {
                tv_chapterindex.setVisibility(View.GONE);
                tv_chapterinfo.setVisibility(View.GONE);
                tv_time.setText(TimeUtil.diffTimeTool(comment.getCreateTime()) + "评全文");
            }
        }

        if (comment.getBook_info() != null && comment.getBook_info().getBook_type() == 1 && comment.getChapter() != null) {
            if (TextUtils.isEmpty(comment.getChapter().getSort()) ||
                    comment.getChapter().getSort().equals("null") || comment.getChapter().getSort().equals("0")) {
                ll_chapterinfo.setVisibility(View.GONE);

            } else {
                ll_chapterinfo.setVisibility(View.VISIBLE);
            }
        } else {
            ll_chapterinfo.setVisibility(View.GONE);
        }

        refreshFavimg(comment);
        refreshReviewCnt(comment);
        String level = comment.getUserInfo().getLevel();
        layout_author_level.initData(level, recyclerView);

        setRepliesData(comment);
        initListener(comment, eventTag);
    }


    private int TYPE = -1;
    String eventTag = "";

    public void initListener(final Comment comment, final String eventTag) {

        reply_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mobEvent("ClickReview");
                AbTestEvent(2);

                boolean isCommentList = context instanceof CommentListActivity;
                if (AppUtil.isThisPage(MarkReviewItemView.this, "umeng_markcomment_chapter_list")) {

                }

                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("单篇详情页-精彩马克")) {

                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("单篇详情页-最新马克")) {

                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载详情页-精彩马克")) {

                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载详情页-最新马克")) {

                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载章节详情页-精彩马克")) {

                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载章节详情页-最新马克")) {

                    }
                }

                Intent intent = new Intent(context, BookCommentDetailActivity.class);
                intent.putExtra("rwid", "" + comment.getId());
                if (comment.getR_count() > 0) {
                    intent.putExtra("keyClose", "");
                }
                if (context instanceof BookListCommentsActivity) {
                    intent.putExtra("booklist", "booklist");
                }
                context.startActivity(intent);
            }
        });
        comment_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mobEvent("Review");
                AbTestEvent(5);
                if (isMarkList()) {
                    mobEvent2("ClickReviewInfor");
                }

                if (!(context instanceof CommentListActivity) &&
                        context instanceof BookListCommentsActivity) {
                    StatisticsUtil.onEvent(context, "collection_reviewlist_click", "书单评论列表页-点击任意一次评论");
                }

                if (AppUtil.isThisPage(MarkReviewItemView.this, "umeng_markcomment_chapter_list")) {

                }

                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("单篇详情页-精彩马克")) {

                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("单篇详情页-最新马克")) {

                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载详情页-精彩马克")) {

                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载详情页-最新马克")) {

                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载章节详情页-精彩马克")) {

                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载章节详情页-最新马克")) {

                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("全部评论页-精彩评论")) {

                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("全部评论页-最新评论")) {

                    }
                }
                Intent intent = new Intent(context, BookCommentDetailActivity.class);
                intent.putExtra("rwid", "" + comment.getId());
                intent.putExtra("keyClose", " ");
                if (context instanceof BookListCommentsActivity) {
                    intent.putExtra("booklist", "booklist");
                }
                context.startActivity(intent);
            }
        });
        author_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isThisPage(MarkReviewItemView.this, "umeng_markcomment_chapter_list")) {
                    StatisticsUtil.onEvent(context,
                            "allbook_marklist_userhead",
                            "段落的马克列表，点击用户的头像或昵称");
                }
                mobEvent("User");
                if (isMarkList()) {
                    mobEvent("ClickUser");
                }
                start2User(comment, eventTag);
                AbTestEvent(4);
            }
        });
        tv_authorname.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isThisPage(MarkReviewItemView.this, "umeng_markcomment_chapter_list")) {

                }
                mobEvent("User");
                if (isMarkList()) {
                    mobEvent("ClickUser");
                }
                start2User(comment, eventTag);
                AbTestEvent(4);
            }
        });
        iv_like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentApi reviewApi = new CommentApi();
                if (comment.getIs_liked() == 1) {
                    if (AppUtil.isThisPage(MarkReviewItemView.this, "umeng_markcomment_chapter_list")) {

                    }

                    if (!TextUtils.isEmpty(eventTag)) {
                        if (eventTag.equals("单篇详情页-精彩马克")) {
                        }
                    }

                    if (!TextUtils.isEmpty(eventTag)) {
                        if (eventTag.equals("单篇详情页-最新马克")) {
                        }
                    }
                    if (!TextUtils.isEmpty(eventTag)) {
                        if (eventTag.equals("连载详情页-精彩马克")) {

                        }
                    }
                    if (!TextUtils.isEmpty(eventTag)) {
                        if (eventTag.equals("连载详情页-最新马克")) {

                        }
                    }
                    if (!TextUtils.isEmpty(eventTag)) {
                        if (eventTag.equals("连载章节详情页-精彩马克")) {

                        }
                    }
                    if (!TextUtils.isEmpty(eventTag)) {
                        if (eventTag.equals("连载章节详情页-最新马克")) {

                        }
                    }
                    if (!TextUtils.isEmpty(eventTag)) {
                        if (eventTag.equals("全部评论页-精彩评论")) {
                        }
                    }
                    if (!TextUtils.isEmpty(eventTag)) {
                        if (eventTag.equals("全部评论页-最新评论")) {
                        }
                    }
                    reviewApi.favReview(comment.getId(), null);
                    comment.setLike_count(comment.getLike_count() - 1);
                    comment.setIs_liked(0);
                } else {
                    mobEvent("ClickLike");
                    AbTestEvent(1);
                    reviewApi.favReview(comment.getId(), null);
                    comment.setLike_count(comment.getLike_count() + 1);
                    comment.setIs_liked(1);
                    showLikeAnima();
                }
                refreshFavimg(comment);
            }
        });

        rl_bottom_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (tag) {
                    case ALLREVIEW:
                        mobEvent("NewR&M");
                        if (!TextUtils.isEmpty(eventTag)) {
                            if (eventTag.equals("单篇详情页-最新马克")) {

                            }
                        }
                        if (!TextUtils.isEmpty(eventTag)) {
                            if (eventTag.equals("连载详情页-最新马克")) {

                            }
                        }
                        if (!TextUtils.isEmpty(eventTag)) {
                            if (eventTag.equals("连载章节详情页-最新马克")) {

                            }
                        }

                        JumpUtils.gotoCommentListActivity(context
                                , comment.getBook_info().getBid()
                                , comment.getBook_info().getBook_type()
                                , getContext() instanceof ChapterDetailActivity ?comment.getBook_info().getCid() : null);
                        break;
                    case WONDERFUL:
                        mobEvent("BestR&M");
                        AbTestEvent(3);
                        if (!TextUtils.isEmpty(eventTag)) {
                            if (eventTag.equals("单篇详情页-精彩马克")) {

                            }
                        }
                        if (!TextUtils.isEmpty(eventTag)) {
                            if (eventTag.equals("连载详情页-精彩马克")) {

                            }
                        }
                        if (!TextUtils.isEmpty(eventTag)) {
                            if (eventTag.equals("连载章节详情页-精彩马克")) {

                            }
                        }
                        Intent intent = new Intent(context, AllWonderfulActivity.class);
                        intent.putExtra("book", comment.getBook_info());
                        context.startActivity(intent);
                        break;
                }
            }
        });

        tv_chapterinfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMarkList()) {
                    mobEvent("ClickMarkSource");
                }
                mobEvent("MarkSource");
                AbTestEvent(8);
                if (comment.getBook_info().getBook_type() == 1) {

                    if (!TextUtils.isEmpty(comment.getMark())) {
                        if (!TextUtils.isEmpty(eventTag)) {
                            if (eventTag.equals("连载详情页-精彩马克")) {
                            }
                        }
                        if (!TextUtils.isEmpty(eventTag)) {
                            if (eventTag.equals("连载详情页-最新马克")) {
                            }
                        }
                        if (!TextUtils.isEmpty(eventTag)) {
                            if (eventTag.equals("连载章节详情页-精彩马克")) {

                            }
                        }
                        if (!TextUtils.isEmpty(eventTag)) {
                            if (eventTag.equals("连载章节详情页-最新马克")) {

                            }
                        }
                        if (!TextUtils.isEmpty(eventTag)) {
                            if (eventTag.equals("全部评论页-精彩评论")) {

                            }
                        }
                    }
                    JumpUtils.gotoChapterDetail((Activity) context
                            , comment.getBook_info().getBid()
                            , comment.getChapter().getCid()
                            , "");
                    StatisticsUtil.postChapterLog(comment.getBook_info().getBid(), comment.getChapter().getCid(), 9);
                } else {
                    if (!TextUtils.isEmpty(comment.getMark())) {
                        if (!TextUtils.isEmpty(eventTag)) {
                            if (eventTag.equals("单篇详情页-精彩马克")) {
                                StatisticsUtil.onEvent(context, "spiece_goodmark_chapter", "单篇详情页-精彩马克评论部分，点击马克来源的章节");
                            }
                        }
                        if (!TextUtils.isEmpty(eventTag)) {
                            if (eventTag.equals("单篇详情页-最新马克")) {
                                StatisticsUtil.onEvent(context, "spiece_newmark_chapter", "单篇详情页-最新马克评论部分，点击马克来源的章节");
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(eventTag)) {
                            if (eventTag.equals("单篇详情页-精彩马克")) {
                                StatisticsUtil.onEvent(context, "spiece_goodmark_reviewchapter", "单篇详情页-精彩马克评论部分，点击评论来源章节");
                            }
                        }
                        if (!TextUtils.isEmpty(eventTag)) {
                            if (eventTag.equals("单篇详情页-最新马克")) {
                                StatisticsUtil.onEvent(context, "spiece_newmark_reviewchapter", "单篇详情页-最新马克评论部分，点击评论来源章节");
                            }
                        }
                    }
                    JumpUtils.gotoBookDetail((Activity) context
                            , comment.getBook_info()
                    );
                }
            }
        });

        tv_chapterindex.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载详情页-精彩马克")) {

                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载章节详情页-精彩马克")) {

                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载详情页-最新马克")) {
                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载章节详情页-最新马克")) {

                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("全部评论页-最新评论")) {
                    }
                }
                if (context instanceof PublishBookDetailActivity) {
                    JumpUtils.gotoChapterDetail(context,
                            comment.getBook_info().getBid(), comment.getBook_info().getCid(),
                            "detail",
                            comment.getIs_click(), comment.getSnum());
                } else {
                    JumpUtils.gotoChapterDetail(context,
                            comment.getBook_info().getBid(), comment.getBook_info().getCid(),
                            comment.getIs_click(), comment.getSnum());
                }
                StatisticsUtil.postChapterLog(comment.getBook_info().getBid(), comment.getChapter().getCid(), 8);

            }
        });
    }

    /**
     * 刷新赞
     *
     * @param comment
     */
    private void refreshFavimg(Comment comment) {
        if (comment == null) return;
        if (comment.getIs_liked() == 1) {
            iv_like.setImageResource(R.mipmap.icon_like_on_32);
        } else {
            iv_like.setImageResource(R.mipmap.icon_like_32_new);
        }
        int cnt = comment.getLike_count();
        like_cnt.setText(cnt == 0 ? "" : "" + AppUtils.convertNum(cnt));
    }

    /**
     * 刷新评论数量
     *
     * @param comment
     */
    private void refreshReviewCnt(Comment comment) {
        tv_reviewCnt.setText(comment.getR_count() == 0 ? "" : "" + comment.getR_count());
    }

    public void setRepliesData(final Comment comment) {
        final List<CommentReview> replies = new ArrayList<>();
        replies.clear();
        replies.addAll(comment.getReplies());
        shadow_item_container.removeAllViews();
        if (replies.size() > 0) {
            shadow_item_container.setVisibility(View.VISIBLE);
        } else {
            shadow_item_container.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < replies.size(); i++) {
            if (shadow_item_container.getChildCount() >= 2) {
                break;
            }
            LinearLayout reply_item = new LinearLayout(context);
            TextView tv = new TextView(context);
            tv.setMaxLines(2);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setLineSpacing(0f, 1.1f);
            tv.setTextSize(12f);
            tv.setTextColor(getResources().getColor(R.color.gray_707376));
            reply_item.addView(tv);
            //回复之间加点距离
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
            if (i == 1) {
                lp.setMargins(0, (int) DisplayUtil.dpToPx(8), 0, 0);
            }
            tv.setLayoutParams(lp);
            if (replies.get(i).getUserInfo() != null && replies.get(i).getReUserInfo() != null) {


                final User userInfo = replies.get(i).getUserInfo();
                final User reUserInfo = replies.get(i).getReUserInfo();
                String nickName = userInfo.getNickname();
                String reUserNickName = reUserInfo.getNickname();
                String result = nickName + " " + context.getString(R.string.comments_review) + " " + reUserNickName + "：" + replies.get(i).getContent();
                final int finalI = i;
                reply_item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isCommentList = (context instanceof CommentListActivity);
                        Intent intent = new Intent(context, BookCommentDetailActivity.class);
                        intent.putExtra("rwid", "" + comment.getId());
                        intent.putExtra("keyClose", " ");
                        intent.putExtra("replyUser", replies.get(finalI));
                        if (context instanceof BookListCommentsActivity) {
                            intent.putExtra("booklist", "booklist");
                        }
                        context.startActivity(intent);
                        AbTestEvent(7);
                    }
                });
                analyzeAtContent2Show(tv, result, userInfo, reUserInfo);
            } else {
                final User userInfo = replies.get(i).getUserInfo();
                final int finalI = i;
                reply_item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isCommentList = (context instanceof CommentListActivity);
                        Intent intent = new Intent(context, BookCommentDetailActivity.class);
                        CommentReview commentReview = replies.get(finalI);
                        intent.putExtra("rwid", "" + comment.getId());
                        intent.putExtra("keyClose", " ");
                        intent.putExtra("replyUser", commentReview);
                        if (context instanceof BookListCommentsActivity) {
                            intent.putExtra("booklist", "booklist");
                        }
                        context.startActivity(intent);
                        AbTestEvent(7);

                    }
                });
                if (userInfo != null) {
                    String nickName = userInfo.getNickname() + "：" + replies.get(i).getContent();
                    analyzeAtContent2Show(tv, nickName, userInfo, null);
                }
            }
            shadow_item_container.addView(reply_item);
        }
    }

    /**
     * 跳转个人中心界面
     *
     * @param comment
     * @param eventTag
     */
    public void start2User(Comment comment, String eventTag) {

        if (!TextUtils.isEmpty(eventTag)) {
            if (eventTag.equals("单篇详情页-精彩马克")) {
            }
        }

        if (!TextUtils.isEmpty(eventTag)) {
            if (eventTag.equals("单篇详情页-最新马克")) {
            }
        }
        if (!TextUtils.isEmpty(eventTag)) {
            if (eventTag.equals("连载详情页-精彩马克")) {
            }
        }
        if (!TextUtils.isEmpty(eventTag)) {
            if (eventTag.equals("连载详情页-最新马克")) {
            }
        }
        if (!TextUtils.isEmpty(eventTag)) {
            if (eventTag.equals("连载章节详情页-精彩马克")) {

            }
        }
        if (!TextUtils.isEmpty(eventTag)) {
            if (eventTag.equals("连载章节详情页-最新马克")) {

            }
        }
        if (!TextUtils.isEmpty(eventTag)) {
            if (eventTag.equals("全部评论页-精彩评论")) {
            }
        }
        if (!TextUtils.isEmpty(eventTag)) {
            if (eventTag.equals("全部评论页-最新评论")) {
            }
        }
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        intent.putExtra("key_column_name", "评论列表");
        intent.putExtra("key_intent_id", comment.getUserInfo()
                .getId());
        context.startActivity(intent);
    }


    public void showBtmLine() {
        line_bottom.setVisibility(View.GONE);
        line_bottom1.setVisibility(View.VISIBLE);
    }

    public void hideBtmLine() {
        line_bottom.setVisibility(View.VISIBLE);
        line_bottom1.setVisibility(View.GONE);
    }

    public void hideOnlyBtmline() {
        line_bottom.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * 顶部提示
     *
     * @param text
     */
    public void showTopText(String text) {
        top_text.setVisibility(View.VISIBLE);
        top_ll.setVisibility(View.VISIBLE);
        top_text.setText(text);
    }

    /**
     * 顶部提示
     */
    public void hideTopText() {
        top_text.setVisibility(View.GONE);
        top_ll.setVisibility(View.GONE);
    }

    /**
     * 底部提示
     *
     * @param text
     */
    public void showGoToMoreView(String text, String tag) {
        this.tag = tag;
        rl_bottom_text.setVisibility(View.VISIBLE);
        line_bottom.setVisibility(View.VISIBLE);
        tv_bottom_text.setText(text);
    }

    public void showGoToMoreView2(String text, String tag) {
        showGoToMoreView(text, tag);
        mView1.setVisibility(View.VISIBLE);
        mView2.setVisibility(View.VISIBLE);
        line_bottom.setVisibility(View.GONE);
    }

    public void hideGoToMoreView2() {
        hideGoToMoreView();
        mView1.setVisibility(View.GONE);
        mView2.setVisibility(View.GONE);
    }

    /**
     * 底部提示
     */
    public void hideGoToMoreView() {
        rl_bottom_text.setVisibility(View.GONE);
    }

    /**
     * 解析评论/回复内容中@功能，将其高亮并可以点击跳转到该用户
     *
     * @param content 需要解析并显示的内容
     */
    public void analyzeAtContent2Show(TextView tv, String content, User userInfo, User reUserInfo) {
        List<User> userList = new ArrayList<>();

        String nickname = "";
        if (null != userInfo) {
            nickname = userInfo.getNickname();
        }

        String r_nickname = "";
        if (null != reUserInfo) {
            r_nickname = reUserInfo.getNickname();
        }

        SpannableStringBuilder span = new SpannableStringBuilder();
        // 解析提及的用户信息，转换成userList中的User对象
        String TAG_ATEDUSER = "<atinfo>(.*?)</atinfo>";
        Pattern atuserPattern = Pattern.compile(TAG_ATEDUSER);
        Matcher atuserMatcher = atuserPattern.matcher(content);
        String uid_key = "<uid>(.*?)</uid>";
        String nickname_key = "<nickname>(.*?)</nickname>";
        String atBackStr = content;
        // 可能存在不规则的输入，导致atedNickname没有生成，只能在此定义空值
        String atedNickname = "";
        while (atuserMatcher.find()) {
            User atUser = new User();
            Pattern uidKey = Pattern.compile(uid_key);
            Matcher uidMatch = uidKey.matcher(atuserMatcher.group(1));
            while (uidMatch.find()) {
                String id = uidMatch.group(1);
                try {
                    atUser.setId(Integer.parseInt(id));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            Pattern nicknameKey = Pattern.compile(nickname_key);
            Matcher nicknameMatch = nicknameKey.matcher(atuserMatcher.group(1));
            while (nicknameMatch.find()) {
                atedNickname = nicknameMatch.group(1);
                atUser.setNickname(atedNickname);
            }
            atBackStr = atBackStr.replaceFirst(Pattern.quote("<atinfo>" + atuserMatcher.group(1) +
                    "</atinfo>"), Matcher.quoteReplacement("@" + atedNickname + "\u0008"));
            userList.add(atUser);
        }
        // 正则搜索带@前缀的字符串，即{@...}
        String AT_REGULAR = "@[^@]*\b";
        Pattern pattern = Pattern.compile(AT_REGULAR);
        Matcher m = pattern.matcher(atBackStr);
        span.append(atBackStr);
        while (m.find()) {
            // 被提及的用户昵称
            String matchStr = m.group().replace("\b", "");
            for (int j = 0; j < userList.size(); j++) {
                if (matchStr.equals("@" + userList.get(j).getNickname())) {
                    final User u = userList.get(j);
                    span.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (u != null) {
                                if (context instanceof BookDetailActivity) {
                                    MobclickAgent.onEvent(context, "book_click_referreduser");
                                }
                                boolean isCommentList = (context instanceof CommentListActivity);
                                Intent intent = new Intent();
                                intent.putExtra("key_intent_id", u.getId());
                                intent.putExtra("key_column_name", "评论列表");
                                JumpUtils.toActivity(context, intent, PersonalCenterActivity.class);
                                AbTestEvent(6);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.parseColor(ColorHelper.getSkinColor("#2E9FFF")));
                            ds.setUnderlineText(false);
                        }
                    }, m.start(), m.start() + matchStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Spanned value = Html.fromHtml(String.format("<font color='%s'>%s</font>", ColorHelper.getSkinColor("#2E9FFF"), TextUtils.htmlEncode(matchStr)));
                    span.replace(m.start(), m.start() + matchStr.length(), value);
                    int j_ = m.start() + value.length();
                    if (j_ < atBackStr.length()) {
                        if (" ".equals(atBackStr.subSequence(j_ - 1, j_))) {
                            span.replace(j_ - 1, j_, "\b");
                        }
                    } else {
                        if (atBackStr.substring(j_ - 1).equals(" ")) {
                            span.replace(j_ - 1, j_, "\b");
                        } else {
                            span.insert(j_, "\b");
                        }
                    }
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(nickname)) {
            Spanned value = Html.fromHtml(String.format("<font color='%s'>%s</font>", ColorHelper.getSkinColor("#2E9FFF"), TextUtils.htmlEncode(nickname)));
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (userInfo != null) {
                        Intent intent = new Intent();
                        intent.putExtra("key_intent_id", userInfo.getId());
                        intent.putExtra("key_column_name", "评论列表");
                        JumpUtils.toActivity(context, intent, PersonalCenterActivity.class);
                        AbTestEvent(6);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.replace(0, nickname.length(), value);
        }

        if (!TextUtils.isEmpty(r_nickname) && !TextUtils.isEmpty(nickname)) {
            Spanned value = Html.fromHtml(String.format("<font color='%s'>%s</font>", ColorHelper.getSkinColor("#2E9FFF"), TextUtils.htmlEncode(nickname)));
            Spanned r_value = Html.fromHtml(String.format("<font color='%s'>%s</font>", ColorHelper.getSkinColor("#2E9FFF"), TextUtils.htmlEncode(r_nickname)));

            // 设置高亮样式
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (reUserInfo != null) {
                        Intent intent = new Intent();
                        intent.putExtra("key_intent_id", reUserInfo.getId());
                        intent.putExtra("key_column_name", "评论列表");
                        JumpUtils.toActivity(context, intent, PersonalCenterActivity.class);
                        AbTestEvent(6);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, nickname.length() + 4, nickname.length() + 4 + r_nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.replace(0, nickname.length(), value);
            span.replace(nickname.length() + 4, nickname.length() + 4 + r_nickname.length(), r_value);
        }

        if (tv.getId() == R.id.comment_content) {
            EmojiParser.handlerEmojiText(tv, span, getContext());
        } else {
            tv.setText(span);
        }

        if (isMovementMethod) {
            tv.setMovementMethod(CustomLinkMovementMethod.getInstance());
        }
    }

    public interface onMarkClickListener {
        void onClickMark();
    }

    public void setOnMarkClickListener(onMarkClickListener listener) {
        onMarkClickListener = listener;
    }

    /**
     * 显示赞的动画
     */
    private void showLikeAnima() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showPraiseDialog();
        } else if (context instanceof com.zalmelin.app.base.BaseActivity) {
            ((com.zalmelin.app.base.BaseActivity) context).showPraiseDialog();
        }
    }

    public MarkReviewItemView setType(int TYPE) {
        this.TYPE = TYPE;
        return this;
    }

    private void mobEvent(String mobEvent) {
        if (TYPE == 1) {
            String key = "";
            if ("WONDERFUL".equals(tag)) {
                key = "spiece_goodmark";
            }
            if ("ALLREVIEW".equals(tag)) {
                key = "spiece_newmark";
            }
            StatisticsUtil.onMobEvent(key, mobEvent);
        } else if (TYPE == 2) {
            String key = "";
            if ("WONDERFUL".equals(tag)) {
                key = "serial_goodmark";
            }
            if ("ALLREVIEW".equals(tag)) {
                key = "serial_newmark";
            }
            StatisticsUtil.onMobEvent(key, mobEvent);
        } else if (TYPE == 3) {
            String key = "";
            if ("WONDERFUL".equals(tag)) {
                key = "erialinfor_goodmark";
            }
            if ("ALLREVIEW".equals(tag)) {
                key = "serialinfor_newmark";
            }
            StatisticsUtil.onMobEvent(key, mobEvent);
        } else {
            if (AppUtil.isThisPage(MarkReviewItemView.this, "umeng_markcomment_chapter_list")) {
                StatisticsUtil.onMobEvent("allbook_marklist", mobEvent);
            } else {
                if (!TextUtils.isEmpty(eventTag)) {
                    String key = "";
                    if (eventTag.equals("全部评论页-精彩评论")) {
                        key = "tatolreview_goodcomment";
                    }
                    if (eventTag.equals("全部评论页-最新评论")) {
                        key = "tatolreview_newcomment";
                    }
                    StatisticsUtil.onMobEvent(key, mobEvent);
                }
            }
        }
    }

    private void mobEvent2(String mobEvent) {
        StatisticsUtil.onMobEvent("allbook_marklist", mobEvent);
    }

    private boolean isMarkList() {
        return AppUtil.isThisPage(MarkReviewItemView.this, "umeng_markcomment_chapter_list");
    }

    /**
     * AB test
     */
    private void AbTestEvent(int Id) {
        if (TYPE == 20 || TYPE == 1) {
            String key = "";
            switch (Id) {
                case 1:
                    if ("WONDERFUL".equals(tag)) {
                        key = "goodcomment_likeicon";
                    } else {
                        key = "allcomment_likeicon";
                    }
                    break;
                case 2:
                    if ("WONDERFUL".equals(tag)) {
                        key = "goodcomment_reviewicon";
                    } else {
                        key = "allcomment_reviewicon";
                    }
                    break;
                case 3:
                    key = "goodcomment_more";
                    break;
                case 4:
                    if ("WONDERFUL".equals(tag)) {
                        key = "goodcomment_user";
                    } else {
                        key = "allcomment_user";
                    }
                    break;
                case 5:
                    if ("WONDERFUL".equals(tag)) {
                        key = "goodcomment_reviewinfor";
                    } else {
                        key = "allcomment_reviewinfor";
                    }
                    break;
                case 6:
                    if ("WONDERFUL".equals(tag)) {
                        key = "goodcomment_replyuser";
                    } else {
                        key = "allcomment_replyuser";
                    }
                    break;
                case 7:
                    if ("WONDERFUL".equals(tag)) {
                        key = "goodcomment_replyinfor";
                    } else {
                        key = "allcomment_replyinfor";
                    }
                    break;
                case 8:
                    if ("WONDERFUL".equals(tag)) {
                        key = "goodcomment_markinfor";
                    } else {
                        key = "allcomment_markinfor";
                    }
                    break;
            }
            AbTestManager.onEvent(key);
        }
    }
}
