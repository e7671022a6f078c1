/*
 * Shows a mixed feed in a RecyclerView whose rows are NorthPondList items; each item's getType
 * value picks both the holder and layout in onCreateViewHolder and the binder in onBindViewHolder.
 * The content rows (types 1, 2, 4, 5 and 6) share initCommonAuthor for the author strip,
 * initCommonReview and linkStyle for up to two reply lines, and refreshFavimg and refreshComment
 * for the counters. Type 3 delegates to NewBookCellItemView, and types 8 and 9 rebuild horizontal
 * strips from user and tag lists handed in through setters. Clicks open other screens, pass likes
 * and popup choices to the owning fragment or to PopWindowClickCallBack, and report through
 * StatisticsUtil, mobEvent and postNorthCircleUserLog.
 */
package com.zalmelin.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.zalmelin.app.activity.BookFollowActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.activity.TagHomeActivity;
import com.zalmelin.app.atutils.AtUtils;
import com.zalmelin.app.bean.north.NorthAuthorInfo;
import com.zalmelin.app.bean.north.NorthAutoBody;
import com.zalmelin.app.bean.north.NorthComment;
import com.zalmelin.app.bean.north.NorthCommentReply;
import com.zalmelin.app.bean.north.NorthMarkBody;
import com.zalmelin.app.bean.north.NorthMarkTopBody;
import com.zalmelin.app.bean.north.NorthPondList;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.fragment.NorthCircleFragment;
import com.zalmelin.app.model.NorthCircleTagInfo;
import com.zalmelin.app.net.logapi.LogApi;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonIntent;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.ToolUtils;
import com.zalmelin.app.view.item.AuthorLevelView;
import com.zalmelin.app.view.item.NewBookCellItemView;
import com.zalmelin.app.view.item.SubscribeTagView;
import com.zalmelin.app.view.item.SubscribeUserView;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 北岸圈的adapter,同时需要实现多个布局
 * </pre>
 */
