/*
 * Holds the FragmentSelectForum layout's views: two FlowLayouts named addedTopic and topic, a
 * TagCloudLayout named forum, a hint TextView, and the nested LayoutTitleBarBinding of an included
 * title bar. All are final and set once in the constructor.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.view.FlowLayout;
import com.zalmelin.app.widget.tagview.TagCloudLayout;

public abstract class FragmentSelectForumBinding extends ViewDataBinding {
    @NonNull
    public final FlowLayout addedTopic;

    @NonNull
    public final TagCloudLayout forum;

    @NonNull
    public final TextView hint;

    @NonNull
    public final LayoutTitleBarBinding toolbar;

    @NonNull
    public final FlowLayout topic;

    protected FragmentSelectForumBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            FlowLayout addedTopic,
            TagCloudLayout forum,
            TextView hint,
            LayoutTitleBarBinding toolbar,
            FlowLayout topic) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addedTopic = addedTopic;
        this.forum = forum;
        this.hint = hint;
        this.toolbar = toolbar;
        // Linking the toolbar as a contained binding makes its rebind requests go through this
        // binding.
        setContainedBinding(this.toolbar);
        this.topic = topic;
    }
}
