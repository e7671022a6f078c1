/*
 * Computes chapter-based book prices, optionally applying an active discount, and the price of
 * chapters still to be bought.
 */
package com.zalmelin.app.utils;

import com.zalmelin.app.bean.BookActivityBean;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;

import java.util.List;

/**
 * 阅读 界面  折扣的计算公式
 */

public class PriceComputeUtils {

    /**
     * 计算书的折扣价格
     *
     * @param activityBean
     * @param chapters
     * @return
     */
    public static int computeDiscountBookPrice(BookActivityBean activityBean, List<Chapter> chapters) {

        // A null or empty chapter list returns -1, which separates it from 0, meaning no chapter
        // needs payment.
        if (chapters != null && chapters.size() > 0) {


            int total = 0;
            double discount = 1;//折扣为1的意思是不变
            if (activityBean != null && activityBean.getDiscountStatus() == 1 && activityBean.getDiscount() != null) {
                int discountType = activityBean.getDiscount().getDiscountType();
                // Fixed-price types return the fixed price directly, without looking at the
                // chapters.
                if (discountType == 3 || discountType == 5) {//定价
                    return activityBean.getDiscount().getFixedPrice();
                } else if (discountType == 2 || discountType == 4) {//折扣
                    discount = activityBean.getDiscount().getDiscountRate();
                }
            }

            for (Chapter mCH : chapters) {

                if (mCH.getPay() == 1) {

                    // Only chapters with pay == 1 count, and each is truncated on its own.
                    // Example: price 13 at rate 0.8 gives 10, so the total can fall below the
                    // discounted sum.
                    total += (int) ((double) mCH.getPrice() * discount);

                }
            }

            return total;
        }

        return -1;
    }

    /**
     * With no activity the rate stays 1, giving the plain sum of paid chapters.
     */
    public static int computeOriginalBookPrice(List<Chapter> chapters) {
        return computeDiscountBookPrice(null, chapters);
    }


    /**
     * 计算剩余的阅币
     *
     * @param chapters
     * @return
     */
    public static int computeRemainBookPrice(List<Chapter> chapters) {
        // Counts chapters that need payment and are still unpaid; unlike the other methods it
        // returns 0, not -1, for a null or empty list.
        int total = 0;
        if (chapters != null && chapters.size() > 0) {
            for (Chapter mCP : chapters) {
                //需要购买，且没有购买到的章节
                if (mCP.getPay() == 1 && mCP.getPaid() == 0) {

                    total += mCP.getPrice();
                }

            }

        }

        return total;
    }


}
