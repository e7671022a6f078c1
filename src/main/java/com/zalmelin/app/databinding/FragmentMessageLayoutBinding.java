/*
 * Gives typed access to five views of the message fragment layout through public final fields that
 * only the protected constructor sets. They are a hint TextView, a LinearLayout, a RecyclerView, a
 * reset Button and a RelativeLayout named tagEmpty. The static inflate overloads supply
 * DataBindingUtil's default component when none is given and inflate
 * R.layout.fragment_message_layout. bind attaches to a view already inflated from that layout.
 * Each factory casts the result to this abstract type.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;

public abstract class FragmentMessageLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView hint;
    @NonNull
    public final LinearLayout imageLayout;
    @NonNull
    public final RecyclerView recyclerview;
    @NonNull
    public final Button reset;
    @NonNull
    public final RelativeLayout tagEmpty;
    /**
     * Views arrive in the order declared here, and _localFieldCount is passed to the base class
     * unchanged.
     */
    protected FragmentMessageLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView hint, LinearLayout imageLayout, RecyclerView recyclerview, Button reset
        , RelativeLayout tagEmpty
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hint = hint;
        this.imageLayout = imageLayout;
        this.recyclerview = recyclerview;
        this.reset = reset;
        this.tagEmpty = tagEmpty;
    }
    @NonNull
    public static FragmentMessageLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMessageLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent component) {
        return (FragmentMessageLayoutBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_message_layout, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMessageLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent component) {
        // Inflates with no parent and attachToRoot false, so the caller attaches the returned root
        // view.
        return (FragmentMessageLayoutBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_message_layout, null, false, component);
    }
    public static FragmentMessageLayoutBinding bind(@NonNull View view) {
        // Falls back to the default component; the view must come from fragment_message_layout.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentMessageLayoutBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent component) {
        return (FragmentMessageLayoutBinding)bind(component, view, R.layout.fragment_message_layout);
    }
}
