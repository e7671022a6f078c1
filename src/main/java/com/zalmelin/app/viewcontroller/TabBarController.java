/*
 * Builds a horizontal tab bar from a LinearLayout supplied through from(). Each addTab call
 * inflates one tab view, appends it with a layout weight and keeps it in tabItems. setUp then
 * attaches the bar to a parent. A tab click is passed to the controller's click listener, and
 * setActive changes a tab's selected look and reports it to the state listener. Both listeners are
 * read only when events happen, so they can be set before or after tabs are added.
 */
package com.zalmelin.app.viewcontroller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.skinloader.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class TabBarController {

    private OnTabItemClickListener mOnTabItemClickListener;
    private OnTabItemStateChangeListener mOnTabItemStateChangeListener;

    public static class TabItem {

        public static float textSize = 12;
        //data
        private TabBarController tabBarController;
        private String text;
        private boolean active;

        /**
         * -1 marks a drawable that has not been set.
         */
        private int drawableNormal = -1;
        private int drawableActive = -1;

        //views
        private RelativeLayout mLinearLayout;
        private ImageView mImageView;
        private TextView mTextView;
        /**
         * Text badge for a numeric count, driven by showHomeMessageCount.
         */
        private TextView mHomeMsgCountTv;

        //消息小红点
        private ImageView mMsgCountTv;
        private ImageView mCoverImg;

        private TabItem() {

        }

        public String getText() {
            return text;
        }

        /**
         * With iscover set, only the cover image gets the drawable, and the main icon and label
         * are left as inflated. Otherwise the icon and label are filled and start unselected. The
         * image is registered with SkinManager in both cases so skin changes reapply the drawable.
         */
        private static TabItem create(final TabBarController tabBarController, final String text, int drawableNormal, final int drawableActive,boolean iscover) {
            final TabItem tabItem = new TabItem();
            tabItem.mLinearLayout = (RelativeLayout) View.inflate(tabBarController.mContext, R.layout.tab_item, null);

            tabItem.mImageView = (ImageView) tabItem.mLinearLayout.findViewById(R.id.image);
            tabItem.mTextView = (TextView) tabItem.mLinearLayout.findViewById(R.id.tv_text);
            tabItem.mMsgCountTv = (ImageView) tabItem.mLinearLayout.findViewById(R.id.msg_count_iv);
            tabItem.mCoverImg = (ImageView) tabItem.mLinearLayout.findViewById(R.id.imgcover);
            tabItem.mHomeMsgCountTv = (TextView) tabItem.mLinearLayout.findViewById(R.id.home_message_count_tv);
            if (!iscover){
                tabItem.mImageView.setImageResource(drawableNormal);
                tabItem.mImageView.setSelected(false);
                tabItem.mTextView.setText(text);
                tabItem.mTextView.setSelected(false);
                SkinManager.with(tabItem.mImageView)
                        .addViewAttrs("src", drawableNormal)
                        .applySkin(true);
            } else{
                tabItem.mCoverImg.setImageResource(drawableNormal);
                SkinManager.with(tabItem.mCoverImg)
                        .addViewAttrs("src", drawableNormal)
                        .applySkin(true);
            }

            tabItem.tabBarController = tabBarController;
            tabItem.text = text;

            tabItem.mLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back-reference is checked at click time, so a listener added after
                    // creation still receives the click.
                    if (tabItem.tabBarController != null) {
                        if (tabItem.tabBarController.mOnTabItemClickListener != null) {
                            tabItem.tabBarController.mOnTabItemClickListener.onTabItemClick(tabItem.tabBarController, tabItem);
                        }
                    }
                }
            });
            return tabItem;
        }

        public void setActive(boolean active) {
            // Only a real change refreshes the views and notifies the listener, so calling
            // setActive(true) twice reports once.
            if (this.active != active) {
                this.active = active;
                refresh();
                if (tabBarController != null) {
                    if (tabBarController.mOnTabItemStateChangeListener != null) {
                        tabBarController.mOnTabItemStateChangeListener.onTabItemStateChange(this);
                    }
                }
            }
        }

        public void showMsgCount(boolean show) {
            if (show) {
                mMsgCountTv.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the dot's space in the layout, unlike the GONE used for the
                // count badge.
                mMsgCountTv.setVisibility(View.INVISIBLE);
            }

        }

        /**
         * Counts above 99 show "99+", 1 to 99 show the number (5 shows "5"), and 0 or negative
         * hides the badge.
         */
        public void showHomeMessageCount(int msgCount) {
            if (msgCount > 0) {
                mHomeMsgCountTv.setVisibility(View.VISIBLE);
                if (msgCount > 99) {
                    mHomeMsgCountTv.setText("99+");
                } else {
                    mHomeMsgCountTv.setText(msgCount + "");
                }
            } else {
                mHomeMsgCountTv.setVisibility(View.GONE);
            }
        }

        public boolean isActive() {
            return active;
        }

        /**
         * Selected state on the icon and label lets their selector drawables and colors switch
         * between normal and active looks.
         */
        private void refresh() {
            if (active) {
                mImageView.setSelected(true);
                mTextView.setSelected(true);
            } else {
                mImageView.setSelected(false);
                mTextView.setSelected(false);
            }
        }
    }

    //data
    private Context mContext;
    private LinearLayout mLinearLayout;
    private List<TabItem> tabItems = new ArrayList<>();

    //listener
    public interface OnTabItemStateChangeListener {
        void onTabItemStateChange(TabItem tabItem);
    }

    public interface OnTabItemClickListener {
        void onTabItemClick(TabBarController tabBarController, TabItem tabItem);
    }

    //method
    private TabBarController() {

    }

    /**
     * Only context and container are stored; tabs and listeners are added through the chained
     * calls that follow.
     */
    public static TabBarController from(Context context, LinearLayout linearLayout) {
        TabBarController tabBarController = new TabBarController();
        tabBarController.mContext = context;
        tabBarController.mLinearLayout = linearLayout;
        return tabBarController;
    }

    public TabBarController addTab(int text, int TabBeanId, int drawableActiveId,boolean iscover) {
        // Resolves the string resource, then builds the tab the same way as the String overload.
        return addTab(mContext.getString(text), TabBeanId, drawableActiveId,iscover);
    }

    public TabBarController addTab(String text,  int drawableNormalId, int drawableActiveId,boolean iscover) {

        final TabItem tabItem = TabItem.create(this, text, drawableNormalId, drawableActiveId,iscover);

        // Width 0 plus weight shares the row by weight. A label equal to that exact string gets
        // 1.2: with three other tabs at 1, it takes 1.2/4.2, about 29% of the width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (text.equals("写作")){
            layoutParams.weight = 1.2f;
        }else{
            layoutParams.weight = 1;
        }
        mLinearLayout.addView(tabItem.mLinearLayout, layoutParams);

        tabItems.add(tabItem);
        return this;
    }

    public TabBarController setOnTabItemClickListener(OnTabItemClickListener onTabItemClickListener) {
        this.mOnTabItemClickListener = onTabItemClickListener;
        return this;
    }

    public TabBarController setOnTabItemStateChangeListener(OnTabItemStateChangeListener onTabItemStateChangeListener) {
        this.mOnTabItemStateChangeListener = onTabItemStateChangeListener;
        return this;
    }

    public List<TabItem> getTabItems() {
        // Returns the internal list itself, so callers see tabs added later and their changes
        // affect the controller.
        return tabItems;
    }


    public TabBarController setUp(ViewGroup viewGroup, ViewGroup.LayoutParams layoutParams) {
        // With a null parent nothing is attached, and the bar stays off screen.
        if (viewGroup != null) {
            viewGroup.addView(mLinearLayout, layoutParams);
        }
        return this;
    }

}
