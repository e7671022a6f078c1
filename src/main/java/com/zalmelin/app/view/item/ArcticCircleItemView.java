/*
 * Renders one feed entry (an ArcticCircle) as a row: a new or updated book, a chapter update, a
 * written, forwarded or favourited comment, a favourited book, or a book entered in an event. Both
 * constructors inflate one of two layouts, chosen by whether the host is a PersonalCenterActivity,
 * and look up every child view; initDate must run after that, and it picks a disPose method from
 * the entry's activity_type. Each disPose method fills the date line, body and book or event card,
 * and sets authorId, which the avatar click reads. Clicks open detail screens, fetch a chapter
 * list to open the reader, toggle likes through CommentApi and log analytics events.
 */
package com.zalmelin.app.view.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.ActivitesDetailActivity;
import com.zalmelin.app.activity.BookCommentDetailActivity;
import com.zalmelin.app.activity.BookDetailActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.atutils.AtUtils;
import com.zalmelin.app.data.api.BookChapterApi;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.model.Activites;
import com.zalmelin.app.data.model.ArcticCircle;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.CommentReview;
import com.zalmelin.app.data.model.Count;
import com.zalmelin.app.data.model.Hint;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.ToolUtils;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The context given to either constructor must be an Activity: initView, gotoRead and the comment
 * binder cast it to Activity, and the cast throws for any other Context.
 */
public class ArcticCircleItemView extends LinearLayout {

    private CircleImageView   author_image;
    private TextView          author_name;
    private ImageView         zalmelin_tag;
    private ImageView         user_level;
    private View              cutline;
    private TextView          comment_content;
    private LinearLayout      tag_layout;
    private RelativeLayout    book_release_item;
    private RelativeLayout    layout_update_view;
    private TextView          chapter_title_update;
    private TextView          book_content;
    private ImageView         iv_book;
    private TextView          book_title;
    private TextView          publish_date;
    private LinearLayout      layout_content;
    private ImageView         reply_icon;
    private ImageView         praise_icon;
    private TextView          reply_num;
    private TextView          praise_num;
    private RelativeLayout    comment_review_item;
    private TextView          tv_review_1;
    private TextView          tv_review_2;
    private TextView          tv_all_review;
    private View              layoutView;
    /**
     * Row that addBookTag is filling. disPoseBookTag sets it and clears it to null when done, so
     * addBookTag only works inside that pass.
     */
    private LinearLayout      currTagLayout;
    /**
     * Pixel width of the tags already placed in currTagLayout. addBookTag compares it with the row
     * limit to decide when to start a new row.
     */
    private int               currAllTaglength;
    /**
     * Id of the user whose page the avatar click opens. Each disPose method sets it, and -1 means
     * no id was found, so the click does nothing.
     */
    private int               authorId;
    private Context           context;
    private LayoutInflater    inflater;
    /**
     * Host label passed by the four-argument constructor. Book and chapter click analytics fire
     * only when it equals "NorthCircleFragment". It is separate from the view tag read into
     * umeng_agent_tag.
     */
    private String            tag               = "";
    private RecyclerView      recyclerView;
    private ListView          listView;
    private CommentApi        commentAPI        = new CommentApi();
    public static final String UMENG_AGENT_TAG_ARCTIC = "arctic";
    /**
     * Filled from the view's own tag at construction. The avatar click logs its event only when
     * this equals UMENG_AGENT_TAG_ARCTIC.
     */
    private String             umeng_agent_tag = "";
    private RelativeLayout    join_activity_item;
    private RelativeLayout    join_layout_book;
    private SelectableRoundedImageView iv_join;
    private TextView        join_title;
    private TextView        join_desc;
    private TextView        join_name;
    private LinearLayout    layout_praise;
    private TextView            tv_private;
    private LinearLayout    ll_excerpt;
    private TextView        tv_excerpt;

