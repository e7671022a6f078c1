package com.zalmelin.app.activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.app.booklibrary.bitmapfactory.PageBitmapFactory;
import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.model.Page;
import com.app.booklibrary.render.Render;
import com.zalmelin.app.utils.DisplayUtil;
import com.app.booklibrary.view.BookSeekBar;
import com.app.booklibrary.view.MarkPopWindow;
import com.app.booklibrary.view.PageImageView;
import com.zalmelin.app.R;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.BookExcerpt;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.interfac.PayResultCallBack;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.view.item.BookReleaseItemViewNew;
import com.zalmelin.app.view.ui.WalletDialog;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the open book are held in mPages and shown through ListAdapter, one item per page.
 */
@Deprecated
public class BookReadActivity extends BaseActivity implements
        View.OnClickListener, MarkPopWindow.MarkCallBack, PageImageView.OnTapListener
        , BookSeekBar.BookSeekBarListener, ViewPager.OnPageChangeListener, PageImageView.onPageNextLitener, PageImageView.CallBack, BookReleaseItemViewNew.StartBookDetailCallBack {
    private OldBook book;
    private BookParameter bookParameter;
    private List<Page> mPages = new ArrayList<>();
    private Render render;
    private List<BookExcerpt> excerpts = new ArrayList<>();
    /**
     * Balance compared with a chapter price before buying. Until it is updated it is 0, so any
     * priced chapter goes to the wallet dialog.
     */
    private int walletPrice = 0;
    /**
     * Index the adapter renders around once the book reaches 20 pages; -1 makes every bound page
     * load its bitmap.
     */
    int turnIndex = 0;
    /**
     * Lazily built and reused across binds, so the buy panel and check page backgrounds are not
     * redrawn per page.
     */
    private Bitmap tempBitmap, tempNightBitmap;
    private ImageView imageView = null;

    private Context context = this;

    /**
     * One item per entry of mPages. The view type comes from that page's flags, and every type
     * keeps the activity as its tap listener.
     */
    public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Types 4 and 5 keep the size given by their layouts; the others are stretched to fill
            // one screen.
            View view = null;
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case 2:
                    view = View.inflate(context, R.layout.copyright, null);
                    LinearLayout layout_content_c = (LinearLayout) view.findViewById(R.id.layout_content);
                    FrameLayout.LayoutParams params_c = (FrameLayout.LayoutParams) layout_content_c.getLayoutParams();
                    params_c.height = DisplayUtil.getScreenHeight();
                    layout_content_c.setLayoutParams(params_c);
                    holder = new CopyViewHolder(view);
                    break;
                case 3:
                    view = View.inflate(context, R.layout.book_lastpage, null);
                    FrameLayout layout_content_l = (FrameLayout) view.findViewById(R.id.layout_content);
                    FrameLayout.LayoutParams params_l = (FrameLayout.LayoutParams) layout_content_l.getLayoutParams();
                    params_l.height = DisplayUtil.getScreenHeight();
                    params_l.width = DisplayUtil.getScreenWidth();
                    layout_content_l.setLayoutParams(params_l);
                    holder = new LastViewHolder(view);
                    break;
                case 4:
                    view = View.inflate(context, R.layout.book_deletepage, null);
                    holder = new BackViewHolder(view);
                    break;
                case 5:
                    view = View.inflate(context, R.layout.book_image, null);
                    holder = new ImageViewHolder(view);
                    break;
                case 6:
                    view = View.inflate(context, R.layout.page_check, null);
                    RelativeLayout layout_content_ch = (RelativeLayout) view.findViewById(R.id.layout_content);
                    FrameLayout.LayoutParams params_ch = (FrameLayout.LayoutParams) layout_content_ch.getLayoutParams();
                    params_ch.height = DisplayUtil.getScreenHeight();
                    params_ch.width = DisplayUtil.getScreenWidth();
                    layout_content_ch.setLayoutParams(params_ch);
                    holder = new CheckViewHolder(view);
                    break;
                default:
                    view = View.inflate(context, R.layout.page_v, null);
                    FrameLayout layout_content = (FrameLayout) view.findViewById(R.id.layout_content);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout_content.getLayoutParams();
                    params.height = DisplayUtil.getScreenHeight();
                    params.width = DisplayUtil.getScreenWidth();
                    layout_content.setLayoutParams(params);
                    holder = new ContentViewHolder(view);
                    break;
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            int type = 1;
            if (mPages.get(position).isCopyRight) {
                type = 2;
            } else if (mPages.get(position).isLast) {
                type = 3;
            } else if (mPages.get(position).isDelete) {
                type = 4;
            } else if (mPages.get(position).isImageView) {
                type = 5;
            } else if (mPages.get(position).isNeedCheck) {
                type = 6;
            } else {
                type = 1;
            }
            return type;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final Page page = mPages.get(position);
            int type = getItemViewType(position);

            int bg_id = R.drawable.book_bg;
            switch (type) {
                case 1:
                    final ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                    contentViewHolder.imageView.setPage(page);
                    contentViewHolder.imageView.setBookParameter(bookParameter);
                    contentViewHolder.imageView.setExcerpts(excerpts);
                    contentViewHolder.imageView.setOnTapListener(BookReadActivity.this);
                    contentViewHolder.imageView.setCallBack(BookReadActivity.this);
                    // Tells the view whether this position is the book's last page.
                    contentViewHolder.imageView.setLastPage(isBookLastPage(position));
                    // Long press stays disabled on this reader's text pages.
                    contentViewHolder.imageView.setLongPressValid(false);
                    LogUtil.e("JDOE", "trunIndex:" + turnIndex + "     mPages:" + mPages.size());
                    // With many pages, only render the pages around the current one
                    if (turnIndex == -1 || mPages.size() < 20) {
                        PageBitmapFactory.with(BookReadActivity.this)
                                .fitRender(render)
                                .into(contentViewHolder.imageView)
                                .load(position);
                    } else {
                        // Past 20 pages only turnIndex and its two neighbours get a bitmap; with
                        // turnIndex 10 that is positions 9, 10 and 11. At turnIndex 0 the next
                        // branch loads positions 0 to 2 instead. Any other page is bound without a
                        // load and keeps whatever its recycled view last showed.
                        if (position == turnIndex || position == turnIndex + 1 || position == turnIndex - 1) {
                            PageBitmapFactory.with(BookReadActivity.this)
                                    .fitRender(render)
                                    .into(contentViewHolder.imageView)
                                    .load(position);
                        } else if (turnIndex == 0 && position < 3) {
                            PageBitmapFactory.with(BookReadActivity.this)
                                    .fitRender(render)
                                    .into(contentViewHolder.imageView)
                                    .load(position);
                        }
                    }
                    // The image view is stored as the plain tag here. The constructor also stores
                    // it under the page_image_view key.
                    contentViewHolder.itemView.setTag(contentViewHolder.imageView);
                    // The buy panel shows only for a page that needs payment in a chapter with pay
                    // 1 and paid 0. Otherwise the else branch hides it, which matters because a
                    // recycled holder may still be showing the panel from another page.
                    if (page.isNeedPay && page.chapter.getPay() == 1 && page.chapter.getPaid() == 0) {
                        contentViewHolder.mBuyChapterLayout.setVisibility(View.VISIBLE);
                        // setBackground(Drawable) needs API 16; older versions fall back to
                        // setting the drawable resource directly.
                        if (Build.VERSION.SDK_INT >= 16) {
                            if (bookParameter.isNightMode) {
                                // Each background bitmap is drawn once, at screen width by 355 dp,
                                // and shared by every buy panel and check page. Night and day each
                                // keep their own bitmap, so switching mode never redraws an
                                // existing one.
                                if (tempNightBitmap == null) {
                                    tempNightBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context,
                                            R.drawable.book_bg_night), DisplayUtil.getScreenWidth(), DisplayUtils.dip2px(355));
                                }
                                if (contentViewHolder.mBuyChapterLayout != null && tempNightBitmap != null) {
                                    contentViewHolder.mBuyChapterLayout.setBackground(new BitmapDrawable(getResources(), tempNightBitmap));
                                }
                            } else {
                                if (tempBitmap == null) {
                                    tempBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context,
                                            R.drawable.book_bg), DisplayUtil.getScreenWidth(), DisplayUtils.dip2px(355));
                                }
                                if (contentViewHolder.mBuyChapterLayout != null && tempBitmap != null) {
                                    contentViewHolder.mBuyChapterLayout.setBackground(new BitmapDrawable(getResources(), tempBitmap));
                                }
                            }
                        } else {
                            if (bookParameter != null && contentViewHolder.mBuyChapterLayout != null) {
                                contentViewHolder.mBuyChapterLayout.setBackgroundResource(bookParameter.isNightMode ? R.drawable.book_bg_night : bg_id);
                            }
                        }
                        final BookChapter chapter = page.chapter;
                        if (null != chapter) {
                            // Tapping anywhere in the auto row toggles the checkbox. Its state is
                            // only read when a purchase is sent.
                            contentViewHolder.mAutoLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    contentViewHolder.mAutoIv.setChecked(!contentViewHolder.mAutoIv.isChecked());
                                }
                            });
                            // Setting a listener on each bind replaces the one left by the
                            // previous page bound to this holder.
                            contentViewHolder.mAutoIv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                }
                            });
                            contentViewHolder.mPriceTv.setText(getString(R.string.batch_price, chapter.getPrice() + ""));
                            requestZalmelinCoin(contentViewHolder.mBalanceTv, contentViewHolder.mBuyBtn, chapter.getPrice());
                            // Text colour follows nightMode, while the background choice above
                            // follows isNightMode.
                            if (bookParameter.nightMode) {
                                contentViewHolder.mContentTv.setTextColor(getResources().getColor(R.color.white_737173));
                            } else {
                                contentViewHolder.mContentTv.setTextColor(getResources().getColor(R.color.gray_393c39));
                            }

                            String content = "\u3000\u3000" + page.chapter.getContent();
                            content = content.replaceAll("\\n\\n", "\n").replaceAll("\\n", "\n\u3000\u3000");
                            contentViewHolder.mContentTv.setText(content);

                            contentViewHolder.mBuyBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Buys directly when the last known balance in walletPrice
                                    // covers the price. Otherwise it opens the wallet dialog, and
                                    // a successful top-up requests the balance again for this
                                    // button.
                                    if (chapter.getPrice() <= walletPrice) {
                                        List<Integer> chapterIds = new ArrayList<Integer>();
                                        // The purchase takes a JSON array of ids, here holding
                                        // only this chapter, for example [42]. The auto flag is
                                        // sent as "1" or "0" from the checkbox at tap time.
                                        chapterIds.add(chapter.getId());
                                        requestPurChase(chapter, chapter.getBookId(), new Gson().toJson(chapterIds), contentViewHolder.mAutoIv.isChecked() ? "1" : "0");
                                    } else {
                                        new WalletDialog(BookReadActivity.this, new PayResultCallBack() {

                                            @Override
                                            public void paySuccess() {
                                                showToast(getString(R.string.recharge_success), true);
                                                requestZalmelinCoin(contentViewHolder.mBalanceTv, contentViewHolder.mBuyBtn, chapter.getPrice());
                                            }

                                            @Override
                                            public void payFailed(String message) {
                                                showToast(message, false);
                                            }

                                            @Override
                                            public void edit() {
                                                showToast(getString(R.string.recharge_cancel), false);
                                            }

                                        }).show();
                                    }
                                }
                            });
                            // Every bind leaves the buy button disabled. requestZalmelinCoin is
                            // handed this button together with the chapter price.
                            contentViewHolder.mBuyBtn.setEnabled(false);
                            contentViewHolder.mBuyBtn.setClickable(false);
                        }
                    } else {
                        contentViewHolder.mBuyChapterLayout.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    CopyViewHolder holder_cop = (CopyViewHolder) holder;
                    if (null == holder_cop.imageView) {
                        break;
                    }
                    holder_cop.imageView.setOnTapListener(BookReadActivity.this);
                    setCopyRightMode(bookParameter.nightMode, holder_cop.itemView, book);
                    break;
                case 3:
                    LastViewHolder holder_last = (LastViewHolder) holder;
                    holder_last.imageView.setOnTapListener(BookReadActivity.this);
                    holder_last.comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showCommentWindow("TAG_CHAPTER", null, null);
                        }
                    });
                    setLastPageMode(bookParameter.nightMode, holder_last.itemView, book);
                    break;
                case 4:
                    BackViewHolder holder_back = (BackViewHolder) holder;
                    holder_back.imageView.setOnTapListener(BookReadActivity.this);
                    holder_back.back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The back button on a deleted page returns the reader to the first
                            // page.
                            gotoIndex(0);
                        }
                    });
                    setDeletePageMode(bookParameter.nightMode, holder_back.itemView, book);
                    break;
                case 5:
                    ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                    imageViewHolder.imageView.setOnTapListener(BookReadActivity.this);
                    setBookImageView(bookParameter.nightMode, imageViewHolder.itemView, book, page);
                    break;
                case 6:
                    CheckViewHolder checkViewHolder = (CheckViewHolder) holder;
                    checkViewHolder.imageView.setOnTapListener(BookReadActivity.this);
                    if (Build.VERSION.SDK_INT >= 16) {
                        if (bookParameter.isNightMode) {
                            if (tempNightBitmap == null) {
                                tempNightBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context,
                                        R.drawable.book_bg_night), DisplayUtil.getScreenWidth(), DisplayUtils.dip2px(355));
                            }
                            if (checkViewHolder.layout_content != null && tempNightBitmap != null) {
                                checkViewHolder.layout_content.setBackground(new BitmapDrawable(getResources(), tempNightBitmap));
                            }
                        } else {
                            if (tempBitmap == null) {
                                tempBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context,
                                        R.drawable.book_bg), DisplayUtil.getScreenWidth(), DisplayUtils.dip2px(355));
                            }
                            if (checkViewHolder.layout_content != null && tempBitmap != null) {
                                checkViewHolder.layout_content.setBackground(new BitmapDrawable(getResources(), tempBitmap));
                            }
                        }
                    } else {
                        if (bookParameter != null && checkViewHolder.layout_content != null) {
                            checkViewHolder.layout_content.setBackgroundResource(bookParameter.isNightMode ? R.drawable.book_bg_night : bg_id);
                        }
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mPages.size();
        }

        public class CopyViewHolder extends RecyclerView.ViewHolder {
            private View itemView;
            private PageImageView imageView;

            public CopyViewHolder(View view) {
                super(view);
                itemView = view;
                imageView = (PageImageView) view.findViewById(R.id.page_image_view);
            }
        }

        public class LastViewHolder extends RecyclerView.ViewHolder {
            private View itemView;
            private PageImageView imageView;
            private Button comment;

            public LastViewHolder(View view) {
                super(view);
                itemView = view;
                imageView = (PageImageView) view.findViewById(R.id.page_image_view);
                comment = (Button) view.findViewById(R.id.btn_comment);
            }
        }

        public class BackViewHolder extends RecyclerView.ViewHolder {
            private View itemView;
            private PageImageView imageView;
            private Button back;

            public BackViewHolder(View view) {
                super(view);
                itemView = view;
                imageView = (PageImageView) view.findViewById(R.id.page_image_view);
                back = (Button) view.findViewById(R.id.btn_back);
            }
        }


        /**
         * Holder for text pages. It also carries the buy-chapter panel shown over chapters that
         * are still unpaid.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            private View itemView;
            private PageImageView imageView;
            private LinearLayout mBuyChapterLayout;
            private TextView mPriceTv, mBalanceTv;
            private LinearLayout mAutoLayout;
            private CheckBox mAutoIv;
            private TextView mBuyBtn;
            private View mBottomView;
            private TextView mContentTv;

            public ContentViewHolder(View view) {
                super(view);
                itemView = view;
                imageView = (PageImageView) view.findViewById(R.id.page_image_view);
                // Keyed tag so the page view can be found from the item view without another
                // lookup.
                view.setTag(R.id.page_image_view, imageView);
                mBuyChapterLayout = (LinearLayout) view.findViewById(R.id.ll_buy_chapter);
                mPriceTv = (TextView) view.findViewById(R.id.tv_price);
                mBalanceTv = (TextView) view.findViewById(R.id.tv_balance);
                mAutoLayout = (LinearLayout) view.findViewById(R.id.ll_auto);
                mAutoIv = (CheckBox) view.findViewById(R.id.checkbox);
                mBuyBtn = (TextView) view.findViewById(R.id.btn_buy);
                mBottomView = view.findViewById(R.id.bottom_view);
                mContentTv = (TextView) view.findViewById(R.id.tv_content);
            }
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            private PageImageView imageView;

            public ImageViewHolder(View view) {
                super(view);
                imageView = (PageImageView) view.findViewById(R.id.page_image_view);
            }
        }

        /**
         * Holder for pages needing a check. layout_content gets the shared day or night
         * background.
         */
        public class CheckViewHolder extends RecyclerView.ViewHolder {
            private PageImageView imageView;
            private TextView tv;
            private RelativeLayout layout_content;

            public CheckViewHolder(View view) {
                super(view);
                imageView = (PageImageView) view.findViewById(R.id.page_image_view);
                tv = (TextView) view.findViewById(R.id.tv_tv);
                layout_content = (RelativeLayout) view.findViewById(R.id.layout_content);
            }
        }
    }
}
