/*
 * Holds a book's discount state: a discountStatus code, remainingTime as a long, and a nested
 * DiscountBean. The nested bean keeps the discount's id, type, rate, fixed price and two flag-like
 * ints, all read-only.
 */
package com.zalmelin.app.bean;

public class BookActivityBean {

    private int discountStatus;
    private long remainingTime;
    private DiscountBean discount;

    public int getDiscountStatus() {
        return discountStatus;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public DiscountBean getDiscount() {
        return discount;
    }

    public static class DiscountBean {

        private int discountId;
        private int discountType;
        private int discountRate;
        private int fixedPrice;
        /**
         * isAuto and noPrompt are ints, not booleans; this class gives their values no meaning.
         */
        private int isAuto;
        private int noPrompt;

        public int getDiscountId() {
            return discountId;
        }

        public int getDiscountType() {
            return discountType;
        }

        public int getDiscountRate() {
            return discountRate;
        }

        public int getFixedPrice() {
            return fixedPrice;
        }

        public int getIsAuto() {
            return isAuto;
        }

        public int getNoPrompt() {
            return noPrompt;
        }
    }
}
