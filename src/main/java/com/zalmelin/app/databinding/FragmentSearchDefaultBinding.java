/*
 * Holds the five views of the FragmentSearchDefault layout as final, non-null fields: a
 * deleteHistory image, the historyTitle and tvHot text views, and two FlowLayout containers,
 * historySearch and hotSearch. Each is set once in the constructor after the base class receives
 * the component, root and local field count.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.view.FlowLayout;

public abstract class FragmentSearchDefaultBinding extends ViewDataBinding {
    @NonNull
    public final ImageView deleteHistory;

    /**
     * Both FlowLayout fields share one type, so their order in the constructor alone decides which
     * view each receives.
     */
    @NonNull
    public final FlowLayout historySearch;

    @NonNull
    public final TextView historyTitle;

    @NonNull
    public final FlowLayout hotSearch;

    @NonNull
    public final TextView tvHot;

    protected FragmentSearchDefaultBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            ImageView deleteHistory,
            FlowLayout historySearch,
            TextView historyTitle,
            FlowLayout hotSearch,
            TextView tvHot) {
        super(_bindingComponent, _root, _localFieldCount);
        this.deleteHistory = deleteHistory;
        this.historySearch = historySearch;
        this.historyTitle = historyTitle;
        this.hotSearch = hotSearch;
        this.tvHot = tvHot;
    }
}
