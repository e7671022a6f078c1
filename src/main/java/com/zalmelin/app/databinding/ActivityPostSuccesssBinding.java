/*
 * Holds six non-null final view references for a layout: four TextViews and two LinearLayouts.
 * They are assigned once, by the protected constructor, from views that
 * ActivityPostSuccesssBindingImpl has already located.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class ActivityPostSuccesssBinding extends ViewDataBinding {
    @NonNull
    public final TextView auditFail;

    @NonNull
    public final TextView compelte;

    @NonNull
    public final TextView finish;

    @NonNull
    public final LinearLayout layoutContent;

    @NonNull
    public final LinearLayout llCreatepic;

    @NonNull
    public final TextView shareDesc;

    /**
     * The arguments follow alphabetical field order, which differs from the slot order in the
     * subclass. For example, auditFail comes from slot 5 and finish from slot 1, so a new view
     * must be placed consistently in both lists.
     */
    protected ActivityPostSuccesssBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            TextView auditFail,
            TextView compelte,
            TextView finish,
            LinearLayout layoutContent,
            LinearLayout llCreatepic,
            TextView shareDesc) {
        super(_bindingComponent, _root, _localFieldCount);
        this.auditFail = auditFail;
        this.compelte = compelte;
        this.finish = finish;
        this.layoutContent = layoutContent;
        this.llCreatepic = llCreatepic;
        this.shareDesc = shareDesc;
    }
}
