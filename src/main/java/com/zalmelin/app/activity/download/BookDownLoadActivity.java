/*
 * Shows a book's chapters in expandable groups so the user can select chapters and then either
 * download them or buy them with coins. The intent's "isPay" flag picks the mode and its MyBook
 * gives the book id handed to the presenter. showBookActivity records discount details and then
 * requests the chapter list, and showChapterList parses it into the group list shared by this
 * screen, the presenter and the adapter. Selection changes from the adapter or the title-bar
 * button go back to the presenter to recompute prices. The pay view's buttons lead to payment or
 * to BookDownLoadHelper, whose progress, success and failure come back through the
 * DownLoadCallBack methods.
 */
package com.zalmelin.app.activity.download;

import android.databinding.DataBindingUtil;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.base.MvpBaseActivity;
import com.zalmelin.app.activity.download.adapter.BookDownLoadAdapter;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.BookActivityBean;
import com.zalmelin.app.bean.MyBook;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.BookChapterGroup;
import com.zalmelin.app.databinding.ActivityBookDownloadLayoutBinding;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.mvp.contract.BookDownLoadContract;
import com.zalmelin.app.mvp.presenter.BookDownLoadPresenter;
import com.zalmelin.app.net.retrofit.rx.RxHelper;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.NumberUtil;
import com.zalmelin.app.view.PayMsgView;
import com.zalmelin.app.view.explosionfield.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/*
* 书籍下载(章节)界面
* */
public class BookDownLoadActivity extends MvpBaseActivity<BookDownLoadPresenter> implements BookDownLoadHelper.DownLoadCallBack, BookDownLoadContract.IView, ExpandableListView.OnGroupClickListener, PayMsgView.OnStateCallBack {

    private BookDownLoadHelper mBookDownLoadHelper;
    private ExpandableListView mListView;
    private ActivityBookDownloadLayoutBinding mBinding;

    private Book mBookInfo;
    private BookChapterDao bookChapterDao;
    private BookDownLoadAdapter mBookDownLoadAdapter;

    /**
     * The same list instance is given to the presenter in initData and to the adapter in
     * setViewAdapter, so it must be filled in place and never reassigned, or the three would stop
     * seeing the same groups.
     */
    private List<BookChapterGroup> bookChapterGroups = new ArrayList<>();
    /**
     * Makes the presenter's expandGroup request take effect only the first time it arrives.
     */
    private boolean isExpandGroup = false;


