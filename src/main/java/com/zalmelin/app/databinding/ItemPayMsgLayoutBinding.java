/*
 * Holds the sixteen views of the ItemPayMsgLayout layout as final, non-null fields. These are text
 * views such as normalPrice and discountPrice, a btnBuy Button, a CheckBox, two LinearLayouts, an
 * ImageView and several plain Views. Each is set once in the constructor after the base class
 * receives the binding component, root view and local field count.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class ItemPayMsgLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView autoBuyMessage;

    @NonNull
    public final Button btnBuy;

    @NonNull
    public final CheckBox checkbox;

    @NonNull
    public final LinearLayout discountLayout;

    @NonNull
    public final TextView discountPrice;

    @NonNull
    public final TextView discountType;

    @NonNull
    public final TextView discountTypeTitle;

    /**
     * divider, viewLine and viewLineDiscount are typed only as View, so any narrower use needs a
     * cast.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final ImageView ivBear;

    @NonNull
    public final LinearLayout llAuto;

    @NonNull
    public final TextView normalPrice;

    @NonNull
    public final TextView normalPriceTitle;

    @NonNull
    public final TextView payTitle;

    @NonNull
    public final TextView userCoin;

    @NonNull
    public final View viewLine;

    @NonNull
    public final View viewLineDiscount;

    /**
     * The constructor takes the views alphabetically by field name, so a subclass must cast its
     * mapped slots into this order. A slot of the wrong class fails with ClassCastException at the
     * cast. Two slots of the same class, such as two TextViews, would be silently swapped.
     */
    protected ItemPayMsgLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            TextView autoBuyMessage,
            Button btnBuy,
            CheckBox checkbox,
            LinearLayout discountLayout,
            TextView discountPrice,
            TextView discountType,
            TextView discountTypeTitle,
            View divider,
            ImageView ivBear,
            LinearLayout llAuto,
            TextView normalPrice,
            TextView normalPriceTitle,
            TextView payTitle,
            TextView userCoin,
            View viewLine,
            View viewLineDiscount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.autoBuyMessage = autoBuyMessage;
        this.btnBuy = btnBuy;
        this.checkbox = checkbox;
        this.discountLayout = discountLayout;
        this.discountPrice = discountPrice;
        this.discountType = discountType;
        this.discountTypeTitle = discountTypeTitle;
        this.divider = divider;
        this.ivBear = ivBear;
        this.llAuto = llAuto;
        this.normalPrice = normalPrice;
        this.normalPriceTitle = normalPriceTitle;
        this.payTitle = payTitle;
        this.userCoin = userCoin;
        this.viewLine = viewLine;
        this.viewLineDiscount = viewLineDiscount;
    }
}
