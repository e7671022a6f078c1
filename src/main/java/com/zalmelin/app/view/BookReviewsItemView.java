/*
 * Renders one book review as a list row. initView inflates the row layout into this LinearLayout
 * and caches its child views. One of the two initData overloads then fills those views from a
 * Comment and wires the click handlers. Both overloads set the text, excerpt, chapter label and
 * like state in the same way and call setRepliesData, which previews up to two replies. Comment
 * and reply text passes through analyzeAtContent2Show, which turns embedded <atinfo> mention
 * markup into blue, tappable names. Taps open the comment detail screen, a user's personal page or
 * the reader, and the gotoRead methods first store the book through the local DAOs.
 */
package com.zalmelin.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bookend.activity.BookListCommentsActivity;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookCommentDetailActivity;
import com.zalmelin.app.activity.BookDetailActivity;
import com.zalmelin.app.activity.CommentListActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.CommentReview;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.ToolUtils;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LinearLayout+item形式，
 */
public class BookReviewsItemView extends LinearLayout {

    /**
     * 作者头像
     */
    public CircleImageView author_image;
    /**
     * 作者昵称
     */
    public TextView author_name;
    /**
     * 发布时间
     */
    public TextView publish_date;
    /**
     * 第几章
     */

    public TextView tv_chaptercnt;
    /**
     * 喜欢数
     */
    public TextView like_count;
    /**
     * 点评
     */
    public TextView comment_content;
    /**
     * 全部回复数入口
     */
    public RelativeLayout replies_count;
    public ImageView reply_icon;
    /**
     * 点评上方文字
     */
    public TextView top_text;
    /**
     * 评论下面分隔符
     */
    private TextView line_bottom1;
    /**
     * 评论的摘抄
     */
    private LinearLayout ll_excerpt;
    /**
     * Shows the comment's mark with line breaks removed; in initData(Comment, OldBook) tapping it
     * opens the reader at the comment's cid.
     */
    private TextView tv_excerpt;

    /**
     * 整个item
     */
    public LinearLayout itemView;
    /**
     * 回复列表
     */
    public LinearLayout ll_review_comments;
    /**
     * Shows the total reply count inside replies_count; its text and listener are set only when
     * that count is above two.
     */
    public TextView tv_allrepliescount;
    /**
     * Wraps the reply previews and is hidden when the comment has no replies.
     */
    public RelativeLayout shadow_item_container;
    private LayoutInflater inflater;

    /**
     * Tapping it passes zalmelin_hint and recyclerView to ToolUtils.showPopupWindow.
     */
    public ImageView zalmelin_tag;
    public TextView text_hide;

    private ImageView zalmelin_hint;
    /**
     * Swapped with line_bottom1 by showBtmLine and hideBtmLine, so after either call one of the
     * two is visible and the other is gone.
     */
    private View line_bottom;
    /**
     * Kept as an Activity so the handlers can start activities and the instanceof checks can
     * detect BookListCommentsActivity.
     */
    private Activity context;
    public ImageView iv_like;
    public ImageView user_level;
    private RecyclerView recyclerView;


    /**
     * Needs an Activity rather than a plain Context because the click handlers call startActivity
     * on it. The RecyclerView is passed on to the popup shown from zalmelin_tag.
     */
    public BookReviewsItemView(Activity context,RecyclerView recyclerView) {
        super(context);
        this.context = context;
        this.recyclerView=recyclerView;
        inflater = LayoutInflater.from(context);
        initView(context);

    }

