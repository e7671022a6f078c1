/*
 * Binds a mixed list of north-circle hot entries to a RecyclerView, choosing each row's layout
 * from the entry's hot type: 1 is a book cell, 2 a mark or comment card with an author header and
 * up to two replies, 3 a collection card, 4 a row of subscribable tags and 10 a footer. The owning
 * fragment supplies the list and handles the calls the rows make back into it: liking a mark,
 * showing the praise dialog and reloading tags. The tag list comes in separately through
 * setSubAttentionTags and is read only when a type-4 row binds. Click handlers open profile,
 * comment, chapter, book or collection screens and report through postNorthCircleUserLog and
 * mobEvent, which picks its statistics key from the same hot type.
 */
package com.zalmelin.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookCommentDetailActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.atutils.AtUtils;
import com.zalmelin.app.bean.SearchTag;
import com.zalmelin.app.bean.north.NorthAuthorInfo;
import com.zalmelin.app.bean.north.NorthCommentReply;
import com.zalmelin.app.bean.north.NorthFavBody;
import com.zalmelin.app.bean.north.NorthMarkBody;
import com.zalmelin.app.bean.north.NorthMarkTopBody;
import com.zalmelin.app.bean.north.NorthPondHotList;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.fragment.NorthHotFragment;
import com.zalmelin.app.net.logapi.LogApi;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.view.item.AuthorLevelView;
import com.zalmelin.app.view.item.NewBookCellItemView;
import com.zalmelin.app.view.item.SubscriptHotTag;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class NorthHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Replaced in the constructor by the list the caller passes in, so the adapter reads that same
     * list object and sees the caller's later changes once it is notified.
     */
    private List<NorthPondHotList> dataList = new ArrayList<>();
    /**
     * The fragment's activity at construction time; it starts every screen and is cast to Activity
     * in the collection card's click handler.
     */
    private Context context;
    private NorthHotFragment fragment;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    /**
     * Created on first use in postNorthCircleUserLog and then reused for every later log call.
     */
    private LogApi mLogApi;

    /**
     * The fragment must already be attached here, because getActivity supplies both the context
     * and the LayoutInflater.
     */
    public NorthHotAdapter(NorthHotFragment fragment, List<NorthPondHotList> list, RecyclerView recyclerView) {
        this.context = fragment.getActivity();
        this.fragment = fragment;
        this.dataList = list;
        this.recyclerView = recyclerView;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The hot type is used directly as the view type, so every hot type in the list needs a
        // matching case in onCreateViewHolder.
        return dataList.get(position).getHotType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps hot type to layout: 1 to item_north_circle_3, 2 to item_north_circle_6, 3 to
        // item_north_circle_7, 4 to the tag header, and 10 to the book-detail footer.
        switch (viewType) {
            case 1:
                View firstView = inflater.inflate(R.layout.item_north_circle_3, parent, false);
                return new NorthCircleViewHolder1(firstView);
            case 2:
                View view = inflater.inflate(R.layout.item_north_circle_6, parent, false);
                return new NorthCircleViewHolder2(view);
            case 3:
                View thirdView = inflater.inflate(R.layout.item_north_circle_7, parent, false);
                return new NorthCircleViewHolder3(thirdView);
            case 4:
                View forthView = inflater.inflate(R.layout.item_header_sub_hot_tags, parent, false);
                return new NorthCircleViewHolder4(forthView);
            // The footer reuses NorthCircleAdapter's BlankViewHolder, and onBindViewHolder has no
            // case for 10, so a footer row only gets the skin applied.
            case 10:
                // footer
                return new NorthCircleAdapter.BlankViewHolder(inflater.inflate(R.layout.item_activity_bookdetail_footer, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Looks up the view type again from dataList, so the holder's type and the entry at this
        // position must still match when binding.
        switch (getItemViewType(position)) {
            case 1:
                NorthCircleViewHolder1 holder1 = (NorthCircleViewHolder1)holder;
                // The follow bar and bottom line are reset before the early returns below, so a
                // recycled holder never shows them even when the entry has no book info.
                holder1.layout_follow.setVisibility(View.GONE);
                holder1.book_cell_view.hideBottomLine();
                // Both early returns leave the method before applySkin at the end, so a type-1 row
                // without a like body or book info is not re-skinned.
                if (dataList.get(position).getLikeBody() == null)
                    return;
                if (dataList.get(position).getLikeBody().getBookInfo() == null) {
                    return;
                }
                // Copies the entry's tags into its book info on every bind, changing the shared
                // data object rather than a copy.
                dataList.get(position).getLikeBody().getBookInfo().setTags(dataList.get(position).getTags());

                // Builds a Comment from the top mark and attaches it to the like body, so the book
                // cell can show that mark's content, chapter and id.
                Comment comment = new Comment();
                NorthMarkTopBody markTopBody = dataList.get(position).getMarkTopBody();
                if (markTopBody != null){
                    comment.setContent(markTopBody.getReContent());
                    comment.setMark(markTopBody.getContent());
                    // The mark id must be a decimal string, because Integer.parseInt throws
                    // NumberFormatException for any other value, including null.
                    comment.setId(Integer.parseInt(markTopBody.getMarkId()));

                    Chapter chapter = new Chapter();
                    chapter.setSort(markTopBody.getSort());
                    chapter.setName(markTopBody.getChapterName());
                    chapter.setCid(markTopBody.getCid());
                    comment.setChapter(chapter);
                    dataList.get(position).getLikeBody().setComment(comment);
                }

                holder1.layout_follow.setVisibility(View.GONE);
                holder1.book_cell_view.hideBottomLine();
                holder1.book_cell_view.setTag("north_hot");
                // The book cell gets the RecyclerView as well as the data; the "north_hot" tag and
                // the log type set in NorthCircleViewHolder1 are assigned before this call.
                holder1.book_cell_view.initData(dataList.get(position).getLikeBody(),recyclerView);
                break;
            case 2:
                initViewHolder2((NorthCircleViewHolder2) holder, dataList.get(position), position);
                break;
            case 3:
                initViewHolder3((NorthCircleViewHolder3) holder, dataList.get(position));
                break;
            case 4:
                initViewHolder4((NorthCircleViewHolder4) holder, position);
                break;
        }
        // Runs for every row that reaches the end of the switch, including footers and the types 2
        // to 4, so skin colours are applied after the content is set.
        SkinManager.getInstance().applySkin(holder.itemView, true);
    }

    /**
     * Fills the collection card from the entry's fav body and wires its clicks; the fav body must
     * be non-null.
     */
    private void initViewHolder3(NorthCircleViewHolder3 holder,
                                 final NorthPondHotList northPondList) {
        final NorthFavBody favBody = northPondList.getFavBody();
        // The cover and the overlay picture are shown or hidden together, and only a non-null,
        // non-empty cover URL shows them.
        if (favBody.getCover() != null && !favBody.getCover().equals("")) {
            Picasso.with(context)
                    .load(favBody.getCover())
                    .into(holder.cover);
            holder.trans_pic.setVisibility(View.VISIBLE);
            holder.cover.setVisibility(View.VISIBLE);
        } else {
            holder.trans_pic.setVisibility(View.GONE);
            holder.cover.setVisibility(View.GONE);
        }

        // The avatar is loaded at 24dp converted to pixels; when the URL fails validation or the
        // load fails, a default image is used: the boy image when sex equals "M", otherwise the
        // girl image.
        if (AppUtils.isImageUrlValid(favBody.getIcon())) {
            int dp = 24;
            int px = (int)DisplayUtil.dpToPx(dp);
            Picasso.with(context)
                    .load(favBody.getIcon())
                    .resize(px, px)
                    .error(favBody.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal)
                    .into(holder.author_image);
        } else {
            holder.author_image.setImageDrawable(ContextCompat.getDrawable(context, favBody.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
        }

        // Tapping the avatar opens the user's personal center, logs with type 4 and sends the
        // "UserHead" statistics event.
        holder.author_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("key_intent_id", favBody.getUid());
                context.startActivity(intent);
                postNorthCircleUserLog(favBody.getUid(), 4);
                mobEvent(northPondList,"UserHead");
            }
        });
        // Tapping the nickname opens the same personal center and logs the same way, but sends no
        // mobEvent.
        holder.author_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("key_intent_id", favBody.getUid());
                context.startActivity(intent);
                postNorthCircleUserLog(favBody.getUid(), 4);
            }
        });

        holder.name.setText(favBody.getName());
        holder.author_name.setText(favBody.getNickname());
        // Each number goes through AppUtils.convertNum and the two are joined into one line: the
        // book count, then the follow count.
        holder.count.setText(AppUtils.convertNum(favBody.getBooks()) + "篇 | "+ AppUtils.convertNum(favBody.getFollowCount()) + "关注");
        // Tapping anywhere else on the card opens the collection detail for favid and logs with
        // type 6; the cast requires the context to be an Activity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent("beijiquan_hotlist_collection_infor");
                JumpUtils.jumpToBookendDetailActivity((Activity)context, favBody.getFavid());
                postNorthCircleUserLog(favBody.getFavid(), 6);
                mobEvent(northPondList,"CollectionInfor");
            }
        });
    }

    /**
     * Fills a mark or comment card: the shared author header and reply block first, then the mark
     * body's book, chapter, content, like and comment widgets, then their click handlers.
     */
    private void initViewHolder2(NorthCircleViewHolder2 holder, final NorthPondHotList northPondList, final int position) {

        initCommonAuthor(holder.user_header, northPondList.getAuthorsInfo(), northPondList.getTime());

        initCommonReview(holder.comment_review_item, northPondList);

        final NorthMarkBody markBody = northPondList.getMarkBody();
        // The book name is padded with one space on each side, for example "Title" becomes " Title
        // ".
        holder.book_name.setText(" " + markBody.getBookName() + " ");
        // The chapter label is blank when bookType is 2 or there is no sort; otherwise sort "12"
        // gives " 第12章 ".
        if (markBody.getBookType() == 2 || TextUtils.isEmpty(markBody.getSort())) {
            holder.chapter_sort.setText("");
        } else {
            holder.chapter_sort.setText(" 第" + markBody.getSort() + "章 ");
        }

        // When dateType is 1 the card shows the quoted mark text with the mark icon; otherwise the
        // mark block is hidden, the chapter label is cleared and the comment icon is used.
        if (markBody.getDateType() == 1) {
            holder.mark_content.setText(markBody.getContent());
            holder.mark_layout.setVisibility(View.VISIBLE);
            holder.mark_hint.setText("马克了");
            holder.mark_hint.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_feed_mark_24, 0, 0, 0);
        } else {
            holder.mark_layout.setVisibility(View.GONE);
            holder.mark_hint.setText("评");
            holder.chapter_sort.setText("");
            holder.mark_hint.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_feed_comment_24, 0, 0, 0);
        }

        // The reply text is hidden when it is empty or is the literal string "null" or "NULL";
        // otherwise AtUtils renders it.
        if (TextUtils.isEmpty(markBody.getReContent())) {
            holder.comment_content.setVisibility(View.GONE);
        } else {
            if (markBody.getReContent().equals("null") || markBody.getReContent().equals("NULL")) {
                holder.comment_content.setVisibility(View.GONE);
            } else {
                holder.comment_content.setVisibility(View.VISIBLE);
                AtUtils.analyzeAtColorContent2Show(context, holder.comment_content, markBody.getReContent());
            }
        }

        // The header layout has an author_more view, and this card always hides it.
        holder.user_header.findViewById(R.id.author_more).setVisibility(View.GONE);

        // Shows the like icon and like count from the mark body; both helpers hide a count of zero
        // or below.
        refreshFavimg(holder.iv_like, holder.tv_likecnt, markBody.getIsLike(), markBody.getLikeCount());
        refreshComment(holder.tv_commentcnt, markBody.getCommentCount());

        // Tapping like shows the praise dialog only when the mark is not already liked, then
        // always asks the fragment to toggle the like for this mark id and bind-time position.
        holder.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markBody.getIsLike() != 1) {
                    fragment.showPraiseDialog();
                }
                fragment.favoriteMarkComment(markBody.getMarkId(), position);
                mobEvent(northPondList,"Like");
            }
        });

        // Opens the chapter by book and chapter id, then posts a chapter log and a north-circle
        // log with type 1.
        holder.chapter_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.gotoChapterDetail(context, markBody.getBid(), markBody.getCid());
                StatisticsUtil.postChapterLog(markBody.getBid(), markBody.getCid(), 5);
                postNorthCircleUserLog(markBody.getCid(), 1);
            }
        });
        // Book-name taps send the review event only for non-mark entries, then one event for
        // bookType 1 and another for every other book type, then open the book detail.
        holder.book_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markBody.getDateType() != 1) {
                    StatisticsUtil.onEvent("beijiquan_hotlist_review_bookname");
                }
                if (markBody.getBookType() == 1) {
                    StatisticsUtil.onEvent("beijiquan_hotlist_tatol_serial");
                } else {
                    StatisticsUtil.onEvent("beijiquan_hotlist_tatol_spiece");
                }
                mobEvent(northPondList,"BookName");
                JumpUtils.gotoBookDetail(context, markBody.getBookType(), markBody.getBid(), markBody.getCid());
                postNorthCircleUserLog(markBody.getBid(), LogApi.getBookType(markBody.getBookType()));
            }
        });
        // Opens the comment detail for this mark, passing the mark id as a string under "rwid".
        holder.iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markBody.getDateType() == 1) {
                }
                Intent intent = new Intent(context, BookCommentDetailActivity.class);
                intent.putExtra("rwid", "" + markBody.getMarkId());
                context.startActivity(intent);
                postNorthCircleUserLog(markBody.getMarkId(), 7);
                mobEvent(northPondList,"Review");
            }
        });
        // For bookType 1 the mark block opens the chapter, passing is_click and snum; any other
        // book type opens the book detail instead.
        holder.mark_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markBody.getBookType() == 1) {
                    JumpUtils.gotoChapterDetail(context, markBody.getBid(), markBody.getCid(), markBody.getIs_click(), markBody.getSnum());
                    StatisticsUtil.postChapterLog(markBody.getBid(), markBody.getCid(), 5);
                    postNorthCircleUserLog(markBody.getCid(), 1);
                } else {
                    if (markBody.getBookType() == 1) {
                        StatisticsUtil.onEvent("beijiquan_hotlist_tatol_serial");
                    } else {
                        StatisticsUtil.onEvent("beijiquan_hotlist_tatol_spiece");
                    }
                    mobEvent(northPondList,"Mark");
                    JumpUtils.gotoBookDetail(context, markBody.getBookType(), markBody.getBid(), markBody.getCid());
                    postNorthCircleUserLog(markBody.getBid(), LogApi.getBookType(markBody.getBookType()));
                }

            }
        });
        // Opens the same comment detail as the comment icon, but also passes keyClose set to
        // "true".
        holder.comment_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent("beijiquan_hotlist_review_infor");
                Intent intent = new Intent(context, BookCommentDetailActivity.class);
                intent.putExtra("rwid", "" + markBody.getMarkId());
                intent.putExtra("keyClose", "true");
                context.startActivity(intent);
                postNorthCircleUserLog(markBody.getMarkId(), 7);
                mobEvent(northPondList,"MarkReview");
            }
        });
    }

    /**
     * Rebuilds the tag row from subAttentionTags on every bind; if that list is null or empty it
     * returns early and leaves the row as it was.
     */
    private void initViewHolder4(RecyclerView.ViewHolder holder6, int position) {
        NorthCircleViewHolder4 holder4 = (NorthCircleViewHolder4)holder6;
        if (subAttentionTags==null || subAttentionTags.size()==0) {
            return;
        }
        // Old children are removed first because a recycled holder still holds the tags from its
        // previous bind.
        if (holder4.ll_sub_ten_user.getChildCount()>0){
            holder4.ll_sub_ten_user.removeAllViews();
        }
        // Collects the ids of the tags shown as a comma-separated string, for example ids a, b and
        // c give "a,b,c"; null tags are skipped and add nothing.
        String finalExceptTid = "";
        for (int i = 0; i < subAttentionTags.size(); i++) {
            SearchTag searchTag = subAttentionTags.get(i);
            if (searchTag!=null) {
                SubscriptHotTag view = new SubscriptHotTag(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                view.setLog(true);
                view.initData(searchTag);
                if (TextUtils.isEmpty(finalExceptTid))
                    finalExceptTid = view.getfId();
                else
                    finalExceptTid += "," + view.getfId();
                holder4.ll_sub_ten_user.addView(view, params);
            }
        }
        // pad the row with invisible placeholders up to three slots
        if (holder4.ll_sub_ten_user.getChildCount() != 3) {
            int diff = 3 - holder4.ll_sub_ten_user.getChildCount();
            if (diff > 0) {
                for (int i = 0; i < diff; i++) {
                    View view = new View(context);
                    view.setVisibility(View.INVISIBLE);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 1, 1.0f);
                    holder4.ll_sub_ten_user.addView(view, params);
                }
            }
        }
        // A final copy is needed so the click listener below can capture the id string.
        final String finalExceptTid1 = finalExceptTid;
        holder4.choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent("beijiquan_hotlist_tag_change");
                // Asks the fragment for a fresh set of tags, passing the ids shown now so they can
                // be excluded.
                fragment.getPondListTag(finalExceptTid1);
            }
        });
    }

    /**
     * Fills a shared author header found by id inside the given view: avatar, nickname, level and
     * publish time, with clicks on the avatar and name leading to the author's profile.
     */
    private void initCommonAuthor(View commentAuthorView, final NorthAuthorInfo authorInfo, String time) {

        CircleImageView authorImage = (CircleImageView) commentAuthorView.findViewById(R.id.author_image);
        TextView authorName = (TextView) commentAuthorView.findViewById(R.id.author_name);
        TextView publishDate = (TextView) commentAuthorView.findViewById(R.id.publish_date);
        AuthorLevelView levelView = (AuthorLevelView) commentAuthorView.findViewById(R.id.layout_author_level);

        if (AppUtils.isImageUrlValid(authorInfo.getIcon())) {

            int dp = 24;
            int px = (int)DisplayUtil.dpToPx(dp);
            Picasso.with(context)
                    .load(authorInfo.getIcon())
                    .resize(px, px)
                    .error(authorInfo.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal)
                    .into(authorImage);

        } else {
            authorImage.setImageDrawable(ContextCompat.getDrawable(context, authorInfo.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
        }

        publishDate.setText(time);
        // The nickname goes through CommonTools.getLimitSubstringAsMore with limit 28 before it is
        // shown.
        authorName.setText(CommonTools.getLimitSubstringAsMore(authorInfo.getNickname(), 28));
        // The level view gets the level and the RecyclerView.
        levelView.initData(authorInfo.getLevel(), recyclerView);
        // The avatar tap sends the "beijiquan_hotlist_userhead" event, which the name tap below
        // does not; both log with type 4 and send the review "UserHead" event.
        authorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtil.onEvent("beijiquan_hotlist_userhead");
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("key_intent_id", authorInfo.getUid());
                context.startActivity(intent);
                postNorthCircleUserLog(authorInfo.getUid(), 4);
                StatisticsUtil.onMobEvent("beijiquan_hotlist_review", "UserHead");
            }
        });

        authorName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("key_intent_id", authorInfo.getUid());
                context.startActivity(intent);
                postNorthCircleUserLog(authorInfo.getUid(), 4);
                StatisticsUtil.onMobEvent("beijiquan_hotlist_review", "UserHead");
            }
        });
    }

    /**
     * Shows up to two replies in the card's two reply text views, or hides the whole reply block
     * when there are none.
     */
    private void initCommonReview(View commentReviewView, NorthPondHotList northPondList) {
        TextView tvLeft = (TextView) commentReviewView.findViewById(R.id.tv_review_1);
        TextView tvRight = (TextView) commentReviewView.findViewById(R.id.tv_review_2);
        List<NorthCommentReply> list = northPondList.getCommentReply();

        // A null or empty reply list hides the whole reply block. Any non-empty list shows it.
        if (list == null || list.isEmpty()) {
            commentReviewView.setVisibility(View.GONE);
            return;
        }
        commentReviewView.setVisibility(View.VISIBLE);
        int size = list.size();

        // Only indices 0 and 1 are rendered; the loop breaks at index 2, so for example five
        // replies still fill just the left and right views.
        for (int i=0; i< list.size(); i++) {
            if (i > 1) {
                break;
            }
            linkStyle(i, list.get(i), tvLeft, tvRight);
        }

        // One reply shows only the left view; two or more show both views.
        if (size <= 1) {
            tvLeft.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);
        } else {
            tvLeft.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新评论
     * @param tv_commentcnt 评论数文本
     * @param commentCount 评论数
     */
    private void refreshComment(TextView tv_commentcnt, int commentCount) {
        if (commentCount <= 0) {
            tv_commentcnt.setVisibility(View.GONE);
        } else {
            tv_commentcnt.setVisibility(View.VISIBLE);
            tv_commentcnt.setText(AppUtils.convertNum(commentCount));
        }
    }

    /**
     * Renders one reply into the left view when i is 0 or the right view when i is 1, and sets
     * that view's click handler to open the reply in the comment detail.
     */
    private void linkStyle(int i, final NorthCommentReply commentReply, TextView left, TextView right) {
        if (i == 0) {
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startBookCommentDetail(commentReply);
                    StatisticsUtil.onMobEvent("beijiquan_hotlist_review", "ReviewInfor");
                }
            });
        } else {
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startBookCommentDetail(commentReply);
                    StatisticsUtil.onMobEvent("beijiquan_hotlist_review", "ReviewInfor");
                }
            });
        }

        // The replier and the replied-to user are packed into User objects so that AtUtils can
        // mark their names in the text.
        User user = new User();
        User buser = new User();
        user.setUid(commentReply.getUid());

        user.setNickname(commentReply.getNickname());
        buser.setUid(commentReply.getBuid());
        buser.setNickname(commentReply.getBnickname());

        // When repType is not 1 the text reads "nick reply bnick： content" and both users are
        // passed; when repType is 1 it reads "nick： content" and only the replier is passed.
        if (commentReply.getRepType() != 1) {
            String replyText = commentReply.getNickname() + " " + context.getString(R.string.reply)
                    + " " + commentReply.getBnickname() + "： " + commentReply.getContent();
            if (i == 0) {
                AtUtils.analyzeAtContent2ShowWithName(context, left, replyText, user, buser, 10);
            } else if (i == 1) {
                AtUtils.analyzeAtContent2ShowWithName(context, right, replyText, user, buser, 10);
            }
        } else {
            String replyText = commentReply.getNickname() + "： " + commentReply.getContent();
            if (i == 0) {
                AtUtils.analyzeAtContent2ShowWithName(context, left, replyText, user, null, 10);
            } else if (i == 1) {
                AtUtils.analyzeAtContent2ShowWithName(context, right, replyText, user, null, 10);
            }
        }
        // Both views are capped at two lines on each call, whichever index was rendered.
        left.setMaxLines(2);
        right.setMaxLines(2);
    }

    /**
     * Opens the comment detail on this reply: mark id, reply id and replier nickname are passed,
     * keyClose is a single space rather than "true", and the visit is logged with type 7.
     */
    private void startBookCommentDetail(NorthCommentReply commentReply) {
        Intent intent = new Intent(context, BookCommentDetailActivity.class);
        intent.putExtra("rwid", commentReply.getMarkId());
        intent.putExtra("keyClose", " ");
        intent.putExtra("northReplyId", commentReply.getCrId());
        intent.putExtra("replyUserName", commentReply.getNickname());
        context.startActivity(intent);
        postNorthCircleUserLog(commentReply.getMarkId(), 7);
    }

    /**
     * 初始化点赞
     *
     * @param iv_like iv_like
     * @param tv_num tv_num
     * @param enumLike is_like
     * @param favcnt   favcnt
     */
    private void refreshFavimg(ImageView iv_like, TextView tv_num, int enumLike, int favcnt) {
        // Only enumLike equal to 1 shows the liked icon; any other value shows the unliked one.
        if (enumLike == 1) {
            iv_like.setImageResource(R.mipmap.icon_like_on_32);
        } else {
            iv_like.setImageResource(R.mipmap.icon_like_32_new);
        }
        if (favcnt <= 0) {
            tv_num.setVisibility(View.GONE);
        } else {
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText("" + AppUtils.convertNum(favcnt));
        }
    }

    /**
     * Set by the owner, and read only in initViewHolder4; the setter does not notify the adapter,
     * so the caller must refresh the tag row itself.
     */
    private List<SearchTag> subAttentionTags;
    public void setSubAttentionTags(List<SearchTag> subAttentionTags) {
        this.subAttentionTags = subAttentionTags;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Holds the book cell row; the cell's log type is set to 1 once, when the holder is created.
     */
    private class NorthCircleViewHolder1 extends RecyclerView.ViewHolder {
        private LinearLayout layout_follow;
        private NewBookCellItemView book_cell_view;

        public NorthCircleViewHolder1(View itemView) {
            super(itemView);
            layout_follow = (LinearLayout) itemView.findViewById(R.id.layout_follow);
            book_cell_view = (NewBookCellItemView) itemView.findViewById(R.id.book_cell_view);
            book_cell_view.setLogType(1);
        }
    }

    /**
     * Caches the views of the mark or comment card so initViewHolder2 can fill them without
     * repeated lookups.
     */
    private class NorthCircleViewHolder2 extends RecyclerView.ViewHolder {

        private RelativeLayout user_header;
        private TextView chapter_sort;
        private TextView mark_content;
        private TextView comment_content;
        private ImageView iv_comment;
        private TextView mark_hint;
        private TextView book_name;
        private ImageView iv_like;
        private TextView tv_likecnt;
        private TextView tv_commentcnt;
        private RelativeLayout comment_review_item;
        private RelativeLayout mark_layout;

        public NorthCircleViewHolder2(View itemView) {
            super(itemView);
            user_header = (RelativeLayout) itemView.findViewById(R.id.user_header);
            chapter_sort = (TextView) itemView.findViewById(R.id.chapter_sort);
            mark_content = (TextView) itemView.findViewById(R.id.mark_content);
            comment_content = (TextView) itemView.findViewById(R.id.comment_content);
            iv_comment = (ImageView) itemView.findViewById(R.id.iv_comment);

            mark_hint = (TextView) itemView.findViewById(R.id.mark_hint);
            book_name = (TextView) itemView.findViewById(R.id.book_name);
            iv_like = (ImageView) itemView.findViewById(R.id.iv_like);

            tv_likecnt = (TextView) itemView.findViewById(R.id.tv_likecnt);
            tv_commentcnt = (TextView) itemView.findViewById(R.id.tv_commentcnt);
            comment_review_item = (RelativeLayout) itemView.findViewById(R.id.comment_review_item);
            mark_layout = (RelativeLayout) itemView.findViewById(R.id.mark_layout);
        }
    }

    private class NorthCircleViewHolder3 extends RecyclerView.ViewHolder {

        private ImageView cover;
        private TextView name;
        private TextView count;
        private ImageView trans_pic;
        private CircleImageView author_image;
        private TextView author_name;

        public NorthCircleViewHolder3(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            name = (TextView) itemView.findViewById(R.id.name);
            count = (TextView) itemView.findViewById(R.id.count);
            trans_pic = (ImageView) itemView.findViewById(R.id.trans_pic);
            author_image = (CircleImageView) itemView.findViewById(R.id.author_image);
            author_name = (TextView) itemView.findViewById(R.id.author_name);
        }
    }

    /**
     * Holds the change button and the LinearLayout that initViewHolder4 refills with tag views and
     * placeholders.
     */
    private class NorthCircleViewHolder4 extends RecyclerView.ViewHolder {
        TextView choose;
        LinearLayout ll_sub_ten_user;
        HorizontalScrollView subed_scrollview;
        View itemView;
        public NorthCircleViewHolder4(View view) {
            super(view);
            this.itemView = view;
            choose = (TextView) itemView.findViewById(R.id.choose);
            ll_sub_ten_user = (LinearLayout) itemView.findViewById(R.id.ll_sub_ten_user);
        }
    }

    /**
     * Sends a north-circle log for an id and a type through the shared LogApi, creating it on the
     * first call; the first argument to pageNorthView is always 1.
     */
    public void postNorthCircleUserLog(String logid, int type) {
        if (mLogApi == null) {
            mLogApi = new LogApi();
        }
        mLogApi.pageNorthView(1, logid, type);
    }

    /**
     * Picks the statistics key from the hot type and sends it with the given position label; a
     * null entry, any other hot type, or a type-1 entry without book info sends nothing.
     */
    public void mobEvent(NorthPondHotList info,String position){
        if(info==null)
            return;
        String key="";
        if(info.getHotType()==1&&info.getLikeBody()!=null&&info.getLikeBody().getBookInfo()!=null){
            // For type-1 entries, book_type 2 selects the Article key and any other book type
            // selects the serial key.
            if(info.getLikeBody().getBookInfo().getBook_type()==2)
                key="beijiquan_hotlist_Article";
            else
                key="beijiquan_hotlist_serial";

        }
        if (info.getHotType()==2){
            key = "beijiquan_hotlist_review";
        }
        if(info.getHotType()==3){
            key = "beijiquan_hotlist_collection";
        }
        if(!TextUtils.isEmpty(key))
            StatisticsUtil.onMobEvent(key,position);
    }
}
