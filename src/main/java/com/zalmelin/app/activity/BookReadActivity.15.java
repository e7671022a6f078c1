package com.zalmelin.app.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.app.booklibrary.bitmapfactory.PageBitmapFactory;
import com.app.booklibrary.block.PaintBlock;
import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.model.Page;
import com.app.booklibrary.render.Render;
import com.app.booklibrary.utils.BatteryUtil;
import com.zalmelin.app.utils.DisplayUtil;
import com.app.booklibrary.view.BookSeekBar;
import com.app.booklibrary.view.BookViewPager;
import com.app.booklibrary.view.MarkPopWindow;
import com.app.booklibrary.view.PageImageView;
import com.zalmelin.app.R;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.BookExcerpt;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.interfac.PayResultCallBack;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.StringUtil;
import com.zalmelin.app.view.item.BookReleaseItemViewNew;
import com.zalmelin.app.view.ui.WalletDialog;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class BookReadActivity extends BaseActivity implements View.OnClickListener, MarkPopWindow.MarkCallBack,
        PageImageView.OnTapListener, BookSeekBar.BookSeekBarListener, ViewPager.OnPageChangeListener,
        PageImageView.onPageNextLitener, PageImageView.CallBack, BookReleaseItemViewNew.StartBookDetailCallBack {

    private OldBook book;

    private BookViewPager viewPager;
    private List<Page> mPages = new ArrayList<>();//当前阅读的页
    private List<BookExcerpt> excerpts = new ArrayList<>();//段评数据
    /**
     * Keys are chapter ids turned into strings, matching the "" + id lookups when pages are built.
     */
    private HashMap<String, List<Comment>> commentMaps = new HashMap<>();//按章节id存放的段评

    private BookParameter bookParameter;
    private Render render;

    private Bitmap tempNightBitmap;
    private Bitmap tempBitmap;

    private int walletPrice = 0;

    private Context context = this;


    private class BookAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object arg1) {
            return view == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every live page as changed on each
            // notifyDataSetChanged, so all pages are destroyed and rebuilt from the current mPages
            // and bookParameter instead of being kept.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Page page = mPages.get(position);
            View view;
            if (page.isCopyRight) {
                view = View.inflate(container.getContext(), R.layout.copyright, null);
                final PageImageView imageView = (PageImageView) view.findViewById(R.id.page_image_view);
                imageView.setOnTapListener(BookReadActivity.this);
                setCopyRightMode(bookParameter.nightMode, view, book);
            } else if (page.isImageView) {
                view = View.inflate(container.getContext(), R.layout.book_image, null);
                final PageImageView imageView = (PageImageView) view.findViewById(R.id.page_image_view);
                imageView.setOnTapListener(BookReadActivity.this);
                setBookImageView(bookParameter.nightMode, view, book, page);
            } else if (page.isLast) {
                view = View.inflate(container.getContext(), R.layout.book_lastpage, null);
                final PageImageView imageView = (PageImageView) view.findViewById(R.id.page_image_view);
                imageView.setOnTapListener(BookReadActivity.this);
                Button buttonComment = (Button) view.findViewById(R.id.btn_comment);
                buttonComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCommentWindow("TAG_CHAPTER", null, null);
                    }
                });
                setLastPageMode(bookParameter.nightMode, view, book);
            } else if (page.isDelete) {
                view = View.inflate(container.getContext(), R.layout.book_deletepage, null);
                final PageImageView imageView = (PageImageView) view.findViewById(R.id.page_image_view);
                imageView.setOnTapListener(BookReadActivity.this);
                Button buttonBack = (Button) view.findViewById(R.id.btn_back);
                buttonBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoIndex(0);
                    }
                });
                setDeletePageMode(bookParameter.nightMode, view, book);
            } else {
                if (page.isNeedCheck) {
                    // A page that needs checking shows only the chapter number over the reading
                    // background, with no chapter text.
                    view = View.inflate(container.getContext(), R.layout.page_check, null);
                    TextView textView = (TextView) view.findViewById(R.id.tv_tv);
                    textView.setText("第" + page.chapter.getSort() + "章");
                    RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_content);
                    // View.setBackground exists only from API 16; older versions load the drawable
                    // resource directly.
                    if (Build.VERSION.SDK_INT >= 16) {
                        if (bookParameter.isNightMode) {
                            // The background bitmaps are cached in fields and shared by every
                            // page. Whichever call creates one first fixes its size, and later
                            // pages in either branch reuse it.
                            if (tempNightBitmap == null) {
                                tempNightBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context, R.drawable.book_bg_night));
                            }
                            if (layout != null && tempNightBitmap != null) {
                                layout.setBackground(new BitmapDrawable(getResources(), tempNightBitmap));
                            }
                        } else {
                            if (tempBitmap == null) {
                                tempBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context, R.drawable.book_bg));
                            }
                            if (layout != null && tempBitmap != null) {
                                layout.setBackground(new BitmapDrawable(getResources(), tempBitmap));
                            }
                        }
                    } else {
                        if (bookParameter != null && layout != null) {
                            layout.setBackgroundResource(bookParameter.isNightMode ? R.drawable.book_bg_night : R.drawable.book_bg);
                        }
                    }
                } else {
                    view = View.inflate(container.getContext(), R.layout.page, null);
                    final PageImageView imageView = (PageImageView) view.findViewById(R.id.page_image_view);
                    imageView.setPage(page);
                    imageView.setBookParameter(bookParameter);
                    imageView.setExcerpts(excerpts);
                    imageView.setViewPager(viewPager);
                    imageView.setOnTapListener(BookReadActivity.this);
                    imageView.setOnPageNextLitener(BookReadActivity.this);
                    imageView.setCallBack(BookReadActivity.this);
                    imageView.setLastPage(isBookLastPage(position));
                    PageBitmapFactory.with(BookReadActivity.this).fitRender(render).into(imageView).load(position);
                    imageView.setDrawingCacheBackgroundColor(0x00);

                    final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_buy_chapter);

                    // The purchase panel shows only on pages flagged isNeedPay whose chapter has
                    // pay 1 and paid 0; every other text page hides it.
                    if (page.isNeedPay && page.chapter != null && page.chapter.getPay() == 1 && page.chapter.getPaid() == 0) {
                        linearLayout.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= 16) {
                            if (bookParameter.isNightMode) {
                                if (tempNightBitmap == null) {
                                    tempNightBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context, R.drawable.book_bg_night), DisplayUtil.getScreenWidth(), DisplayUtils.dip2px(300));
                                }
                                if (linearLayout != null && tempNightBitmap != null) {
                                    linearLayout.setBackground(new BitmapDrawable(getResources(), tempNightBitmap));
                                }
                            } else {
                                if (tempBitmap == null) {
                                    tempBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context, R.drawable.book_bg), DisplayUtil.getScreenWidth(), DisplayUtils.dip2px(300));
                                }
                                if (linearLayout != null && tempBitmap != null) {
                                    linearLayout.setBackground(new BitmapDrawable(getResources(), tempBitmap));
                                }
                            }
                        } else {
                            if (bookParameter != null && linearLayout != null) {
                                linearLayout.setBackgroundResource(bookParameter.isNightMode ? R.drawable.book_bg_night : R.drawable.book_bg);
                            }
                        }
                        final BookChapter chapter = page.chapter;
                        if (chapter != null) {
                            TextView mPriceTv = (TextView) view.findViewById(R.id.tv_price);
                            final TextView mBalanceTv = (TextView) view.findViewById(R.id.tv_balance);
                            LinearLayout mAutoLayout = (LinearLayout) view.findViewById(R.id.ll_auto);
                            final CheckBox mAutoIv = (CheckBox) view.findViewById(R.id.checkbox);
                            final TextView mBuyBtn = (TextView) view.findViewById(R.id.btn_buy);
                            TextView mTipTv = (TextView) view.findViewById(R.id.tv_content);
                            if (bookParameter.nightMode) {
                                mTipTv.setTextColor(getResources().getColor(R.color.white_737173));
                            } else {
                                mTipTv.setTextColor(getResources().getColor(R.color.gray_393c39));
                            }

                            mTipTv.setText(("　　" + page.chapter.getContent()).replaceAll("\\n\\n", "\n").replaceAll("\\n", "\n　　"));

                            //自动购买
                            mAutoLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping anywhere on the auto-buy row toggles the checkbox.
                                    mAutoIv.setChecked(!mAutoIv.isChecked());
                                }
                            });
                            mAutoIv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                                }
                            });
                            mPriceTv.setText(getString(R.string.batch_price, "" + chapter.getPrice()));
                            //设置余额
                            requestZalmelinCoin(mBalanceTv, mBuyBtn, chapter.getPrice());

                            mBuyBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // walletPrice is the last balance fetched. If it covers the
                                    // price, the chapter id is sent as a one-item JSON list such
                                    // as "[42]"; otherwise the wallet dialog opens, and a
                                    // successful recharge fetches the balance again.
                                    if (chapter.getPrice() <= walletPrice) {
                                        List<Integer> chapterIds = new ArrayList<>();
                                        chapterIds.add(chapter.getId());
                                        String requests = new Gson().toJson(chapterIds);
                                        // The auto-buy flag is sent as "1" when the checkbox is
                                        // checked, otherwise "0".
                                        requestPurChase(chapter, chapter.getBookId(), requests, mAutoIv.isChecked() ? "1" : "0");
                                    } else {
                                        new WalletDialog(BookReadActivity.this, new PayResultCallBack() {
                                            @Override
                                            public void paySuccess() {
                                                showToast(getString(R.string.recharge_success), true);
                                                requestZalmelinCoin(mBalanceTv, mBuyBtn, chapter.getPrice());
                                            }

                                            @Override
                                            public void payFailed(String string) {
                                                showToast(string, false);
                                            }

                                            @Override
                                            public void edit() {
                                                showToast(getString(R.string.recharge_cancel), false);
                                            }
                                        }).show();
                                    }
                                }
                            });
                        /*
                        默认无法点击购买，由接口返回值确定按钮可用
                         */
                            mBuyBtn.setEnabled(false);
                            mBuyBtn.setClickable(false);
                        }
                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }
                    TextView mCommentTv = (TextView) view.findViewById(R.id.tv_excerpt_count);
                    LinearLayout mCommentLayout = (LinearLayout) view.findViewById(R.id.ll_excerpt_count);
                    // The same Page object is instantiated again whenever the pager rebuilds, so
                    // its comments are cleared first; without this, comments would be added twice.
                    page.comments.clear();//先清空段评，然后根据数据填充
                    if (commentMaps.containsKey("" + page.chapter.getId())) {
                        List<Comment> comments = commentMaps.get("" + page.chapter.getId());//该章节的段评
                        for (Comment comment : comments) {
                            String mark = comment.getMark();//获取段评的内容
                            String string = page.chapter.getContent();//当前章节的内容
                            // Comments whose marked text is absent from the chapter are skipped,
                            // and so are all comments when the chapter has no content.
                            if (TextUtils.isEmpty(string) || !string.contains(mark)) {
                                continue;
                            }
                            // Only the first occurrence that ends on this page counts, so a
                            // comment is added to a page at most once even if its marked text
                            // repeats in the chapter.
                            boolean isFound = false;
                            List<Integer> indexs = StringUtil.getAllIndexOf(string, mark);
                            for (int index : indexs) {
                                if (isFound) {
                                    break;
                                }
                                int endIndex = index + mark.length();//段评的内容结束的下标
                                for (PaintBlock block : page.blocks) {
                                    // Title and author-note blocks never anchor a paragraph
                                    // comment.
                                    if (block.isTitle || block.isAuthorSay) {
                                        continue;
                                    }
                                    // A comment belongs to this page when the end index of its
                                    // marked text falls inside a body block, start inclusive and
                                    // end exclusive. With a mark of length 5 at index 100, the end
                                    // is 105: a block 90..110 or 105..120 matches, but a block
                                    // 80..105 does not.
                                    if (endIndex >= block.start && endIndex < block.end) {
                                        page.comments.add(comment);//需要展示段评的数据
                                        isFound = true;
                                        break;
                                    }
                                }

                            }
                        }
                    }
                    mCommentLayout.setVisibility(page.comments.size() > 0 ? View.VISIBLE : View.GONE);
                    // Counts above 999 are capped in the label as "999+".
                    if (page.comments.size() > 999) {
                        mCommentTv.setText("999+" + "条评论");
                    } else {
                        mCommentTv.setText(page.comments.size() + "条评论");
                    }
                    mCommentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showExcerptComment(page.comments);
                        }
                    });
                    // These keyed tags let later code, including destroyItem, reach the image view
                    // and comment views without another findViewById.
                    view.setTag(R.id.page_image_view, imageView);
                    view.setTag(R.id.tv_excerpt_count, mCommentTv);
                    view.setTag(R.id.ll_excerpt_count, mCommentLayout);
                }
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewPager.setObjectForPosition(view, position);
            // The default tag holds the Page. The keyed tags above are stored separately and are
            // not overwritten.
            view.setTag(page);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is found through the pager's position map, not the object argument. It
            // relies on setObjectForPosition in instantiateItem, and the entry is dropped right
            // after removal so the two stay paired.
            View view = viewPager.findViewFromObject(position);
            container.removeView(view);
            viewPager.removeObjectByPosition(position);
            try {
                Page page = mPages.get(position);
                if ((page.isValid() || page.isNewLast) && view.getTag(R.id.page_image_view) != null && view.getTag(R.id.page_image_view) instanceof PageImageView) {
                    ((PageImageView) view.getTag(R.id.page_image_view)).release();
                    page.releaseData();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public int getCount() {
            // Without a book the pager reports no pages, even if mPages holds entries.
            return book == null || mPages == null ? 0 : mPages.size();
        }
    }

    /**
     * 接收电池信息,获取电池剩余电量信息并存储
     */
    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                // Stores the charge as a fraction from 0 to 1; level 45 with scale 100 gives 0.45.
                // A missing level reads as 0.
                BatteryUtil.batteryPercent = level * 1.0f / scale;
            }
        }
    }
}