    private void initView(Context context) {
        // With a non-null root, inflate attaches the layout to this view and returns that root, so
        // itemView is this BookReviewsItemView itself and its click listener covers the whole row.
        itemView = (LinearLayout) inflater.inflate(R.layout.reviews_item_view, this);
        author_image = itemView.findViewById(R.id.author_image);
        author_name = itemView.findViewById(R.id.author_name);
        publish_date = itemView.findViewById(R.id.publish_date);
        tv_chaptercnt = itemView.findViewById(R.id.tv_chaptercnt);
        like_count = itemView.findViewById(R.id.like_num);
        comment_content = itemView.findViewById(R.id.comment_content);
        ll_excerpt = itemView.findViewById(R.id.ll_excerpt);
        tv_excerpt = itemView.findViewById(R.id.tv_excerpt);
        iv_like = itemView.findViewById(R.id.iv_like);
        reply_icon = itemView.findViewById(R.id.reply_icon);
        top_text = itemView.findViewById(R.id.top_text);
        ll_review_comments = itemView.findViewById(R.id.ll_review_comments);
        shadow_item_container = itemView.findViewById(R.id.shadow_item_container);
        replies_count = itemView.findViewById(R.id.replies_count);
        tv_allrepliescount = itemView.findViewById(R.id.tv_allrepliescount);
        zalmelin_tag = itemView.findViewById(R.id.zalmelin_tag);
        user_level = itemView.findViewById(R.id.user_level);
        text_hide = itemView.findViewById(R.id.text_hide);
        zalmelin_hint = itemView.findViewById(R.id.zalmelin_hint);
        line_bottom = itemView.findViewById(R.id.line_bottom);
        line_bottom1 = itemView.findViewById(R.id.line_bottom1);
        // Both start hidden; showBtmLine and setTopText make them visible.
        line_bottom1.setVisibility(GONE);
        top_text.setVisibility(GONE);
    }


