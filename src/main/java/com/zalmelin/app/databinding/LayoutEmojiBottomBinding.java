/*
 * Abstract holder for the four views of an input row: an EditText, an ImageView, a LinearLayout
 * and a TextView, exposed as public final fields. A subclass looks the views up and passes them to
 * the constructor. The constructor initialises ViewDataBinding first and then assigns each field
 * once.
 */
package com.zalmelin.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class LayoutEmojiBottomBinding extends ViewDataBinding {
    @NonNull
    public final EditText etSend;

    @NonNull
    public final ImageView ivSend;

    @NonNull
    public final LinearLayout replyEmojiLayout;

    @NonNull
    public final TextView tvEmoji;

    protected LayoutEmojiBottomBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            EditText etSend,
            ImageView ivSend,
            LinearLayout replyEmojiLayout,
            TextView tvEmoji) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etSend = etSend;
        this.ivSend = ivSend;
        this.replyEmojiLayout = replyEmojiLayout;
        this.tvEmoji = tvEmoji;
    }
}