    public ArcticCircleItemView(Context context, RecyclerView recyclerView,
                                ListView listView) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The view tag is turned into text by appending "", and that text is kept only when it is
        // not empty.
        if (!TextUtils.isEmpty(this.getTag() + "")) {
            umeng_agent_tag = this.getTag() + "";
        }
        this.recyclerView = recyclerView;
        this.listView = listView;
        // initView must come last: it needs context and inflater set, and it reads recyclerView
        // and listView for the hint popup.
        initView();
    }

    public ArcticCircleItemView(Context context, RecyclerView recyclerView,
                                ListView listView, String tag) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (!TextUtils.isEmpty(this.getTag() + "")) {
            umeng_agent_tag = this.getTag() + "";
        }
        this.recyclerView = recyclerView;
        this.listView = listView;
        // The tag must be stored before initView; passing null here would make the later
        // tag.equals checks throw.
        this.tag = tag;
        initView();
    }

    /**
     * Binds one entry; call it after construction and again whenever the entry changes. An
     * activity_type outside the seven handled values leaves the body as it was, apart from the two
     * sections hidden below.
     */
    public void initDate(ArcticCircle arcticCircle) {
        final BookChapter chapter = arcticCircle.getChapter();
        final Comment comment = arcticCircle.getComment();
        final OldBook book = arcticCircle.getBook();
        // The reply block and the like row start hidden on every bind; only the comment path turns
        // them back on, so book, chapter and event entries never show them.
        comment_review_item.setVisibility(GONE);
        layout_praise.setVisibility(GONE);

        if (arcticCircle.getActivity_type().equals("book")) {
            initAuthorInfo(book);
            disPosePublishView(arcticCircle, book);
        } else if (arcticCircle.getActivity_type().equals("chapter")) {
            initAuthorInfo(book);
            disPoseChapterView(arcticCircle, chapter, book);
        } else if (arcticCircle.getActivity_type().equals("review")) {
            // The three comment types share one binder, which branches again on activity_type for
            // the avatar, date wording and content prefix.
            disPoseComment(arcticCircle, comment, book);
        } else if (arcticCircle.getActivity_type().equals("fav_book")) {
            // A favourited book skips initAuthorInfo because disPoseFavView draws the user who
            // favourited it, not the book's author.
            disPoseFavView(arcticCircle, book);
        } else if (arcticCircle.getActivity_type().equals("join_activity")) {
            initAuthorInfo(book);
            disPoseJoinActivityView(arcticCircle, book);
        } else if (arcticCircle.getActivity_type().equals("fav_review")) {
            disPoseComment(arcticCircle, comment, book);
        } else if (arcticCircle.getActivity_type().equals("forward_review")) {
            disPoseComment(arcticCircle, comment, book);
        }

        author_image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // -1 is the value every binder falls back to when it cannot read an id, so an
                // entry without a known author opens nothing.
                if (authorId == -1) {
                    return;
                }

                if (umeng_agent_tag.equals(UMENG_AGENT_TAG_ARCTIC)) {
                    MobclickAgent.onEvent(context, "beijiquan_clickauser");
                }
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                // The page being opened gets a column label and the user id to load.
                intent.putExtra("key_column_name", "北极圈");
                intent.putExtra("key_intent_id", authorId);
                context.startActivity(intent);
            }
        });
    }


    /**
     * Shows the chapter card under the book card: the chapter title with its sort number, the
     * chapter summary, and a date line worded for a derived or an original book.
     */
    private void disPoseChapterView(ArcticCircle arc, final BookChapter chapter, final OldBook book) {
        comment_content.setVisibility(GONE);
        ll_excerpt.setVisibility(GONE);
        tv_private.setVisibility(GONE);
        layout_update_view.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(chapter.getUpdateTime() + "")) {
            String date = "";
            // A non-empty origin id marks a book based on another work, which switches to the
            // other date string; book.getOrigin() must not be null here.
            if (!TextUtils.isEmpty(book.getOrigin().getId())) {
                date = context.getString(R.string.update_tongren_book, TimeUtil.diffTimeTool(chapter.getUpdateTime()));
            } else {
                date = context.getString(R.string.update_origin_book, TimeUtil.diffTimeTool(chapter.getUpdateTime()));
            }
            publish_date.setText(date);
        } else {
            publish_date.setText("");
        }
        // The chapter's sort number is passed as text together with its trimmed name into the
        // chapter heading format.
        chapter_title_update.setText(context.getString(R.string.write_chapterindex, chapter.getSort() + "", chapter.getName().trim()));
        book_content.setText(chapter.getSummary());

        disPoseReleaseView(book);

        layout_update_view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The reader opens by list position, not by chapter id, so the full chapter list
                // is fetched on each tap to turn the chapter's sort number into an index.
                BookChapterApi bookChapterApi = new BookChapterApi();
                bookChapterApi.getChapterList(book.getId(), new BookChapterApi.ChapterListListener() {

                    @Override
                    public void onRequestDataSuccess(ArrayList<BookChapter> arrayList, ArrayList<BookChapter> arrayList1, ArrayList<BookChapter> arrayList2,
                                                     ArrayList<Integer> integers, long arg4, int arg5, int arg6) {
                        int chapterIndex = -1;
                        // The loop does not stop at a hit, so with repeated sort values the last
                        // match wins. For example, sorts [1, 2, 3] and chapter sort 3 give index
                        // 2.
                        for (int i = 0; i < arrayList.size(); i++) {
                            if ((arrayList.get(i)).getSort() == chapter.getSort()) {
                                chapterIndex = i;
                            }
                        }
                        // If no chapter matches, or the request fails (the failure callback is
                        // empty), the tap does nothing.
                        if (chapterIndex == -1) {
                            return;
                        }
                        gotoRead(chapterIndex, book);
                    }

                    @Override
                    public void onRequestDataFailed(int statusCode, String info) {

                    }

                });
            }

        });

        try {
            // An empty author list or a null field throws here and leaves authorId at -1.
            authorId = book.getAuthors().get(0).getId();
        } catch (Exception e) {
            e.printStackTrace();
            authorId = -1;
        }
    }

    /**
     * Opens the reader at list position i. The book is written to both local tables before the
     * reader starts, so the reader finds a stored entry even for a book the user has never opened.
     */
    private void gotoRead(int i, OldBook oldBook) {
        OldMyBookDao dao = new OldMyBookDao(context);
        OldMyBook myBook = dao.findBook(oldBook.getId());
        // A missing saved entry is replaced by a new one, and a saved entry with no book gets this
        // book attached, so the object passed to the reader always carries a book.
        if (myBook == null) {
            myBook = new OldMyBook();
        }
        if (myBook.getBook() == null) {
            myBook.setBook(oldBook);
        }
        addBook(myBook, oldBook,dao);

        if (tag.equals("NorthCircleFragment")) {
            MobclickAgent.onEvent(context, "click_chapter_underbeijiquan");
        }
        // The "update" mode tells the reader the jump comes from a chapter update.
        AppUtils.gotoRead((Activity) context, myBook, i, "update");
    }
    /**
     * Opens the reader at an excerpt: cid is the chapter id as text and mark is the quoted
     * passage. The method returns at once when there is no context or the cid is empty.
     */
    private void gotoRead(String cid, String mark, OldBook oldBook) {
        if (context==null||TextUtils.isEmpty(cid)) {
            return;
        }
        OldMyBookDao dao = new OldMyBookDao(context);
        OldMyBook myBook = dao.findBook(oldBook.getId());
        if (myBook == null) {
            myBook = new OldMyBook();
        }
        if (myBook.getBook() == null) {
            myBook.setBook(oldBook);
        }
        addBook(myBook, oldBook, dao);

        if (tag.equals("NorthCircleFragment")) {
            MobclickAgent.onEvent(context, "click_chapter_underbeijiquan");
        }
        // Integer.valueOf throws NumberFormatException for a cid that is not a plain decimal
        // number, so cid must be numeric past the emptiness check.
        AppUtils.gotoRead((Activity) context, myBook, Integer.valueOf(cid), mark, "person");
    }
    /**
     * The book table is written before the saved-book table, so the book row exists when the saved
     * entry that refers to it is stored.
     */
    private void addBook(OldMyBook myBook, OldBook oldBook, OldMyBookDao dao) {
        OldBookDao bookDao = new OldBookDao(context);
        bookDao.insertOrUpdate(oldBook);
        dao.insertOrUpdate(myBook);
    }

    /**
     * Fills the row for a comment entry: the commenter's avatar and name, the comment text, an
     * optional excerpt or chapter card, the book card, like and reply controls, and up to two
     * replies. It ends by setting authorId to the commenter's id.
     */
    private void disPoseComment(final ArcticCircle arcticCircle, final Comment comment, final OldBook book) {
        String icon;
        String sex;
        String timeTool;
        if (arcticCircle.getActivity_type().equals("review")) {
            icon = comment.getUserInfo().getIcon();
            sex = comment.getUserInfo().getSex();

            // The test looks at the comment's creation time, but the text shown is built from the
            // entry's own creation time.
            if (!TextUtils.isEmpty(comment.getCreateTime() + "")) {
                timeTool = TimeUtil.diffTimeTool(arcticCircle.getActivity_create_time());
                String date = context.getString(R.string.publish_comment, timeTool);
                publish_date.setText(date);
            } else {
                publish_date.setText("");
            }
            // Each non-overlapping pair of newlines becomes one, so "a\n\nb" shows as "a\nb" and
            // four newlines in a row become two.
            String contentTextString = comment.getContent().trim().replace("\n\n", "\n");
            comment_content.setText(AtUtils.analyzeAtColorContent2Show(context, comment_content,contentTextString));
        } else if (arcticCircle.getActivity_type().equals("forward_review")) {
            // A forwarded comment may arrive without user info; the avatar then falls back to a
            // fixed icon name and sex value, and the name line below shows an empty string.
            try {
                icon = comment.getUserInfo().getIcon();
                sex = comment.getUserInfo().getSex();
            } catch (Exception e) {
                icon = "default.png";
                sex = "m";
            }

            if (!TextUtils.isEmpty(comment.getCreateTime() + "")) {
                timeTool = TimeUtil.diffTimeTool(arcticCircle.getActivity_create_time());
                String date = context.getString(R.string.tui_comment, timeTool);
                publish_date.setText(date);
            } else {
                publish_date.setText("");
            }
            // A forward is shown as the forwarder's nickname, an ASCII colon and space, then the
            // comment text. For example "Lin" and "good" give "Lin: good".
            String contentTextString = arcticCircle.getAuthorInfo().getNickname() +
                    ": " + comment.getContent().trim().replace("\n\n", "\n");
            comment_content.setText(AtUtils.analyzeAtColorContent2Show(context, comment_content,contentTextString));
        } else {
            icon = comment.getUserInfo().getIcon();
            sex = comment.getUserInfo().getSex();

            if (!TextUtils.isEmpty(arcticCircle.getActivity_create_time() + "")) {
                timeTool = TimeUtil.diffTimeTool(arcticCircle.getActivity_create_time());
                String date = context.getString(R.string.fav_comment, timeTool);
                publish_date.setText(date);
            } else {
                publish_date.setText("");
            }
            // A favourited comment uses the favouriting user's nickname and a full-width colon
            // with no space before the text.
            String contentTextString = arcticCircle.getUser().getNickname() +
                    "：" + comment.getContent().trim().replace("\n\n", "\n");
            comment_content.setText(AtUtils.analyzeAtColorContent2Show(context, comment_content,contentTextString));
        }

        // A valid URL is loaded at 28dp square, with the sex-based default image used if loading
        // fails; an invalid URL shows that default at once. Only an exact "M" picks the boy image.
        if (AppUtils.isImageUrlValid(icon)) {
            int size = (int) DisplayUtil.dpToPx(28);
            Picasso.with(context).load(icon).resize(size, size)
                    .error(sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal)
                    .into(author_image);
        } else {
            author_image.setImageDrawable(ContextCompat.getDrawable(context,sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
        }
        author_name.setText(comment.getUserInfo() == null ? "" : comment.getUserInfo().getNickname());
        // On the personal page the like row stays hidden and a private marker shows when
        // private_activity is 1; elsewhere the like row is shown and tv_private keeps whatever
        // visibility it had.
        if ((Activity) context instanceof PersonalCenterActivity) {//个人中心点进来的
            layout_praise.setVisibility(GONE);
            if (comment.getPrivate_activity() == 1) {
                tv_private.setVisibility(VISIBLE);
            } else {
                tv_private.setVisibility(GONE);
            }
        } else {
            layout_praise.setVisibility(VISIBLE);
        }
        comment_content.setVisibility(VISIBLE);

        comment_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "beijiquan_click_review");

                MobclickAgent.onEvent(context, "click_review_underbeijiquan");
                Intent intent = new Intent(context, BookCommentDetailActivity.class);
                intent.putExtra("keyClose", "不弹出键盘");
                intent.putExtra("rwid", comment.getId() + "");
                intent.putExtra("commentType", arcticCircle.getActivity_type());
                context.startActivity(intent);
            }
        });

        // A quoted passage takes the place of the chapter card: with a mark, the excerpt shows
        // with every newline removed and the chapter card is hidden. Without one, the chapter card
        // shows only when the comment names a chapter.
        if (!TextUtils.isEmpty(comment.getMark())) {
            ll_excerpt.setVisibility(VISIBLE);
            tv_excerpt.setText(comment.getMark().replaceAll("\\n", ""));
            layout_update_view.setVisibility(GONE);
        } else {
            ll_excerpt.setVisibility(GONE);
            if (comment.getChapter() != null) {
                layout_update_view.setVisibility(VISIBLE);
                // The comment's chapter sort is passed straight into the heading format, while the
                // click handler below parses the same value as text.
                chapter_title_update.setText(context.getString(R.string.write_chapterindex, comment.getChapter().getSort(),
                        comment.getChapter().getName().trim()));
                book_content.setText(comment.getChapter().getSummary());
            } else {
                layout_update_view.setVisibility(GONE);
            }
        }

        layout_update_view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BookChapterApi bookChapterApi = new BookChapterApi();
                bookChapterApi.getChapterList(book.getId(), new BookChapterApi.ChapterListListener() {

                    @Override
                    public void onRequestDataSuccess(ArrayList<BookChapter> arrayList, ArrayList<BookChapter> arrayList1, ArrayList<BookChapter> arrayList2,
                                                     ArrayList<Integer> integers, long arg4, int arg5, int arg6) {
                        int chapterIndex = -1;
                        for (int i = 0; i < arrayList.size(); i++) {
                            int charpterSort = 0;
                            try {
                                // A sort that does not parse stays 0, which then matches only a
                                // chapter whose sort is 0. The parse runs on every pass of the
                                // loop, but its result never changes.
                                charpterSort = Integer.parseInt(comment.getChapter().getSort());
                            } catch (Exception e) {
                            }
                            if ((arrayList.get(i)).getSort() == charpterSort) {
                                chapterIndex = i;
                            }
                        }
                        if (chapterIndex == -1) {
                            return;
                        }
                        gotoRead(chapterIndex, book);
                    }

                    @Override
                    public void onRequestDataFailed(int statusCode, String info) {

                    }

                });
            }

        });

        tv_excerpt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the reader at the quoted passage; gotoRead returns without action when the
                // comment has no chapter id.
                gotoRead(comment.getCid(), comment.getMark(), book);
            }
        });

        reply_icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, BookCommentDetailActivity.class);
                intent.putExtra("key_intent_obj", comment);
                intent.putExtra("comment", "comment");
                context.startActivity(intent);
                MobclickAgent.onEvent(context, "beijiquan_reply_review");
            }
        });

        // Count is kept on the comment object, so the like toggle below changes the same object
        // this row reads.
        final Count count = comment.getCount();
        // A reply count of zero shows "0", while a like count of zero shows nothing.
        reply_num.setText(count.getReviewCnt() == 0 ? "0" : count.getReviewCnt() + "");
        praise_num.setText(count.getFavCnt() == 0 ? "" : count.getFavCnt() + "");
        praise_icon.setImageResource(count.isFaved() ? R.mipmap.like_blue : R.mipmap.like);

        // The tap updates the icon, the count and the faved flag at once, without waiting for the
        // server; the API call is given no listener. For example, 5 likes and already faved become
        // 4 and not faved, and 1 like removed becomes 0, which shows an empty label.
        praise_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int favCnt = 0;
                try {
                    // Boxing the int count; if it throws, favCnt stays 0 and the toggle then shows
                    // -1 or 1.
                    favCnt = Integer.valueOf(count.getFavCnt());
                } catch (Exception e) {
                }
                if (count.isFaved()) {
                    commentAPI.delFavReview(comment.getId(), null);
                    praise_icon.setImageResource(R.mipmap.like);
                    favCnt--;
                    count.setFaved(false);
                } else {
                    MobclickAgent.onEvent(context, "beijiquan_like_review");
                    commentAPI.favReview(comment.getId(), null);
                    praise_icon.setImageResource(R.mipmap.like_blue);
                    favCnt++;
                    count.setFaved(true);
                }
                count.setFavCnt(favCnt);
                praise_num.setText(count.getFavCnt() == 0 ? "" : count.getFavCnt() + "");
            }
        });

        // The book card is drawn after the comment parts so that its visibility settings come
        // last.
        disPoseReleaseView(book);

        disPoseCommentReview(arcticCircle);

        try {
            authorId = comment.getUserInfo().getId();
        } catch (Exception e) {
            e.printStackTrace();
            authorId = -1;
        }
    }


    /**
     * Shows at most the first two replies and a link to all replies. Empty or missing reply lists
     * hide the whole block and return early, so the visible branch below always has at least one
     * reply.
     */
    public void disPoseCommentReview(final ArcticCircle arcticCircle) {
        final List<CommentReview> commentReviewList = arcticCircle.getCommentReview();
        if (commentReviewList == null) {
            comment_review_item.setVisibility(View.GONE);
            return;
        }
        if (commentReviewList.size() <= 0) {
            comment_review_item.setVisibility(View.GONE);
            return;
        }

        if (commentReviewList.size() <= 1) {
            tv_review_1.setVisibility(View.VISIBLE);
            tv_review_2.setVisibility(View.GONE);
        } else {
            tv_review_1.setVisibility(View.VISIBLE);
            tv_review_2.setVisibility(View.VISIBLE);
        }

        // The comment carries the book, so the detail screen opened from a reply or from the
        // all-replies link can show it.
        arcticCircle.getComment().setBook(arcticCircle.getBook());
        // only the first two replies are shown
        for (int i = 0; i < commentReviewList.size(); i++) {
            if (i > 1) {
                break;
            }
            final int j = i;
            linkStyle(commentReviewList, j, arcticCircle.getComment());
        }

        // The link appears only when the total count goes beyond the two lines shown. For example,
        // 3 replies show two lines plus the link, and 2 replies show no link.
        if (arcticCircle.getComment().getCount().getReviewCnt() <= 2) {
            tv_all_review.setVisibility(View.GONE);
        } else {
            tv_all_review.setVisibility(View.VISIBLE);
        }
        tv_all_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "beijiquan_click_allreply");
                Intent intent = new Intent(context, BookCommentDetailActivity.class);
                arcticCircle.getComment().setBook(arcticCircle.getBook());
                intent.putExtra("key_intent_obj", arcticCircle.getComment());
                intent.putExtra("keyClose", "不弹出键盘");
                context.startActivity(intent);
            }
        });

        // The block is made visible last, after both lines and the link are filled.
        comment_review_item.setVisibility(View.VISIBLE);
    }

    /**
     * Writes reply j into tv_review_1 when j is 0, or tv_review_2 when j is 1, and binds the click
     * listener of that line only. Any other j changes nothing.
     */
    private void linkStyle(final List<CommentReview> commentReviewList, final int j, final Comment comment) {
        User reUserInfo =
                commentReviewList.get(j).getReUserInfo();
        User userInfo =
                commentReviewList.get(j).getUserInfo();
        // Only the line for this reply gets a listener, which sends the comment and the tapped
        // reply to the detail screen; the cast needs the reply to be Parcelable.
        if (j == 0) tv_review_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "beijiquan_click_reply");
                Intent intent = new Intent(context, BookCommentDetailActivity.class);
                intent.putExtra("key_intent_obj", comment);
                intent.putExtra("keyClose", "不弹出键盘");
                intent.putExtra("replyUser", (Parcelable) commentReviewList.get(j));
                context.startActivity(intent);
            }
        });
        if (j == 1) tv_review_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "beijiquan_click_reply");
                Intent intent = new Intent(context, BookCommentDetailActivity.class);
                intent.putExtra("key_intent_obj", comment);
                intent.putExtra("keyClose", "不弹出键盘");
                intent.putExtra("replyUser", (Parcelable) commentReviewList.get(j));
                context.startActivity(intent);
            }
        });
        // A reply to a named user reads "A reply B： text", with both names coloured #2E9FFF. The
        // reply word comes from a string resource.
        if (userInfo != null && reUserInfo != null) {
            String contentTextString = userInfo.getNickname() +
                    " " + context.getString(R.string.reply) + " " + reUserInfo.getNickname() +
                    "： " + commentReviewList.get(j).getContent();

            if (j == 0) {
                SpannableStringBuilder spannableString =
                        AtUtils.analyzeAtContent2ShowWithName(context, tv_review_1, contentTextString,
                                userInfo.getNickname(), reUserInfo.getNickname(), "#2E9FFF");
                tv_review_1.setText(spannableString);
            } else if (j == 1) {
                SpannableStringBuilder spannableString =
                        AtUtils.analyzeAtContent2ShowWithName(context, tv_review_2, contentTextString,
                                userInfo.getNickname(), reUserInfo.getNickname(), "#2E9FFF");
                tv_review_2.setText(spannableString);
            }
        }

        // A reply with no target reads "A： text", and only A's name is coloured. When userInfo is
        // null neither branch runs, and the line keeps the text it had.
        if (userInfo != null && reUserInfo == null) {
            String contentTextString = userInfo.getNickname() +
                    "： " + commentReviewList.get(j).getContent();

            if (j == 0) {
                SpannableStringBuilder spannableString =
                        AtUtils.analyzeAtContent2ShowWithName(context, tv_review_1, contentTextString,
                                userInfo.getNickname(), "", "#2E9FFF");
                tv_review_1.setText(spannableString);
            } else if (j == 1) {
                SpannableStringBuilder spannableString =
                        AtUtils.analyzeAtContent2ShowWithName(context, tv_review_2, contentTextString,
                                userInfo.getNickname(), "", "#2E9FFF");
                tv_review_2.setText(spannableString);
            }
        }
    }

    /**
     * Shows a newly published book: the date line is worded for a derived or an original book, and
     * only the book card is shown. authorId is set to the first author's id, or -1 if there is
     * none.
     */
    private void disPosePublishView(ArcticCircle arc, final OldBook book) {
        comment_content.setVisibility(GONE);
        ll_excerpt.setVisibility(GONE);
        layout_update_view.setVisibility(GONE);
        tv_private.setVisibility(GONE);

        // Appending "" makes the create time text, and the wording is chosen only when that text
        // is not empty.
        if (!TextUtils.isEmpty(book.getCreateTime() + "")) {
            String date = "";
            // As in the chapter view, a non-empty origin id picks the derived-book wording;
            // getOrigin() must not return null.
            if (!TextUtils.isEmpty(book.getOrigin().getId())) {
                date = context.getString(R.string.publish_tongrenbook,
                        TimeUtil.diffTimeTool(book.getCreateTime()));
            } else {
                date = context.getString(R.string.publish_originbook,
                        TimeUtil.diffTimeTool(book.getCreateTime()));
            }
            publish_date.setText(date);
        } else {
            publish_date.setText("");
        }

        disPoseReleaseView(book);
        try {
            authorId = arc.getBook().getAuthors().get(0).getId();
        } catch (Exception e) {
            e.printStackTrace();
            authorId = -1;
        }
    }

    /**
     * Shows a book that a user favourited: the header shows that user, not the book's author, and
     * authorId becomes the user's id, so the avatar click opens the favouriting user's page.
     */
    private void disPoseFavView(ArcticCircle arcticCircle, final OldBook book) {
        User user =
                arcticCircle.getUser();
        // The avatar and name are drawn only when the book lists an author, even though they come
        // from the user; with no authors the header keeps whatever it showed before.
        if (book.getAuthors().size() > 0) {
            if (AppUtils.isImageUrlValid(user.getIcon())) {
                int size = (int) DisplayUtil.dpToPx(28);
                Picasso.with(context).load(user.getIcon()).resize(size, size)
                        .error(user.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal).into(author_image);
            } else {
                author_image.setImageDrawable(ContextCompat.getDrawable(context, user.getSex().equals("M") ? R.mipmap.boy_normal :
                        R.mipmap.girl_normal));
            }
            author_name.setText(user.getNickname());
        }
        comment_content.setVisibility(GONE);
        ll_excerpt.setVisibility(GONE);
        layout_update_view.setVisibility(GONE);
        tv_private.setVisibility(GONE);
        if (!TextUtils.isEmpty(arcticCircle.getActivity_create_time() + "")) {
            String date = context.getString(R.string.fav_book,
                    TimeUtil.diffTimeTool(arcticCircle.getActivity_create_time()));
            publish_date.setText(date);
        } else {
            publish_date.setText("");
        }

        disPoseReleaseView(book);

        try {
            authorId = arcticCircle.getUser().getId();
        } catch (Exception e) {
            e.printStackTrace();
            authorId = -1;
        }
    }

    /**
     * Shows a book entered in an event: the date line uses the event-join wording, and the event
     * card takes the place of the book card. authorId comes from the book's first author.
     */
    private void disPoseJoinActivityView(ArcticCircle arcticCircle, final OldBook book) {
        comment_content.setVisibility(GONE);
        ll_excerpt.setVisibility(GONE);
        layout_update_view.setVisibility(GONE);
        tv_private.setVisibility(GONE);
        if (!TextUtils.isEmpty(arcticCircle.getActivity_create_time() + "")) {
            String date = context.getString(R.string.join_activites,
                    TimeUtil.diffTimeTool(arcticCircle.getActivity_create_time()));
            publish_date.setText(date);
        } else {
            publish_date.setText("");
        }

        disPoseJoinItemView(arcticCircle.getActivites(), book);

        try {
            authorId = arcticCircle.getBook().getAuthors().get(0).getId();
        } catch (Exception e) {
            e.printStackTrace();
            authorId = -1;
        }
    }

    /**
     * Switches the lower card to the book: it hides the event card, rebuilds the tag rows, loads
     * the cover and binds the tap that opens the book's detail page.
     */
    private void disPoseReleaseView(final OldBook book) {
        join_activity_item.setVisibility(GONE);
        book_release_item.setVisibility(VISIBLE);
        disPoseBookTag(book);
        // A non-empty cover field decides the branch, but the image loaded is the thumbnail URL;
        // with no cover the placeholder is set, so the previous image is not left showing.
        if (book.getCover() != null && !book.getCover().equals("")) {
            Picasso.with(context).load(book.getThumb_cover())
                    .into(iv_book);
        } else {
            iv_book.setImageResource(R.mipmap.cover_placeholder_80);
        }
        book_release_item.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (tag.equals("NorthCircleFragment")) {
                    MobclickAgent.onEvent(context, "beijiquan_click_book");
                    MobclickAgent.onEvent(context, "click_book_underbeijiquan");
                }
                context.startActivity(new Intent(context, BookDetailActivity.class)
                        .putExtra("book_id", book.getId()).putExtra("book_name", book.getName()));
            }
        });
        // getName() must not be null; it is trimmed before display.
        book_title.setText(book.getName().toString().trim());

    }

    /**
     * Switches the lower card to the event: the card opens the event by its acid, and the inner
     * book row opens the book's detail page.
     */
    private void disPoseJoinItemView(final Activites activites, final OldBook book) {
        join_activity_item.setVisibility(VISIBLE);
        book_release_item.setVisibility(GONE);
        // With no small cover nothing is loaded, and iv_join keeps whatever image it already had.
        if (activites.getSmall_cover() != null && !activites.getSmall_cover().equals("")) {
            Picasso.with(context).load(activites.getSmall_cover())
                    .into(iv_join);
        }
        join_activity_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(context, "beijiquan_click_events");
                context.startActivity(new Intent( context, ActivitesDetailActivity.class)
                        .putExtra("acid", activites.getAcid()));
            }
        });

        join_layout_book.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, BookDetailActivity.class)
                        .putExtra("book_id", book.getId()).putExtra("book_name", book.getName()));
            }
        });
        join_title.setText(activites.getName());
        join_desc.setText(context.getString(R.string.activites_prize, activites.getPrize()));
        join_name.setText(book.getName());
    }

    /**
     * Draws the book's first author in the header: the portrait resized to 28dp, or the sex-based
     * default image, and the author's name. With no authors both are left as they were.
     */
    private void initAuthorInfo(OldBook book) {
        if (book.getAuthors().size() > 0) {
            if (AppUtils.isImageUrlValid(book.getAuthors().get(0).getPortrait())) {
                int size = (int) DisplayUtil.dpToPx(28);
                Picasso.with(context).load(book.getAuthors().get(0).getPortrait()).resize(size, size)
                        .error(book.getAuthors().get(0).getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal).into(author_image);
            } else {
                author_image.setImageDrawable(ContextCompat.getDrawable(context,
                        book.getAuthors().get(0).getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
            }
            author_name.setText(book.getAuthors().get(0).getName());
        }
    }

    /**
     * Maps a role number to the two badges: 11 and up shows both, 10 shows only the level badge, 1
     * to 9 shows only the tag badge, and 0 or below shows neither. On the personal page only the
     * tag badge is hidden and user_level is left alone.
     */
    private void initZalmelinTag(int role) {
        if ((Activity) context instanceof PersonalCenterActivity) {
            zalmelin_tag.setVisibility(GONE);
            return;
        }
        if (role >= 11) {
            user_level.setVisibility(VISIBLE);
            zalmelin_tag.setVisibility(VISIBLE);
        } else if (role >= 10) {
            user_level.setVisibility(VISIBLE);
            zalmelin_tag.setVisibility(GONE);
        } else if (role > 0) {
            user_level.setVisibility(GONE);
            zalmelin_tag.setVisibility(VISIBLE);
        } else {
            zalmelin_tag.setVisibility(GONE);
            user_level.setVisibility(GONE);
        }
    }

    /**
     * Rebuilds the tag rows in a fixed order: origin work, pairings, single characters with a
     * suffix, hints, the all-members flag, crossover, then free tags. The lists from the book must
     * not be null.
     */
    private void disPoseBookTag(OldBook book) {
        // 用于填充tag
        List<CP> cps = book.getCps();
        OriginBook origin = book.getOrigin();
        List<Role> singleList = book.getSingles();
        List<Hint> hints = book.getHints();
        String bookId = book.getId();
        List<Tag> tags = book.getTags();
        // Old rows are removed and a fresh first row is added, so each bind starts from an empty
        // strip at width 0.
        tag_layout.removeAllViews();
        currAllTaglength = 0;
        currTagLayout = new LinearLayout(context);
        tag_layout.addView(currTagLayout);
        if (origin != null && !TextUtils.isEmpty(origin.getName())) {
            addBookTag(origin.getName(), "origin", bookId, null, null, origin, null, null);
        }

        for (int i = 0; i < cps.size(); i++) {
            addBookTag(cps.get(i).getShortName(), "cp", bookId, cps.get(i), null, origin, null, null);
        }
        for (int i = 0; i < singleList.size(); i++) {
            addBookTag(singleList.get(i).getName() + context.getString(R.string.center),
                    "role", bookId, null, singleList.get(i), origin, null, null);
        }
        for (int i = 0; i < hints.size(); i++) {
            addBookTag(hints.get(i).getHintName(), "hint", bookId, null, null, null, hints.get(i), null);
        }

        // These two flag tags need an origin with an id, and origin must not be null when either
        // flag is set, because its id is read.
        if (book.isAllMember() && origin.getId() != null) {
            addBookTag(context.getString(R.string.allpeople), "all", bookId, null, null, origin, null, null);
        }
        if (book.isCrossover() && origin.getId() != null) {
            addBookTag("Crossover", "crossover", bookId, null, null, origin, null, null);
        }

        for (int i = 0; i < tags.size(); i++) {
            addBookTag(tags.get(i).getName(), "tag",   bookId, null, null, null, null, tags.get(i));
        }
        // Clearing the row after the pass means addBookTag cannot add to a row from an earlier
        // bind.
        currTagLayout = null;
    }

    /**
     * Adds one tag chip, wrapping to a new row when the current row would grow past the screen
     * width minus 140dp. Only the first two rows are attached, so later chips are measured but
     * never shown. Apart from the text, the arguments do not change the chip.
     */
    private void addBookTag(String contentTags, String tag, String bookId,
                            CP cp,
                            Role single, OriginBook originBook, Hint hint, Tag userTags) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.tag_item, null);
        TextView textView = (TextView) view.findViewById(R.id.book_tag);
        textView.setTextSize(12f);
        textView.setText(contentTags);
        // An unspecified measure gives the chip's natural width before it is attached, and that
        // width drives the wrapping.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int currTagWidth = view.getMeasuredWidth();
        int maxWidth = (int)(com.zalmelin.app.utils.DisplayUtil.getScreenWidth()
                - com.zalmelin.app.utils.DisplayUtil.dpToPx(140));


        // For example, a 1080px screen at 3x density gives 1080 - 420 = 660px. Chips of 200, 250
        // and 300px fill 450px, then 450 + 300 > 660 starts a second row. A single chip wider than
        // 660px also opens a new row.
        if (currAllTaglength + currTagWidth > maxWidth) {
            currTagLayout = new LinearLayout(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = 0;
            lp.bottomMargin = 0;
            currTagLayout.setLayoutParams(lp);
            currAllTaglength = 0;
            currTagLayout.addView(view);
            currAllTaglength += currTagWidth;
            // The new row becomes current even when it is not attached, so later chips go into a
            // row that is not shown.
            if (tag_layout.getChildCount() < 2) {
                tag_layout.addView(currTagLayout);
            }
        } else {
            currTagLayout.addView(view);
            currAllTaglength += currTagWidth;
        }

    }

    /**
     * Hides the avatar, name and divider. No binder here turns them back on, so they stay hidden
     * for the life of this view.
     */
    public void hideAuthorInfo() {
        author_image.setVisibility(GONE);
        author_name.setVisibility(GONE);
        cutline.setVisibility(GONE);
    }

    private void initView() {
        // The personal page gets its own layout; both layouts must define every id looked up
        // below.
        if ((Activity) context instanceof PersonalCenterActivity) {
            layoutView = inflater.inflate(R.layout.item_subscription_person, this);
        } else {
            layoutView = inflater.inflate(R.layout.item_subscription_origin, this);
        }

        layout_content = (LinearLayout) layoutView.findViewById(R.id.layout_content);
        author_image = (CircleImageView) layoutView.findViewById(R.id.author_image);
        author_name = (TextView) layoutView.findViewById(R.id.author_name);
        publish_date = (TextView) layoutView.findViewById(R.id.publish_date);
        tv_private = (TextView) layoutView.findViewById(R.id.tv_private);
        zalmelin_tag = (ImageView) layoutView.findViewById(R.id.zalmelin_tag);
        user_level = (ImageView) layoutView.findViewById(R.id.user_level);
        cutline = layoutView.findViewById(R.id.cutline);
        comment_content = (TextView) layoutView.findViewById(R.id.comment_content);
        ll_excerpt = (LinearLayout) layoutView.findViewById(R.id.ll_excerpt);
        tv_excerpt = (TextView) layoutView.findViewById(R.id.tv_excerpt);

        iv_book = (ImageView) layoutView.findViewById(R.id.iv_book);
        book_title = (TextView) layoutView.findViewById(R.id.chapter_title);
        tag_layout = (LinearLayout) layoutView.findViewById(R.id.tag_layout);
        book_release_item = (RelativeLayout) layoutView.findViewById(R.id.book_release_item);
        layout_update_view = (RelativeLayout) layoutView.findViewById(R.id.layout_update_view);
        chapter_title_update = (TextView) layoutView.findViewById(R.id.chapter_title_update);
        book_content = (TextView) layoutView.findViewById(R.id.book_content);
        join_activity_item = (RelativeLayout) layoutView.findViewById(R.id.join_activity_item);
        join_layout_book = (RelativeLayout) layoutView.findViewById(R.id.join_layout_book);
        iv_join = (SelectableRoundedImageView) layoutView.findViewById(R.id.iv_join);
        join_title = (TextView) layoutView.findViewById(R.id.join_title);
        join_desc = (TextView) layoutView.findViewById(R.id.join_desc);
        join_name = (TextView) layoutView.findViewById(R.id.join_name);
        comment_review_item = (RelativeLayout) layoutView.findViewById(R.id.comment_review_item);
        tv_review_1 = (TextView) layoutView.findViewById(R.id.tv_review_1);
        tv_review_2 = (TextView) layoutView.findViewById(R.id.tv_review_2);
        tv_all_review = (TextView) layoutView.findViewById(R.id.tv_all_review);
        layout_praise = (LinearLayout) layoutView.findViewById(R.id.layout_praise);
        praise_icon = (ImageView) layoutView.findViewById(R.id.praise_icon);
        reply_icon = (ImageView) layoutView.findViewById(R.id.reply_icon);
        reply_num = (TextView) layoutView.findViewById(R.id.reply_num);
        praise_num = (TextView) layoutView.findViewById(R.id.praise_num);

        // The hint image is only the anchor for the popup shown when the badge is tapped.
        final ImageView zalmelin_hint = (ImageView) layoutView.findViewById(R.id.zalmelin_hint);

        zalmelin_tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is tied to whichever list was supplied, and the RecyclerView is used
                // when both are given.
                if (recyclerView == null) {
                    ToolUtils.showPopupWindow(context, zalmelin_hint, listView);
                } else {
                    ToolUtils.showPopupWindow(context, zalmelin_hint, recyclerView);
                }
            }
        });
    }

}