    /**
     * Binds a comment that belongs to a known book. Taps on the row and on the reply icon send the
     * whole Comment, with the book attached, as key_intent_obj. The excerpt and the chapter label
     * open the reader for that book. comment.getCount() is dereferenced, so it must not be null.
     */
    public void initData(final Comment comment, final OldBook book) {
        // Substitutes an empty User so the later nickname, photo and start2User calls have an
        // object to read.
        if (comment.getUserInfo()==null){
            comment.setUserInfo(new User());
        }
        analyzeAtContent2Show(comment_content,comment.getContent(),"","");//显示@后面的人的名字
        AppUtils.setDefaultPhoto(context, comment.getUserInfo(), author_image);
        // The literal string "null" is treated like an empty mark, so the excerpt box is hidden in
        // both cases.
        if (!TextUtils.isEmpty(comment.getMark()) && !comment.getMark().equals("null")) {
            ll_excerpt.setVisibility(VISIBLE);
            tv_excerpt.setText(comment.getMark().replaceAll("\\n",""));
        } else {
            ll_excerpt.setVisibility(GONE);
        }
        tv_excerpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoRead(comment, book);

            }
        });


        author_name.setText(comment.getUserInfo().getNickname());
        publish_date.setText(context.getString(R.string.comments_whentoreview, ""+ TimeUtil.diffTimeTool(comment.getCreateTime())));//评论时间
        if (comment.getChapter() != null) {
            tv_chaptercnt.setText(context.getString(R.string.comments_chapterindex, comment.getChapter().getSort()));//第几章
            tv_chaptercnt.setTextColor(getResources().getColor(R.color.blue_2e9ffff));
        } else {
            tv_chaptercnt.setText(context.getString(R.string.comments_allbook));
            tv_chaptercnt.setTextColor(getResources().getColor(R.color.text_707376));
        }
        // On the book list comments screen the date is shown without the comments_whentoreview
        // wrapper and the chapter label is blanked, which overrides both texts set just above.
        if (context instanceof BookListCommentsActivity) {
            publish_date.setText(""+ TimeUtil.diffTimeTool(comment.getCreateTime()));//评论时间
            tv_chaptercnt.setText("");

        }
        int i = comment.getCount().getFavCnt();
        // A zero count shows an empty label instead of a number: 0 gives "" and 5 gives "5".
        like_count.setText(i == 0 ? "" : "" + i);
        boolean isFaved = comment.getCount().isFaved();
        iv_like.setImageResource(isFaved ? R.mipmap.like_blue : R.mipmap.like);
        zalmelin_tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ToolUtils.showPopupWindow(context, zalmelin_hint,recyclerView);
            }
        });

        setRepliesData(comment);//显示回复，和全部回复的入口


        //回复图标

        reply_icon.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BookCommentDetailActivity.class);
                // The book is attached at tap time, so the detail screen receives it inside the
                // comment extra.
                comment.setBook(book);
                intent.putExtra("key_intent_obj", comment);
                if (context instanceof BookListCommentsActivity) {
                    intent.putExtra("booklist", "booklist");
                }
                context.startActivity(intent);
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BookCommentDetailActivity.class);
                comment.setBook(book);
                // keyClose is the only extra that differs from the reply-icon handler above.
                intent.putExtra("keyClose", " ");
                intent.putExtra("key_intent_obj", comment);
                if (context instanceof BookListCommentsActivity) {
                    intent.putExtra("booklist", "booklist");
                }
                context.startActivity(intent);
            }
        });
        tv_chaptercnt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a chapter the label shows comments_allbook, and tapping it does nothing.
                if (comment.getChapter() == null) return;
                int cid = 0;
                try {
                    // An unparsable sort leaves cid at 0, so the reader is opened with -1; a sort
                    // of "12" opens it with 11.
                    cid = Integer.parseInt(comment.getChapter().getSort());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                gotoRead(cid - 1, book);
            }
        });
        author_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                start2User(comment);
            }
        });
        author_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start2User(comment);
            }
        });
    }
    /**
     * Binds a comment without a book. Taps identify the comment only by its id in the rwid extra.
     * The comment text, not the whole row, opens the detail screen. The excerpt and the chapter
     * label get no listeners here.
     */
    public void initData(final Comment comment ) {
        if (comment.getUserInfo()==null){
            comment.setUserInfo(new User());
        }
        analyzeAtContent2Show(comment_content,comment.getContent(),"","");//显示@后面的人的名字
        AppUtils.setDefaultPhoto(context, comment.getUserInfo(), author_image);
        if (!TextUtils.isEmpty(comment.getMark()) && !comment.getMark().equals("null")) {
            ll_excerpt.setVisibility(VISIBLE);
            tv_excerpt.setText(comment.getMark().replaceAll("\\n",""));
        } else {
            ll_excerpt.setVisibility(GONE);
        }
        author_name.setText(comment.getUserInfo().getNickname());
        publish_date.setText(context.getString(R.string.comments_whentoreview, ""+TimeUtil.diffTimeTool(comment.getCreateTime())));//评论时间
        if (comment.getChapter() != null) {
            tv_chaptercnt.setText(context.getString(R.string.comments_chapterindex, comment.getChapter().getSort()));//第几章
            tv_chaptercnt.setTextColor(getResources().getColor(R.color.blue_2e9ffff));
        } else {
            tv_chaptercnt.setText(context.getString(R.string.comments_allbook));
            tv_chaptercnt.setTextColor(getResources().getColor(R.color.text_707376));
        }
        if (context instanceof BookListCommentsActivity) {
            publish_date.setText(""+TimeUtil.diffTimeTool(comment.getCreateTime()));//评论时间
            tv_chaptercnt.setText("");

        }
        int i = comment.getCount().getFavCnt();
        like_count.setText(i == 0 ? "" : "" + i);
        boolean isFaved = comment.getCount().isFaved();
        iv_like.setImageResource(isFaved ? R.mipmap.like_blue : R.mipmap.like);
        zalmelin_tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ToolUtils.showPopupWindow(context, zalmelin_hint,recyclerView);
            }
        });

        setRepliesData(comment);//显示回复，和全部回复的入口


        //回复图标

        reply_icon.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BookCommentDetailActivity.class);
                intent.putExtra("rwid", comment.getId() + "");
                if (context instanceof BookListCommentsActivity) {
                    intent.putExtra("booklist", "booklist");
                }
                context.startActivity(intent);
            }
        });

        comment_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BookCommentDetailActivity.class);
                intent.putExtra("rwid", comment.getId() + "");
                intent.putExtra("keyClose", " ");
                if (context instanceof BookListCommentsActivity) {
                    intent.putExtra("booklist", "booklist");
                }
                context.startActivity(intent);
            }
        });
        author_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                start2User(comment);
            }
        });
        author_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start2User(comment);
            }
        });
    }



    /**
     * Relies on initData having replaced a null userInfo; the user id goes to
     * PersonalCenterActivity under key_intent_id.
     */
    public void start2User(Comment comment) {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        intent.putExtra("key_column_name", "评论列表");
        intent.putExtra("key_intent_id", comment.getUserInfo().getId());
        context.startActivity(intent);
    }

    /**
     * Shows line_bottom1 and hides line_bottom; hideBtmLine reverses this.
     */
    public void showBtmLine() {
        line_bottom.setVisibility(GONE);
        line_bottom1.setVisibility(VISIBLE);
    }

    public void hideBtmLine() {
        line_bottom.setVisibility(VISIBLE);
        line_bottom1.setVisibility(GONE);
    }

    /**
     * Paints the separator white instead of hiding it, so it keeps its space in the layout.
     */
    public void hideOnlyBtmline() {
        line_bottom.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Rebuilds the reply preview area. It removes the old preview views and shows the all-replies
     * entry when the total count is above two. It then adds at most two TextViews built from
     * comment.getReplies(). Each preview colors its names through analyzeAtContent2Show and opens
     * the detail screen with that reply as replyUser.
     */
    public void setRepliesData(final Comment comment) {
        ArrayList<CommentReview> replies = new ArrayList<CommentReview>();
        replies.clear();
        if (comment.getReplies() != null) {
            replies.addAll(comment.getReplies());
        }
        // initData is public and can bind this view again, so previews from the previous binding
        // are removed first.
        ll_review_comments.removeAllViews();

        // Uses getReviewCnt() rather than the size of the replies list: a count of 2 hides the
        // entry and a count of 3 shows it.
        if (comment.getCount().getReviewCnt() <= 2) {
            replies_count.setVisibility(GONE);
        } else {
            replies_count.setVisibility(VISIBLE);
            tv_allrepliescount.setText(context.getString(R.string.comments_allreviewcnt, ""+comment.getCount().getReviewCnt()));
            tv_allrepliescount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, BookCommentDetailActivity.class);
                    intent.putExtra("rwid", comment.getId() + "");
                    intent.putExtra("keyClose", " ");
                    if (context instanceof BookListCommentsActivity) {
                        intent.putExtra("booklist", "booklist");
                    }
                    context.startActivity(intent);
                }
            });
        }
        // With no replies the preview container is hidden and no TextViews are built.
        if (replies.size() > 0) {
            shadow_item_container.setVisibility(VISIBLE);
        } else {
            shadow_item_container.setVisibility(GONE);
            return;
        }
        for(int i=0;i<replies.size();i++){
            // Stops once two previews exist, even if the list holds more replies.
            if (ll_review_comments.getChildCount()>=2){
                return;
            }
            TextView tv_reviewcontent = new TextView(context);
            tv_reviewcontent.setMaxLines(2);
            tv_reviewcontent.setEllipsize(TextUtils.TruncateAt.END);
            tv_reviewcontent.setLineSpacing(0f,1.1f);
            tv_reviewcontent.setTextColor(getResources().getColor(R.color.replay_color));
            RelativeLayout.LayoutParams
                    rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.setMargins(0, 0, 0, 4);
            tv_reviewcontent.setLayoutParams(rlp);
            // A reply to another user reads "name comments_review rename：content".
            // analyzeAtContent2Show colors name at offset 0 and rename at the length of name plus
            // four, which lines up only when comments_review is two characters long between its
            // two spaces.
            if (replies.get(i).getReUserInfo()!=null){
                User reuserInfo = replies.get(i).getUserInfo();
                User ruserInfo = replies.get(i).getReUserInfo();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(reuserInfo.getNickname());
                stringBuilder.append(" ");
                stringBuilder.append(context.getString(R.string.comments_review));
                stringBuilder.append(" ");
                stringBuilder.append(ruserInfo.getNickname());
                stringBuilder.append("：");
                stringBuilder.append(replies.get(i).getContent());
                analyzeAtContent2Show(tv_reviewcontent,stringBuilder.toString(),reuserInfo.getNickname(),ruserInfo.getNickname());
                // Copied into an effectively final local because the anonymous listener cannot
                // capture the changing loop index.
                int finalI = i;
                tv_reviewcontent.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BookCommentDetailActivity.class);
                        intent.putExtra("rwid", comment.getId() + "");
                        intent.putExtra("keyClose", " ");
                        intent.putExtra("replyUser",replies.get(finalI));
                        if (context instanceof BookListCommentsActivity) {
                            intent.putExtra("booklist", "booklist");
                        }
                        context.startActivity(intent);
                    }
                });

            }else{
                StringBuilder stringBuilder = new StringBuilder();
                User userInfo = replies.get(i).getUserInfo();
                // If the reply has no user, the TextView stays empty but is still added and stays
                // clickable.
                if(userInfo!=null){
                    stringBuilder.append(userInfo.getNickname());
                    stringBuilder.append("：");
                    stringBuilder.append(replies.get(i).getContent());
                    analyzeAtContent2Show(tv_reviewcontent,stringBuilder.toString(),userInfo.getNickname(),"");
                }
                int finalI = i;
                tv_reviewcontent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommentReview reply=replies.get(finalI);
                        Intent intent = new Intent(context, BookCommentDetailActivity.class);
                        intent.putExtra("rwid", comment.getId() + "");
                        intent.putExtra("keyClose", " ");
                        intent.putExtra("replyUser",reply);
                        if (context instanceof BookListCommentsActivity) {
                            intent.putExtra("booklist", "booklist");
                        }
                        context.startActivity(intent);
                    }
                });

            }
            ll_review_comments.addView(tv_reviewcontent);


        }

    }

    /**
     * Stores the book and its shelf entry locally, then opens the reader at the comment's cid with
     * its mark. An entry already stored for book.getId() is reused, but its book is always
     * replaced by the one passed in. A non-numeric cid makes Integer.valueOf throw out of the
     * click handler.
     */
    public void gotoRead(Comment comment, OldBook book) {//book不能为空
        if (context == null || TextUtils.isEmpty(comment.getCid())) return;
        OldMyBookDao myDao = new OldMyBookDao(context);
        OldBookDao bookDao = new OldBookDao(context);
        OldMyBook opBook = myDao.findBook(book.getId());

        if (opBook == null) {
            opBook = new OldMyBook();
        }
        opBook.setBook(book);
        bookDao.insertOrUpdate(opBook.getBook());
        myDao.insertOrUpdate(opBook);

        AppUtils.gotoRead(context, opBook, Integer.valueOf(comment.getCid()), comment.getMark(), "detail");

    }

    /**
     * Opens the reader at an index taken from the chapter label. Unlike the public overload, an
     * existing entry keeps its own book, while addBook still writes the passed book through
     * OldBookDao.
     */
    private void gotoRead(int cid, OldBook book) {
        OldMyBookDao myDao = new OldMyBookDao(context);
        OldMyBook opBook = myDao.findBook(book.getId());
        if (opBook == null) {
            opBook = new OldMyBook();
        }
        if (opBook.getBook() == null) {
            opBook.setBook(book);
        }
        addBook(opBook, book, myDao);
        AppUtils.gotoRead(context, opBook, cid, "update");
    }

    /**
     * Writes the book first and then the shelf entry, without checking that myBook holds the same
     * book.
     */
    private void addBook(OldMyBook myBook, OldBook book, OldMyBookDao myDao) {
        OldBookDao bookDao = new OldBookDao(context);
        bookDao.insertOrUpdate(book);
        myDao.insertOrUpdate(myBook);
    }

    /**
     * top_text starts hidden in initView; this method and hideTopText toggle it.
     */
    public void setTopText(String text) {
        top_text.setVisibility(VISIBLE);
        top_text.setText(text);

    }

    public void hideTopText() {
        top_text.setVisibility(GONE);
    }

    /**
     * initView sets no visibility for text_hide, so it keeps the layout's setting until this
     * method or hideText runs.
     */
    public void setHideText(String text) {
        text_hide.setVisibility(VISIBLE);
        text_hide.setText(text);
    }

    public void hideText() {
        text_hide.setVisibility(GONE);
    }


    public void analyzeAtContent2Show(TextView textView, String content, String first, String second) {
        final List<User> users = new ArrayList<>();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        // Non-greedy, so two mention blocks in one string are matched separately.
        String s1 = "<atinfo>(.*?)</atinfo>";
        Pattern p1 = Pattern.compile(s1);
        Matcher m1 = p1.matcher(content);
        User mUser = null;
        String nick = "";
        // m1 keeps scanning the original string after content is reassigned, while replaceFirst
        // hits the first remaining copy of the block, so blocks are rewritten in order. For
        // example, "hi <atinfo><uid>7</uid><nickname>Ann</nickname></atinfo>" becomes "hi @Ann"
        // plus the marker, and users gains id 7 with nickname Ann.
        while (m1.find()) {
            mUser = new User();
            String s2 = "<uid>(.*?)</uid>";
            String s3 = "<nickname>(.*?)</nickname>";

            Pattern p2 = Pattern.compile(s2);
            Pattern p3 = Pattern.compile(s3);
            Matcher m2 = p2.matcher(m1.group(1));
            Matcher m3 = p3.matcher(m1.group(1));
            // If several uid tags appear, the last parsable one wins; an unparsable uid leaves
            // setId uncalled for that value.
            while (m2.find()) {
                String uid = m2.group(1);
                try {
                    mUser.setId(Integer.parseInt(uid));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // nick is declared outside the loop, so a block without a nickname reuses the previous
            // block's name in its replacement.
            while (m3.find()) {
                nick = m3.group(1);
                mUser.setNickname(nick);
            }
            // 将<atinfo>标签替换为"@昵称"，以\b作为结束标记
            content = content.replaceFirst(Pattern.quote("<atinfo>" + m1.group(1) + "</atinfo>"), Matcher.quoteReplacement("@" + nick + "\b"));
            users.add(mUser);
        }
        // In the Java literal "\b" is the backspace character, not a regex word boundary, so this
        // matches from an @ up to the marker with no @ in between.
        String s = "@[^@]*\b";
        Pattern p = Pattern.compile(s);
        Matcher matcher = p.matcher(content);
        stringBuilder.append(content);
        int index = 0;
        while (matcher.find()) {
            //获取解析pattern内 string
            String atName = matcher.group();
            // The marker and all spaces are removed, so a nickname that contains a space never
            // equals "@" plus that nickname and gets no span.
            atName = atName.replace("\b", "").replace(" ","");
            for (int i = 0; i < users.size(); i++) {
                if (atName.equals("@" + users.get(i).getNickname())) {
                    // The user is picked by index, which counts the mentions linked so far, rather
                    // than by the loop position i.
                    final User finalUser = index < users.size() ? users.get(index) : null;
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (finalUser != null) {
                                if (context instanceof BookDetailActivity) {
                                    MobclickAgent.onEvent(context, "book_click_referreduser");
                                }
                                Intent intent = new Intent();
                                intent.putExtra("key_intent_id", finalUser.getId());
                                intent.putExtra("key_column_name", "评论列表");
                                JumpUtils.toActivity(context, intent, PersonalCenterActivity.class);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Keeps the link styling from super but turns off the underline.
                            ds.setUnderlineText(false);
                        }
                    };
                    index++;
                    // The colored replacement below has the same length as atName, so later
                    // matcher offsets into content remain valid in stringBuilder.
                    stringBuilder.setSpan(clickableSpan, matcher.start(), matcher.start() +atName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Without LinkMovementMethod the ClickableSpan would not receive taps.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    Spanned span = Html.fromHtml(String.format("<font color='%s'>%s</font>", String.format("#2E9FFF"), TextUtils.htmlEncode(atName)));
                    stringBuilder.replace(matcher.start(), matcher.start() + atName.length(), span);
                    // lastPos comes from the stripped name, so it can fall before the marker in
                    // content. A space just before lastPos is replaced by the marker, and at the
                    // end of the text a marker is inserted when that last character is not a
                    // space. The insert happens only at the end, so it never shifts a later match.
                    int lastPos = matcher.start() + span.length();
                    if (lastPos < content.length()) {
                        String space = content.subSequence(lastPos - 1, lastPos).toString();
                        if (" ".equals(space)) {
                            stringBuilder.replace(lastPos - 1, lastPos, "\b");
                        }
                    } else {
                        String space = content.substring(lastPos - 1);
                        if (space.equals(" ")) {
                            stringBuilder.replace(lastPos - 1, lastPos, "\b");
                        } else {
                            stringBuilder.insert(lastPos, "\b");
                        }
                    }
                    // Each mention gets at most one span, even when several users share the
                    // nickname.
                    break;
                }
            }
        }
        // Assumes the text starts with first, as the reply strings built in setRepliesData do;
        // first "Ann" recolors characters 0 to 3.
        if (!TextUtils.isEmpty(first)) {
            Spanned span = Html.fromHtml(String.format("<font color='%s'>%s</font>", String.format("#2E9FFF"), TextUtils.htmlEncode(first)));
            stringBuilder.replace(0, first.length(), span);
        }
        if (!TextUtils.isEmpty(second) && !TextUtils.isEmpty(first)) {
            Spanned span = Html.fromHtml(String.format("<font color='%s'>%s</font>", String.format("#2E9FFF"), TextUtils.htmlEncode(second)));
            stringBuilder.replace(first.length() + 4, first.length() + 4 + second.length(), span);
        }
        textView.setText(stringBuilder);
    }
}
