/*
 * Fills a ListView with one user's activity feed, one row per NorthPondUserList item, using the
 * item's type (1 to 8) to pick a row builder; any other type gets an empty View. For each row,
 * getView inflates a fresh layout and wraps it in a holder class that looks up its child views
 * once. The matching initViewHolder method then binds the item's body (auto, like, mark or fav)
 * and attaches click listeners. Every builder except the type 3 one shares initCommonAuthor for
 * the header and initCommonReview with linkStyle for up to two preview comments. Like taps are
 * handed back to the owning fragment together with the row position, and analytics go through
 * mobEvent tagged with a page-source constant.
 */
package com.zalmelin.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bookend.activity.BookListCommentsActivity;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookCommentDetailActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.atutils.AtUtils;
import com.zalmelin.app.bean.north.NorthAuthorInfo;
import com.zalmelin.app.bean.north.NorthAutoBody;
import com.zalmelin.app.bean.north.NorthComment;
import com.zalmelin.app.bean.north.NorthCommentReply;
import com.zalmelin.app.bean.north.NorthFavBody;
import com.zalmelin.app.bean.north.NorthMarkBody;
import com.zalmelin.app.bean.north.NorthMarkTopBody;
import com.zalmelin.app.bean.north.NorthPondUserList;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.fragment.PersonalDynamicFragment;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonIntent;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.view.item.AuthorLevelView;
import com.zalmelin.app.view.item.NewBookCellItemView;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PersonalDynamicAdapter extends BaseAdapter {
    /**
     * Taken from the fragment's activity in the constructor. Some click handlers cast it to
     * Activity, and mobEvent only reports when it is a PersonalCenterActivity.
     */
    private Context context;
    /**
     * The caller's list, stored by reference. getCount and every builder read it live, and
     * initViewHolder3 writes tags and a comment back into its items.
     */
    private List<NorthPondUserList> dataList;
    private LayoutInflater inflater;
    /**
     * Receives like actions and the praise dialog request from the row listeners, always with the
     * row position.
     */
    private PersonalDynamicFragment fragment;
    /**
     * Passed on to NewBookCellItemView.initData and AuthorLevelView.initData.
     */
    private ListView listView;

    /**
     * Page-source codes passed to mobEvent as pageSource. Types 1 and 2 report with P_LZ, types 4
     * and 5 with P_DP, types 6 and 8 with P_MK, and type 7 with P_HJ.
     */
    public static final int P_BL = 1;
    public static final int P_MK = 16;
    public static final int P_HJ = 17;
    public static final int P_DP = 14;
    public static final int P_GZ = 3;
    public static final int P_JB = 2;
    public static final int P_LZ = 15;

    /**
     * The fragment must be attached to an activity when this runs, because both context and
     * inflater are derived from getActivity() here.
     */
    public PersonalDynamicAdapter(PersonalDynamicFragment contentFragment, List<NorthPondUserList> mdataList, ListView listView) {
        fragment = contentFragment;
        dataList = mdataList;
        this.listView = listView;
        context = contentFragment.getActivity();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind is the item's own type field; getView switches on this same value to pick a
        // builder.
        return dataList.get(position).getType();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Types 1 and 2 share a builder, as do types 4 and 5. For example, an item of type 5 goes
        // to getViewHolder5.
        switch (getItemViewType(position)) {
            case 1:
            case 2:
                view = getViewHolder1(position);
                break;
            case 3:
                view = getViewHolder3(position);
                break;
            case 4:
            case 5:
                view = getViewHolder5(position);
                break;
            case 6:
                view = getViewHolder6(position);
                break;
            case 7:
                view = getViewHolder7(position);
                break;
            case 8:
                view = getViewHolder8(position);
                break;
            default:
                // An unrecognised type gives a blank, empty-sized row instead of a bound layout.
                view = new View(context);
                break;
        }
        // The skin is applied after binding, so it also covers images and colours set by the
        // builders.
        SkinManager.with(view).applySkin(true);
        return view;
    }

    private View getViewHolder1(int position) {
        // Inflated with a null parent, so the root's layout_ attributes from the XML are not
        // applied at this point.
        View itemView = inflater.inflate(R.layout.item_north_circle_1, null);
        NorthCircleViewHolder1 mholder = new NorthCircleViewHolder1(itemView);
        initViewHolder1(mholder, dataList.get(position), position);
        return itemView;
    }

    private View getViewHolder3(int position) {
        View itemView = inflater.inflate(R.layout.item_north_circle_3, null);
        NorthCircleViewHolder3 mholder = new NorthCircleViewHolder3(itemView);
        initViewHolder3(position, mholder);
        return itemView;
    }

    private View getViewHolder5(int position) {
        View itemView = inflater.inflate(R.layout.item_north_circle_5, null);
        NorthCircleViewHolder5 mholder = new NorthCircleViewHolder5(itemView);
        initViewHolder5(mholder, dataList.get(position), position);
        return itemView;
    }

    /**
     * 标记评论
     */
    private View getViewHolder6(int position) {
        // Types 6 and 8 both use item_north_circle_6 but bind it through different holder classes.
        View itemView = inflater.inflate(R.layout.item_north_circle_6, null);
        NorthCircleViewHolder6 mholder = new NorthCircleViewHolder6(itemView);
        initViewHolder6(mholder, dataList.get(position), position);
        return itemView;
    }

    private View getViewHolder7(int position) {
        // Type 7 rows use the item_north_circle_4 layout.
        View itemView = inflater.inflate(R.layout.item_north_circle_4, null);
        NorthCircleViewHolder7 mholder = new NorthCircleViewHolder7(itemView);
        initViewHolder7(mholder, dataList.get(position), position);
        return itemView;
    }

    /**
     * type 8
     */
    private View getViewHolder8(int position) {
        // Same layout as type 6. NorthCircleViewHolder8 additionally reads mark_hint_2 and
        // issecret, so the layout must contain those ids.
        View itemView = inflater.inflate(R.layout.item_north_circle_6, null);
        NorthCircleViewHolder8 mholder = new NorthCircleViewHolder8(itemView);
        initViewHolder8(mholder, dataList.get(position), position);
        return itemView;
    }

    /**
     * Caches the child views of item_north_circle_1 so that initViewHolder1 binds them without
     * repeated lookups.
     */
    private class NorthCircleViewHolder1 {
        RelativeLayout user_header;
        TextView publish_date;//发帖时间
        ImageView author_more;
        TextView chapter_name;//可跳详情
        TextView chapter_content;
        ImageView chapter_img;
        TextView book_type;
        TextView book_name;
        ImageView book_cover;
        ImageView iv_like;
        ImageView iv_comment;//可跳评论
        TextView tv_likecnt;
        TextView tv_commentcnt;
        RelativeLayout comment_review_item;

        TextView follow_tag;
        LinearLayout layout_follow_tag;
        LinearLayout layout_follow_user;
        RelativeLayout layout_book;//作品信息

        public NorthCircleViewHolder1(View rootView) {
            user_header = (RelativeLayout) rootView.findViewById(R.id.user_header);
            publish_date = (TextView) rootView.findViewById(R.id.publish_date);
            author_more = (ImageView) rootView.findViewById(R.id.author_more);
            chapter_name = (TextView) rootView.findViewById(R.id.chapter_name);
            chapter_content = (TextView) rootView.findViewById(R.id.chapter_content);
            chapter_img = (ImageView) rootView.findViewById(R.id.chapter_img);
            book_type = (TextView) rootView.findViewById(R.id.book_type);
            book_name = (TextView) rootView.findViewById(R.id.book_name);
            book_cover = (ImageView) rootView.findViewById(R.id.book_cover);
            iv_like = (ImageView) rootView.findViewById(R.id.iv_like);
            iv_comment = (ImageView) rootView.findViewById(R.id.iv_comment);
            tv_likecnt = (TextView) rootView.findViewById(R.id.tv_likecnt);
            tv_commentcnt = (TextView) rootView.findViewById(R.id.tv_commentcnt);
            comment_review_item = (RelativeLayout) rootView.findViewById(R.id.comment_review_item);

            follow_tag = (TextView) rootView.findViewById(R.id.follow_tag);
            layout_follow_tag = (LinearLayout) rootView.findViewById(R.id.layout_follow_tag);
            layout_follow_user = (LinearLayout) rootView.findViewById(R.id.layout_follow_user);
            layout_book = (RelativeLayout) rootView.findViewById(R.id.layout_book);
        }
    }

    /**
     * Binds a chapter post from the item's auto body: a header, comment previews, the chapter
     * title and summary, an optional chapter image, the book card, and like and comment counters.
     * All analytics from this row use P_LZ.
     */
    private void initViewHolder1(final NorthCircleViewHolder1 mholder, NorthPondUserList userList, final int position) {
        //author头
        initCommonAuthor(mholder.user_header, userList.getAuthorsInfo(), userList.getTime(), PersonalDynamicAdapter.P_LZ);
        //底部评论
        initCommonReview(mholder.comment_review_item, userList, PersonalDynamicAdapter.P_LZ);

        // Every listener below captures this body, so taps use the values it had at bind time.
        final NorthAutoBody mholderAuto = userList.getAutoBody();
        // Prefixes the chapter name with its chapter number. For example, sort 12 and name "Rain"
        // give 第12章 Rain.
        mholder.chapter_name.setText("第" + mholderAuto.getSort() + "章 " + mholderAuto.getChapterName());
        mholder.chapter_content.setText(mholderAuto.getSummary());
        // The image view is shown only for a URL that passes isImageUrlValid; otherwise it is
        // removed from the layout entirely.
        if (AppUtils.isImageUrlValid(mholderAuto.getChapterImg())) {
            Target target;
            // Loads into a custom Target instead of the ImageView, so the view's size can be set
            // from the decoded bitmap before it is displayed.
            Picasso.with(context).load(mholderAuto.getChapterImg()).placeholder(R.mipmap.cover_placeholder_7).into(target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    // The height cap is 165 dp in pixels and the width cap is the screen width in
                    // pixels.
                    int picMaxHeight = (int) DisplayUtil.dpToPx(165);
                    int picMaxWidth = DisplayUtil.getScreenWidth();
                    // The cast requires chapter_img to sit directly inside a LinearLayout in this
                    // layout; any other parent throws ClassCastException.
                    LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mholder.chapter_img.getLayoutParams();
                    if (bitmap.getWidth() > picMaxWidth) {
                        // Scales down only when the bitmap is wider than the screen, keeping its
                        // aspect ratio. Example: a 1080 px screen and a 2160x1000 bitmap give scale =
                        // 0.5 and a 1080x500 bitmap.
                        Double scale = picMaxWidth * 1.0 / bitmap.getWidth();
                        bitmap = Bitmap.createScaledBitmap(bitmap, picMaxWidth, (int) (bitmap.getHeight() * scale), false);
                    }
                    //设置最大高
                    if (bitmap.getHeight() > picMaxHeight) {
                        // A bitmap taller than the cap gets a view clamped to the cap's height at
                        // the bitmap's width. For example, a 1080x500 bitmap with a 495 px cap
                        // gives a 1080x495 view.
                        para.height = picMaxHeight;
                        para.width = bitmap.getWidth();
                    } else if (bitmap.getWidth() >= picMaxWidth) {
                        // A full-width bitmap that is not too tall gets exactly its own height. A
                        // narrower, short bitmap skips both branches and keeps the layout's own
                        // params.
                        int height = bitmap.getHeight();
                        para.height = height;
                        para.width = picMaxWidth;
                    }
                    mholder.chapter_img.setLayoutParams(para);
                    mholder.chapter_img.setImageBitmap(bitmap);
                }

                // A failed load leaves the placeholder in place.
                @Override
                public void onBitmapFailed(Drawable drawable) {

                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            });
            // Picasso keeps only a weak reference to a Target. Storing it as the view's tag keeps
            // it reachable until the load finishes, so onBitmapLoaded can still run.
            mholder.chapter_img.setTag(target);
            mholder.chapter_img.setVisibility(View.VISIBLE);
        } else {
            mholder.chapter_img.setVisibility(View.GONE);
        }

        mholder.book_name.setText(mholderAuto.getBookName());
        // A null or empty cover URL shows the local placeholder instead of starting a load.
        if (mholderAuto.getCover() != null && !mholderAuto.getCover().equals("")) {
            Picasso.with(context).load(mholderAuto.getCover()).into(mholder.book_cover);
        } else {
            mholder.book_cover.setImageResource(R.mipmap.cover_placeholder_80);
        }
        // Sets the liked or not-liked icon and the like count, which is hidden when zero.
        refreshFavimg(mholder.iv_like, mholder.tv_likecnt, mholderAuto.getIsLike(), mholderAuto.getLikeCount());
        refreshComment(mholder.tv_commentcnt, mholderAuto.getCommentCount());
        mholder.iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the comment list for this chapter by passing the book id, the book type
                // and the chapter id.
                JumpUtils.gotoCommentListActivity(context, mholderAuto.getBid(), mholderAuto.getBookType(), mholderAuto.getCid());
                mobEvent(PersonalDynamicAdapter.P_LZ, "Review");
            }
        });
        mholder.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The praise dialog and the Like event fire only while the post is not yet liked.
                // The fragment's favorite call is made in both states.
                if (mholderAuto.getIsLike() != 1) {
                    fragment.showPraiseDialog();
                    mobEvent(PersonalDynamicAdapter.P_LZ, "Like");
                }
                // This sends an empty book id with the chapter id, whereas type 4 and 5 rows send
                // the book id with an empty chapter id.
                fragment.favorite("", mholderAuto.getCid(), position);
            }
        });

        // Follow sections are never shown in this feed.
        mholder.layout_follow_tag.setVisibility(View.GONE);
        mholder.layout_follow_user.setVisibility(View.GONE);
        // The summary and the title both open chapter detail and log the chapter with the value 7
        // used by every chapter log in this adapter.
        mholder.chapter_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.gotoChapterDetail(context, mholderAuto.getBid(), mholderAuto.getCid());
                StatisticsUtil.postChapterLog(mholderAuto.getBid(), mholderAuto.getCid(), 7);
                mobEvent(PersonalDynamicAdapter.P_LZ, "SerialName");
            }
        });
        mholder.chapter_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.gotoChapterDetail(context, mholderAuto.getBid(), mholderAuto.getCid());
                StatisticsUtil.postChapterLog(mholderAuto.getBid(), mholderAuto.getCid(), 7);
                mobEvent(PersonalDynamicAdapter.P_LZ, "SerialName");
            }
        });
        mholder.layout_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobEvent(P_LZ, "BookInfor");
                // Requires the context to be an Activity, which holds because it comes from the
                // fragment's getActivity().
                JumpUtils.gotoBookDetail((Activity) context, mholderAuto.getBookType(), mholderAuto.getBid(), mholderAuto.getCid());
                mholderAuto.getBookType();
            }
        });
        mholder.chapter_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Book type 1 opens the chapter with an extra empty string argument; any other
                // book type opens the book detail page instead.
                if (mholderAuto.getBookType() == 1) {//章节
                    JumpUtils.gotoChapterDetail(context, mholderAuto.getBid(), mholderAuto.getCid(), "");
                    StatisticsUtil.postChapterLog(mholderAuto.getBid(), mholderAuto.getCid(), 7);
                } else {//书
                    JumpUtils.gotoBookDetail((Activity) context, mholderAuto.getBookType(), mholderAuto.getBid(), mholderAuto.getCid());
                    mholderAuto.getBookType();
                }
            }
        });
    }

    /**
     * Keeps the whole row view as itemView so that initViewHolder5 can make the entire row
     * clickable.
     */
    private class NorthCircleViewHolder5 {
        private View itemView;
        private RelativeLayout user_header;
        private ImageView iv_comment;
        private TextView chapter_name;
        private TextView chapter_content;
        private ImageView book_cover;
        private LinearLayout ll_tags_single;//容器
        private TextView follow_tag;
        private LinearLayout layout_follow_tag;
        private ImageView iv_like;
        private TextView tv_likecnt;
        private TextView tv_commentcnt;
        private RelativeLayout comment_review_item;

        public NorthCircleViewHolder5(View rootView) {
            itemView = rootView;
            user_header = (RelativeLayout) rootView.findViewById(R.id.user_header);
            iv_comment = (ImageView) rootView.findViewById(R.id.iv_comment);
            chapter_name = (TextView) rootView.findViewById(R.id.chapter_name);
            chapter_content = (TextView) rootView.findViewById(R.id.chapter_content);
            book_cover = (ImageView) rootView.findViewById(R.id.book_cover);
            ll_tags_single = (LinearLayout) rootView.findViewById(R.id.ll_tags_single);
            iv_like = (ImageView) rootView.findViewById(R.id.iv_like);
            tv_likecnt = (TextView) rootView.findViewById(R.id.tv_likecnt);
            tv_commentcnt = (TextView) rootView.findViewById(R.id.tv_commentcnt);
            comment_review_item = (RelativeLayout) rootView.findViewById(R.id.comment_review_item);
            follow_tag = (TextView) rootView.findViewById(R.id.follow_tag);
            layout_follow_tag = (LinearLayout) rootView.findViewById(R.id.layout_follow_tag);
        }
    }

    /**
     * Binds a book review row from the auto body: a title, a summary, a cover image, one row of
     * tags and counters. All analytics from this row use P_DP.
     */
    private void initViewHolder5(NorthCircleViewHolder5 mholder, final NorthPondUserList userList, final int position) {
        //author头
        initCommonAuthor(mholder.user_header, userList.getAuthorsInfo(), userList.getTime(), PersonalDynamicAdapter.P_DP);
        //底部评论
        initCommonReview(mholder.comment_review_item, userList, PersonalDynamicAdapter.P_DP);

        final NorthAutoBody userAuto = userList.getAutoBody();

        mholder.chapter_name.setText(userAuto.getChapterName());
        mholder.chapter_content.setText(userAuto.getSummary());
        if ((userAuto.getCover() != null) && (!userAuto.getCover().equals(""))) {
            // The cover follows the same fitting rules as the type 1 chapter image: it is scaled
            // down to the screen width and then has its height capped at 165 dp.
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    int picMaxHeight = (int) DisplayUtil.dpToPx(165);
                    int picMaxWidth = DisplayUtil.getScreenWidth();
                    // Same rule as the chapter image: book_cover's parent must be a LinearLayout
                    // for this cast to succeed.
                    LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mholder.book_cover.getLayoutParams();
                    if (bitmap.getWidth() > picMaxWidth) {
                        Double scale = picMaxWidth * 1.0 / bitmap.getWidth();
                        bitmap = Bitmap.createScaledBitmap(bitmap, picMaxWidth, (int) (bitmap.getHeight() * scale), false);
                    }
                    //设置最大高
                    if (bitmap.getHeight() > picMaxHeight) {
                        para.height = picMaxHeight;
                        para.width = bitmap.getWidth();
                    } else if (bitmap.getWidth() >= picMaxWidth) {
                        int height = bitmap.getHeight();
                        para.height = height;
                        para.width = picMaxWidth;
                    }
                    mholder.book_cover.setLayoutParams(para);
                    mholder.book_cover.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {

                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            };

            // The tag is set before into() is called, so the Target is already strongly held when
            // Picasso might call back.
            mholder.book_cover.setTag(target);
            Picasso.with(context).load(userAuto.getCover()).placeholder(R.mipmap.cover_placeholder_7).into(target);
            mholder.book_cover.setVisibility(View.VISIBLE);
        } else {
            mholder.book_cover.setVisibility(View.GONE);
        }

        // Like and comment counters are hidden when zero or negative.
        refreshFavimg(mholder.iv_like, mholder.tv_likecnt, userAuto.getIsLike(), userAuto.getLikeCount());
        refreshComment(mholder.tv_commentcnt, userAuto.getCommentCount());
        mholder.iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike type 1 rows, this passes no chapter id, so the list opens at book level.
                JumpUtils.gotoCommentListActivity(context, userAuto.getBid(), userAuto.getBookType());
                mobEvent(PersonalDynamicAdapter.P_DP, "Review");
            }
        });
        //评论数
        if (userAuto.getCommentCount() == 0) {
            // Runs after refreshComment and only rewrites the text. Visibility stays as
            // refreshComment left it, so a zero count remains hidden.
            mholder.tv_commentcnt.setText("0");
        } else {
            mholder.tv_commentcnt.setText(AppUtils.convertNum(userAuto.getCommentCount()));
        }

        // Shows only the tags that fit into a single row. getTags() must not be null, because
        // addTagToView calls size() on it.
        addTagToView(mholder.ll_tags_single, userList.getTags(), PersonalDynamicAdapter.P_DP);

        mholder.layout_follow_tag.setVisibility(View.GONE);
        //点赞
        mholder.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userAuto.getIsLike() != 1) {
                    fragment.showPraiseDialog();
                    mobEvent(PersonalDynamicAdapter.P_DP, "Like");
                }
                // Likes by book id with an empty chapter id, keyed to this row's position.
                fragment.favorite(userAuto.getBid(), "", position);
            }
        });


        // A tap on the row opens book detail with a fixed book type of 2, whatever the body's own
        // book type is.
        mholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpUtils.gotoBookDetail((Activity) context, 2, userAuto.getBid(), userAuto.getCid());
                userAuto.getBookType();
                mobEvent(PersonalDynamicAdapter.P_DP, "BookName");
            }
        });

        // The title has its own listener, so a tap on it opens the chapter instead of triggering
        // the row's book jump.
        mholder.chapter_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.gotoChapterDetail(context, userAuto.getBid(), userAuto.getCid());
                StatisticsUtil.postChapterLog(userAuto.getBid(), userAuto.getCid(), 7);
            }
        });

    }

    /**
     * Holder for mark and comment rows (type 6) built on item_north_circle_6.
     */
    private class NorthCircleViewHolder6 {
        private RelativeLayout user_header;
        private TextView chapter_sort;//可跳转
        private TextView mark_content;//可跳转
        private ImageView iv_comment;
        private TextView book_name;//可跳转
        private TextView comment_content;//可跳转
        private TextView mark_hint;//评/马克了
        private ImageView iv_like;
        private TextView tv_likecnt;
        private TextView tv_commentcnt;
        private RelativeLayout comment_review_item;
        private RelativeLayout mark_layout;

        public NorthCircleViewHolder6(View rootView) {
            user_header = (RelativeLayout) rootView.findViewById(R.id.user_header);
            chapter_sort = (TextView) rootView.findViewById(R.id.chapter_sort);
            mark_content = (TextView) rootView.findViewById(R.id.mark_content);
            iv_comment = (ImageView) rootView.findViewById(R.id.iv_comment);
            book_name = (TextView) rootView.findViewById(R.id.book_name);
            comment_content = (TextView) rootView.findViewById(R.id.comment_content);
            mark_hint = (TextView) rootView.findViewById(R.id.mark_hint);
            iv_like = (ImageView) rootView.findViewById(R.id.iv_like);
            tv_likecnt = (TextView) rootView.findViewById(R.id.tv_likecnt);
            tv_commentcnt = (TextView) rootView.findViewById(R.id.tv_commentcnt);
            comment_review_item = (RelativeLayout) rootView.findViewById(R.id.comment_review_item);
            mark_layout = (RelativeLayout) rootView.findViewById(R.id.mark_layout);
        }
    }

    /**
     * Binds a mark or comment row. dateType 1 shows the marked passage under a mark label; any
     * other dateType shows only the comment. Reply previews come from the item's comment-reply
     * list, and events use P_MK.
     */
    private void initViewHolder6(final NorthCircleViewHolder6 mholder, NorthPondUserList userList, final int position) {
        //author头
        initCommonAuthor(mholder.user_header, userList.getAuthorsInfo(), userList.getTime(), PersonalDynamicAdapter.P_MK);
        //底部评论
        initCommonReview(mholder.comment_review_item, userList, PersonalDynamicAdapter.P_MK);
        final NorthMarkBody mholderMark = userList.getMarkBody();

        // The name is padded with a space on each side, so it reads apart from the surrounding
        // label text.
        mholder.book_name.setText(" " + mholderMark.getBookName() + " ");
        // The chapter label is hidden for book type 2 or when sort is empty. Otherwise it shows
        // the number, so sort 3 gives " 第3章 ".
        if (mholderMark.getBookType() == 2 || TextUtils.isEmpty(mholderMark.getSort())) {
            mholder.chapter_sort.setText("");
            mholder.chapter_sort.setVisibility(View.GONE);
        } else {
            mholder.chapter_sort.setVisibility(View.VISIBLE);
            mholder.chapter_sort.setText(" 第" + mholderMark.getSort() + "章 ");
        }
        // The mark branch does not need to set mark_content visible, because the row is freshly
        // inflated and only the comment branch hides it.
        if (mholderMark.getDateType() == 1) {
            mholder.mark_content.setText(mholderMark.getContent());
            mholder.mark_layout.setVisibility(View.VISIBLE);
            mholder.mark_hint.setText("马克了");
            mholder.mark_hint.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_feed_mark_24, 0, 0, 0);
        } else {//评论
            mholder.mark_content.setVisibility(View.GONE);
            mholder.mark_layout.setVisibility(View.GONE);
            mholder.mark_hint.setText("评");
            // A plain comment clears the chapter label's text but leaves its visibility as set
            // above.
            mholder.chapter_sort.setText("");
            mholder.mark_hint.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_feed_comment_24, 0, 0, 0);
        }

        // Empty comment text hides the comment line. Otherwise AtUtils renders the text into the
        // view, and its colouring is done there.
        if (TextUtils.isEmpty(mholderMark.getReContent())) {
            mholder.comment_content.setVisibility(View.GONE);
        } else {
            mholder.comment_content.setVisibility(View.VISIBLE);
            AtUtils.analyzeAtColorContent2Show(context, mholder.comment_content, mholderMark.getReContent());
        }
        refreshFavimg(mholder.iv_like, mholder.tv_likecnt, mholderMark.getIsLike(), mholderMark.getLikeCount());
        refreshComment(mholder.tv_commentcnt, mholderMark.getCommentCount());

        mholder.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The praise prompt appears only when the item is not already liked. The mark like
                // is sent by mark id in both states.
                if (mholderMark.getIsLike() != 1) {
                    fragment.showPraiseDialog();
                    mobEvent(PersonalDynamicAdapter.P_MK, "Like");
                }
                //标记点赞
                fragment.favoriteMarkComment(mholderMark.getMarkId(), position);
            }
        });
        // The chapter label opens chapter detail and reports it under the BookName target, the
        // same target the book name uses.
        mholder.chapter_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.gotoChapterDetail(context, mholderMark.getBid(), mholderMark.getCid());
                StatisticsUtil.postChapterLog(mholderMark.getBid(), mholderMark.getCid(), 7);
                mobEvent(PersonalDynamicAdapter.P_MK, "BookName");
            }
        });
        mholder.book_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.gotoBookDetail(context, mholderMark.getBookType(), mholderMark.getBid(), mholderMark.getCid());
                mholderMark.getBookType();
                mobEvent(PersonalDynamicAdapter.P_MK, "BookName");
            }
        });

        //标记评论
        mholder.iv_comment.setOnClickListener(new View.OnClickListener() {
            // Opens comment detail for this mark, passing the mark id as a string.
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BookCommentDetailActivity.class);
                intent.putExtra("rwid", "" + mholderMark.getMarkId());
                // keyClose "true" is passed only when the mark already has comments. With zero
                // comments the extra is left out.
                if (mholderMark.getCommentCount() > 0) {//有评直接展开
                    intent.putExtra("keyClose", "true");
                }
                context.startActivity(intent);
                mobEvent(PersonalDynamicAdapter.P_MK, "Review");
            }
        });
        mholder.mark_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobEvent(PersonalDynamicAdapter.P_MK, "Mark");
                // Book type 1 opens the chapter, passing the mark's is_click and snum values
                // along; other types open the book page.
                if (mholderMark.getBookType() == 1) {
                    JumpUtils.gotoChapterDetail(context, mholderMark.getBid(), mholderMark.getCid(), mholderMark.getIs_click(), mholderMark.getSnum());
                    StatisticsUtil.postChapterLog(mholderMark.getBid(), mholderMark.getCid(), 7);
                } else {//书
                    JumpUtils.gotoBookDetail(context, mholderMark.getBookType(), mholderMark.getBid(), mholderMark.getCid());
                    mholderMark.getBookType();
                }
            }
        });

        //评论单独跳评详情页
        mholder.comment_content.setOnClickListener(new View.OnClickListener() {
            // A tap on the comment text always opens detail with keyClose "true", whatever the
            // comment count is.
            @Override
            public void onClick(View v) {
                mobEvent(PersonalDynamicAdapter.P_MK, "MarkReview");
                Intent intent = new Intent(context, BookCommentDetailActivity.class);
                intent.putExtra("rwid", "" + mholderMark.getMarkId());
                intent.putExtra("keyClose", "true");
                context.startActivity(intent);
            }
        });
    }

    /**
     * Holder for book-list rows (type 7). bookend_desc shows the list's item count and follower
     * count.
     */
    private class NorthCircleViewHolder7 {
        private RelativeLayout user_header;
        private TextView book_name;
        private TextView join_type;
        private TextView bookend_name;
        private ImageView iv_comment;
        private TextView bookend_desc;//n篇|m关注
        private RelativeLayout layout_bookend;
        private ImageView book_cover;
        private TextView tv_commentcnt;
        private ImageView iv_like;
        private TextView tv_likecnt;
        RelativeLayout comment_review_item;
        private ImageView issecret;//私密

        public NorthCircleViewHolder7(View rootView) {
            user_header = (RelativeLayout) rootView.findViewById(R.id.user_header);
            book_name = (TextView) rootView.findViewById(R.id.book_name);
            bookend_name = (TextView) rootView.findViewById(R.id.bookend_name);
            iv_comment = (ImageView) rootView.findViewById(R.id.iv_comment);
            bookend_desc = (TextView) rootView.findViewById(R.id.bookend_desc);
            join_type = (TextView) rootView.findViewById(R.id.join_type);
            layout_bookend = (RelativeLayout) rootView.findViewById(R.id.layout_bookend);
            book_cover = (ImageView) rootView.findViewById(R.id.book_cover);
            tv_commentcnt = (TextView) rootView.findViewById(R.id.tv_commentcnt);
            iv_like = (ImageView) rootView.findViewById(R.id.iv_like);
            tv_likecnt = (TextView) rootView.findViewById(R.id.tv_likecnt);
            comment_review_item = (RelativeLayout) rootView.findViewById(R.id.comment_review_item);
            issecret = (ImageView) rootView.findViewById(R.id.issecret);
        }
    }

    /**
     * Binds a row where a book was added to a book list (fav body): the book name, whether it is
     * serial or single, the list's name and counts, a privacy icon and a cover. Events use P_HJ.
     */
    private void initViewHolder7(final NorthCircleViewHolder7 mholder, NorthPondUserList userList, final int position) {
        //author头
        initCommonAuthor(mholder.user_header, userList.getAuthorsInfo(), userList.getTime(), PersonalDynamicAdapter.P_HJ);
        //评论
        initCommonReview(mholder.comment_review_item, userList, PersonalDynamicAdapter.P_HJ);

        final NorthFavBody mholderFav = userList.getFavBody();
        mholder.book_name.setText(" " + mholderFav.getBookName());
        // Book type 1 picks the 连载 label; every other type picks 单篇.
        mholder.join_type.setText("加入" + (mholderFav.getBookType() == 1 ? "连载" : "单篇"));
        mholder.bookend_name.setText(mholderFav.getName());
        // The article count and follower count are each formatted by AppUtils.convertNum and
        // joined with a bar separator.
        mholder.bookend_desc.setText(AppUtils.convertNum(mholderFav.getBooks()) + "篇 "
                + "丨 " + AppUtils.convertNum(mholderFav.getFollowCount()) + "关注");

        // The privacy icon shows only when the item's issecret equals 1.
        if (userList.getIssecret() == 1) {
            mholder.issecret.setVisibility(View.VISIBLE);
        } else {
            mholder.issecret.setVisibility(View.GONE);
        }
        //封面
        if (mholderFav.getCover() == null || mholderFav.getCover().equals("")) {
            // Without a cover URL the cover view is removed from the layout rather than showing a
            // placeholder.
            mholder.book_cover.setVisibility(View.GONE);
        } else {
            Picasso.with(context).load(mholderFav.getCover()).into(mholder.book_cover);
            mholder.book_cover.setVisibility(View.VISIBLE);
        }
        //点赞
        refreshFavimg(mholder.iv_like, mholder.tv_likecnt, mholderFav.getIsLike(), mholderFav.getLikeCount());
        refreshComment(mholder.tv_commentcnt, mholderFav.getCommentCount());

        //评论
        mholder.iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                Intent intent = new Intent(context, BookListCommentsActivity.class);
                // key-int is 1 when the list has no comments and 0 otherwise; key-id carries the
                // fav id as a string.
                intent.putExtra("key-int", mholderFav.getCommentCount() == 0 ? 1 : 0);
                intent.putExtra("key-id", mholderFav.getFavid() + "");
                context.startActivity(intent);
                mobEvent(PersonalDynamicAdapter.P_HJ, "Review");
            }
        });
        mholder.layout_bookend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the book list itself, as opposed to the book, by fav id.
                JumpUtils.jumpToBookendDetailActivity((Activity) context, mholderFav.getFavid());
                mobEvent(PersonalDynamicAdapter.P_HJ, "CollectionInfor");
            }
        });
        mholder.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mholderFav.getIsLike() != 1) {
                    fragment.showPraiseDialog();
                    mobEvent(PersonalDynamicAdapter.P_HJ, "Like");
                }
                // Book-list likes go through likeBookList by fav id rather than through favorite.
                fragment.likeBookList(mholderFav.getFavid(), position);
            }
        });

        mholder.book_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //詳情
                mobEvent(PersonalDynamicAdapter.P_HJ, "BookName");
                // The book name opens that book's detail page, using the type, book id and chapter
                // id from the fav body.
                JumpUtils.gotoBookDetail((Activity) context, mholderFav.getBookType(), mholderFav.getBid(), mholderFav.getCid());
                mholderFav.getBookType();
            }
        });

    }


    /**
     * 书单元格，有置顶标记时附上其评论
     *
     * @param position
     * @param mholder3
     */
    private void initViewHolder3(int position, NorthCircleViewHolder3 mholder3) {

        // Copies the item's tags into the like body's book info on every bind, so the cell view
        // can render them. This changes the shared item in dataList.
        dataList.get(position).getLikeBody().getBookInfo().setTags(dataList.get(position).getTags());

        Comment comment = new Comment();
        // A top mark, when present, is turned into a Comment that carries the review text, the
        // marked passage and the chapter.
        NorthMarkTopBody markTopBody = dataList.get(position).getMarkTopBody();
        if (markTopBody != null) {
            comment.setContent(markTopBody.getReContent());//评论内容
            comment.setMark(markTopBody.getContent());//标记内容
            // The mark id must be a numeric string: a non-numeric or null id makes parseInt throw
            // NumberFormatException and fails this row.
            comment.setId(Integer.parseInt(markTopBody.getMarkId()));
            Chapter chapter = new Chapter();
            chapter.setSort(markTopBody.getSort());
            chapter.setName(markTopBody.getChapterName());
            chapter.setCid(markTopBody.getCid());
            comment.setChapter(chapter);
            // When markTopBody is null, nothing is written here and the like body keeps whatever
            // comment it already had.
            dataList.get(position).getLikeBody().setComment(comment);
        }

        // The whole cell is drawn by NewBookCellItemView from the like body.
        mholder3.book_cell_view.initData(dataList.get(position).getLikeBody(), listView);
    }

    private class NorthCircleViewHolder3 {
        private NewBookCellItemView book_cell_view;

        /**
         * Hides the cell's bottom line and the follow area as soon as the holder is built, before
         * any data is bound.
         */
        public NorthCircleViewHolder3(View rootView) {
            book_cell_view = (NewBookCellItemView) rootView.findViewById(R.id.book_cell_view);
            book_cell_view.hideBottomLine();
            rootView.findViewById(R.id.layout_follow).setVisibility(View.GONE);
        }
    }

    /**
     * Subclasses RecyclerView.ViewHolder only to hold the root view; here it is created directly
     * by getViewHolder8 inside a ListView adapter.
     */
    private class NorthCircleViewHolder8 extends RecyclerView.ViewHolder {
        private RelativeLayout user_header;
        private TextView chapter_sort;
        private TextView mark_content;
        private ImageView iv_comment;
        private TextView book_name;
        private TextView comment_content;
        private TextView mark_hint;
        private TextView mark_hint_2;
        private ImageView iv_like;
        private TextView tv_likecnt;
        private TextView tv_commentcnt;
        private RelativeLayout comment_review_item;
        private RelativeLayout mark_layout;
        private ImageView issecret;

        public NorthCircleViewHolder8(View rootView) {
            super(rootView);
            user_header = (RelativeLayout) rootView.findViewById(R.id.user_header);
            chapter_sort = (TextView) rootView.findViewById(R.id.chapter_sort);
            mark_content = (TextView) rootView.findViewById(R.id.mark_content);
            iv_comment = (ImageView) rootView.findViewById(R.id.iv_comment);
            book_name = (TextView) rootView.findViewById(R.id.book_name);
            comment_content = (TextView) rootView.findViewById(R.id.comment_content);
            mark_hint = (TextView) rootView.findViewById(R.id.mark_hint);
            iv_like = (ImageView) rootView.findViewById(R.id.iv_like);
            mark_hint_2 = (TextView) rootView.findViewById(R.id.mark_hint_2);
            tv_likecnt = (TextView) rootView.findViewById(R.id.tv_likecnt);
            issecret = (ImageView) rootView.findViewById(R.id.issecret);
            tv_commentcnt = (TextView) rootView.findViewById(R.id.tv_commentcnt);
            comment_review_item = (RelativeLayout) rootView.findViewById(R.id.comment_review_item);
            mark_layout = (RelativeLayout) rootView.findViewById(R.id.mark_layout);
        }
    }

    /**
     * Like type 6, but it adds a privacy icon and a second hint. A mark that also carries comment
     * text switches to the comment label and shows mark_hint_2.
     */
    private void initViewHolder8(final NorthCircleViewHolder8 mholder, NorthPondUserList userList, final int position) {
        //author头
        initCommonAuthor(mholder.user_header, userList.getAuthorsInfo(), userList.getTime(), PersonalDynamicAdapter.P_MK);
        //底部评论
        initCommonReview(mholder.comment_review_item, userList, PersonalDynamicAdapter.P_MK);
        final NorthMarkBody mholderMark = userList.getMarkBody();

        // Padded with spaces in the same way as type 6.
        mholder.book_name.setText(" " + mholderMark.getBookName() + " ");
        if (userList.getIssecret() == 1) {
            mholder.issecret.setVisibility(View.VISIBLE);
        } else {
            mholder.issecret.setVisibility(View.GONE);
        }
        // Same chapter-label rule as type 6: hidden for book type 2 or an empty sort.
        if (mholderMark.getBookType() == 2 || TextUtils.isEmpty(mholderMark.getSort())) {
            mholder.chapter_sort.setText("");
            mholder.chapter_sort.setVisibility(View.GONE);
        } else {
            mholder.chapter_sort.setVisibility(View.VISIBLE);
            mholder.chapter_sort.setText(" 第" + mholderMark.getSort() + "章 ");
        }
        //dateType 1是马克了
        mholder.mark_hint_2.setVisibility(View.GONE);
        // For dateType 1, the label depends on whether reContent holds real text.
        if (mholderMark.getDateType() == 1) {
            mholder.mark_content.setText(mholderMark.getContent());
            mholder.mark_layout.setVisibility(View.VISIBLE);
            // reContent counts as absent when it is empty or is the literal text "null" or "NULL".
            // Only then does the plain mark label stay; otherwise the comment label and
            // mark_hint_2 are shown.
            if (TextUtils.isEmpty(mholderMark.getReContent()) || mholderMark.getReContent().equals("null") || mholderMark.getReContent().equals("NULL")) {
                mholder.mark_hint.setText("马克了");
                mholder.mark_hint_2.setVisibility(View.GONE);
                mholder.mark_hint.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_feed_mark_24, 0, 0, 0);
            } else {
                mholder.mark_hint.setText("评");
                mholder.mark_hint_2.setVisibility(View.VISIBLE);
                mholder.mark_hint.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_feed_comment_24, 0, 0, 0);
            }

        } else {
            // Non-mark rows always use the comment label and hide the marked passage.
            mholder.mark_content.setVisibility(View.GONE);
            mholder.mark_layout.setVisibility(View.GONE);
            mholder.mark_hint.setText("评");
            mholder.mark_hint.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_feed_comment_24, 0, 0, 0);
        }

        // Applies the same absent-text rule before rendering the comment line, so "null" text is
        // never displayed.
        if (TextUtils.isEmpty(mholderMark.getReContent())) {
            mholder.comment_content.setVisibility(View.GONE);
        } else {
            if (mholderMark.getReContent().equals("null") || mholderMark.getReContent().equals("NULL")) {
                mholder.comment_content.setVisibility(View.GONE);
            } else {
                mholder.comment_content.setVisibility(View.VISIBLE);
                AtUtils.analyzeAtColorContent2Show(context, mholder.comment_content, mholderMark.getReContent());
            }
        }
        // Counters are hidden when zero or negative.
        refreshFavimg(mholder.iv_like, mholder.tv_likecnt, mholderMark.getIsLike(), mholderMark.getLikeCount());
        refreshComment(mholder.tv_commentcnt, mholderMark.getCommentCount());

        // Same like flow as type 6: the praise prompt only when not liked, then a mark like by
        // mark id.
        mholder.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mholderMark.getIsLike() != 1) {
                    fragment.showPraiseDialog();
                    mobEvent(PersonalDynamicAdapter.P_MK, "Like");
                }
                //标记点赞
                fragment.favoriteMarkComment(mholderMark.getMarkId(), position);
            }
        });
        mholder.chapter_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.gotoChapterDetail(context, mholderMark.getBid(), mholderMark.getCid());
                StatisticsUtil.postChapterLog(mholderMark.getBid(), mholderMark.getCid(), 7);
                mobEvent(PersonalDynamicAdapter.P_MK, "BookName");
            }
        });
        mholder.book_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.gotoBookDetail(context, mholderMark.getBookType(), mholderMark.getBid(), mholderMark.getCid());
                mholderMark.getBookType();
                mobEvent(PersonalDynamicAdapter.P_MK, "BookName");
            }
        });

        //标记评论
        mholder.iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BookCommentDetailActivity.class);
                intent.putExtra("rwid", "" + mholderMark.getMarkId());
                // keyClose is added only when there are already comments.
                if (mholderMark.getCommentCount() > 0) {//有评直接展开
                    intent.putExtra("keyClose", "true");
                }
                context.startActivity(intent);
                mobEvent(PersonalDynamicAdapter.P_MK, "Review");
            }
        });
        mholder.mark_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobEvent(PersonalDynamicAdapter.P_MK, "Mark");
                // Book type 1 opens the chapter with is_click and snum; other book types open the
                // book detail page.
                if (mholderMark.getBookType() == 1) {
                    JumpUtils.gotoChapterDetail(context, mholderMark.getBid(), mholderMark.getCid(), mholderMark.getIs_click(), mholderMark.getSnum());
                    StatisticsUtil.postChapterLog(mholderMark.getBid(), mholderMark.getCid(), 7);
                } else {//书
                    JumpUtils.gotoBookDetail(context, mholderMark.getBookType(), mholderMark.getBid(), mholderMark.getCid());
                    mholderMark.getBookType();
                }
            }
        });

        //评论单独跳评详情页
        mholder.comment_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment text always opens the detail page with keyClose "true".
                mobEvent(PersonalDynamicAdapter.P_MK, "MarkReview");
                Intent intent = new Intent(context, BookCommentDetailActivity.class);
                intent.putExtra("rwid", "" + mholderMark.getMarkId());
                intent.putExtra("keyClose", "true");
                context.startActivity(intent);
            }
        });
    }


    /**
     * 初始化作者信息
     */
    private void initCommonAuthor(View root, final NorthAuthorInfo authorInfo,
                                  String publish_date, final int eventSource) {
        // Finds the header's children by id inside root, so every layout's user_header must
        // contain all five ids.
        CircleImageView author_image = (CircleImageView) root.findViewById(R.id.author_image);
        TextView author_name = (TextView) root.findViewById(R.id.author_name);
        TextView author_date = (TextView) root.findViewById(R.id.publish_date);
        AuthorLevelView authorLevelView = (AuthorLevelView) root.findViewById(R.id.layout_author_level);
        ImageView author_more = (ImageView) root.findViewById(R.id.author_more);
        // The overflow button is always hidden in this feed.
        author_more.setVisibility(View.GONE);
        //用户头像
        if (AppUtils.isImageUrlValid(authorInfo.getIcon())) {
            // The avatar is decoded at 24 dp square. The error image, and the image used when the
            // URL is invalid, is the boy icon for sex "M" and the girl icon for anything else.
            int authorWidth = (int) DisplayUtil.dpToPx(24);
            Picasso.with(context).load(authorInfo.getIcon()).resize(authorWidth, authorWidth).
                    error(authorInfo.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal).into(author_image);
        } else {
            // getSex() must not be null here or in the error() call above, because equals is
            // called on it.
            author_image.setImageDrawable(ContextCompat.getDrawable(context, authorInfo.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
        }

        //发布时间
        author_date.setText(publish_date);
        //用户昵称
        author_name.setText(CommonTools.getLimitSubstringAsMore(authorInfo.getNickname(), 28));
        // Level badge; it also receives the ListView.
        authorLevelView.initData(authorInfo.getLevel(), listView);
        //author信息
        author_image.setOnClickListener(new View.OnClickListener() {
            // Both the avatar and the nickname open the author's personal centre by uid and log a
            // UserHead event under the caller's page source.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("key_intent_id", authorInfo.getUid());
                context.startActivity(intent);
                mobEvent(eventSource, "UserHead");
            }
        });
        author_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("key_intent_id", authorInfo.getUid());
                context.startActivity(intent);
                mobEvent(eventSource, "UserHead");
            }
        });
    }

    /**
     * 初始化评论
     */
    private void initCommonReview(View root, NorthPondUserList userList, final int eventSource) {
        // The comment block must contain tv_review_1 and tv_review_2.
        TextView comment_review_1 = (TextView) root.findViewById(R.id.tv_review_1);
        TextView comment_review_2 = (TextView) root.findViewById(R.id.tv_review_2);
        // The source list is chosen by type. Types 6 and 8 read comment replies, while every other
        // type reads plain comments and converts them.
        List<NorthComment> commentList = null;
        List<NorthCommentReply> commentReplyList = null;
        int size = 0;
        // A null list hides the whole block and returns. An empty list leaves the block visible
        // with tv_review_1 shown but unfilled.
        if (userList.getType() == 6 || userList.getType() == 8) {//标记的评论回复
            commentReplyList = userList.getCommentReply();
            if (commentReplyList == null) {
                root.setVisibility(View.GONE);
                return;
            } else {
                root.setVisibility(View.VISIBLE);
            }

            size = commentReplyList.size();


            // The loop stops at index 1, so at most two entries are rendered however long the list
            // is. For example, five replies render only replies 0 and 1.
            for (int i = 0; i < commentReplyList.size() && i <= 1; i++) {
                NorthCommentReply item = commentReplyList.get(i);
                linkStyle(i, item, comment_review_1, comment_review_2, false, eventSource);
            }
        } else if (userList.getType() == 7) {//详集评论

            // Type 7 goes through the same conversion as the default branch, except that it passes
            // true to linkStyle so that detail pages open in book-list mode.
            commentList = userList.getComment();
            if (commentList == null) {
                root.setVisibility(View.GONE);
                return;
            } else {
                root.setVisibility(View.VISIBLE);
            }

            size = commentList.size();


            for (int i = 0; i < commentList.size() && i <= 1; i++) {
                NorthComment mcom = commentList.get(i);
                NorthCommentReply item = new NorthCommentReply();
                item.setNickname(mcom.getNickname());
                // repType 1 makes linkStyle render the entry as a plain comment with no reply
                // target.
                item.setRepType(1);
                // The comment's own id goes into markId, which startBookCommentDetail sends as
                // rwid.
                item.setMarkId(mcom.getId());
                item.setUid(mcom.getUid());
                item.setContent(mcom.getContent());
                linkStyle(i, item, comment_review_1, comment_review_2, true, eventSource);
            }
        } else {//普通评论

            commentList = userList.getComment();
            if (commentList == null) {
                root.setVisibility(View.GONE);
                return;
            } else {
                root.setVisibility(View.VISIBLE);
            }


            size = commentList.size();


            for (int i = 0; i < commentList.size() && i <= 1; i++) {
                NorthComment mcom = commentList.get(i);
                NorthCommentReply item = new NorthCommentReply();
                item.setNickname(mcom.getNickname());
                item.setRepType(1);
                item.setMarkId(mcom.getId());
                item.setUid(mcom.getUid());
                item.setContent(mcom.getContent());
                linkStyle(i, item, comment_review_1, comment_review_2, false, eventSource);
            }
        }

        // Visibility depends only on the size of the whole list. A size of 0 or 1 shows one line;
        // a size of 2 or more shows both.
        if (size <= 1) {
            comment_review_1.setVisibility(View.VISIBLE);
            comment_review_2.setVisibility(View.GONE);
        } else {
            comment_review_1.setVisibility(View.VISIBLE);
            comment_review_2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders one preview entry into the first or second line, depending on currentPosition 0 or
     * 1. It also attaches a tap that opens comment detail and reports ReviewInfor.
     */
    private void linkStyle(int currentPosition, final NorthCommentReply item, TextView comment_review_1, TextView comment_review_2, final boolean isBookEnd, final int eventSource) {
        String mCommentContent;
        if (currentPosition == 0) {
            comment_review_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startBookCommentDetail(item, isBookEnd);
                    mobEvent(eventSource, "ReviewInfor");
                }
            });
        } else {
            comment_review_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startBookCommentDetail(item, isBookEnd);
                    mobEvent(eventSource, "ReviewInfor");
                }
            });
        }

        // user_from is always the writer. user_to is filled from the b-fields but only passed on
        // for replies.
        User user_from = new User();
        User user_to = new User();
        user_from.setUid(item.getUid());
        user_from.setNickname(item.getNickname());

        user_to.setUid(item.getBuid());
        user_to.setNickname(item.getBnickname());
        // Any repType other than 1 is shown as a reply, written as the writer, the reply string,
        // the target and then the text. For example, Ann replying "hi" to Bo reads Ann <reply> Bo：
        // hi.
        if (item.getRepType() != 1) {//有人回复
            mCommentContent = item.getNickname() + " " + context.getString(R.string.reply) +
                    " " + item.getBnickname() + "： " + item.getContent();
            if (currentPosition == 0) {
                AtUtils.analyzeAtContent2ShowWithName(context, comment_review_1,
                        mCommentContent, user_from, user_to, eventSource);
            } else if (currentPosition == 1) {
                AtUtils.analyzeAtContent2ShowWithName(context, comment_review_2,
                        mCommentContent, user_from, user_to, eventSource);
            }
        } else {//不是回复状态
            // A plain comment is written as the nickname, a full-width colon, then the text, with
            // no second user.
            mCommentContent = item.getNickname() + "： " + item.getContent();
            if (currentPosition == 0) {
                AtUtils.analyzeAtContent2ShowWithName(context, comment_review_1,
                        mCommentContent, user_from, null, eventSource);
            } else if (currentPosition == 1) {
                AtUtils.analyzeAtContent2ShowWithName(context, comment_review_2,
                        mCommentContent, user_from, null, eventSource);
            }
        }
        // Both lines are capped at two lines on every call, including a line that stays hidden.
        comment_review_1.setMaxLines(2);
        comment_review_2.setMaxLines(2);
    }

    private void startBookCommentDetail(NorthCommentReply item, boolean b) {
        Intent intent = new Intent(context, BookCommentDetailActivity.class);
        // rwid is the raw markId here, whereas the mark-row handlers pass a string built from it.
        intent.putExtra("rwid", item.getMarkId());
        // keyClose is a single space here, not "true".
        intent.putExtra("keyClose", " ");
        intent.putExtra("northReplyId", item.getCrId());
        intent.putExtra("replyUserName", item.getBnickname());
        // Only book-list rows (type 7) add the booklist extra.
        if (b) {
            intent.putExtra("booklist", "booklist");
        }
        context.startActivity(intent);
    }


    /**
     * isLike equal to 1 means liked; any other value shows the not-liked icon.
     */
    private void refreshFavimg(ImageView iv_like, TextView tv_likecnt, int isLike, int likeCnt) {
        if (isLike == 1) {
            iv_like.setImageResource(R.mipmap.icon_like_on_32);//已喜欢
        } else {
            iv_like.setImageResource(R.mipmap.icon_like_32_new);//未喜欢
        }
        // A count of zero or less hides the number entirely instead of showing 0.
        if (likeCnt <= 0) {
            tv_likecnt.setVisibility(View.GONE);
        } else {
            tv_likecnt.setVisibility(View.VISIBLE);
            tv_likecnt.setText(AppUtils.convertNum(likeCnt) + "");
        }
    }

    /**
     * The one tag row being filled. It is set by addTagToView and read by addBookTag, so the two
     * methods must run in that order.
     */
    private LinearLayout currTagLayout;


    /**
     * Running pixel width of the tags already placed in currTagLayout; it is reset at the start of
     * each addTagToView call.
     */
    int currAllTaglength;

    /**
     * Lays out tags in a single horizontal row and drops any that would overflow it, so there is
     * never a second line.
     */
    private void addTagToView(LinearLayout layout, List<Tag> tagList, final int eventSource) {
        // tagList must not be null. This first visibility is provisional and is corrected at the
        // end.
        if (tagList.size() < 1) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }

        // Clears earlier children and resets the width counter before building the new row.
        layout.removeAllViews();
        currAllTaglength = 0;
        currTagLayout = new LinearLayout(context);
        layout.addView(currTagLayout);

        // A tag that does not fit is skipped, but later, narrower tags can still fit. For example,
        // with a 990 px limit, widths 400, 400, 300 and 150 place the first, second and fourth
        // tags for a total of 950.
        for (int i = 0; i < (tagList.size()); i++) {
            addBookTag(tagList.get(i), eventSource);
        }
        // If no tag fit, the container is hidden even though the list was not empty.
        if (currTagLayout.getChildCount() < 1) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Zero or negative counts hide the view; larger counts are formatted by convertNum.
     */
    private void refreshComment(TextView tv_commentcnt, int comment_cnt) {
        if (comment_cnt <= 0) {
            tv_commentcnt.setVisibility(View.GONE);
            return;
        }
        tv_commentcnt.setVisibility(View.VISIBLE);
        tv_commentcnt.setText(AppUtils.convertNum(comment_cnt));


    }

    /**
     * Inflates one tag chip and adds it to currTagLayout only when its width still fits in the
     * row's remaining space.
     */
    private void addBookTag(final Tag tag, final int eventSource) {
        View itemLayout = LayoutInflater.from(context).inflate(R.layout.item_tag_20dp, null);
        TextView textView = (TextView) itemLayout.findViewById(R.id.tv_tagname);
        textView.setText(tag.getName());
        // UNSPECIFIED specs measure the chip's natural width before it is attached to any parent.
        itemLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int itemMeasuredWidth = itemLayout.getMeasuredWidth();

        // only tags that still fit into one row are shown
        int maxPx = (int) (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(30));

        // The limit is the screen width minus 30 dp; for example, a 1080 px screen at 3x density
        // gives 990 px.
        if (currAllTaglength + itemMeasuredWidth <= maxPx) {
            if (currTagLayout != null) {
                currTagLayout.addView(itemLayout);
            }
            currAllTaglength += itemMeasuredWidth;
            // Only chips that are placed get a listener. A tap logs a Tag event and opens the
            // related subscription for this tag.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mobEvent(eventSource, "Tag");
                    CommonIntent intent = new CommonIntent(context);
                    intent.startRelateSubscription(tag);
                }
            });
        }
    }

    /**
     * Forwards an analytics event to the hosting activity.
     */
    private void mobEvent(int pageSource, String targetName) {
        // Events are reported only when the context is a PersonalCenterActivity; under any other
        // host they are dropped without error.
        if (context != null && context instanceof PersonalCenterActivity) {
            ((PersonalCenterActivity) this.context).mobEvent(pageSource, targetName);
        }
    }
}
