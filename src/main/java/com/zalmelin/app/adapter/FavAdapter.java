/*
 * Binds a list of Fav records to RecyclerView rows. Each row shows the avatars of the users who
 * liked something, a count line, and a content preview whose layout depends on the record's fav
 * type (0 to 7). onBindViewHolder decides which sections of the shared item_fav layout to show for
 * that type, clears the matching container and adds a freshly built preview view, because holders
 * are reused across positions. Taps on an avatar open that user's page, and taps on the arrow or
 * avatar strip open the full liker list. startFavoriteActivity turns the same fav type into a
 * string type code and an id for that list.
 */
package com.zalmelin.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bookend.view.BookListItemView;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookCommentDetailActivity;
import com.zalmelin.app.activity.BookDetailActivity;
import com.zalmelin.app.activity.FavoriteListActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.atutils.AtUtils;
import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Fav;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.view.IconsLayout;
import com.zalmelin.app.view.item.BookReleaseItemView;
import com.zalmelin.app.view.item.PostTagItemView;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FavAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list by reference, so the caller's later edits show up once the adapter
     * is notified.
     */
    private ArrayList<Fav> mDataList;

    public FavAdapter(Context mContext, ArrayList<Fav> datas) {
        this.mContext = mContext;
        this.mDataList = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false because RecyclerView attaches item views
        // itself; every position uses this one layout.
        View view = mInflater.inflate(R.layout.item_fav, parent, false);
        return new NiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns NiceViewHolder.
        final NiceViewHolder nholder = (NiceViewHolder) holder;
        final Fav data = mDataList.get(position);

        nholder.icons.setUsers(data.getFav_user_infos());
        nholder.icons.setOnIconClickListener(new IconsLayout.OnIconClickListener() {
            @Override
            public void iconClick(int position) {
                User user = data.getFav_user_infos().get(position);
                jump2PersonalCenterPage(user.getId());
            }
        });
        nholder.arrow_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFavoriteActivity(nholder, data);
            }
        });
        // Runs after setUsers so the arrow's visibility follows the IconsLayout state for the
        // current row's users.
        if (nholder.icons.isOut()) {
            nholder.arrow_right.setVisibility(View.VISIBLE);
        } else {
            nholder.arrow_right.setVisibility(View.GONE);
        }
        nholder.layout_icons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFavoriteActivity(nholder, data);
            }
        });

        // These two resets undo changes a previous binding may have left on a reused holder:
        // several cases hide reviewTxt, and cases 2 and 3 may show the chapter block.
        nholder.reviewTxt.setVisibility(View.VISIBLE);
        nholder.ll_chapter.setVisibility(View.GONE);
        // Each case sets visibility on all of the bookLay, impressLay, review_reply, ll_excerpt
        // and rl_booklist_content sections, so no earlier binding's layout leaks through. Types 6
        // and 7 share one branch.
        switch (data.getFav_type()) {
            case 0:
                nholder.bookLay.setVisibility(View.VISIBLE);
                nholder.impressLay.setVisibility(View.GONE);
                nholder.review_reply.setVisibility(View.GONE);
                nholder.ll_excerpt.setVisibility(View.GONE);
                nholder.rl_booklist_content.setVisibility(View.GONE);

                nholder.icons.setTag("bid");
                String likeText = mContext.getString(R.string.fav_count, data.getFav_cnt());
                // Cleared before adding so a reused row does not pile up previews from earlier
                // bindings.
                nholder.layout_content.removeAllViews();
                BookReleaseItemView bookReleaseItemView = new BookReleaseItemView(mContext);
                if (data.getBook() != null) {
                    bookReleaseItemView.initData(data.getBook());
                }
                nholder.layout_content.addView(bookReleaseItemView);
                nholder.like.setText(likeText);
                // LinkMovementMethod lets tappable spans inside the like text respond to clicks.
                nholder.like.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            case 1:
                nholder.icons.setTag("rwid");
                nholder.bookLay.setVisibility(View.GONE);
                nholder.impressLay.setVisibility(View.GONE);
                nholder.review_reply.setVisibility(View.VISIBLE);
                nholder.ll_excerpt.setVisibility(View.GONE);
                nholder.rl_booklist_content.setVisibility(View.GONE);

                nholder.like.setText(mContext.getString(R.string.comment_fav_count, data.getFav_cnt()));
                // Type 1 requires getComment() to be non-null. The preview here is a book list
                // built from the comment's list.
                nholder.reviewTxt.setText(data.getComment().getAnalyzedContent(mContext, nholder.reviewTxt));
                nholder.reviewTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jump2CommDetail(data.getComment());
                    }
                });
                nholder.review_layout_content.removeAllViews();
                BookListItemView bookListView = new BookListItemView(mContext);
                if (data.getComment().getBookList() != null) {
                    bookListView.initData(data.getComment().getBookList());
                }
                // The themed cell background goes on the inner view returned by getLLView, and
                // applySkin(true) applies it right away.
                SkinManager.with(bookListView.getLLView()).addViewAttrs("background", R.drawable.shape_common_cell_bg).applySkin(true);
                nholder.review_layout_content.addView(bookListView);
                break;
            case 2:
                nholder.icons.setTag("rwid");
                nholder.bookLay.setVisibility(View.GONE);
                nholder.impressLay.setVisibility(View.GONE);
                nholder.review_reply.setVisibility(View.VISIBLE);

                nholder.ll_excerpt.setVisibility(View.VISIBLE);
                nholder.rl_booklist_content.setVisibility(View.GONE);

                // Type 2 has three outcomes. With no chapter, the comment text is shown. With a
                // chapter but an empty mark, the comment text is shown plus the chapter block.
                // With both a mark and a chapter, only the excerpt is shown.
                nholder.reviewTxt.setText(data.getComment().getAnalyzedContent(mContext, nholder.reviewTxt));
                nholder.reviewTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jump2CommDetail(data.getComment());
                    }
                });
                // For example, a mark of "line1\nline2" with a chapter present takes the else
                // branch: the count uses comment_fav_count1, the excerpt reads "line1line2", and
                // reviewTxt is hidden.
                if (TextUtils.isEmpty(data.getComment().getMark()) || data.getComment().getChapter() == null) {
                    nholder.like.setText(mContext.getString(R.string.comment_fav_count, data.getFav_cnt()));
                    nholder.ll_excerpt.setVisibility(View.GONE);
                    nholder.reviewTxt.setVisibility(View.VISIBLE);
                } else {
                    nholder.like.setText(mContext.getString(R.string.comment_fav_count1, data.getFav_cnt()));
                    nholder.ll_excerpt.setVisibility(View.VISIBLE);
                    // replaceAll with "\\n" strips the newline characters so the excerpt shows as
                    // one run of text.
                    nholder.tv_excerpt.setText(data.getComment().getMark().replaceAll("\\n", ""));
                    nholder.reviewTxt.setVisibility(View.GONE);
                }
                nholder.tv_excerpt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jump2CommDetail(data.getComment());
                    }
                });
                nholder.review_layout_content.removeAllViews();
                BookReleaseItemView bookListView2 = new BookReleaseItemView(mContext);
                // The chapter block appears only when there is a chapter and the mark is empty, so
                // it never shows together with the excerpt.
                if (data.getComment().getChapter() != null) {
                    if (TextUtils.isEmpty(data.getComment().getMark())) {
                        final Chapter chapter = data.getComment().getChapter();
                        nholder.ll_chapter.setVisibility(View.VISIBLE);
                        // write_chapterindex is formatted with the chapter's sort value and name.
                        // getSummary() must be non-null, since trim is called on it.
                        nholder.tv_chaptername.setText(mContext.getString(R.string.write_chapterindex, chapter.getSort(), chapter.getName()));
                        nholder.tv_chaptercont.setText(chapter.getSummary().trim());
                        nholder.ll_chapter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jump2CommDetail(data.getComment());
                            }
                        });
                    }
                }
                if (data.getComment().getBook_info() != null) {
                    bookListView2.initData(data.getComment().getBook_info());
                }
                nholder.review_layout_content.addView(bookListView2);
                break;
            case 3:
                nholder.icons.setTag("rid");
                nholder.bookLay.setVisibility(View.GONE);
                nholder.impressLay.setVisibility(View.GONE);
                nholder.review_reply.setVisibility(View.VISIBLE);
                nholder.ll_excerpt.setVisibility(View.GONE);
                nholder.rl_booklist_content.setVisibility(View.GONE);

                nholder.like.setText(mContext.getString(R.string.review_fav_count, data.getFav_cnt()));
                nholder.review_layout_content.removeAllViews();
                // Type 3 shows the reply's own content, while the preview, chapter and excerpt
                // come from the comment that the reply belongs to.
                nholder.reviewTxt.setText(data.getReply().getAnalyzedContent(mContext, nholder.reviewTxt));
                BookReleaseItemView bookListView3 = new BookReleaseItemView(mContext);
                final Comment comment = data.getReply().getComment();
                // The listener is cleared first so that, when the reply has no comment, a reused
                // row keeps no earlier tap target.
                nholder.reviewTxt.setOnClickListener(null);
                // With no parent comment, no preview view is added and review_layout_content stays
                // empty after the clear above.
                if (comment != null) {
                    if (comment.getChapter() != null) {
                        if (TextUtils.isEmpty(comment.getMark())) {
                            final Chapter chapter = comment.getChapter();
                            nholder.ll_chapter.setVisibility(View.VISIBLE);
                            nholder.tv_chaptername.setText(mContext.getString(R.string.write_chapterindex, chapter.getSort(), chapter.getName()));
                            nholder.tv_chaptercont.setText(chapter.getSummary().trim());
                            nholder.ll_chapter.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    jump2CommDetail(comment);
                                }
                            });
                        }
                    }
                    if (comment.getBook_info() != null) {
                        bookListView3.initData(comment.getBook_info());
                    }
                    nholder.review_layout_content.addView(bookListView3);
                    nholder.reviewTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jump2CommDetail(comment);
                        }
                    });
                    if (comment == null || TextUtils.isEmpty(comment.getMark())) {
                        nholder.ll_excerpt.setVisibility(View.GONE);
                    } else {
                        nholder.ll_excerpt.setVisibility(View.VISIBLE);
                        nholder.tv_excerpt.setText(comment.getMark().replaceAll("\\n",""));
                    }
                    nholder.tv_excerpt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jump2CommDetail(comment);
                        }
                    });
                }
                break;
            case 4:
                nholder.icons.setTag("rid");
                nholder.bookLay.setVisibility(View.GONE);
                nholder.impressLay.setVisibility(View.GONE);
                nholder.review_reply.setVisibility(View.VISIBLE);
                nholder.ll_excerpt.setVisibility(View.GONE);
                nholder.rl_booklist_content.setVisibility(View.GONE);

                nholder.like.setText(mContext.getString(R.string.review_fav_count, data.getFav_cnt()));
                nholder.review_layout_content.removeAllViews();
                nholder.reviewTxt.setText(data.getReply().getAnalyzedContent(mContext, nholder.reviewTxt));
                BookListItemView bookListItemView = new BookListItemView(mContext);
                // Type 4 requires both getReply() and its getComment() to be non-null.
                if (data.getReply().getComment().getBookList() != null) {
                    bookListItemView.initData(data.getReply().getComment().getBookList());
                }
                SkinManager.with(bookListItemView.getLLView()).addViewAttrs("background", R.drawable.shape_common_cell_bg).applySkin(true);
                nholder.review_layout_content.addView(bookListItemView);
                nholder.reviewTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jump2CommDetail(data.getReply().getComment());
                    }
                });
                break;
            case 5:
                // Type 5 uses rl_booklist_content instead of the review section, and it is the
                // only case that does not set a tag on icons.
                nholder.bookLay.setVisibility(View.GONE);
                nholder.impressLay.setVisibility(View.GONE);
                nholder.review_reply.setVisibility(View.GONE);
                nholder.ll_excerpt.setVisibility(View.GONE);
                nholder.rl_booklist_content.setVisibility(View.VISIBLE);
                nholder.like.setText(mContext.getString(R.string.booklist_like, data.getFav_cnt()));
                nholder.rl_booklist_content.removeAllViews();
                BookListItemView booklistview = new BookListItemView(mContext);
                if (data.getBookList() != null) {
                    booklistview.initData(data.getBookList());
                }
                SkinManager.with(booklistview.getLLView()).addViewAttrs("background", R.drawable.shape_common_cell_bg).applySkin(true);
                nholder.rl_booklist_content.addView(booklistview);
                break;
            case 6:
            case 7:
                nholder.bookLay.setVisibility(View.GONE);
                nholder.impressLay.setVisibility(View.GONE);
                nholder.review_reply.setVisibility(View.VISIBLE);
                nholder.ll_excerpt.setVisibility(View.GONE);
                nholder.rl_booklist_content.setVisibility(View.GONE);
                // Types 6 and 7 need a non-null PostReplyItemBean, because its reply type and
                // content are read without a check.
                final PostReplyItemBean postReplyItemBean = data.getPostReplyItemBean();
                if (data.getFav_type() == 6) {
                    nholder.like.setText(mContext.getString(R.string.post_fav_count, data.getFav_cnt()));
                    nholder.icons.setTag("post_like");
                } else {
                    nholder.icons.setTag("post_reply_like");
                    // For type 7, reply type 0 takes the comment_fav_count text, and any other
                    // reply type takes review_fav_count.
                    if (postReplyItemBean.getReplyType() == 0) {
                        nholder.like.setText(mContext.getString(R.string.comment_fav_count, data.getFav_cnt()));
                    } else {
                        nholder.like.setText(mContext.getString(R.string.review_fav_count, data.getFav_cnt()));
                    }
                }

                // An empty reply content hides reviewTxt altogether. Otherwise the text goes
                // through AtUtils before display.
                if (!TextUtils.isEmpty(postReplyItemBean.getReplyContent())) {
                    postReplyItemBean.setReplyContent(postReplyItemBean.getReplyContent());
                    nholder.reviewTxt.setText(AtUtils.analyzeAtColorContent2Show(mContext, nholder.reviewTxt, postReplyItemBean.getReplyContent()));
                    nholder.reviewTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Post detail is opened with the post id and jump id rather than
                            // through jump2CommDetail.
                            JumpUtils.gotoPostCommentDetail(mContext,postReplyItemBean.getPostId(),postReplyItemBean.getJumpId());
                        }
                    });
                    nholder.reviewTxt.setVisibility(View.VISIBLE);
                } else {
                    nholder.reviewTxt.setVisibility(View.GONE);
                }

                nholder.tv_excerpt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtils.gotoPostCommentDetail(mContext,postReplyItemBean.getPostId(),postReplyItemBean.getJumpId());
                    }
                });
                nholder.review_layout_content.removeAllViews();
                // The preview for post likes is a PostTagItemView filled straight from the bean.
                PostTagItemView postTagItemView = new PostTagItemView(mContext);
                postTagItemView.updateData(postReplyItemBean);
                nholder.review_layout_content.addView(postTagItemView);
                break;
        }
        // The skin is applied last, after the previews have been added, so the children created in
        // this call are themed too.
        SkinManager.with(holder.itemView).applySkin(true);
    }

    /**
     * 进入阅读界面
     */
    public void gotoRead(int chapterSort, OldBook book) {
        // Returns early without a context or with a negative chapter index. The later cast means
        // mContext must be an Activity for this call to work.
        if (mContext == null || chapterSort < 0) {
            return;
        }
        final OldMyBookDao oldMyBookDao = new OldMyBookDao(mContext);
        OldBookDao oldBookDao = new OldBookDao(mContext);
        // book must be non-null. An existing shelf record for the book's id is reused; if there is
        // none, a new one is created.
        OldMyBook myBook = oldMyBookDao.findBook(book.getId());
        if (myBook == null) {
            myBook = new OldMyBook();
        }
        myBook.setBook(book);
        // Both the book record and the shelf record are written before the reader opens, so they
        // already exist when it starts.
        oldBookDao.insertOrUpdate(myBook.getBook());
        oldMyBookDao.insertOrUpdate(myBook);
        AppUtils.gotoRead((Activity) mContext, myBook, chapterSort, "detail");
    }

    public void gotoRead(Comment com, OldBook book) {
        // Requires a comment with a non-empty cid, which Integer.valueOf later parses. A
        // non-numeric cid throws NumberFormatException.
        if (mContext == null || com == null || TextUtils.isEmpty(com.getCid())) {
            return;
        }
        final OldMyBookDao oldMyBookDao = new OldMyBookDao(mContext);
        OldBookDao oldBookDao = new OldBookDao(mContext);
        OldMyBook myBook = oldMyBookDao.findBook(book.getId());
        if (myBook == null) {
            myBook = new OldMyBook();
        }
        myBook.setBook(book);
        oldBookDao.insertOrUpdate(myBook.getBook());
        oldMyBookDao.insertOrUpdate(myBook);
        // Unlike the chapter-index overload, this one also passes the comment's mark along to the
        // reader.
        AppUtils.gotoRead((Activity) mContext, myBook, Integer.valueOf(com.getCid()), com.getMark(), "detail");
    }

    /**
     * Maps fav type to the list's type code and id. For example, fav type 2 with comment id 15
     * gives type "3" and fid "15". Types 0 and 5 fall back to an empty fid when their object is
     * null, and any type outside 0 to 7 sends empty strings for both.
     */
    private void startFavoriteActivity(NiceViewHolder holder, Fav data) {
        MobclickAgent.onEvent(mContext, "message_like_all");
        String fid = "";
        String type = "";
        switch (data.getFav_type()) {
            case 0:
                type = "1";
                fid = data.getBook() != null ? data.getBook().getBid() : "";
                break;
            case 1:
                type = "3";
                // Appending "" turns the numeric id into the String that the "fid" extra carries.
                fid = data.getComment().getId() + "";
                break;
            case 2:
                type = "3";
                fid = data.getComment().getId() + "";
                break;
            case 3:
                type = "4";
                fid = data.getReply().getId() + "";
                break;
            case 4:
                type = "4";
                fid = data.getReply().getId() + "";
                break;
            case 5:
                type = "2";
                fid = data.getBookList() != null ? data.getBookList().getFavid() : "";
                break;
            case 6:
                type = "5";
                fid = data.getPostReplyItemBean().getPostId() + "";
                break;
            case 7:
                type = "6";
                fid = data.getPostReplyItemBean().getReplyId() + "";
                break;
        }
        Intent intent = new Intent(mContext, FavoriteListActivity.class);
        // The like count is passed on so the list screen gets it with the type and id.
        intent.putExtra("count", data.getFav_cnt());
        intent.putExtra("type", type);
        intent.putExtra("fid", fid);
        mContext.startActivity(intent);
    }

    /**
     * 点赞者页面
     *
     * @param userId
     */
    private void jump2PersonalCenterPage(int userId) {
        // Sends an analytics event before the navigation.
        MobclickAgent.onEvent(mContext, "message_like_clickauser");
        Intent intent = new Intent(mContext, PersonalCenterActivity.class);
        // key_column_name carries a fixed title string, and key_intent_id carries the tapped
        // liker's id.
        intent.putExtra("key_column_name", "我收到的赞");
        intent.putExtra("key_intent_id", userId);
        mContext.startActivity(intent);
    }

    private void jump2BookDetail(String bookId, String bookName) {
        MobclickAgent.onEvent(mContext, "message_like_clickabook");
        Intent intent = new Intent(mContext, BookDetailActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("bookName", bookName);
        mContext.startActivity(intent);
    }

    private void jump2CommDetail(Comment comment) {
        MobclickAgent.onEvent(mContext, "message_like_clickacomment");
        Intent intent = new Intent(mContext, BookCommentDetailActivity.class);
        // The comment id is sent as a String under "rwid". The "booklist" extra is added only when
        // the comment has a book list, which the detail screen can check for.
        intent.putExtra("rwid", comment.getId() + "");
        if (comment.getBookList() != null) {
            intent.putExtra("booklist", "booklist");
        }
        mContext.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        // The count comes from the shared list, so the list must not change without notifying the
        // adapter.
        return mDataList.size();
    }

    /**
     * Looks up every subview once at creation so binding does not repeat findViewById calls.
     * bookLay comes from the shadow_item_container id, and impressLay from the impress id.
     */
    public static class NiceViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout_icons;
        IconsLayout icons;
        TextView like;
        CircleImageView fav_author_icon;
        TextView fav_tv_content;
        ImageView arrow_right;
        RelativeLayout bookLay, impressLay;
        LinearLayout layout_content;
        LinearLayout review_layout_content;
        RelativeLayout review_reply;
        TextView reviewTxt;
        LinearLayout ll_excerpt;
        TextView tv_excerpt;
        LinearLayout ll_chapter;
        TextView tv_chaptername;
        TextView tv_chaptercont;
        LinearLayout rl_booklist_content;
        View view;

        public NiceViewHolder(View view) {
            super(view);
            this.view = view;
            layout_icons = (RelativeLayout) this.view.findViewById(R.id.layout_icons);
            icons = (IconsLayout) this.view.findViewById(R.id.icons);
            like = (TextView) this.view.findViewById(R.id.like);
            bookLay = (RelativeLayout) this.view.findViewById(R.id.shadow_item_container);
            layout_content = (LinearLayout) this.view.findViewById(R.id.layout_content);
            review_layout_content = (LinearLayout) this.view.findViewById(R.id.review_layout_content);
            review_reply = (RelativeLayout) this.view.findViewById(R.id.review_reply);
            reviewTxt = (TextView) this.view.findViewById(R.id.reviewTxt);
            ll_excerpt = (LinearLayout) view.findViewById(R.id.ll_excerpt);
            tv_excerpt = (TextView) view.findViewById(R.id.tv_excerpt);
            ll_chapter = (LinearLayout) view.findViewById(R.id.ll_chapter);
            tv_chaptername = (TextView) view.findViewById(R.id.tv_chaptername);
            tv_chaptercont = (TextView) view.findViewById(R.id.tv_chaptercont);
            rl_booklist_content = (LinearLayout) view.findViewById(R.id.rl_booklist_content);
            impressLay = (RelativeLayout) this.view.findViewById(R.id.impress);
            fav_author_icon = (CircleImageView) this.view.findViewById(R.id.fav_author_icon);
            fav_tv_content = (TextView) this.view.findViewById(R.id.fav_tv_content);
            arrow_right = (ImageView) this.view.findViewById(R.id.arrow_right);
        }
    }


}
