package com.zalmelin.app.activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.app.booklibrary.block.PaintBlock;
import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.model.Page;
import com.app.booklibrary.transformation.CircleTransformation;
import com.app.booklibrary.utils.BookUtil;
import com.zalmelin.app.utils.DisplayUtil;
import com.app.booklibrary.view.BookSeekBar;
import com.app.booklibrary.view.MarkPopWindow;
import com.app.booklibrary.view.PageImageView;
import com.zalmelin.app.R;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.StringUtil;
import com.zalmelin.app.view.item.BookReleaseItemViewNew;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;
import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class BookReadActivity extends BaseActivity implements View.OnClickListener, MarkPopWindow.MarkCallBack,
        PageImageView.OnTapListener, BookSeekBar.BookSeekBarListener, ViewPager.OnPageChangeListener,
        PageImageView.onPageNextLitener, PageImageView.CallBack, BookReleaseItemViewNew.StartBookDetailCallBack {
    private String VERTICAL_SCOLL = "VERTICAL_SCOLL";
    /**
     * Compared against VERTICAL_SCOLL to decide whether comment counts go on per-page views or on
     * the shared bar.
     */
    String CURRENT_SCOLL_TYPE = HORIZANTOL_SCOLL;
    private Context context = this;

    private BookParameter bookParameter;
    private int catalogIndex;
    private FrameLayout message;
    private List<Page> mPages = new ArrayList<Page>();

    private Bitmap tempBitmap;
    private Bitmap tempNightBitmap;

    private LinearLayout mCommentCountLl;
    private TextView mCommentCountTv;
    private List<BookChapter> catalogList;
    /**
     * Keyed by chapter id as a string. Each successful fetch replaces the whole list for that
     * chapter.
     */
    private HashMap<String, List<Comment>> commentMaps = new HashMap<>();//章节的所有段评
    private Bitmap bitmap = null;

    /**
     * Fetches the paragraph comments of chapter cid, caches them in commentMaps, and refreshes the
     * comment badge of the current page. The failure and no-data callbacks leave the cache and the
     * badge as they were.
     */
    private void getReviewExcerpt(final String cid) {
        new CommentApi().requestBookExcerptComment(cid, new OnDataListRequestListener<Comment>() {

            @Override
            public void onRequestDataSuccess(ArrayList<Comment> commentList) {
                if (commentList != null) {
                    commentMaps.put(cid, commentList);
                    View view = getCurrentView();

                    if (view == null) {
                        return;
                    }
                    if (view.getTag(R.id.page_image_view) != null
                            && view.getTag(R.id.page_image_view) instanceof PageImageView) {
                        PageImageView pageImageView = (PageImageView) view.getTag(R.id.page_image_view);
                        Page page = pageImageView.getPage();
                        // The response can arrive after the reader has moved to another chapter.
                        // The map above still caches the comments, but the page and badge are only
                        // touched when the visible page belongs to the requested chapter.
                        if (cid.equals(page.chapter.getId() + "")) {
                            // Cleared first so that repeated responses for the same chapter
                            // rebuild the list instead of appending duplicates.
                            page.comments.clear();
                            if (commentMaps.containsKey(page.chapter.getId() + "")) {
                                List<Comment> chapterComments = commentMaps.get(page.chapter.getId() + "");
                                for (Comment comment : chapterComments) {
                                    String mark = comment.getMark();
                                    String content = page.chapter.getContent();
                                    // A comment is matched only when its mark text appears in the
                                    // chapter content. Empty content skips every comment, so the
                                    // count becomes zero.
                                    if (!TextUtils.isEmpty(content) && content.contains(mark)) {
                                        List<Integer> indexList = StringUtil.getAllIndexOf(content, mark);
                                        boolean isFinded = false;
                                        // The mark can occur several times in the chapter. The
                                        // first occurrence that ends inside a body block of this
                                        // page wins, and isFinded stops the search so each comment
                                        // is added to a page at most once.
                                        for (Integer idx : indexList) {
                                            if (isFinded) break;
                                            // end is the index just past the quoted text, so a
                                            // comment belongs to the page where its quote ends.
                                            // With idx 10 and a mark of length 4, end is 14, which
                                            // falls in a block spanning 12 to 20 because start is
                                            // inclusive and end exclusive.
                                            int end = idx + mark.length();
                                            for (PaintBlock block : page.blocks) {
                                                // Title and author-say blocks never carry paragraph
                                                // comments, even when the quoted text ends inside
                                                // them.
                                                if (!block.isTitle && !block.isAuthorSay) {
                                                    if (end >= block.start && end < block.end) {
                                                        page.comments.add(comment);
                                                        isFinded = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // In horizontal mode each page view carries its own count views
                            // through view tags. In vertical mode one shared count bar is used for
                            // every page.
                            if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                                if (view.getTag(R.id.ll_excerpt_count) != null
                                        && view.getTag(R.id.ll_excerpt_count) instanceof LinearLayout) {
                                    LinearLayout ll = (LinearLayout) view.getTag(R.id.ll_excerpt_count);
                                    ll.setVisibility(page.comments.size() > 0 ? View.VISIBLE : View.GONE);
                                }
                                if (view.getTag(R.id.tv_excerpt_count) != null
                                        && view.getTag(R.id.tv_excerpt_count) instanceof TextView) {
                                    TextView textView = (TextView) view.getTag(R.id.tv_excerpt_count);
                                    // Counts above 999 show a fixed capped string. Otherwise the
                                    // number is prefixed to the count suffix.
                                    if (page.comments.size() > 999) {
                                        textView.setText(getString(R.string.reader_commentscnt_999));
                                    } else {
                                        textView.setText(page.comments.size() + getString(R.string.reader_commentscnt));
                                    }
                                }
                            } else {
                                mCommentCountLl.setVisibility(page.comments.size() > 0 ? View.VISIBLE : View.GONE);
                                if (page.comments.size() > 999) {
                                    mCommentCountTv.setText(getString(R.string.reader_commentscnt_999));
                                } else {
                                    mCommentCountTv.setText(page.comments.size() + getString(R.string.reader_commentscnt));
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {

            }

            @Override
            public void onHasNoData() {

            }

            @Override
            public void done() {

            }
        });
    }

    // 图片页
    private void setBookImageView(final boolean isNightMode, final View view, final OldBook book, final Page page) {
        final ImageView image_view = (ImageView) view.findViewById(R.id.image_view);
        final ImageView guidePic = (ImageView) view.findViewById(R.id.guide_pic);
        final RelativeLayout layout_guide = (RelativeLayout) view.findViewById(R.id.layout_guide);
        // The guide overlay appears only once, because the flag is cleared as soon as it is shown.
        if (GuidePreferenceUtils.getGuideData(this, GuidePreferenceUtils.BOOK_READ_PIC)) {
            layout_guide.setVisibility(View.VISIBLE);
            GuidePreferenceUtils.updateGuideData(this, GuidePreferenceUtils.BOOK_READ_PIC, false);
        }

        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource == null) {
                    return;
                }
                int width = resource.getWidth();
                int height = resource.getHeight();
                int screenWidth = DisplayUtil.getScreenWidth();
                int screenHeight = DisplayUtil.getScreenHeight();

                int offsetWidth = screenWidth - width;
                int offsetHeight = screenHeight - DisplayUtils.dip2px(90) - height;

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image_view.getLayoutParams();
                // Fits whichever side has less room to spare. It reserves 90dp of height, which is
                // 270px at density 3. On a 1080x1920 screen a 1000x500 image leaves 80 wide
                // against 1150 high, so it fits width with a ratio of 1.08 and a height of 540. A
                // 540x1200 image leaves 540 against 450, so it fits height at 1650/1200, giving a
                // width of 742.
                if (offsetWidth <= offsetHeight) {//宽度适应
                    int layout_width = DisplayUtil.getScreenWidth();
                    float ratio = layout_width * 1.f / width;
                    int layout_height = (int) (ratio * height);

                    params.width = DisplayUtil.getScreenWidth();
                    params.height = layout_height;
                    // 高度超出
                    if (params.height > screenHeight - DisplayUtils.dip2px(90)) {
                        float ratio2 = (screenHeight - DisplayUtils.dip2px(90)) * 1.f / height;
                        int layout_width2 = (int) (ratio2 * width);
                        params.width = layout_width2;
                        params.height = (screenHeight - DisplayUtils.dip2px(90));
                    }
                } else {//高度适应
                    float ratio2 = (screenHeight - DisplayUtils.dip2px(90)) * 1.f / height;
                    int layout_width2 = (int) (ratio2 * width);
                    params.width = layout_width2;
                    params.height = (screenHeight - DisplayUtils.dip2px(90));
                    // 宽度超出
                    if (params.width > screenWidth) {
                        float ratio = DisplayUtil.getScreenWidth() * 1.f / width;
                        int layout_height = (int) (ratio * height);

                        params.width = DisplayUtil.getScreenWidth();
                        params.height = layout_height;
                    }
                }

                image_view.setLayoutParams(params);
                // 显示图片
                image_view.setImageBitmap(resource);
                // The long-press handler reads the bitmap back from this tag. Until the load
                // finishes, the tag holds no bitmap.
                image_view.setTag(resource);
            }
        };
        String imgUrl = page.pic;
        // The application context ties this load to the application lifecycle rather than to this
        // activity.
        Glide.with(getApplicationContext())
                .load(imgUrl)
                .asBitmap()
                .into(target);

        image_view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                layout_guide.setVisibility(View.GONE);
                String imgPath = CommonTools.saveCroppedImage(BookReadActivity.this, (Bitmap) image_view.getTag());
                startActivity(new Intent(BookReadActivity.this, PreBookImageActivity.class).putExtra("path", imgPath));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return false;
            }
        });
        RelativeLayout layout_content = (RelativeLayout) view.findViewById(R.id.layout_content);
        // setBackground needs API 16. Older devices load the drawable resource directly instead of
        // the cached bitmap.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            if (bookParameter.isNightMode) {
                // The day and night background bitmaps are built once and then reused by every
                // page type that sets a background.
                if (tempNightBitmap == null) {
                    tempNightBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context, R.drawable.book_bg_night));
                }

                if (layout_content != null && tempNightBitmap != null) {
                    layout_content.setBackground(new BitmapDrawable(getResources(), tempNightBitmap));
                }
            } else {
                if (tempBitmap == null) {
                    tempBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context, R.drawable.book_bg));
                }
                if (layout_content != null && tempBitmap != null) {
                    layout_content.setBackground(new BitmapDrawable(getResources(), tempBitmap));
                }
            }
        } else {
            if (bookParameter != null && layout_content != null) {
                layout_content.setBackgroundResource(bookParameter.isNightMode ? R.drawable.book_bg_night
                        : R.drawable.book_bg);
            }
        }

    }

    // 版权页
    private void setCopyRightMode(final boolean isNight, final View view, final OldBook book) {
        LinearLayout layout_content = (LinearLayout) view.findViewById(R.id.layout_content);
        if (Build.VERSION.SDK_INT >= 16) {
            if (bookParameter.isNightMode) {
                if (tempNightBitmap == null) {
                    tempNightBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context, R.drawable.book_bg_night));
                }

                if (layout_content != null && tempNightBitmap != null) {
                    layout_content.setBackground(new BitmapDrawable(getResources(), tempNightBitmap));
                }
            } else {
                if (tempBitmap == null) {
                    tempBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context, R.drawable.book_bg));
                }
                if (layout_content != null && tempBitmap != null) {
                    layout_content.setBackground(new BitmapDrawable(getResources(), tempBitmap));
                }
            }
        } else {
            if (bookParameter != null && layout_content != null) {
                layout_content.setBackgroundResource(bookParameter.isNightMode ? R.drawable.book_bg_night
                        : R.drawable.book_bg);
            }
        }

        TextView book_name = (TextView) view.findViewById(R.id.book_name); // 书名
        TextView original = (TextView) view.findViewById(R.id.original); // 原创、雷文标记
        View line1 = (View) view.findViewById(R.id.line1); // 分割线
        TextView author_label = (TextView) view.findViewById(R.id.author_label); // 作者标题
        ViewGroup author_lay = (ViewGroup) view.findViewById(R.id.author_lay); // 作者
        View line2 = (View) view.findViewById(R.id.line2); // 分割线
        TextView info = (TextView) view.findViewById(R.id.info); // 提示信息

        if (book_name == null)
            return;
        book_name.setText(book.getName());
        original.setText(BookUtil.getOriginName(book));

        // 作者
        author_lay.removeAllViews();
        List<Author> authors = book.getAuthors();
        if (authors != null) {
            int num = authors.size();
            // Shows at most the first two authors.
            for (int i = 0; i < Math.min(num, 2); i++) {
                final Author author = authors.get(i);
                View authorView = View.inflate(this, R.layout.copyright_author, null);
                TextView tv_nick_name_cp = (TextView) authorView.findViewById(R.id.name_cp);
                tv_nick_name_cp.setText(author.getName());
                tv_nick_name_cp.setTextColor(getResources().getColor(
                        isNight ? R.color.text_color_night : R.color.text_color_black));
                CircleImageView rcivWorksAuthor = (CircleImageView) authorView.findViewById(R.id.author);
                if (!TextUtils.isEmpty(author.getPortrait())) {
                    Picasso.with(this)
                            .load(author.getPortrait())
                            .error(author.getSex().equals("M") ? R.mipmap.boy_normal
                                    : R.mipmap.girl_normal)
                            .transform(new CircleTransformation(false, DisplayUtil.dpToPx(1F),
                                    isNight ? 0xff171717 : getResources().getColor(R.color.copyright_line)))
                            .into(rcivWorksAuthor);
                } else {
                    rcivWorksAuthor.setImageDrawable(ContextCompat.getDrawable(this,
                            author.getSex().equals("M") ? R.mipmap.boy_normal
                                    : R.mipmap.girl_normal));
                }
                author_lay.addView(authorView);
            }
        }

        // 提示信息
        int warning = book.getAllow_repost();
        // An allow_repost value of 0 shows the first warning. Every other value shows the second.
        switch (warning) {
            case 0:
                info.setText(getString(R.string.reader_copywarning1));
                break;

            case 2:
                info.setText(getString(R.string.reader_copywarning2));
                break;

            default:
                info.setText(getString(R.string.reader_copywarning2));
                break;
        }

        // 夜间模式
        if (isNight) {
            book_name.setTextColor(getResources().getColor(R.color.text_color_night));
            original.setTextColor(getResources().getColor(R.color.text_color_night));
            author_label.setTextColor(getResources().getColor(R.color.text_color_night));
            info.setTextColor(getResources().getColor(R.color.text_color_night));
            line1.setBackgroundColor(getResources().getColor(R.color.page_bar_line_night));
            line2.setBackgroundColor(getResources().getColor(R.color.page_bar_line_night));
        } else {
            book_name.setTextColor(getResources().getColor(R.color.main_text_color));
            original.setTextColor(getResources().getColor(R.color.main_text_color));
            author_label.setTextColor(getResources().getColor(R.color.text_color_black));
            info.setTextColor(getResources().getColor(R.color.text_color_gray));
            line1.setBackgroundColor(getResources().getColor(R.color.copyright_line));
            line2.setBackgroundColor(getResources().getColor(R.color.copyright_line));
        }

    }

    // 全本最后一页
    private void setLastPageMode(final boolean isNight, final View view, final OldBook book) {
        TextView tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
        TextView tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
        TextView tv_cmhint = (TextView) view.findViewById(R.id.tv_cmhint);
        Button btn_comment = (Button) view.findViewById(R.id.btn_comment);
        TextView book_name = (TextView) view.findViewById(R.id.book_name);
        TextView book_status = (TextView) view.findViewById(R.id.book_status);
        TextView comment_num = (TextView) view.findViewById(R.id.comment_num);

        Button btn_pay_read = (Button) view.findViewById(R.id.btn_pay_read);
        btn_pay_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonTools.showToast(context, getString(R.string.book_lastpage_pay), true);
            }
        });

        book_name.setText(book.getName());

        if (tv_title1 == null)
            return;

        // A finished book shows the end texts, and an unfinished one shows the to-be-continued
        // texts.
        if (book.isDone()) {
            tv_title1.setText("");
            tv_title2.setText(getString(R.string.book_lastpage_end));
            book_status.setText(getString(R.string.reader_allend));
        } else {
            tv_title1.setText(getString(R.string.book_lastpage_conitue));
            tv_title2.setText(getString(R.string.book_lastpage_wait));
            book_status.setText(getString(R.string.reader_tobecontinued));
        }

        // Reading the review count is guarded. If it throws, the text and the click listener of
        // comment_num stay unset.
        try {
            if (book.getCount().getReviewCnt() == 0) {
                comment_num.setText(getString(R.string.book_lastpage_no_comment));
                comment_num.setTextColor(getResources().getColor(R.color.text_black_2));
            } else {
                comment_num.setText("查看全部 " + book.getCount().getReviewCnt() + "条 评论");
                comment_num.setTextColor(getResources().getColor(R.color.pink));
            }
            comment_num.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gotoComment();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isNight) {
            tv_title1.setTextColor(Color.parseColor("#929699"));
            tv_title2.setTextColor(Color.parseColor("#929699"));
            tv_cmhint.setTextColor(Color.parseColor("#929699"));
            btn_comment.setBackgroundResource(R.drawable.shape_big_round_blue);
        } else {
            tv_title1.setTextColor(Color.parseColor("#393c3f"));
            tv_title2.setTextColor(Color.parseColor("#393c3f"));
            tv_cmhint.setTextColor(Color.parseColor("#707376"));
            btn_comment.setBackgroundResource(R.drawable.shape_big_round_blue);
        }

    }

    // 删除页
    private void setDeletePageMode(final boolean isNightMode, final View view, OldBook book) {
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button btn_back = (Button) view.findViewById(R.id.btn_back);
        if (tv_title == null) {
            return;
        }
        if (isNightMode) {
            tv_title.setTextColor(Color.parseColor("#929699"));
            btn_back.setBackgroundResource(R.drawable.shape_big_round_blue);
        } else {
            tv_title.setTextColor(Color.parseColor("#3e3d40"));
            btn_back.setBackgroundResource(R.drawable.shape_big_round_pink);
        }
    }

    // 设置页面背景
    private void setCheckViewMode(final boolean isNightMode, final View view) {
        LinearLayout layout_content = (LinearLayout) view.findViewById(R.id.layout_content);
        if (Build.VERSION.SDK_INT >= 16) {
            if (bookParameter.isNightMode) {
                if (tempNightBitmap == null) {
                    tempNightBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context, R.drawable.book_bg_night));
                }

                if (layout_content != null && tempNightBitmap != null) {
                    layout_content.setBackground(new BitmapDrawable(getResources(), tempNightBitmap));
                }
            } else {
                if (tempBitmap == null) {
                    tempBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context, R.drawable.book_bg));
                }
                if (layout_content != null && tempBitmap != null) {
                    layout_content.setBackground(new BitmapDrawable(getResources(), tempBitmap));
                }
            }
        } else {
            if (bookParameter != null && layout_content != null) {
                layout_content.setBackgroundResource(bookParameter.isNightMode ? R.drawable.book_bg_night
                        : R.drawable.book_bg);
            }
        }
    }


    /**
     * True only on the last page of the last catalog entry.
     */
    private boolean isBookLastPage(int pageIndex) {
        if (catalogIndex == catalogList.size() - 1) {
            if (pageIndex == mPages.size() - 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * On success, the chapter is marked paid both in memory and in its stored row. The chapter
     * list is then reinitialised before the bought chapter is loaded. On failure, only the server
     * message is shown.
     */
    public void requestPurChase(final BookChapter chapter, String bookId, String authorId, String chapterId) {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getChapterPurChase(bookId, authorId, chapterId), new RequestListner<String>(String.class) {

            @Override
            public void onEnd(ResultMessage resultMessage) {
                if (!resultMessage.isSuccess()) {
                    BookReadActivity.this.showToast(resultMessage.getMessage(), false);
                } else {
                    chapter.setPaid(1);
                    BookChapterDao bookChapterDao = new BookChapterDao(BookReadActivity.this);
                    // Looks up the stored row by the chapter's generated id, parsed as an Integer.
                    BookChapter bookChapter = bookChapterDao.getById(Integer.valueOf(chapter.getGeneratedId()));
                    bookChapter.setPaid(1);
                    bookChapter.setUpdate(true);
                    bookChapterDao.insertOrUpdate(bookChapter);
                    // 重新初始化书籍的目录什么的
                    BookReadActivity.this.initChapterList();
                    BookReadActivity.this.loadBuyChapter(chapter);
                }
            }
        });
    }
}
