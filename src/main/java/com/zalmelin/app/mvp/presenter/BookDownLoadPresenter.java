/*
 * Drives a batch chapter download and purchase screen. init connects the model's LiveData values
 * to view callbacks and loads the user's coins and the activity for bid. parseData splits the
 * chapter list into groups of 20 with default selections. resetPriceCoin rebuilds counts, prices
 * and status texts after each selection change. payChapter sends the ids of selected paid
 * chapters. bookChapterGroups must hold a non-null list before parseData, resetPriceCoin,
 * checkoOrNoCheck or getDownloadList run, and bid must be set before init.
 */
package com.zalmelin.app.mvp.presenter;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.bean.BookActivityBean;
import com.zalmelin.app.bean.download.BookDiscount;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.BookChapterGroup;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.contract.BookDownLoadContract;
import com.zalmelin.app.mvp.model.BookDownLoadModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookDownLoadPresenter extends BasePresenter<BookDownLoadContract.IView, BookDownLoadModel>
        implements BookDownLoadContract.Presenter {

    /**
     * Holds the discount settings and the running totals. resetPrice clears some totals and
     * resetPriceCoin rebuilds them. fullBookDiscountPrice and noPayPrice are only ever added to,
     * by setFullBookDiscount in parseData.
     */
    public BookDiscount mBookDiscount = new BookDiscount();
    /**
     * Book id sent as "bid" with payChapter and used by init for getBookActivity, so it must be
     * set before init.
     */
    public String bid = "";
    /**
     * Filled by parseData and read by every pricing and selection method; it is dereferenced
     * without a null check.
     */
    public List<BookChapterGroup> bookChapterGroups;
    /**
     * Sent as the "auto" request value, for example 0 becomes "0".
     */
    public int mAuto = 0;//是否自动订阅


    public void init() {
        // Each observer is tied to mView's lifecycle and only forwards the new value to the
        // matching view method.
        mViewModel.chaptersModel.observe(mView, new Observer<ArrayList<BookChapter>>() {
            @Override
            public void onChanged(@Nullable ArrayList<BookChapter> chapters) {
                mView.showChapterList(chapters);
            }
        });

        mViewModel.coinModel.observe(mView, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer coin) {
                mView.showUserCoin(coin);
            }
        });

        mViewModel.payModel.observe(mView, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                mView.payChapterNext(aBoolean);
            }
        });

        mViewModel.activityModel.observe(mView, new Observer<BookActivityBean>() {
            @Override
            public void onChanged(@Nullable BookActivityBean bookActivityBean) {
                mView.showBookActivity(bookActivityBean);
            }
        });

        mViewModel.addDiscountNoPromptModel.observe(mView, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                mView.addDiscountNoPromptNext(aBoolean);
            }
        });

        mViewModel.pay2Model.observe(mView, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                mView.payBookNext(aBoolean);
            }
        });

        getUserCoin();
        // Uses the current bid, so a bid assigned after init is not reflected in this request.
        getBookActivity(bid);
    }

    @Override
    public void getChapterList(String bookId) {
        mViewModel.getChapterList(bookId);
    }

    @Override
    public void getUserCoin() {
        mViewModel.getUserCoin();
    }

    // 购买选中的付费章节
    public void payChapter() {
        List<Integer> ids = getPayChapterIds();
        // Null means there are no groups or no selected chapters. getPayChapterIds has already
        // shown the hint, so only the button is re-enabled here.
        if (ids == null) {
            mView.setBtnClickable(true);
            return;
        }
        // 没有付费章节时，尝试下载
        if (ids.size() == 0) {
            // The selection holds only chapters for which isPay() is false, so nothing is bought
            // and the view goes straight to download.
            mView.download();
            return;
        }
        Map<String, String> param = new HashMap<>(3);
        // The ids go as a JSON array, for example chapters 101 and 102 become "[101,102]".
        param.put("cids", new Gson().toJson(ids));
        param.put("bid", bid);
        param.put("auto", mAuto + "");

        // A discountId of 0 means no discount activity, so the key is left out of the request.
        if (mBookDiscount.discountId != 0) {
            param.put("discountId", mBookDiscount.discountId + "");//discountId打折活动ID
        }
        payChapter(param);
    }

    @Override
    public void payChapter(Map<String, String> param) {
        // The button is disabled before the request goes out, so repeated taps cannot start a
        // second purchase while this one is pending.
        mView.setBtnClickable(false);
        mViewModel.payChapter(param);
    }

    @Override
    public void getBookActivity(String bookId) {
        mViewModel.getBookActivity(bookId);
    }

    @Override
    public void addDiscountNoPrompt(String get_url, String bookId) {
        mViewModel.addDiscountNoPrompt(get_url, bookId);
    }

    @Override
    public void payBook(String pay_url, int discountId) {
        // Disables the button in the same way as payChapter before the whole-book purchase
        // request.
        mView.setBtnClickable(false);
        mViewModel.payBook(pay_url, discountId);
    }

    /**
     * A discountPrice of -1 means there is no discounted total. isNoCheckAllFree starts true and
     * is cleared by the first unchecked chapter that is neither free nor bought.
     */
    private void resetPrice() {
        mBookDiscount.normalPrice = 0;//总价
        mBookDiscount.discountPrice = -1;//优惠总价
        mBookDiscount.canCheckSize = 0;
        mBookDiscount.isNoCheckAllFree = true;
        mBookDiscount.normalCheckPrice = 0;
    }

    /**
     * 重置价格,数量等信息
     */
    public synchronized void resetPriceCoin() {
        // With no groups, it returns before resetting the totals, so the view keeps its previous
        // bottom bar.
        if (bookChapterGroups.size() == 0) {
            return;
        }
        resetPrice();
        int checkCount = 0;
        int groupCount = bookChapterGroups.size();
        for (int i = 0; i < groupCount; i++) {
            BookChapterGroup group = bookChapterGroups.get(i);
            List<BookChapter> items = group.getChapters();

            // Per-group sums: price and discounted price of the isPay chapters, the checked count,
            // and the selectable count.
            int groupPrice = 0, groupDiscountPrice = 0, groupCount2 = 0, canCheckcount = 0;
            // Each flag starts true and stays false once one chapter fails it, so each one ends as
            // an AND over the group.
            boolean isDownload = true, isFree = true, isFreeByPay = true, isAllLimetedFree = true;
            int size = items.size();
            for (int j = 0; j < size; j++) {
                BookChapter chapter = items.get(j);
                if (isDownload) {
                    isDownload = chapter.isHasDown();
                }

                if (chapter.isPay()) {
                    groupPrice += chapter.getPrice();
                    if (mBookDiscount.isSetDiscount()) {
                        // The discounted price is truncated per chapter: at rate 0.8, price 15
                        // gives 12 and price 13 gives 10 (10.4 truncated).
                        chapter.setDiscountPrice((int) (mBookDiscount.discountRate * chapter.getPrice()));
                        groupDiscountPrice += chapter.getDiscountPrice();
                    }
                }

                if (chapter.isCheck()) {
                    if (chapter.isPay()) {
                        mBookDiscount.normalCheckPrice += chapter.getPrice();
                        if (mBookDiscount.isSetDiscount()) {
                            // Math.max turns the initial -1 into 0 before adding: with -1 and a
                            // first checked chapter at 12, the total becomes 12 rather than 11.
                            mBookDiscount.discountPrice = Math.max(mBookDiscount.discountPrice, 0) + chapter.getDiscountPrice();
                        }
                    }
                    checkCount++;
                    groupCount2++;
                } else {
                    if (mBookDiscount.isNoCheckAllFree) {
                        mBookDiscount.isNoCheckAllFree = chapter.isFree() || chapter.isFreeByPay();
                    }
                }

                // normalPrice adds up every non-free chapter, checked or not, so it is the book's
                // total and not the selection's.
                if (!chapter.isFree()) {
                    mBookDiscount.normalPrice += chapter.getPrice();//总价
                }
                // In download mode a chapter counts as selectable if isCanNotCheck is false or if
                // it is isPay. Outside download mode only isPay chapters count, which matches what
                // checkoOrNoCheck selects.
                if (mBookDiscount.isDownload) {
                    if (!chapter.isCanNotCheck(mBookDiscount.isLimetedFree())) {
                        mBookDiscount.canCheckSize++;
                        canCheckcount++;
                    } else if (chapter.isPay()) {
                        mBookDiscount.canCheckSize++;
                        canCheckcount++;
                    }
                } else if (chapter.isPay()) {
                    mBookDiscount.canCheckSize++;
                    canCheckcount++;
                }

                setChildStateText(chapter);//设置已购、免费、价格、限免等状态

                if (isFree) {
                    isFree = chapter.isFree();
                }

                if (isFreeByPay) {
                    // The group counts as bought only if every chapter is bought and none is free.
                    isFreeByPay = !chapter.isFree() && chapter.isFreeByPay();
                } else {
                    isFreeByPay = false;
                }

                if (isAllLimetedFree) {
                    // The group is all limited-free only while the promotion is active and every
                    // chapter is isPay.
                    isAllLimetedFree = mBookDiscount.isLimetedFree() ? chapter.isPay() : false;
                } else {
                    isAllLimetedFree = false;
                }
            }

            setGroupChapterStete(i, group, groupCount2//已选章节
                    , canCheckcount//可选
                    , groupPrice//总价
                    , groupDiscountPrice//优惠总价
                    , isDownload//已下载
                    , isFree//免费
                    , isFreeByPay//已购
                    , isAllLimetedFree);//全部限免
        }

        // For example, 40 selectable chapters with 40 checked makes this true, and the right
        // button then reads "取消全选".
        mBookDiscount.isAllCheck = checkCount == mBookDiscount.canCheckSize;
        resetPayMsg(mBookDiscount.getNormalPrice(), checkCount);

    }

    /**
     * 设置分组的状态
     *
     * @param i                  分组位置
     * @param group              分组
     * @param groupCount2       组内已选章节
     * @param canCheckcount     组内可选
     * @param groupPrice        组内总价
     * @param groupDiscountPrice 组内优惠总价
     * @param isDownload        组内已下载
     * @param isFree            组内免费
     * @param isFreeByPay       组内已购
     * @param isAllLimetedFree  组内 全部限免
     */
    private void setGroupChapterStete(int i, BookChapterGroup group, int groupCount2, int canCheckcount
            , int groupPrice, int groupDiscountPrice, boolean isDownload, boolean isFree, boolean isFreeByPay, boolean isAllLimetedFree) {
        // This must run before setGroupStateText, which reads group.isAllLimetedFree() to choose
        // the "限免" text.
        group.setAllLimetedFree(isAllLimetedFree);
        setGroupStateText(group, groupPrice, isFree, isFreeByPay, i);

        group.setLoad(isDownload);
        // Without a discount the group's discount price is not written and keeps its earlier
        // value.
        if (mBookDiscount.isSetDiscount()) {
            group.setDiscountPrice(groupDiscountPrice);
        }
        group.setPrice(groupPrice);
        group.setChildCheckCount(groupCount2);
        group.setCanCheckCount(canCheckcount);
        group.setFree(isFree || isFreeByPay);
        // getDownloadList only scans groups with this flag, so a group with no checked chapters is
        // skipped there.
        group.setCheckGroup(groupCount2 != 0);
    }

    /**
     * 更新底部付费显示信息
     *
     * @param normalPrice 原始总价
     * @param checkCount  选中总数
     */
    private void resetPayMsg(int normalPrice, int checkCount) {
        if (mBookDiscount.isAllCheck) {
            mView.setRightText("取消全选");
        } else {
            mView.setRightText("全选");
        }

        // In whole-book modes, the whole-book price replaces the total when everything is selected
        // or only free or bought chapters are left out. It then becomes -1 unless it is below the
        // unpaid sum: 800 against 1000 shows 800, 800 against 600 shows no discount.
        if (mBookDiscount.isFullBookDiscount() || mBookDiscount.isFullBookPrice()) {
            if (mBookDiscount.isAllCheck || mBookDiscount.isNoCheckAllFree) {
                mBookDiscount.discountPrice = mBookDiscount.fullBookDiscountPrice;
            }

            if (!mBookDiscount.isNoPayBigger) {
                mBookDiscount.discountPrice = -1;
            }
        }
        mView.setNormalPrice(normalPrice, checkCount != 0, mBookDiscount.discountType, mBookDiscount.discountPrice, mBookDiscount.discountRate);
        // For example, 3 checked chapters give "已选中3章节".
        mView.setPayTitle("已选中" + checkCount + "章节");
        mView.notifyDataSetChanged();
    }

    private void setFullBookPriceState() {
        // Only runs when a whole-book price exists. With fullBookDiscountPrice 800 and noPayPrice
        // 1000, every selectable chapter is pre-checked, and otherwise all of them are unchecked.
        // This overrides the defaults from parseData unless noPayPrice is 0.
        if (mBookDiscount.fullBookDiscountPrice > 0) {
            mBookDiscount.isNoPayBigger = mBookDiscount.fullBookDiscountPrice < mBookDiscount.noPayPrice;
            boolean isCheck = (mBookDiscount.isNoPayBigger || mBookDiscount.noPayPrice == 0);
            for (BookChapterGroup group : bookChapterGroups) {
                for (BookChapter chapter : group.getChapters()) {
                    if (!chapter.isCanNotCheck(mBookDiscount.isLimetedFree())) {
                        chapter.setCheck(isCheck);
                    }
                }
            }
        }
    }

    /**
     * 设置分组的状态文字
     *
     * @param group       分组
     * @param groupPrice  总价
     * @param isFree      免费
     * @param isFreeByPay 已购
     * @param i           分组位置
     */
    private void setGroupStateText(BookChapterGroup group, int groupPrice, boolean isFree, boolean isFreeByPay, int i) {
        String groupState = "";
        // A set discount drops the number and leaves only the currency word. Without one, a price
        // of 300 gives "300白熊币".
        if (groupPrice != 0) {
            groupState = mBookDiscount.isSetDiscount() ? "白熊币" : groupPrice + "白熊币";//优惠
        }

        // During a limited-free promotion, only fully limited-free groups keep a label. Other
        // groups get an empty text, and groups that are neither free nor bought are also expanded.
        if (mBookDiscount.isLimetedFree()) {
            if (group.isAllLimetedFree()) {
                groupState = "限免";
            } else {
                if (isFree || isFreeByPay) {
                    groupState = "";
                } else {
                    groupState = "";
                    mView.expandGroup(i);
                }
            }
        }

        // Priority is bought, then the price or promotion text for non-free groups, then "免费".
        group.setStateText(isFreeByPay ? "已购" : !isFree ? groupState : "免费");
    }

    /**
     * 设置章节的状态文字
     *
     * @param chapter 章节
     */
    private void setChildStateText(BookChapter chapter) {
        String stateText = "";
        // Priority is bought, then free, then price. During a limited-free promotion any isPay
        // chapter shows "限免" instead.
        if (chapter.isFreeByPay()) {
            stateText = "已购";
        } else {
            if (chapter.isFree()) {
                stateText = "免费";
            } else if (chapter.isPay()) {
                stateText = mBookDiscount.isSetDiscount() ? "白熊币" : chapter.getPrice() + "白熊币";
            }
        }

        chapter.setStateText(mBookDiscount.isLimetedFree() ? (chapter.isPay() ? "限免" : stateText) : stateText);
    }

    /**
     * 选中与不选中
     */
    public void checkoOrNoCheck() {
        // mBookDiscount.isAllCheck is the target state, so the caller sets it first;
        // resetPriceCoin then recomputes it from the actual selection.
        if (bookChapterGroups.size() > 0) {
            int size = bookChapterGroups.size();
            for (int i = 0; i < size; i++) {
                List<BookChapter> items = bookChapterGroups.get(i).getChapters();
                int size2 = items.size();
                for (int j = 0; j < size2; j++) {
                    BookChapter item = items.get(j);
                    if (!item.isCanNotCheck(mBookDiscount.isLimetedFree())) {
                        item.setCheck(mBookDiscount.isAllCheck);
                        if (!mBookDiscount.isDownload) {
                            // Outside download mode, "select all" selects only isPay chapters.
                            item.setCheck(mBookDiscount.isAllCheck && item.isPay());
                        }
                    }
                }
            }
        }
        resetPriceCoin();
    }

    private List<Integer> getPayChapterIds() {
        ArrayList<BookChapter> mDownloadList = getDownloadList();
        // Shows the hint and returns null when nothing is selected. It returns an empty list when
        // the selected chapters include none that is isPay.
        if (mDownloadList == null || mDownloadList.size() == 0) {
            mView.showFaild(ZalmelinApplication.getInstance().getString(R.string.batch_hint1));
            return null;
        }

        List<Integer> ids = new ArrayList<>();
        for (BookChapter chapter : mDownloadList) {
            if (chapter.isPay()) {
                ids.add(chapter.getId());
            }
        }
        return ids;
    }

    public ArrayList<BookChapter> getDownloadList() {
        // Returns null when there are no groups. Otherwise it returns checked chapters in group
        // order, read only from groups whose check flag was set by the last resetPriceCoin.
        if (bookChapterGroups.size() == 0) {
            return null;
        }
        ArrayList<BookChapter> mDownloadList = new ArrayList<>();
        for (BookChapterGroup group : bookChapterGroups) {
            if (group.isCheckGroup()) {
                List<BookChapter> cds = group.getChapters();
                for (BookChapter chapter : cds) {
                    if (chapter.isCheck()) {
                        mDownloadList.add(chapter);
                    }
                }
            }
        }
        return mDownloadList;
    }

    public void parseData(ArrayList<BookChapter> datas, BookChapterDao chapterDao) {
        // Clears the groups first, so repeated calls rebuild them instead of appending.
        bookChapterGroups.clear();
        List<BookChapter> date = new ArrayList<BookChapter>();
        int group = 0, begin = 1, size = datas.size();
        for (int i = 0; i < size; i++) {
            BookChapter data = datas.get(i);
            group++;
            // The local isPay is the negation of data.isPay().
            boolean isPay = !data.isPay();//是否不支付
            BookChapter chapter = chapterDao.getByChapterAndUserId(data.getId());
            // A chapter counts as downloaded only if a local record exists, is marked downloaded,
            // and needDownload(data) returns false.
            boolean isDownload = chapter == null ? false : chapter.isHasDown() && !chapter.needDownload(data);
            if (null != chapter) {
                data.setHasDown(chapter.isHasDown());
            }
            if (!data.isCanNotCheck(mBookDiscount.isLimetedFree())) {
                // In download mode the default is checked when data.isPay() is false and the
                // chapter is not downloaded. Outside download mode it is checked exactly when
                // isPay() is true.
                data.setCheck(isPay && !isDownload);
                if (!mBookDiscount.isDownload) {
                    data.setCheck(data.isPay());
                }
            }
            setFullBookDiscount(data);
            date.add(data);

            if (!data.isFree()) {
                if (mBookDiscount.isFullBookDiscount() || mBookDiscount.isFullBookPrice()) {
                    if (mBookDiscount.isAllBookPay) {
                        // Once a non-free chapter is found that is not bought, isAllBookPay stays
                        // false.
                        mBookDiscount.isAllBookPay = data.isFreeByPay();
                    }
                }
            }

            // The first full group is named with 1 and 20, and begin moves to 21 for the next.
            if (group == 20) {
                BookChapterGroup mGroup = new BookChapterGroup();
                mGroup.setGroupName(ZalmelinApplication.getInstance().getString(R.string.batch_hint6, begin, begin + 19));
                begin += 20;
                mGroup.setChapters(date);
                bookChapterGroups.add(mGroup);
                date = new ArrayList<BookChapter>();
                group = 0;
            }

            // The last partial group closes the list: with 45 chapters the third group holds 5 and
            // is named 41 to 45. With exactly 40, group is already 0, so no empty group is added.
            if (i == size - 1 && group != 0) {
                BookChapterGroup mGroup = new BookChapterGroup();
                mGroup.setGroupName(ZalmelinApplication.getInstance().getString(R.string.batch_hint6, begin, begin + date.size() - 1));
                mGroup.setChapters(date);
                bookChapterGroups.add(mGroup);
                date = new ArrayList<BookChapter>();
                group = 0;
            }
        }

        // Pre-selection for the whole-book price needs the totals that setFullBookDiscount added
        // up in the loop.
        setFullBookPriceState();

        if (mBookDiscount.isAllBookPay) {
            // When every non-free chapter is already bought the full-book dialog flag becomes
            // false; otherwise it is left as it was.
            mBookDiscount.isShowFullDialog = !mBookDiscount.isAllBookPay;
        }
    }

    private void setFullBookDiscount(BookChapter data) {
        if (mBookDiscount.isFullBookDiscount() || mBookDiscount.isFullBookPrice()) {
            if (!data.isFree()) {
                if (mBookDiscount.isFullBookDiscount()) {
                    // The discount is truncated per chapter and then added up: at rate 0.5, prices
                    // 15 and 20 give 7 + 10 = 17, not 17.5.
                    mBookDiscount.fullBookDiscountPrice += (int) (data.getPrice() * mBookDiscount.discountRate);
                }

                // noPayPrice adds up only non-free chapters that are still isPay.
                if (data.isPay()) {
                    mBookDiscount.noPayPrice += data.getPrice();
                }
            }
        }
    }

    public void showToastMsg(String msg) {
        mView.showFaild(msg);
    }
}
