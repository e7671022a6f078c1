/*
 * Stand-in for com.bigkoo.convenientbanner.CBViewHolderCreator (ConvenientBanner, not served): makes
 * one page holder (a CBPageAdapter.Holder) for each page of the banner.
 */
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<Holder> {

    Holder createHolder();
}
