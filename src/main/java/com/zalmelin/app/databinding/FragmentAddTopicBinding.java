/*
 * Exposes the views of the fragment_add_topic layout as public final fields, including the nested
 * binding of an included title bar, and offers static inflate and bind entry points. Each inflate
 * overload fills in a missing root or component and ends in DataBindingUtil.inflate with
 * R.layout.fragment_add_topic. The bind pair attaches to an existing view of that same layout
 * instead. The protected constructor is the only place the fields are assigned.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.view.CloudEditText;
import com.zalmelin.app.widget.tagview.TagCloudLayout;

public abstract class FragmentAddTopicBinding extends ViewDataBinding {
    @NonNull
    public final View divider;
    @NonNull
    public final CloudEditText etTag;
    @NonNull
    public final TagCloudLayout hotTopic;
    @NonNull
    public final TagCloudLayout normalTopic;
    @NonNull
    public final RecyclerView recyclerView;
    /**
     * Holds a nested binding rather than a view, so its own bindings must be run and invalidated
     * along with this one's.
     */
    @NonNull
    public final LayoutTitleBarBinding titleBar;
    @NonNull
    public final LinearLayout topicShow;
    protected FragmentAddTopicBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , View divider, CloudEditText etTag, TagCloudLayout hotTopic, TagCloudLayout normalTopic
        , RecyclerView recyclerView, LayoutTitleBarBinding titleBar, LinearLayout topicShow
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.etTag = etTag;
        this.hotTopic = hotTopic;
        this.normalTopic = normalTopic;
        this.recyclerView = recyclerView;
        this.titleBar = titleBar;
        // Registers this binding as the container of the title bar binding, right after the field
        // is assigned.
        setContainedBinding(this.titleBar);
        this.topicShow = topicShow;
    }
    @NonNull
    public static FragmentAddTopicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to DataBindingUtil's default component when the caller supplies none.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentAddTopicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent component) {
        return (FragmentAddTopicBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_add_topic, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentAddTopicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentAddTopicBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent component) {
        // Inflates with no parent and attachToRoot false, so the caller must add the returned root
        // view to a hierarchy itself.
        return (FragmentAddTopicBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_add_topic, null, false, component);
    }
    public static FragmentAddTopicBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentAddTopicBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent component) {
        // The view must be the root of a fragment_add_topic layout; the result is cast to this
        // abstract type.
        return (FragmentAddTopicBinding)bind(component, view, R.layout.fragment_add_topic);
    }
}