    @Override
    protected void initView() {
        // The loading indicator is dismissed only in showChapterList, on both its empty and its
        // parsed paths.
        showLoading();
        // Binds to the content view already inflated from getLayoutId rather than inflating a new
        // one.
        mBinding = DataBindingUtil.bind(getContentView());
        mListView = mBinding.listview;

        mBinding.appBar.titlebarLeftIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RelativeLayout.LayoutParams rightTvlayout = (RelativeLayout.LayoutParams) mBinding.appBar.titlebarRightTv.getLayoutParams();
        rightTvlayout.rightMargin = Utils.dp2Px(15);
        mBinding.appBar.titlebarRightTv.setLayoutParams(rightTvlayout);
        mBinding.appBar.titlebarRightTv.setText("全选");
        mBinding.appBar.titlebarRightTv.setVisibility(View.VISIBLE);
        // Taps are handled by the right text view, which initData wires to select-all, so the
        // right image button is made inert.
        mBinding.appBar.titlebarRightIb.setClickable(false);

        // Needs mListView to be set first, since the adapter and group listeners are attached to
        // it.
        setViewAdapter();


        mBinding.payMsgView.setOnStateCallBack(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_download_layout;
    }

    @Override
    public void start() {

    }

    @Override
    protected void initData() {
        StatisticsUtil.onMobEvent("download");
        // A missing extra counts as false, so the screen defaults to download mode: isDownload
        // becomes true and the title is "批量下载".
        boolean isPay = getIntent().getBooleanExtra("isPay", false);
        mPresenter.mBookDiscount.isDownload = !isPay;
        // The pay view keeps its own copy of the mode, used to decide which button and text it
        // shows.
        mBinding.payMsgView.isDownload = mPresenter.mBookDiscount.isDownload;
        String title = mPresenter.mBookDiscount.isDownload ? "批量下载" : "购买章节";
        mBinding.appBar.titlebarTitleTv.setText(title);
        mPresenter.bookChapterGroups = bookChapterGroups;
        bookChapterDao = new BookChapterDao(this);

        MyBook myBook = getIntent().getParcelableExtra("mybook");
        // With no MyBook or no Book inside it, the presenter never gets a bid and init is not
        // called.
        if (myBook != null) {
            mBookInfo = myBook.getBook();
            if (mBookInfo != null) {
                mPresenter.bid = mBookInfo.getBid();
                mPresenter.init();
            }
        }
        // The helper is created even when myBook is null; downloadBook checks mBookInfo before
        // using it.
        mBookDownLoadHelper = new BookDownLoadHelper(this, myBook, this);

        mBinding.appBar.titlebarRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookChapterGroups.size() == 0) return;// 没有章节时不能全选

                // While the full-book offer is still to be shown, the tap opens that dialog
                // instead of toggling the selection.
                if (mPresenter.mBookDiscount.isShowFullDialog) {
                    //是否显示完结作品优惠弹层
                    showFullBookDialog();
                } else {
                    // Flips the select-all state, and checkoOrNoCheck then applies it to the
                    // chapters.
                    mPresenter.mBookDiscount.isAllCheck = !mPresenter.mBookDiscount.isAllCheck;
                    mPresenter.checkoOrNoCheck();
                    if (mPresenter.mBookDiscount.isAllCheck) {
                        StatisticsUtil.onMobEvent("download_selectall");
                    }
                }
            }
        });
    }


    private void setViewAdapter() {
        mBookDownLoadAdapter = new BookDownLoadAdapter(this, bookChapterGroups, mPresenter);
        mBookDownLoadAdapter.setOnCheckChangeListener(new BookDownLoadAdapter.OnCheckChangeListener() {
            @Override
            public void onGroupCheck(int groupPosition, boolean isChecked) {
                if (isChecked) {
                    StatisticsUtil.onMobEvent("download_list", "SelectChapterBag");
                }
                List<BookChapter> chapters = bookChapterGroups.get(groupPosition).getChapters();
                for (int i = 0, size = chapters.size(); i < size; i++) {
                    // Chapters that cannot be checked under the current limited-free state keep
                    // their state.
                    if (chapters.get(i).isCanNotCheck(mPresenter.mBookDiscount.isLimetedFree())) continue;
                    chapters.get(i).setCheck(isChecked);
                    // In purchase mode, checking a group keeps only chapters whose isPay() is
                    // true. For example, in a group of three checkable chapters where only the
                    // second is payable, only the second stays checked, while unchecking the group
                    // clears all three.
                    if (!mPresenter.mBookDiscount.isDownload && isChecked) {
                        chapters.get(i).setCheck(chapters.get(i).isPay());
                    }
                }
                // Totals are recomputed after every group or chapter change so the pay view stays
                // in step with the selection.
                mPresenter.resetPriceCoin();
            }

            @Override
            public void onChildCheck(int groupPosition, int childPosition, boolean isChecked) {
                if (isChecked) {
                    StatisticsUtil.onMobEvent("download_list", "SelectChapter");
                }
                mPresenter.resetPriceCoin();
            }

            @Override
            public void onShowFullDicountDialog() {
                showFullBookDialog();
            }
        });
        mListView.setAdapter(mBookDownLoadAdapter);
        mListView.setOnGroupClickListener(this);

        mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // The open state is mirrored into the group model so the adapter can draw each
                // group header accordingly after the refresh.
                bookChapterGroups.get(groupPosition).setOpen(false);
                mBookDownLoadAdapter.notifyDataSetChanged();
            }
        });
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                bookChapterGroups.get(groupPosition).setOpen(true);
                mBookDownLoadAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 显示完结作品全本dialog
     */
    private void showFullBookDialog() {
        String title = "全本购买优惠";
        // Defaults to the discount-rate wording; a fixed full-book price replaces both title and
        // text below.
        String content = "购买当前优质完结作品享" + NumberUtil.rate2String(mPresenter.mBookDiscount.discountRate)
                + "优惠,全选所有章节即可查看优惠价格";
        if (mPresenter.mBookDiscount.isFullBookPrice()) {
            title = "全本购买一口价";
            content = "购买当前优质完结作品仅需" + mPresenter.mBookDiscount.fullBookDiscountPrice + "白熊币,全选所有章节即可查看优惠价格";
        }
        final SimpleDialog simpleDialog = new SimpleDialog(activity);
        simpleDialog.setTitle(title)
                .setContent(content)
                .setPositiveButton("全本购买", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsUtil.onMobEvent("download_purchaseall", "Confirm");
                        // Selects every chapter, then starts payment right away, so the price
                        // checked is the full selection.
                        mPresenter.mBookDiscount.isAllCheck = true;
                        mPresenter.checkoOrNoCheck();
                        payByCoin();
                    }
                })
                .setNegativeButton("不再提示", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsUtil.onMobEvent("download_purchaseall", "Cancel");
                        // Tells the presenter not to prompt for this discount id again, and clears
                        // the local flag so later taps on the select-all button toggle the
                        // selection.
                        mPresenter.addDiscountNoPrompt(mPresenter.bid, "" + mPresenter.mBookDiscount.discountId);
                        mPresenter.mBookDiscount.isShowFullDialog = false;
                        simpleDialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onProgress(final int progress) {
        // A non-null presenter is used as the sign that the screen is still alive; the update is
        // posted to the UI thread because the callback is not assumed to run on it.
        if (mPresenter != null) {//界面还存在
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBinding.payMsgView.onProgress(progress);
                }
            });
        }
    }

    @Override
    public void onSuccess(boolean isLast) {
        if (mBookDownLoadHelper != null) {
            // The helper is told the outcome before the pay button is enabled again.
            mBookDownLoadHelper.sendCommleteMsg(isLast);
        }
        if (mPresenter != null) {//界面还存在

            mBinding.payMsgView.setBtnClickable(true);
        }
    }

    @Override
    public void onFailed(JSONObject jsonObject) {
        if (mBookDownLoadHelper != null) {
            mBookDownLoadHelper.sendFailedMsg(jsonObject);
        }
        if (mPresenter != null) {//界面还存在
            // The button is enabled again on the main thread, because this callback is not assumed
            // to run there.
            Observable.just("btn").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    mBinding.payMsgView.setBtnClickable(true);
                }
            });

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBookDownLoadHelper != null) {
            // Lets the helper release what it holds once the screen is gone.
            mBookDownLoadHelper.destory();
        }
    }


    @Override
    public void showChapterList(final ArrayList<BookChapter> chapterArrayList) {
        // With nothing to show, the loading indicator goes away and the pay view stays hidden.
        if (chapterArrayList == null || chapterArrayList.size() == 0) {
            dismissLoadingDialog();
            return;
        }
        Observable.create(new ObservableOnSubscribe<ArrayList<BookChapter>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<BookChapter>> e) throws Exception {
                // Parsing happens inside the Observable, so the project's RxHelper transformer
                // sets the threads it runs on and where the result is delivered.
                mPresenter.parseData(chapterArrayList, bookChapterDao);
                e.onNext(chapterArrayList);
            }
        }).compose(RxHelper.observableTransformer).subscribe(new Consumer<ArrayList<BookChapter>>() {
            @Override
            public void accept(ArrayList<BookChapter> bookChapters) throws Exception {
                dismissLoadingDialog();
                // Prices can only be computed once the groups exist, and then the first group is
                // opened and the pay view shown.
                mPresenter.resetPriceCoin();
                mListView.expandGroup(0);// 打开第一个分组

                mBinding.payMsgView.setVisibility(View.VISIBLE);

            }
        });
    }


    @Override
    public void showUserCoin(int userCoin) {
        //设置用户白熊币
        mBinding.payMsgView.setUserCoin(userCoin);
        // The price display is refreshed so it reflects the new balance.
        mPresenter.resetPriceCoin();
    }


    @Override
    public void notifyDataSetChanged() {
        if (mBookDownLoadAdapter != null) {
            mBookDownLoadAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void payChapterNext(boolean ispaySuccess) {
        // The button is enabled again whatever the outcome.
        mBinding.payMsgView.setBtnClickable(true);
        if (ispaySuccess) {
            // A successful payment in download mode goes straight into downloading; in purchase
            // mode it shows a success message and closes the screen one second later.
            if (mPresenter.mBookDiscount.isDownload) {// 如果可下载
                downloadBook();// 开始下载
            } else {
                showSuccess("购买成功");
                Observable.just("finish").delay(1, TimeUnit.SECONDS).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        finish();
                    }
                });
            }
        } else {// 刷新界面数据
            //购买失败，金额置为0
            mPresenter.mBookDiscount.noPayPrice = 0;
            mPresenter.mBookDiscount.fullBookDiscountPrice = 0;
            mPresenter.getBookActivity(mPresenter.bid);
        }
    }

    @Override
    public void payBookNext(boolean isSucess) {
        // A whole-book purchase ends the same way as a chapter purchase.
        payChapterNext(isSucess);
    }

    @Override
    public void showBookActivity(BookActivityBean activityBean) {
        if (activityBean != null) {
            // Discount details are used only when the status is 1 and a discount object is
            // present.
            if (activityBean.getDiscountStatus() == 1) {
                BookActivityBean.DiscountBean discount = activityBean.getDiscount();
                if (discount != null) {
                    // For type 6 the auto flag is stored, and if it is not 1 the discount itself
                    // is ignored and only the chapter list is fetched.
                    if (discount.getDiscountType() == 6) {
                        mPresenter.mAuto = discount.getIsAuto();
                        if (discount.getIsAuto() != 1) {
                            mPresenter.getChapterList(mPresenter.bid);
                            return;
                        }
                    }
                    mPresenter.mBookDiscount.discountId = discount.getDiscountId();
                    mPresenter.mBookDiscount.discountType = discount.getDiscountType();
                    mBookDownLoadAdapter.setDiscountType(mPresenter.mBookDiscount.discountType);
                    // Zero rate or zero fixed price leaves the earlier value in place rather than
                    // clearing it.
                    if (discount.getDiscountRate() != 0)
                        mPresenter.mBookDiscount.discountRate = discount.getDiscountRate();
                    if (discount.getFixedPrice() != 0)
                        mPresenter.mBookDiscount.fullBookDiscountPrice = discount.getFixedPrice();
                    // For a full-book offer, the prompt is shown only when the server's no-prompt
                    // value is 0.
                    if (mPresenter.mBookDiscount.isFullBookDiscount() || mPresenter.mBookDiscount.isFullBookPrice()) {
                        //完结作品全本优惠
                        mPresenter.mBookDiscount.isShowFullDialog = discount.getNoPrompt() == 0;
                    }
                }
            }
        }
        // Every path without an early return ends by loading the chapter list, so the screen fills
        // in even when there is no discount.
        mPresenter.getChapterList(mPresenter.bid);

    }

    @Override
    public void addDiscountNoPromptNext(boolean isSuccess) {
        // The prompt flag is cleared whether or not the server call succeeded.
        mPresenter.mBookDiscount.isShowFullDialog = false;
    }

    @Override
    public void expandGroup(int groupPosition) {
        // Ignores the request once a group has been expanded through this method, or before the
        // list view exists.
        if (mListView != null && !isExpandGroup) {
            mListView.expandGroup(groupPosition);
            isExpandGroup = true;
        }
    }

    @Override
    public void download() {
        downloadBook();
    }


    @Override
    public void setNormalPrice(int originPrice, boolean isAllFree, int payPrice, int discountId, double freeChapterCount) {
        // Passes the presenter's computed prices straight to the pay view.
        mBinding.payMsgView.setNormalPrice(originPrice, isAllFree, payPrice, discountId, freeChapterCount);
    }

    @Override
    public void setRightText(String text) {
        mBinding.appBar.titlebarRightTv.setText(text);
    }

    @Override
    public void setPayTitle(String title) {
        mBinding.payMsgView.setPayTitle(title);
    }

    @Override
    public void setBtnClickable(boolean isClickable) {
        mBinding.payMsgView.setBtnClickable(isClickable);
    }

    /**
     * ExpandableListView 折叠
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long l) {
        // Toggles the group by hand and expands without animation.
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else {
            parent.expandGroup(groupPosition, false);
        }
        // Returning true consumes the click so the list view does not toggle the group a second
        // time.
        return true;//处理结束
    }

    @Override
    public void onClickDownload() {
        //点击立即下载
        StatisticsUtil.onMobEvent("download_free");
        downloadBook();

    }

    /**
     * 开始下载
     */
    private void downloadBook() {
        // Needs both the helper and the book; otherwise the tap does nothing.
        if (mBookDownLoadHelper != null && mBookInfo != null) {
            ArrayList<BookChapter> downloadList = mPresenter.getDownloadList();// 得到需要下载的章节

            // When no chapter is selected for download, a hint is shown and nothing starts.
            if (downloadList == null || downloadList.size() == 0) {
                showToast(getString(R.string.batch_hint1), false);
                return;
            }
            // The button stays disabled until onSuccess or onFailed enables it again.
            mBinding.payMsgView.setBtnClickable(false);
            mBookDownLoadHelper.downLoadBook(mBookInfo.getBid(), downloadList);
        }
    }

    /**
     * 点击立即购买
     */
    @Override
    public void onClickPay() {
        StatisticsUtil.onMobEvent("download_purchase");
        payByCoin();
    }

    /**
     * 点击购买
     */
    private void payByCoin() {
        // A full-book discount is paid through payBook with the discount id; any other selection
        // is paid chapter by chapter.
        if (mPresenter.mBookDiscount.isFullDiscountPay()) {
            mPresenter.payBook(mPresenter.bid, mPresenter.mBookDiscount.discountId);
        } else {
            mPresenter.payChapter();
        }
    }


    /**
     * 充值成功的回调,需要刷新用户的余额
     */
    @Override
    public void onTopUpSuccess() {
        if (mPresenter != null) {
            // Fetches the balance again, which the presenter delivers to showUserCoin, where
            // prices are recomputed.
            mPresenter.getUserCoin();
        }
    }


}
