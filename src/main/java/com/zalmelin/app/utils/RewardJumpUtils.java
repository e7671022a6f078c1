/*
 * Opens reward-related screens. Each method packs its arguments into a new Intent, mostly under
 * "key-*" extra names, and starts the target through the inherited toActivity; some also apply a
 * fade transition.
 */
package com.zalmelin.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.zalmelin.app.bean.UserCoinBean;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.view.WalletDetailActivity;
import com.zalmelin.app.view.ui.FeedRankActivity;
import com.zalmelin.app.view.ui.MyIncomeActivity;
import com.zalmelin.app.view.ui.RewardActivity;
import com.zalmelin.app.view.ui.RewardMessageActivity;
import com.zalmelin.app.view.ui.TestActivity;
import com.zalmelin.app.view.ui.WalletActivity;

/**
 * 打赏相关界面的跳转统一处理
 */
public class RewardJumpUtils extends JumpUtils {

    /**
     * @param mContext
     * @param id
     */
    public static void toTestActivity(Activity mContext, int id) {
        Intent mIntent = new Intent();
        mIntent.putExtra("key-id", id);
        toActivity(mContext, mIntent, TestActivity.class);

    }

    /**
     * 阅读界面跳转打赏榜单
     */
    public static void goToFeedRankActivity(Activity context, String bookId, int rankTag) {
        Intent intent = new Intent();
        // This screen reads "bid" and "tag" rather than the "key-*" names used elsewhere.
        intent.putExtra("bid", bookId);
        intent.putExtra("tag", rankTag);
        toActivity(context, intent, FeedRankActivity.class);
    }

    public static void goToMyIncomeActivity(Activity context) {
        Intent intent = new Intent();
        toActivity(context, intent, MyIncomeActivity.class);
    }


    /**
     * 跳转钱包界面
     *
     * @param mContext
     */
    public static void toWalletActivity(Activity mContext, boolean isFromMain) {
        Intent mIntent = new Intent();
        mIntent.putExtra("key-boolean", isFromMain);
        toActivity(mContext, mIntent, WalletActivity.class);

        // overridePendingTransition applies to the next activity transition, so it is called after
        // toActivity.
        if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 5) {
            mContext.overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }
    }

    /**
     * 跳转打赏界面
     *
     * @param id
     * @param mItem
     */
    public static void toRewardActivity(Activity mContext, String id, Author mItem, String other) {
        Intent mIntent = new Intent();
        mIntent.putExtra("key-id", id);
        // This putExtra overload compiles only if Author is Parcelable or Serializable.
        mIntent.putExtra("key-bean", mItem);
        mIntent.putExtra("key-other", other);
        toActivity(mContext, mIntent, RewardActivity.class);

        if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 5) {
            mContext.overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }
    }

    /**
     * 打开打赏结果界面
     *
     * @param mContext
     * @param coinNum
     */
    public static void toRewardMessageActivity(Activity mContext, int coinNum) {
        Intent mIntent = new Intent();
        mIntent.putExtra("key-int", coinNum);
        toActivity(mContext, mIntent, RewardMessageActivity.class);

        // Applied with no SDK check, unlike the wallet and reward screens.
        mContext.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    /**
     * 跳转交易明细界面
     *
     * @param mContext
     * @param mBean
     */
    public static void toWalletDetailActivity(Activity mContext, UserCoinBean mBean) {
        Intent mIntent = new Intent();
        // Passed as a bean extra, so UserCoinBean must likewise be Parcelable or Serializable.
        mIntent.putExtra("key-bean", mBean);
        toActivity(mContext, mIntent, WalletDetailActivity.class);

        mContext.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }
}
