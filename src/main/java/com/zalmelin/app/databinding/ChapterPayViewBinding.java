/*
 * Holds typed references to the named views of the chapter_pay_view layout and the static calls
 * that create or attach them. Each inflate overload ends in DataBindingUtil.inflate with this
 * layout's id; the shorter overloads fill in the default component or inflate detached with a null
 * parent. The bind overloads return the binding for an already inflated view of the same layout,
 * and the constructor only stores the views it receives.
 */
package com.zalmelin.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Abstract; the concrete subclass maps the inflated views and passes them to the protected
 * constructor.
 */
public abstract class ChapterPayViewBinding extends ViewDataBinding {
    @NonNull
    public final TextView autoBuyMessage;
    @NonNull
    public final TextView buyBoook;
    @NonNull
    public final TextView buyChapter;
    @NonNull
    public final CheckBox checkbox;
    @NonNull
    public final LinearLayout llAuto;
    @NonNull
    public final LinearLayout llBuyChapter;
    @NonNull
    public final ImageView payImage;
    @NonNull
    public final com.zalmelin.app.view.PayMsgView payMsgView;
    @NonNull
    public final LinearLayout showDiscount;
    /**
     * localFieldCount goes straight to ViewDataBinding; the views that follow are stored in the
     * same-named final fields, so argument order must match the parameter list.
     */
    protected ChapterPayViewBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextView autoBuyMessage
        , TextView buyBoook
        , TextView buyChapter
        , CheckBox checkbox
        , LinearLayout llAuto
        , LinearLayout llBuyChapter
        , ImageView payImage
        , com.zalmelin.app.view.PayMsgView payMsgView
        , LinearLayout showDiscount
    ) {
        super(bindingComponent, root, localFieldCount);
        this.autoBuyMessage = autoBuyMessage;
        this.buyBoook = buyBoook;
        this.buyChapter = buyChapter;
        this.checkbox = checkbox;
        this.llAuto = llAuto;
        this.llBuyChapter = llBuyChapter;
        this.payImage = payImage;
        this.payMsgView = payMsgView;
        this.showDiscount = showDiscount;
    }

    @NonNull
    public static ChapterPayViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChapterPayViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ChapterPayViewBinding>inflate(inflater, com.zalmelin.app.R.layout.chapter_pay_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChapterPayViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChapterPayViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ChapterPayViewBinding>inflate(inflater, com.zalmelin.app.R.layout.chapter_pay_view, null, false, bindingComponent);
    }
    public static ChapterPayViewBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Finds the binding for view by this layout's id and casts it.
     */
    public static ChapterPayViewBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ChapterPayViewBinding)bind(bindingComponent, view, com.zalmelin.app.R.layout.chapter_pay_view);
    }
}