public class NorthCircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set from the fragment's activity in the constructor. Several click handlers cast it to
     * Activity for book-detail jumps, so it has to stay the activity and not an application
     * context.
     */
    private Context context;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    /**
     * After construction this holds the caller's own list reference, not a copy. Items the
     * fragment adds or removes show up here and need the matching notify calls. Listeners capture
     * the bind-time position and index this list when clicked.
     */
    private List<NorthPondList> dataList = new ArrayList<>();
    private NorthCircleFragment fragment;
    /**
     * Read only when a type 9 row is bound, so setSubAttentionUsers must run before that row binds
     * or rebinds. Type 8 rows read subAttentionTags the same way.
     */
    private List<User> subAttentionUsers;
    private List<NorthCircleTagInfo> subAttentionTags;
    //singleTag
    int currAllTaglength;
    /**
     * Together with currAllTaglength, holds the one tag row being filled and the pixel width
     * already used in it. addTagToView resets both and then addBookTag reads and grows them, so
     * they describe only the tag strip of the row currently being bound.
     */
    private LinearLayout currTagLayout;

    //header
    private ImageView iv_guide_follow;

    // logApi
    private LogApi logApi = new LogApi();

    /**
     * These three callbacks are read at different times. The user and tag callbacks are handed to
     * new SubscribeUserView and SubscribeTagView children while type 9 and type 8 rows bind.
     * popWindowClickCallBack is read inside click handlers when a popup opens.
     */
    private SubscribeUserView.AttentionUsersCallBack attentionUsersCallBack;
    private SubscribeTagView.AttentionTagsCallBack attentionTagsCallBack;
    private PopWindowClickCallBack popWindowClickCallBack;

    /**
     * The row's type number decides the view type. Types 1 and 2 share one holder class, and types
     * 4 and 5 share another, so recycled holders only move between rows of a compatible layout.
     */
    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).getType();
    }

    /**
     * fragment.getActivity() is read once here, so the fragment must already be attached when the
     * adapter is built. Otherwise context and the inflater built from it have nothing to work
     * with.
     */
    public NorthCircleAdapter(NorthCircleFragment fragment, List<NorthPondList> dataList, RecyclerView recyclerView) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.dataList = dataList;
        this.inflater = LayoutInflater.from(context);
        this.recyclerView = recyclerView;
    }

    /**
     * Type 7 is the header row, type 8 the subscribed-tag strip (holder 9), type 9 the
     * subscribed-user strip (holder 8) and type 10 a blank footer. The holder class numbers do not
     * match the type numbers for 8 and 9.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //不同布局type
        switch (viewType) {
            case 1:
                return new NorthCircleViewHolder1(inflater.inflate(R.layout.item_north_circle_1, parent, false));  //关注的标签下的最新连载
            case 2:
                return new NorthCircleViewHolder1(inflater.inflate(R.layout.item_north_circle_1, parent, false));   //关注的用户写的连载
            case 3:  //follow的用户喜欢的书
                return new NorthCircleViewHolder3(inflater.inflate(R.layout.item_north_circle_3, parent, false));
            case 4:  //关注的标签下的最新文章
                return new NorthCircleViewHolder5(inflater.inflate(R.layout.item_north_circle_5, parent, false));
            case 5:  //关注的用户写的文章
                return new NorthCircleViewHolder5(inflater.inflate(R.layout.item_north_circle_5, parent, false));
            case 6:
                return new NorthCircleViewHolder6(inflater.inflate(R.layout.item_north_circle_6, parent, false)); //书签评论
            case 7:
                return new NorthCircleViewHolder7(inflater.inflate(R.layout.item_north_circle_header, parent, false)); //header
            case 8:
                return new NorthCircleViewHolder9(inflater.inflate(R.layout.item_header_sub_tags, parent, false)); //sub tags
            case 9:
                return new NorthCircleViewHolder8(inflater.inflate(R.layout.item_header_sub_users, parent, false)); //sub users
            case 10:
                // The footer holder has no fields and gets no binding; the type 10 case in
                // onBindViewHolder is empty.
                return new BlankViewHolder(inflater.inflate(R.layout.item_activity_bookdetail_footer, parent, false)); //空白页
            default:
                break;
        }
        return null;
    }

    // 绑定数据
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Types 1, 2, 4, 5, 6, 8 and 9 go to the initViewHolder helpers. Types 3 and 7 are bound
        // inline. Every row, including the blank one, then receives the skin pass at the end.
        switch (getItemViewType(position)) {
            case 1:  //关注的标签下的最新连载
                initViewHolder1((NorthCircleViewHolder1) holder, dataList.get(position), position);
                break;
            case 2:  //关注的用户写的连载
                initViewHolder1((NorthCircleViewHolder1) holder, dataList.get(position), position);
                break;
            case 3:  //关注了用户喜欢的一本书
                final NorthCircleViewHolder3 viewHolder3 = (NorthCircleViewHolder3) holder;
                // This changes the data item itself on each bind. The row's tags are copied onto
                // the liked book's info so the cell view can show them.
                dataList.get(position).getLikeBody().getBookInfo().setTags(dataList.get(position).getTags());
                // The relative time string from the server comes first, after a leading space,
                // followed by a fixed suffix.
                viewHolder3.follow_user_time.setText(" " + dataList.get(position).getTime() + "\u559c\u6b22\u8fc7");
                viewHolder3.follow_user.setText(dataList.get(position).getFollowUser());
                Comment comment = new Comment();
                NorthMarkTopBody markTopBody = dataList.get(position).getMarkTopBody();
                if (markTopBody != null) {
                    comment.setContent(markTopBody.getReContent());
                    comment.setMark(markTopBody.getContent());
                    // getMarkId must hold a decimal integer string. Integer.parseInt throws
                    // NumberFormatException for anything else, including null, and that would
                    // abort the bind.
                    comment.setId(Integer.parseInt(markTopBody.getMarkId()));
                    Chapter chapter = new Chapter();
                    chapter.setSort(markTopBody.getSort());
                    chapter.setName(markTopBody.getChapterName());
                    chapter.setCid(markTopBody.getCid());
                    comment.setChapter(chapter);
                    // The synthetic Comment, holding the mark text, its reply and a Chapter with
                    // sort, name and cid, is attached to the like body before initData below, so
                    // the cell view can render it. Without a markTopBody, the like body keeps
                    // whatever comment it already had.
                    dataList.get(position).getLikeBody().setComment(comment);
                }
                // The cell view is passed the RecyclerView along with the data. Its author-more
                // button is then wired below, and that wiring decides which popup appears.
                viewHolder3.book_cell_view.initData(dataList.get(position).getLikeBody(), recyclerView);
                viewHolder3.book_cell_view.setTag("north_follow");  //判断为北岸圈首页的关注评论
                viewHolder3.book_cell_view.hideBottomLine();
                viewHolder3.book_cell_view.initAuthorMoreView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //followType为0且书类型不是2时弹出关注本书，否则弹出屏蔽
                        boolean isFollowBookList = false;
                        // A book_type of 2 forces the shield popup. The follow-book popup appears
                        // only when followType is 0 and the book type is anything other than 2.
                        // Both choices go back through popWindowClickCallBack with this row's
                        // position.
                        if (dataList.get(position).getLikeBody().getBookInfo().getBook_type() == 2) {
                            isFollowBookList = true;
                        }
                        if (dataList.get(position).getFollowType() == 0 && !isFollowBookList) {
                            ToolUtils.showNorthCirclePopupWindow(context, viewHolder3.book_cell_view.getAuthorMoreView(), recyclerView, NorthCircleAdapter.POPWINDON_TYPE_FOLLOWBOOK, position, popWindowClickCallBack);
                        } else {
                            ToolUtils.showNorthCirclePopupWindow(context, viewHolder3.book_cell_view.getAuthorMoreView(), recyclerView, NorthCircleAdapter.POPWINDON_TYPE_SHIELD, position, popWindowClickCallBack);
                        }
                    }
                });
                //follow用户
                viewHolder3.follow_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PersonalCenterActivity.class);
                        // The user id is passed under the key "key_intent_id", the same key
                        // initCommonAuthor uses for author clicks. It is then logged with class
                        // type 4, which every user-id log in this adapter uses.
                        intent.putExtra("key_intent_id", dataList.get(position).getFollowUserId());
                        context.startActivity(intent);
                        postNorthCircleUserLog(dataList.get(position).getFollowUserId(), 4);
                    }
                });
                break;
            case 4: //关注的标签下的最新文章
            case 5: //关注的用户写的文章
                initViewHolder5((NorthCircleViewHolder5) holder, dataList.get(position), position);
                break;
            case 6:
                initViewHolder6((NorthCircleViewHolder6) holder, dataList.get(position), position);
                break;
            case 7:   //头部关注连载
                NorthCircleViewHolder7 holder7 = (NorthCircleViewHolder7)holder;
                // The header's guide image is stored before fragment.initGuideView runs, so the
                // fragment can reach it through getIv_guide_follow during that call.
                iv_guide_follow = holder7.iv_guide_follow;
                fragment.initGuideView();
                // The serial count badge is hidden for zero or negative counts. Otherwise the
                // count is shown as its plain decimal text, for example 12 becomes "12".
                if (dataList.get(position).getSerailCount() <= 0) {
                    holder7.serial_count.setVisibility(View.GONE);
                } else {
                    holder7.serial_count.setVisibility(View.VISIBLE);
                    holder7.serial_count.setText(dataList.get(position).getSerailCount() + "");
                }
                holder7.layout_header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.hideGuide();
                        StatisticsUtil.onEvent("beijiquan_follow_serial");
                        Intent intent = new Intent(context, BookFollowActivity.class);
                        context.startActivity(intent);
                        // The header tap hides the guide first, then records an event, opens
                        // BookFollowActivity and sends a page log through the separate logApi
                        // instance with page 1, an empty flag and -1.
                        logApi.pageNorthView(1, "", -1);
                    }
                });
                break;
            case 8:
                initViewHolder9((NorthCircleViewHolder9) holder, position);
                break;
            case 9:
                initViewHolder8((NorthCircleViewHolder8) holder, position);
                break;
            case 10:
                break;
        }
        // The skin is applied after the binders finish, so colors set during binding can be
        // restyled by the skin manager on every bind, including recycled rows.
        SkinManager.getInstance().applySkin(holder.itemView, true);
    }

    /**
     * Fills the author strip found inside view: avatar, name, date and level, plus three click
     * handlers. The position indexes dataList, and it also controls which popup the more button
     * offers and which mobEvent id gets recorded.
     */
    private void initCommonAuthor(View view, final NorthAuthorInfo authorInfo, String time, final int followType, final int position) {
        CircleImageView author_image = (CircleImageView) view.findViewById(R.id.author_image);
        TextView author_name = (TextView) view.findViewById(R.id.author_name);
        TextView publish_date = (TextView) view.findViewById(R.id.publish_date);
        AuthorLevelView layout_author_level = (AuthorLevelView) view.findViewById(R.id.layout_author_level);
        final ImageView author_more = (ImageView) view.findViewById(R.id.author_more);
        // With a valid icon URL, the avatar loads at a 24dp square and falls back to a drawable on
        // error. Without one, that same drawable is set directly. The drawable depends on the sex
        // field: "M" selects the boy image and any other value the girl image.
        if (AppUtils.isImageUrlValid(authorInfo.getIcon())) {
            int smallWH = (int) DisplayUtil.dpToPx(24);
            Picasso.with(context).load(authorInfo.getIcon()).resize(smallWH, smallWH).error(authorInfo.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal).into(author_image);
        } else {
            author_image.setImageDrawable(ContextCompat.getDrawable(context, authorInfo.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
        }
        publish_date.setText(time);
        // The nickname is passed through the shared substring helper with 28 as its limit, so long
        // names are cut before display.
        author_name.setText(CommonTools.getLimitSubstringAsMore((authorInfo.getNickname()), 28));
        layout_author_level.initData(authorInfo.getLevel(), recyclerView);

        // Only types below 4 (1, 2 and 3) can offer follow-book, and only when followType is 0.
        // Type 5 rows and type 6 rows, which pass 0 from initViewHolder6, always get the shield
        // popup from this branch.
        if (position >=0 && dataList.get(position).getType() < 4) {
            author_more.setOnClickListener(new View.OnClickListener() {  //followType为0时弹出关注本书，否则弹出屏蔽
                @Override
                public void onClick(View v) {
                    if (followType == 0) {
                        ToolUtils.showNorthCirclePopupWindow(context, author_more, recyclerView, POPWINDON_TYPE_FOLLOWBOOK, position, popWindowClickCallBack);
                    } else {
                        ToolUtils.showNorthCirclePopupWindow(context, author_more, recyclerView, POPWINDON_TYPE_SHIELD, position, popWindowClickCallBack);
                    }
                }
            });
        } else {
            author_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolUtils.showNorthCirclePopupWindow(context, author_more, recyclerView, POPWINDON_TYPE_SHIELD, position, popWindowClickCallBack);
                }
            });
        }
        // The avatar and name handlers do the same thing: open the profile with the uid, log it
        // with class type 4 and record mobEvent "UserHead". Only the avatar also fires the
        // separate head statistics event.
        author_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent("beijiquan_follow_userhead");
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("key_intent_id", authorInfo.getUid());
                context.startActivity(intent);
                postNorthCircleUserLog(authorInfo.getUid(), 4);
                mobEvent(position, "UserHead");
            }
        });
        author_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("key_intent_id", authorInfo.getUid());
                context.startActivity(intent);
                postNorthCircleUserLog(authorInfo.getUid(), 4);
                mobEvent(position, "UserHead");
            }
        });
    }

    /**
     * 北岸圈友盟统计
     * @param position Adapter中的位置
     * @param textFlag 区域
     */
    public void mobEvent(int position, String textFlag) {
        // The position is range-checked against dataList because listeners call this with the
        // position captured at bind time. An out-of-range position does nothing instead of
        // throwing.
        if (position >= 0 && dataList != null && dataList.size() > 0 && position < dataList.size()) {
            NorthPondList northPondList = dataList.get(position);
            if (northPondList != null) {
                String id = "";
                if (northPondList.getType() == 4) {
                    // 用户关注的标签下的最新文章动态
                    id = "beijiquan_follow_tagnewarticle";
                }
                if (northPondList.getType() == 1) {
                    // 用户关注的标签下的最新连载动态
                    id = "beijiquan_follow_tagnewserial";
                }
                if (northPondList.getType() == 2) {
                    // 用户关注的某个用户的连载动态
                    id = "beijiquan_follow_userwriteserial";
                }
                if (northPondList.getType() == 5) {
                    // 用户关注的某个用户的文章动态
                    id = "beijiquan_follow_userwritearticle";
                }
                if (northPondList.getType() == 6) {
                    // 用户关注的某用户或某本书下的评论列表动态
                    id = "beijiquan_follow_review";
                }
                // Rows of types 3 and 7 to 10 match no id above, so the empty id skips reporting.
                // Types 1, 2, 4, 5 and 6 each send one fixed id with the given area flag.
                if (!TextUtils.isEmpty(id)) {
                    StatisticsUtil.onMobEvent(id, textFlag);
                }
            }
        }
    }

    /**
     * 初始化回复列表
     */
    private void initCommonReview(View view, final NorthPondList northPondList) {
        // Fills the two reply lines inside the review block. Type 6 rows read their reply list and
        // every other type reads its comment list. If the chosen list is null or empty, the whole
        // block is hidden and nothing else changes.
        final TextView tv_review_1 = (TextView) view.findViewById(R.id.tv_review_1);
        final TextView tv_review_2 = (TextView) view.findViewById(R.id.tv_review_2);
        int commentSize = 0;
        if (northPondList.getType() == 6) {  //用户关注的某用户或某本书下的评论列表动态，无回复时隐藏，否则显示回复列表
            List<NorthCommentReply> commentReply = northPondList.getCommentReply();
            // A null or empty list hides the whole review block.
            if (commentReply == null || commentReply.isEmpty()) {
                view.setVisibility(View.GONE);
                return;
            }
            view.setVisibility(View.VISIBLE);
            commentSize = commentReply.size();

            // Only indexes 0 and 1 are rendered; the break at i equal to 2 stops the loop, so a
            // list of five entries still fills just two lines.
            for (int i = 0; i < commentReply.size(); i++) {
                if (i > 1) {
                    break;
                }
                NorthCommentReply item = commentReply.get(i);
                linkStyle(i, item, tv_review_1, tv_review_2, northPondList.getType());
            }
        } else {
            List<NorthComment> comment = northPondList.getComment();
            if (comment == null || comment.isEmpty()) {
                view.setVisibility(View.GONE);
                return;
            }
            view.setVisibility(View.VISIBLE);
            commentSize = comment.size();

            for (int i = 0; i < comment.size(); i++) {
                if (i > 1) {
                    break;
                }
                NorthComment item = comment.get(i);
                // Plain comments are converted to NorthCommentReply with repType 1, so linkStyle
                // formats them as "name: content" without a reply target. The comment id becomes
                // the markId used when the line is tapped.
                NorthCommentReply northCommentReply = new NorthCommentReply();
                northCommentReply.setNickname(item.getNickname());
                northCommentReply.setRepType(1);
                northCommentReply.setMarkId(item.getId());
                northCommentReply.setUid(item.getUid());
                northCommentReply.setContent(item.getContent());
                linkStyle(i, northCommentReply, tv_review_1, tv_review_2, northPondList.getType());
            }
        }
        // Visibility is decided by the list size, not by how many lines were filled. One entry
        // shows only the first line, and two or more show both.
        if (commentSize <= 1) {
            tv_review_1.setVisibility(View.VISIBLE);
            tv_review_2.setVisibility(View.GONE);
        } else {
            tv_review_1.setVisibility(View.VISIBLE);
            tv_review_2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Index 0 writes to tv_review_1 and index 1 to tv_review_2. The click handler reports
     * "ReviewInfor" under the id for types 1, 2, 4, 5 and 6 and then opens the comment detail for
     * this item. Other types only open the detail.
     */
    private void linkStyle(final int index, final NorthCommentReply item, TextView tv_review_1, TextView tv_review_2, final int type) {
        if (index == 0) {
            tv_review_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 2) {
                        StatisticsUtil.onMobEvent("beijiquan_follow_userwriteserial", "ReviewInfor");
                    }
                    if (type == 4) {
                        StatisticsUtil.onMobEvent("beijiquan_follow_tagnewarticle", "ReviewInfor");
                    }
                    if (type == 5) {
                        StatisticsUtil.onMobEvent("beijiquan_follow_userwritearticle", "ReviewInfor");
                    }
                    if (type == 6) {
                        StatisticsUtil.onMobEvent("beijiquan_follow_review", "ReviewInfor");
                    }
                    if (type == 1) {
                        StatisticsUtil.onMobEvent("beijiquan_follow_tagnewserial", "ReviewInfor");
                    }
                    startBookCommentDetail(item);
                }
            });
        } else {
            tv_review_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 2) {
                        StatisticsUtil.onMobEvent("beijiquan_follow_userwriteserial", "ReviewInfor");
                    }
                    if (type == 4) {
                        StatisticsUtil.onMobEvent("beijiquan_follow_tagnewarticle", "ReviewInfor");
                    }
                    if (type == 5) {
                        StatisticsUtil.onMobEvent("beijiquan_follow_userwritearticle", "ReviewInfor");
                    }
                    if (type == 6) {
                        StatisticsUtil.onMobEvent("beijiquan_follow_review", "ReviewInfor");
                    }
                    if (type == 1) {
                        StatisticsUtil.onMobEvent("beijiquan_follow_tagnewserial", "ReviewInfor");
                    }
                    startBookCommentDetail(item);
                }
            });
        }

        // user is the writer of the line and atuser the person replied to. The at-formatting
        // helper receives atuser only for replies and receives null for plain comments.
        User user = new User();
        User atuser = new User();
        user.setUid(item.getUid());
        user.setNickname(item.getNickname());
        atuser.setUid(item.getBuid());
        atuser.setNickname(item.getBnickname());

        //type为1的为评论，2的是回复
        if (item.getRepType() != 1) {
            // A reply reads as writer, the localized reply word, the target name, a separator and
            // the content. For example, writer A replying to B with "hi" shows A, the reply word,
            // B, the separator and hi.
            String content = item.getNickname() + " " + context.getString(R.string.reply) + " " + item.getBnickname() + "\uff1a " + item.getContent();
            if (index == 0) {
                AtUtils.analyzeAtContent2ShowWithName(context, tv_review_1, content, user, atuser, type);
            } else if (index == 1) {
                AtUtils.analyzeAtContent2ShowWithName(context, tv_review_2, content, user, atuser, type);
            }
        } else {
            // A plain comment (repType 1) shows only the writer's name, the separator and the
            // content.
            String content = item.getNickname() + "\uff1a " + item.getContent();
            if (index == 0) {
                AtUtils.analyzeAtContent2ShowWithName(context, tv_review_1, content, user, null, type);
            } else if (index == 1) {
                AtUtils.analyzeAtContent2ShowWithName(context, tv_review_2, content, user, null, type);
            }
        }
        // Both lines are capped at two lines on every call, so a recycled row cannot keep a
        // different limit.
        tv_review_1.setMaxLines(2);
        tv_review_2.setMaxLines(2);
    }

    /**
     * Opens the comment detail for the item's markId, passing the reply id and the replied-to
     * name. keyClose is set to a single space here, while the mark-row handlers pass "true". The
     * markId is logged with class type 7.
     */
    private void startBookCommentDetail(NorthCommentReply item) {
        Intent intent = new Intent(context, BookCommentDetailActivity.class);
        intent.putExtra("rwid", item.getMarkId());
        intent.putExtra("keyClose", " ");
        intent.putExtra("northReplyId", item.getCrId());
        intent.putExtra("replyUserName", item.getBnickname());
        context.startActivity(intent);
        postNorthCircleUserLog(item.getMarkId(), 7);
    }

    /**
     * Holder for the subscribed-user strip, used for view type 9. Its itemView field keeps the
     * same view the base class already stores.
     */
    private class NorthCircleViewHolder8 extends RecyclerView.ViewHolder {

        ImageView author_more;
        LinearLayout ll_sub_ten_user;
        HorizontalScrollView subed_scrollview;
        View itemView;

        public NorthCircleViewHolder8(View itemView) {
            super(itemView);
            this.itemView = itemView;
            author_more = (ImageView) itemView.findViewById(R.id.iv_control);
            ll_sub_ten_user = (LinearLayout) itemView.findViewById(R.id.ll_sub_ten_user);
            subed_scrollview = (HorizontalScrollView) itemView.findViewById(R.id.subed_scrollview);
        }

    }

    /**
     * Holder for the subscribed-tag strip, used for view type 8. It adds the layout_type_tag text
     * that opens the tag home screen.
     */
    private class NorthCircleViewHolder9 extends RecyclerView.ViewHolder {

        ImageView author_more;
        LinearLayout ll_sub_ten_user;
        TextView layout_type_tag;
        HorizontalScrollView subed_scrollview;
        View itemView;

        public NorthCircleViewHolder9(View itemView) {
            super(itemView);
            this.itemView = itemView;
            author_more = (ImageView) itemView.findViewById(R.id.iv_control);
            ll_sub_ten_user = (LinearLayout) itemView.findViewById(R.id.ll_sub_ten_user);
            subed_scrollview = (HorizontalScrollView) itemView.findViewById(R.id.subed_scrollview);
            layout_type_tag = (TextView) itemView.findViewById(R.id.layout_type_tag);
        }

    }

    /**
     * Only an isLike value of exactly 1 shows the filled icon; 0 or any other value shows the
     * outline. Zero or negative counts hide the number, and positive counts are passed through
     * AppUtils.convertNum before display.
     */
    private void refreshFavimg(ImageView iv_like, TextView tv_likecnt, int isLike, int likeCount) {
        if (isLike == 1) {
            iv_like.setImageResource((R.mipmap.icon_like_on_32));
        } else {
            iv_like.setImageResource((R.mipmap.icon_like_32_new));
        }
        if (likeCount <= 0) {
            tv_likecnt.setVisibility(View.GONE);
        } else {
            tv_likecnt.setVisibility(View.VISIBLE);
            tv_likecnt.setText(AppUtils.convertNum(likeCount) + "");
        }
    }

    /**
     * Holder for types 1 and 2. The author strip inside user_header is not cached here;
     * initCommonAuthor looks its views up on each bind.
     */
    private class NorthCircleViewHolder1 extends RecyclerView.ViewHolder {
        RelativeLayout user_header;
        TextView publish_date;  //发表时间
        ImageView author_more;  //更多，分享
        TextView book_name;	//书名
        TextView chapter_name; //章节信息
        TextView chapter_content;  //章节内容
        ImageView chapter_img;     //长章节iamge
        ImageView book_cover; //小章节icon
        ImageView iv_like; //喜欢按钮
        ImageView iv_comment; //评论按钮
        TextView book_type;  //书类型:独立/连载
        TextView tv_likecnt;  //喜欢计数
        TextView tv_commentcnt; //评论计数
        RelativeLayout comment_review_item;
        TextView follow_tag; //关注的标签
        TextView tag_time; //d多少天前更新
        LinearLayout layout_follow_tag;
        LinearLayout layout_follow_user;
        RelativeLayout layout_book;

        public NorthCircleViewHolder1(View itemView) {
            super(itemView);
            user_header = (RelativeLayout) itemView.findViewById(R.id.user_header);
            publish_date = (TextView) itemView.findViewById(R.id.publish_date);
            author_more = (ImageView) itemView.findViewById(R.id.author_more);
            tag_time = (TextView) itemView.findViewById(R.id.tag_time);
            chapter_name = (TextView) itemView.findViewById(R.id.chapter_name);
            chapter_content = (TextView) itemView.findViewById(R.id.chapter_content);
            chapter_img = (ImageView) itemView.findViewById(R.id.chapter_img);
            book_type = (TextView) itemView.findViewById(R.id.book_type);
            book_name = (TextView) itemView.findViewById(R.id.book_name);
            book_cover = (ImageView) itemView.findViewById(R.id.book_cover);
            iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
            iv_comment = (ImageView) itemView.findViewById(R.id.iv_comment);
            tv_likecnt = (TextView) itemView.findViewById(R.id.tv_likecnt);
            tv_commentcnt = (TextView) itemView.findViewById(R.id.tv_commentcnt);
            comment_review_item = (RelativeLayout) itemView.findViewById(R.id.comment_review_item);
            follow_tag = (TextView) itemView.findViewById(R.id.follow_tag);
            layout_follow_tag = (LinearLayout) itemView.findViewById(R.id.layout_follow_tag);
            layout_follow_user = (LinearLayout) itemView.findViewById(R.id.layout_follow_user);
            layout_book = (RelativeLayout) itemView.findViewById(R.id.layout_book);
        }
    }

    /**
     * Holder for types 4 and 5. ll_tags_single receives the single row of tags built by
     * addTagToView.
     */
    private class NorthCircleViewHolder5 extends RecyclerView.ViewHolder {
        private RelativeLayout user_header;
        private TextView chapter_name; //章节名
        private TextView chapter_content;  //内容
        private ImageView book_cover; //小章节icon
        private LinearLayout ll_tags_single;
        private ImageView iv_like; //喜欢按钮
        private ImageView iv_comment; //评论按钮
        private TextView tv_likecnt;  //喜欢计数
        private TextView tag_time;  //标签时间
        private TextView tv_commentcnt; //评论计数
        private RelativeLayout comment_review_item;
        private TextView follow_tag;  //关注的标签
        private LinearLayout layout_follow_tag;

        public NorthCircleViewHolder5(View itemView) {
            super(itemView);
            user_header = (RelativeLayout) itemView.findViewById(R.id.user_header);
            chapter_name = (TextView) itemView.findViewById(R.id.chapter_name);
            chapter_content = (TextView) itemView.findViewById(R.id.chapter_content);
            book_cover = (ImageView) itemView.findViewById(R.id.book_cover);
            ll_tags_single = (LinearLayout) itemView.findViewById(R.id.ll_tags_single);
            iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
            tag_time = (TextView) itemView.findViewById(R.id.tag_time);
            tv_likecnt = (TextView) itemView.findViewById(R.id.tv_likecnt);
            iv_comment = (ImageView) itemView.findViewById(R.id.iv_comment);
            tv_commentcnt = (TextView) itemView.findViewById(R.id.tv_commentcnt);
            comment_review_item = (RelativeLayout) itemView.findViewById(R.id.comment_review_item);
            follow_tag = (TextView) itemView.findViewById(R.id.follow_tag);
            layout_follow_tag = (LinearLayout) itemView.findViewById(R.id.layout_follow_tag);
        }
    }

    /**
     * Hides the comment count for zero or negative values. Otherwise it shows the count after
     * AppUtils.convertNum.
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
     * Holder for type 3 rows. The like record is drawn by the embedded NewBookCellItemView.
     */
    private class NorthCircleViewHolder3 extends RecyclerView.ViewHolder {
        private NewBookCellItemView book_cell_view;

        private TextView follow_user;   //follow的用户
        private TextView follow_user_time;  //喜欢时间

        public NorthCircleViewHolder3(View itemView) {
            super(itemView);
            book_cell_view = (NewBookCellItemView) itemView.findViewById(R.id.book_cell_view);
            // The log type is set once when the holder is created, not on each bind, so every bind
            // of this holder reuses it.
            book_cell_view.setLogType(3);
            follow_user = (TextView) itemView.findViewById(R.id.follow_user);
            follow_user_time = (TextView) itemView.findViewById(R.id.follow_user_time);
        }
    }

    /**
     * Holder for type 6 mark rows. mark_layout wraps the marked text and opens the chapter or book
     * when tapped.
     */
    private class NorthCircleViewHolder6 extends RecyclerView.ViewHolder {
        private RelativeLayout user_header;
        private TextView chapter_sort; //章节sort
        private TextView mark_content; //内容
        private TextView comment_content; //评论内容
        private ImageView iv_comment; //评论
        private TextView book_name;
        private ImageView iv_like; //喜欢
        private TextView tv_likecnt;
        private TextView tv_commentcnt;
        private RelativeLayout comment_review_item;
        private RelativeLayout mark_layout;

        public NorthCircleViewHolder6(View itemView) {
            super(itemView);
            user_header = (RelativeLayout) itemView.findViewById(R.id.user_header);
            chapter_sort = (TextView) itemView.findViewById(R.id.chapter_sort);
            mark_content = (TextView) itemView.findViewById(R.id.mark_content);
            comment_content = (TextView) itemView.findViewById(R.id.comment_content);
            iv_comment = (ImageView) itemView.findViewById(R.id.iv_comment);
            book_name = (TextView) itemView.findViewById(R.id.book_name);
            iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
            tv_likecnt = (TextView) itemView.findViewById(R.id.tv_likecnt);
            tv_commentcnt = (TextView) itemView.findViewById(R.id.tv_commentcnt);
            comment_review_item = (RelativeLayout) itemView.findViewById(R.id.comment_review_item);
            mark_layout = (RelativeLayout) itemView.findViewById(R.id.mark_layout);
        }
    }

    /**
     * Holder for the type 7 header. iv_guide_follow is copied into the adapter field on bind.
     */
    private class NorthCircleViewHolder7 extends RecyclerView.ViewHolder {
        private RelativeLayout layout_header;
        private ImageView iv_guide_follow; //关注连载
        private TextView serial_count; //更新连载数目

        public NorthCircleViewHolder7(View itemView) {
            super(itemView);
            layout_header = (RelativeLayout) itemView.findViewById(R.id.layout_header);
            iv_guide_follow = (ImageView) itemView.findViewById(R.id.iv_guide_follow);
            serial_count = (TextView) itemView.findViewById(R.id.serial_count);
        }
    }

    /**
     * Empty holder for the type 10 footer. It is public static, unlike the other holders, so it
     * does not hold a reference to the adapter.
     */
    public static class BlankViewHolder extends RecyclerView.ViewHolder {
        public BlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 关注user或tag等
     */
    private void initViewHolder1(NorthCircleViewHolder1 viewholder, final NorthPondList northPondList, int position) {
        // Types 1 and 2 share this binder. The author strip and review block come first, then the
        // chapter heading, image, book line, counters and click handlers from the row's autoBody.
        // autoBody must be non-null, because it is dereferenced right away.
        initCommonAuthor(viewholder.user_header, northPondList.getAuthorsInfo(), northPondList.getTime(), northPondList.getFollowType(), position);
        initCommonReview(viewholder.comment_review_item, northPondList);
        final NorthAutoBody autoBody = northPondList.getAutoBody();
        // The heading puts the chapter sort number between two fixed text pieces, followed by the
        // chapter name.
        viewholder.chapter_name.setText("\u7b2c" + autoBody.getSort() + "\u7ae0 " + autoBody.getChapterName());
        viewholder.chapter_content.setText(autoBody.getSummary());
        // The type is read once from dataList at bind time. Listeners below use it to add extra
        // events for type 2 rows.
        final int type = dataList.get(position).getType();

        // With an invalid chapter image URL, the view is hidden and the listener below never runs.
        // The click handler on chapter_img is still attached either way.
        if (AppUtils.isImageUrlValid(autoBody.getChapterImg())) {
            final ImageView iv = viewholder.chapter_img;
            Glide.with(context).load(autoBody.getChapterImg()).asBitmap().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // The resize math needs the image's parent to be a LinearLayout, because the
                    // cast would fail otherwise. The height cap is whatever dpToPx returns for
                    // 165.
                    int maxHeight = (int) DisplayUtil.dpToPx(165.0F);
                    int screenWidth = DisplayUtil.getScreenWidth();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
                    //解决长图宽度过大的问题
                    if (resource.getWidth() > screenWidth) {
                        // Wide bitmaps are scaled to the screen width, keeping the aspect ratio.
                        // For example, 2160x1200 on a 1080 px screen becomes 1080x600.
                        resource = Bitmap.createScaledBitmap(resource, screenWidth, (int) (resource.getHeight() * ((1.0 * screenWidth) / resource.getWidth())), false);
                    }
                    // Continuing that example with a 495 px cap, 600 is above 495, so the view
                    // becomes 495 tall and 1080 wide. A 500x300 bitmap matches neither branch and
                    // keeps the existing layout params, which may be leftovers from an earlier row
                    // that used this holder.
                    if (resource.getHeight() > maxHeight) {
                        layoutParams.height = maxHeight;
                        layoutParams.width = resource.getWidth();
                    } else if (resource.getWidth() >= screenWidth) { //如果bitmap宽度>=屏幕宽度，按照全屏显示
                        layoutParams.height = resource.getHeight();
                        layoutParams.width = screenWidth;
                    }
                    iv.setLayoutParams(layoutParams);
                    iv.setImageBitmap(resource);
                    return false;
                }
            }).into(iv);
            // The view is made visible right after the load starts, so space is reserved before
            // the bitmap arrives.
            viewholder.chapter_img.setVisibility(View.VISIBLE);
        } else {
            viewholder.chapter_img.setVisibility(View.GONE);
        }

        viewholder.book_name.setText(autoBody.getBookName());
        // The cover is loaded with Picasso in RGB_565 only when the URL string is non-null and
        // non-empty. Otherwise the cover is hidden.
        if (autoBody.getCover() != null && !autoBody.getCover().equals("")) {
            Picasso.with(context).load(autoBody.getCover()).config(Bitmap.Config.RGB_565).into(viewholder.book_cover);
            viewholder.book_cover.setVisibility(View.VISIBLE);
        } else {
            viewholder.book_cover.setVisibility(View.GONE);
        }
        refreshFavimg(viewholder.iv_like, viewholder.tv_likecnt, autoBody.getIsLike(), autoBody.getLikeCount());
        refreshComment(viewholder.tv_commentcnt, autoBody.getCommentCount());
        viewholder.iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobEvent(position, "Review");
                JumpUtils.gotoCommentListActivity(context, autoBody.getBid(), autoBody.getBookType(), autoBody.getCid());
            }
        });
        viewholder.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The praise dialog and the author log fire only when the item is not yet liked.
                // fragment.favorite is called in both cases with an empty first argument and the
                // chapter id, which differs from the article binder that passes the book id.
                if (autoBody.getIsLike() != 1) {
                    fragment.showPraiseDialog();
                    postNorthCircleUserLog(northPondList.getAuthorsInfo().getUid(), 4);
                }
                fragment.favorite("", autoBody.getCid(), position);
                mobEvent(position, "Like");
            }
        });

        // Only type 1 rows show the followed-tag line with its update time. Type 2 rows hide both
        // the tag and user blocks, which resets a recycled holder that last showed a type 1 row.
        if (northPondList.getType() == 1) {  //如果是关注的标签下的最新连载动态
            viewholder.follow_tag.setText(northPondList.getFollowTag());
            viewholder.layout_follow_tag.setVisibility(View.VISIBLE);
            viewholder.layout_follow_user.setVisibility(View.GONE);
            // The time text reads from dataList at this position instead of the northPondList
            // parameter. Both refer to the same item because the caller passes
            // dataList.get(position).
            viewholder.tag_time.setText(" " + dataList.get(position).getTime() + "\u66f4\u65b0");
            viewholder.follow_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tag tag = new Tag();
                    tag.setId(northPondList.getFollowTagId());
                    tag.setLabelType(northPondList.getFollowTagType());
                    tag.setName(northPondList.getFollowTag());
                    new CommonIntent(context).startRelateSubscription(tag);
                    mobEvent(position, "FollowTag");
                }
            });
        } else {
            viewholder.layout_follow_tag.setVisibility(View.GONE);
            viewholder.layout_follow_user.setVisibility(View.GONE);
        }
        // Tapping the summary or the heading opens the chapter detail and logs the chapter id with
        // class type 1. Only the heading adds the type 2 book-name event.
        viewholder.chapter_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobEvent(position, "SerialName");
                JumpUtils.gotoChapterDetail(context, autoBody.getBid(), autoBody.getCid());
                StatisticsUtil.postChapterLog(autoBody.getBid(), autoBody.getCid(), 4);
                postNorthCircleUserLog(autoBody.getCid(), 1);

            }
        });

        viewholder.chapter_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobEvent(position, "SerialName");
                if (type == 2) {
                    StatisticsUtil.onEvent("beijiquan_follow_serial_bookname");
                }
                JumpUtils.gotoChapterDetail(context, autoBody.getBid(), autoBody.getCid());
                StatisticsUtil.postChapterLog(autoBody.getBid(), autoBody.getCid(), 4);
                postNorthCircleUserLog(autoBody.getCid(), 1);
            }
        });

        // The book area records the SerialInfor area, an event for type 2 rows and a
        // serial-or-piece event, where book type 1 counts as serial. It then opens the book detail
        // with the row's own book type.
        viewholder.layout_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobEvent(position, "SerialInfor");
                if (type == 2) {
                    StatisticsUtil.onEvent("beijiquan_follow_serial_bookinfor");
                }
                if (autoBody.getBookType() == 1) {
                    StatisticsUtil.onEvent("beijiquan_follow_total_serial");
                } else {
                    StatisticsUtil.onEvent("beijiquan_follow_total_spiece");
                }
                // The cast relies on the context being the fragment's activity, as set in the
                // constructor.
                JumpUtils.gotoBookDetail((Activity) context, autoBody.getBookType(), autoBody.getBid(), autoBody.getCid());
                postNorthCircleUserLog(autoBody.getBid(), LogApi.getBookType(autoBody.getBookType()));
            }
        });

        // For the image, book type 1 opens the chapter with an extra empty argument and logs the
        // chapter id. Any other book type opens the book detail and logs the book id with
        // LogApi.getBookType.
        viewholder.chapter_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 2) {
                    StatisticsUtil.onEvent("beijiquan_follow_serial_bookinfor");
                }
                if (autoBody.getBookType() == 1) {
                    StatisticsUtil.onEvent("beijiquan_follow_total_serial");
                } else {
                    StatisticsUtil.onEvent("beijiquan_follow_total_spiece");
                }
                if (autoBody.getBookType() == 1) {
                    StatisticsUtil.postChapterLog(autoBody.getBid(), autoBody.getCid(), 4);
                    JumpUtils.gotoChapterDetail(context, autoBody.getBid(), autoBody.getCid(), "");
                    postNorthCircleUserLog(autoBody.getCid(), 1);
                } else {
                    JumpUtils.gotoBookDetail((Activity) context, autoBody.getBookType(), autoBody.getBid(), autoBody.getCid());
                    postNorthCircleUserLog(autoBody.getBid(), LogApi.getBookType(autoBody.getBookType()));
                }
            }
        });
    }


    /**
     * Types 4 and 5 share this binder. It renders an article with its cover, tags and counters,
     * and most taps lead to the book detail screen.
     */
    private void initViewHolder5(NorthCircleViewHolder5 viewholder, final NorthPondList northPondList, final int position) {
        ((TextView) viewholder.user_header.findViewById(R.id.publish_date)).setVisibility(View.GONE);
        // The date view is hidden before initCommonAuthor fills it. That method sets text but
        // never touches visibility, so the date stays hidden on every bind of this holder.
        initCommonAuthor(viewholder.user_header, northPondList.getAuthorsInfo(), northPondList.getTime(), northPondList.getFollowType(), position);
        initCommonReview(viewholder.comment_review_item, northPondList);
        final NorthAutoBody autoBody = northPondList.getAutoBody();
        viewholder.chapter_name.setText(autoBody.getChapterName());
        viewholder.chapter_content.setText(autoBody.getSummary());
        final int type = dataList.get(position).getType();

        // The cover goes through the same resize listener as the chapter image in the serial
        // binder. For example, a 2000x1000 cover on a 1000 px screen becomes 1000x500 and is then
        // capped in height by the dpToPx(165) limit.
        if (autoBody.getCover() != null && !autoBody.getCover().equals("")) {
            final ImageView book_cover = viewholder.book_cover;
            Glide.with(context).load(autoBody.getCover()).asBitmap().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    int maxHeight = (int) DisplayUtil.dpToPx(165.0F);
                    int screenWidth = DisplayUtil.getScreenWidth();
                    // As with the chapter image, the cover's parent has to be a LinearLayout for
                    // this cast.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) book_cover.getLayoutParams();
                    //解决长图宽度过大的问题
                    if (resource.getWidth() > screenWidth) {
                        resource = Bitmap.createScaledBitmap(resource, screenWidth, (int) (resource.getHeight() * ((1.0 * screenWidth) / resource.getWidth())), false);
                    }
                    if (resource.getHeight() > maxHeight) {
                        layoutParams.height = maxHeight;
                        layoutParams.width = resource.getWidth();
                    } else if (resource.getWidth() >= screenWidth) { //如果bitmap宽度>=屏幕宽度，按照全屏显示
                        layoutParams.height = resource.getHeight();
                        layoutParams.width = screenWidth;
                    }

                    book_cover.setLayoutParams(layoutParams);
                    book_cover.setImageBitmap(resource);
                    return false;
                }
            }).into(book_cover);
            viewholder.book_cover.setVisibility(View.VISIBLE);
        } else {
            viewholder.book_cover.setVisibility(View.GONE);
        }
        refreshFavimg(viewholder.iv_like, viewholder.tv_likecnt, autoBody.getIsLike(), autoBody.getLikeCount());
        refreshComment(viewholder.tv_commentcnt, autoBody.getCommentCount());
        // Tags are laid out after the counters. Their click handlers report mobEvent "Tag" and log
        // the tag id with class type 5.
        addTagToView(viewholder.ll_tags_single, northPondList.getTags(), position);
        if (northPondList.getType() == 4) {  //关注的标签下的最新文章
            viewholder.follow_tag.setText(northPondList.getFollowTag());
            viewholder.layout_follow_tag.setVisibility(View.VISIBLE);
            viewholder.tag_time.setText(" " + northPondList.getTime() + "\u66f4\u65b0");
            viewholder.follow_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tag tag = new Tag();
                    tag.setId(northPondList.getFollowTagId());
                    tag.setLabelType(northPondList.getFollowTagType());
                    tag.setName(northPondList.getFollowTag());
                    new CommonIntent(context).startRelateSubscription(tag);
                    mobEvent(position, "FollowTag");
                }
            });
        } else {
            viewholder.layout_follow_tag.setVisibility(View.GONE);
        }
        viewholder.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoBody.getIsLike() != 1) {
                    fragment.showPraiseDialog();
                    postNorthCircleUserLog(northPondList.getAuthorsInfo().getUid(), 4);
                }
                // Unlike the serial binder, this passes the book id and an empty chapter id, so
                // the fragment likes the article as a book.
                fragment.favorite(autoBody.getBid(), "", position);
                mobEvent(position, "Like");
            }
        });
        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoBody.getBookType() == 1) {
                    StatisticsUtil.onEvent("beijiquan_follow_total_serial");
                } else {
                    StatisticsUtil.onEvent("beijiquan_follow_total_spiece");
                }
                // The book detail is opened with a fixed book type of 2, whatever autoBody
                // reports. The statistics event and the log still use the row's own book type.
                JumpUtils.gotoBookDetail((Activity) context, 2, autoBody.getBid(), autoBody.getCid());
                postNorthCircleUserLog(autoBody.getBid(), LogApi.getBookType(autoBody.getBookType()));
            }
        });
        viewholder.iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 4) {
                    mobEvent(position, "Review");
                }
                if (type == 5) {
                    mobEvent(position, "Review");
                }
                // This comment-list call omits the chapter id that the serial binder passes. The
                // Review event fires only for types 4 and 5, and those are the only types bound
                // here.
                JumpUtils.gotoCommentListActivity(context, autoBody.getBid(), autoBody.getBookType());
            }
        });
        viewholder.chapter_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 4) {
                    mobEvent(position, "ArticleName");
                }
                if (type == 5) {
                    StatisticsUtil.onEvent("beijiquan_follow_spiece_bookname");
                    mobEvent(position, "ArticleName");
                }
                if (autoBody.getBookType() == 1) {
                    StatisticsUtil.onEvent("beijiquan_follow_total_serial");
                } else {
                    StatisticsUtil.onEvent("beijiquan_follow_total_spiece");
                }
                JumpUtils.gotoBookDetail((Activity) context, 2, autoBody.getBid(), autoBody.getCid());
                postNorthCircleUserLog(autoBody.getBid(), LogApi.getBookType(autoBody.getBookType()));
            }
        });
        viewholder.chapter_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 4) {
                    mobEvent(position, "ArticleName");
                }
                if (autoBody.getBookType() == 1) {
                    StatisticsUtil.onEvent("beijiquan_follow_total_serial");
                } else {
                    StatisticsUtil.onEvent("beijiquan_follow_total_spiece");
                }
                JumpUtils.gotoBookDetail((Activity) context, 2, autoBody.getBid(), autoBody.getCid());
                postNorthCircleUserLog(autoBody.getBid(), LogApi.getBookType(autoBody.getBookType()));
            }
        });
        viewholder.book_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobEvent(position, "ArticleName");
                if (autoBody.getBookType() == 1) {
                    StatisticsUtil.onEvent("beijiquan_follow_total_serial");
                } else {
                    StatisticsUtil.onEvent("beijiquan_follow_total_spiece");
                }
                JumpUtils.gotoBookDetail((Activity) context, 2, autoBody.getBid(), autoBody.getCid());
                postNorthCircleUserLog(autoBody.getBid(), LogApi.getBookType(autoBody.getBookType()));
            }
        });
    }

    /**
     * Binds type 6 mark rows: the author strip, the review block, the marked text, an optional
     * reply and handlers that lead to the chapter, the book or the comment detail. markBody must
     * be non-null.
     */
    private void initViewHolder6(NorthCircleViewHolder6 viewholder, final NorthPondList northPondList, final int position) {
        // followType is fixed at 0, but type 6 is not below 4, so initCommonAuthor offers only the
        // shield popup.
        initCommonAuthor(viewholder.user_header, northPondList.getAuthorsInfo(), northPondList.getTime(), 0, position);
        initCommonReview(viewholder.comment_review_item, northPondList);
        final NorthMarkBody markBody = northPondList.getMarkBody();
        viewholder.book_name.setText(" " + markBody.getBookName() + " ");
        // A chapter label appears only when the book type is not 2 and the sort value is
        // non-empty. Otherwise the label is cleared, so a recycled holder cannot show an old
        // label.
        if (markBody.getBookType() != 2) { //不是独本时设置
            if (!TextUtils.isEmpty(markBody.getSort())) {
                viewholder.chapter_sort.setText(" \u7b2c" + markBody.getSort() + "\u7ae0 ");
            } else {
                viewholder.chapter_sort.setText("");
            }
        } else {
            viewholder.chapter_sort.setText("");
        }
        final String content = markBody.getContent();
        viewholder.mark_content.setText(content);

        //评论为空或为NULL都是隐藏
        if (TextUtils.isEmpty(markBody.getReContent())) {
            viewholder.comment_content.setVisibility(View.GONE);
        } else {
            // The reply is also hidden when the server sends the literal text "null" or "NULL".
            // Any other non-empty text is colored through AtUtils and shown.
            if (markBody.getReContent().equals("null") || markBody.getReContent().equals("NULL")) {
                viewholder.comment_content.setVisibility(View.GONE);
            } else {
                viewholder.comment_content.setVisibility(View.VISIBLE);
                AtUtils.analyzeAtColorContent2Show(context, viewholder.comment_content, markBody.getReContent());
            }
        }

        refreshFavimg(viewholder.iv_like, viewholder.tv_likecnt, markBody.getIsLike(), markBody.getLikeCount());
        refreshComment(viewholder.tv_commentcnt, markBody.getCommentCount());
        viewholder.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markBody.getIsLike() != 1) {
                    fragment.showPraiseDialog();
                    postNorthCircleUserLog(northPondList.getAuthorsInfo().getUid(), 4);
                }
                // The like goes to the fragment as a mark-comment favorite with the mark id. The
                // praise dialog and the author log appear only when the mark is not yet liked.
                fragment.favoriteMarkComment(markBody.getMarkId(), position);
                mobEvent(position, "Like");
            }
        });
        viewholder.chapter_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtil.postChapterLog(markBody.getBid(), markBody.getCid(), 4);
                JumpUtils.gotoChapterDetail(context, markBody.getBid(), markBody.getCid());
                postNorthCircleUserLog(markBody.getCid(), 1);
            }
        });
        viewholder.book_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtil.onEvent("beijiquan_follow_sharemark_bookname");
                if (markBody.getBookType() == 1) {
                    StatisticsUtil.onEvent("beijiquan_follow_total_serial");
                } else {
                    StatisticsUtil.onEvent("beijiquan_follow_total_spiece");
                    mobEvent(position, "BookName");
                }
                JumpUtils.gotoBookDetail(context, markBody.getBookType(), markBody.getBid(), markBody.getCid());
                postNorthCircleUserLog(markBody.getBid(), LogApi.getBookType(markBody.getBookType()));
            }
        });
        viewholder.iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobEvent(position, "Review");
                Intent intent = new Intent(context, BookCommentDetailActivity.class);
                intent.putExtra("rwid", markBody.getMarkId() + "");
                // keyClose is added only when the mark already has comments. With a count of 0,
                // the detail screen gets only the rwid extra.
                if (markBody.getCommentCount() > 0) {
                    intent.putExtra("keyClose", "true");
                }
                context.startActivity(intent);
                postNorthCircleUserLog(markBody.getMarkId(), 7);
            }
        });

        viewholder.mark_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobEvent(position, "Mark");
                StatisticsUtil.onEvent("beijiquan_follow_sharemark_infor");
                // Book type 1 opens the chapter with the click flag and snum and logs the chapter
                // id. Other types open the book detail with the same two extras and log the book
                // id.
                if (markBody.getBookType() == 1) {
                    JumpUtils.gotoChapterDetail(context, markBody.getBid(), markBody.getCid(), markBody.getIs_click(), markBody.getSnum());
                    StatisticsUtil.postChapterLog(markBody.getBid(), markBody.getCid(), 4);
                    postNorthCircleUserLog(markBody.getCid(), 1);
                } else {
                    if (markBody.getBookType() == 1) {
                        StatisticsUtil.onEvent("beijiquan_follow_total_serial");
                    } else {
                        StatisticsUtil.onEvent("beijiquan_follow_total_spiece");
                    }
                    JumpUtils.gotoBookDetail(context, markBody.getBookType(), markBody.getBid(), markBody.getCid(), markBody.getIs_click(), markBody.getSnum());
                    postNorthCircleUserLog(markBody.getBid(), LogApi.getBookType(markBody.getBookType()));
                }
            }
        });
        viewholder.comment_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtil.onEvent("beijiquan_follow_sharemark_review");
                mobEvent(position, "MarkReview");
                Intent intent = new Intent(context, BookCommentDetailActivity.class);
                intent.putExtra("rwid", markBody.getMarkId() + "");
                intent.putExtra("keyClose", "true");
                context.startActivity(intent);
                postNorthCircleUserLog(markBody.getMarkId(), 7);
            }
        });
    }

    /**
     * Rebuilds the subscribed-user strip. A null or empty list returns at once, leaving any
     * children from an earlier bind in place. Otherwise old children are removed and one
     * SubscribeUserView is added for each non-null user.
     */
    private void initViewHolder8(RecyclerView.ViewHolder holder, int position) {
        final NorthCircleViewHolder8 viewholder = (NorthCircleViewHolder8) holder;
        if (subAttentionUsers == null || subAttentionUsers.size() == 0) {
            return;
        }
        // Clearing first keeps rebinding from appending a second copy of each user.
        if (viewholder.ll_sub_ten_user.getChildCount() > 0) {
            viewholder.ll_sub_ten_user.removeAllViews();
        }
        for (User user : subAttentionUsers) {
            if (user != null) {
                // Every user view gets the "north" tag and the shared attentionUsersCallBack,
                // which must be set before this bind to take effect.
                SubscribeUserView userView = new SubscribeUserView(context, user, attentionUsersCallBack);
                userView.setTag("north");
                viewholder.ll_sub_ten_user.addView(userView);
            }
        }
        viewholder.author_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolUtils.showNorthCirclePopupWindow(context, viewholder.author_more, recyclerView, POPWINDON_TYPE_FOLLOWCANCEL, position, popWindowClickCallBack);
            }
        });
    }

    /**
     * Rebuilds the subscribed-tag strip with the same early return and clearing as the user strip.
     * Each non-null tag becomes a SubscribeTagView that is also given its list index, and null
     * entries are skipped without shifting later indexes.
     */
    private void initViewHolder9(RecyclerView.ViewHolder holder, int position) {
        final NorthCircleViewHolder9 viewholder = (NorthCircleViewHolder9) holder;
        if (subAttentionTags == null || subAttentionTags.size() == 0) {
            return;
        }
        if (viewholder.ll_sub_ten_user.getChildCount() > 0) {
            viewholder.ll_sub_ten_user.removeAllViews();
        }
        for (int i = 0; i < subAttentionTags.size(); i++) {
            NorthCircleTagInfo tag = subAttentionTags.get(i);
            if (tag != null) {
                // The index i is the tag's position in subAttentionTags, so a null at index 1
                // means the next view receives 2, not 1.
                SubscribeTagView tagView = new SubscribeTagView(context, tag, attentionTagsCallBack,i);
                viewholder.ll_sub_ten_user.addView(tagView);
            }
        }
        viewholder.author_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolUtils.showNorthCirclePopupWindow(context, viewholder.author_more, recyclerView, POPWINDON_TYPE_FOLLOWCANCEL, position, popWindowClickCallBack);
            }
        });

        //分类排行榜标签
        viewholder.layout_type_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtil.onEvent("beijiquan_follow_tag_taglibrary");
                Intent intent = new Intent(context, TagHomeActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * The count comes straight from dataList, the caller's list, so any change the fragment makes
     * to it must be followed by a notify call.
     */
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * 添加筛选标签
     */
    private void addTagToView(LinearLayout linearLayout, List<Tag> attTags, final int position) {
        // A null list hides the container and returns. Otherwise the container is cleared, a fresh
        // single row is added, every tag is offered to addBookTag, and the container stays visible
        // only if at least one tag fit.
        if (attTags == null) {
            linearLayout.setVisibility(View.GONE);
            return;
        }
        if (attTags.size() < 1) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }
        // Clearing and resetting currAllTaglength before creating currTagLayout gives addBookTag
        // an empty row with zero used width for this row's tags.
        linearLayout.removeAllViews();
        currAllTaglength = 0;
        currTagLayout = new LinearLayout(context);
        linearLayout.addView(currTagLayout);
        for (int i = 0; i < attTags.size(); i++) {
            addBookTag(attTags.get(i), position);
        }
        // The final visibility depends on how many tags fit, not on the list size. A non-empty
        // list whose tags are all too wide still ends up hidden.
        if (currTagLayout.getChildCount() < 1) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加标签到单行容器中
     */
    private void addBookTag(final Tag tag, final int position) {
        // Inflates one tag view without a parent and measures it with unspecified specs to get its
        // natural width. It then adds the view to currTagLayout only if that width still fits in
        // the row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tag_20dp, null);
        TextView tv_tagname = (TextView) view.findViewById(R.id.tv_tagname);
        tv_tagname.setText(tag.getName());
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int currTagWidth = view.getMeasuredWidth();
        // The available width is the screen width minus dpToPx(30). For example, 1080 minus 90
        // gives 990.
        int totalWidth = (int) (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(30.0F));

        // With 990 available and tags 400, 400, 300 and 150 wide, the first two fit (800 used),
        // the 300 is dropped (1100 > 990), and the 150 still fits (950). Tags are skipped, not
        // wrapped onto a second row.
        if ((currAllTaglength + currTagWidth) <= totalWidth) {
            if (currTagLayout != null) {
                currTagLayout.addView(view);
            }
            currAllTaglength += currTagWidth;
            tv_tagname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mobEvent(position, "Tag");
                    new CommonIntent(context).startRelateSubscription(tag);
                    postNorthCircleUserLog(tag.getId(), 5);
                }
            });
        }
    }

    /**
     * These setters only store references. The new users or tags appear once the strip rows are
     * bound again.
     */
    public void setSubAttentionUsers(List<User> subAttentionUsers) {
        this.subAttentionUsers = subAttentionUsers;
    }

    public void setAttentionUsersCallBack(SubscribeUserView.AttentionUsersCallBack attentionUsersCallBack) {
        this.attentionUsersCallBack = attentionUsersCallBack;
    }

    public void setAttentionTagsCallBack(SubscribeTagView.AttentionTagsCallBack attentionTagsCallBack) {
        this.attentionTagsCallBack = attentionTagsCallBack;
    }

    public void setSubAttentionTags(List<NorthCircleTagInfo> subAttentionTags) {
        this.subAttentionTags = subAttentionTags;
    }

    /**
     * Receives popup choices made on a row, with that row's position. The adapter only hands this
     * to ToolUtils, which decides which method runs.
     */
    public interface PopWindowClickCallBack {
        void onClickShield(int position);

        void onClickCancel(int position);

        void onClickFollowBook(int position);

        void onClickFollowBookList(int position);
    }

    /**
     * The callback is read each time a popup opens, so it can be set any time before the first
     * tap.
     */
    public void setPopWindowClickCallBack(PopWindowClickCallBack popWindowClickCallBack) {
        this.popWindowClickCallBack = popWindowClickCallBack;
    }

    /**
     * Popup kinds passed to ToolUtils: shield and follow-book come from content rows, and
     * follow-cancel from the subscribed-user and subscribed-tag strips.
     */
    public static final int POPWINDON_TYPE_SHIELD = 1;    //屏蔽
    public static final int POPWINDON_TYPE_FOLLOWBOOK = 2;  //关注本书
    public static final int POPWINDON_TYPE_FOLLOWCANCEL = 4; //取消关注

    /**
     * Returns the guide image from the most recently bound header row. It is null until a type 7
     * row has been bound.
     */
    public ImageView getIv_guide_follow() {
        return iv_guide_follow;
    }

    // 北岸圈统计
    private LogApi mLogApi;

    /**
     * Creates its LogApi on first use and then sends a page-3 log with the given id and class
     * type. Call sites pair class type 1 with chapter ids, 4 with user ids, 5 with tag ids and 7
     * with mark ids, and use LogApi.getBookType for book ids.
     */
    public void postNorthCircleUserLog(String flag, int classtype) {
        if (mLogApi == null) {
            mLogApi = new LogApi();
        }
        mLogApi.pageNorthView(3, flag, classtype);
    }
}
