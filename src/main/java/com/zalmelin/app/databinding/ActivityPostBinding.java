/*
 * Exposes nineteen views of one layout as public final fields, so screen code can reach each view
 * without looking it up by id. All fields are set once, in the protected constructor, which
 * ActivityPostBindingImpl calls after mapBindings has located every view. The base ViewDataBinding
 * keeps the root view and the rebind state. Nothing here observes data, so the class serves only
 * as a typed holder of views.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.view.richedittext.XRichEditor;
import com.zalmelin.app.widget.progressbar.HorizontalProgressBarWithNumber;

public abstract class ActivityPostBinding extends ViewDataBinding {
    @NonNull
    public final ImageView addPic;

    @NonNull
    public final ImageView at;

    @NonNull
    public final TextView clickRetry;

    @NonNull
    public final TextView failFailText;

    @NonNull
    public final TextView imageNum;

    @NonNull
    public final ImageView ivBeardriver;

    @NonNull
    public final ImageView moveLeft;

    @NonNull
    public final ImageView moveRight;

    /**
     * A custom progress bar from the app's widget package. The subclass casts slot 14 of the
     * bindings array to this type, so the view with that id must be this class, or construction
     * fails with a ClassCastException.
     */
    @NonNull
    public final HorizontalProgressBarWithNumber progressChapter;

    @NonNull
    public final TextView reedite;

    /**
     * Filled from slot 3 by the subclass, so the view with the rich_editor id must be an
     * XRichEditor for the cast to succeed.
     */
    @NonNull
    public final XRichEditor richEditor;

    @NonNull
    public final RelativeLayout rlProcessFail;

    @NonNull
    public final RelativeLayout rlProcessUpdate;

    @NonNull
    public final TextView statusProgress;

    @NonNull
    public final TextView statusProgressFail;

    @NonNull
    public final TextView textNum;

    @NonNull
    public final ImageButton titlebarLeftIb;

    @NonNull
    public final TextView titlebarRightTv;

    @NonNull
    public final ImageView writingHide;

    /**
     * The parameters come in alphabetical field order, not slot order. A new view must therefore
     * go at the matching position both in this signature and in the subclass's super call.
     * _localFieldCount sets how many observed fields the base class tracks, and the subclass
     * passes 0.
     */
    protected ActivityPostBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            ImageView addPic,
            ImageView at,
            TextView clickRetry,
            TextView failFailText,
            TextView imageNum,
            ImageView ivBeardriver,
            ImageView moveLeft,
            ImageView moveRight,
            HorizontalProgressBarWithNumber progressChapter,
            TextView reedite,
            XRichEditor richEditor,
            RelativeLayout rlProcessFail,
            RelativeLayout rlProcessUpdate,
            TextView statusProgress,
            TextView statusProgressFail,
            TextView textNum,
            ImageButton titlebarLeftIb,
            TextView titlebarRightTv,
            ImageView writingHide) {
        // The base constructor keeps the root view and sizes its observer tracking from
        // _localFieldCount before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.addPic = addPic;
        this.at = at;
        this.clickRetry = clickRetry;
        this.failFailText = failFailText;
        this.imageNum = imageNum;
        this.ivBeardriver = ivBeardriver;
        this.moveLeft = moveLeft;
        this.moveRight = moveRight;
        this.progressChapter = progressChapter;
        this.reedite = reedite;
        this.richEditor = richEditor;
        this.rlProcessFail = rlProcessFail;
        this.rlProcessUpdate = rlProcessUpdate;
        this.statusProgress = statusProgress;
        this.statusProgressFail = statusProgressFail;
        this.textNum = textNum;
        this.titlebarLeftIb = titlebarLeftIb;
        this.titlebarRightTv = titlebarRightTv;
        this.writingHide = writingHide;
    }
}
