/*
 * Holds the discount and price state for buying a book's chapters: a discountType code, several
 * prices and flags about which chapters are selected. Four classifier methods each sort
 * discountType into one category and cache the answer. isFullDiscountPay combines the two
 * full-book categories with the selection flags, and getNormalPrice uses that result to choose
 * which original price to show.
 */
package com.zalmelin.app.bean.download;

public class BookDiscount {
    public int discountType = 0; //折扣类型（1、6：部分章节折扣，2、4：全本折扣，3、5：全本定价，7：限时免费）
    public int discountId = 0;
    public double discountRate = 1.0f; //折扣比例
    public boolean isDownload = true;
    public boolean isAllCheck = true; //全部选中
    public boolean isNoCheckAllFree = true; //未选中VIP章节全是免费的
    public int canCheckSize = 0;  //有价格可点
    public int noPayPrice = 0;
    public int normalPrice = 0;
    public int discountPrice = -1;
    public int fullBookDiscountPrice;
    public int normalCheckPrice; //设计的章节的原价（部分章节折扣）
    public boolean isShowFullDialog;
    public boolean isAllBookPay = true;
    public boolean isNoPayBigger;  //全本支付价格>未支付价格

    /**
     * Cached results of the four classifier methods; each is null until its method is first called
     * and is never recomputed afterwards, so discountType must be set before the first call.
     */
    private Boolean isDiscount; //是否是部分章节折扣(6, 1)
    private Boolean isFullBookDiscount; //是否全本折扣 (2, 4)
    private Boolean isFullBookPrice; //是否全本定价（3，5）
    private Boolean isLimetedFree; //是否限时免费（7）

    public boolean isSetDiscount() { //是否是部分章节折扣 (6, 1)
        if (isDiscount == null) {
            if (discountType == 1 || discountType == 6) {
                isDiscount = true;
            } else {
                isDiscount = false;
            }
        }
        return isDiscount;
    }

    public boolean isFullBookDiscount() { //是否全本折扣 (2, 4)
        if (isFullBookDiscount == null) {
            if (discountType == 4 || discountType == 2) {
                isFullBookDiscount = true;
            } else {
                isFullBookDiscount = false;
            }
        }
        return isFullBookDiscount;
    }

    public boolean isFullBookPrice() { //是否全本定价（3，5）
        if (isFullBookPrice == null) {
            if (discountType == 3 || discountType == 5) {
                isFullBookPrice = true;
            } else {
                isFullBookPrice = false;
            }
        }
        return isFullBookPrice;
    }

    public boolean isLimetedFree() {//是否限时免费（7）
        if (isLimetedFree == null) {
            if (discountType == 7) {
                isLimetedFree = true;
            } else {
                isLimetedFree = false;
            }
        }
        return isLimetedFree;
    }

    /**
     * True only for type 2, 3, 4 or 5 with every chapter selected and isNoPayBigger set; type 7 or
     * a partial selection gives false.
     */
    public boolean isFullDiscountPay() {
        return (isFullBookPrice() || isFullBookDiscount()) && isAllCheck
                && isNoPayBigger;
    }

    /**
     * Example: discountType 3, isAllCheck true and isNoPayBigger true returns normalPrice;
     * clearing isAllCheck returns normalCheckPrice instead.
     */
    public int getNormalPrice() {
        return isFullDiscountPay() ? normalPrice : normalCheckPrice;
    }
}
