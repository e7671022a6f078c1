/*
 * Renders a PostReadBean's content as styled text, turning each of its ClickText ranges into a
 * LinkSpan bound to the given book id. setText(PostReadBean, int) is the entry point. A null bean,
 * or one whose type is not 10, leaves the view untouched. Content with no click ranges is shown as
 * plain text.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.booklibrary.reader.spans.LinkSpan;
import com.zalmelin.app.model.PostReadBean;

public class PostReadTextView extends TextView {
    public PostReadTextView(Context context) {
        super(context);
        init();
    }

    public PostReadTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PostReadTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    public void setText(PostReadBean postRead, int bid) {
        if (postRead == null || postRead.type != 10) {
            return;
        }

        if (postRead.clickTexts == null || postRead.clickTexts.size() == 0) {
            setText(postRead.content);
            return;
        }

        SpannableString spannableString = new SpannableString(postRead.content);
        for (PostReadBean.ClickText text : postRead.clickTexts) {
            LinkSpan linkSpan = new LinkSpan(text.linkType, text.url, bid);
            // start and end come straight from the bean, and setSpan throws
            // IndexOutOfBoundsException when a range falls outside content or ends before it
            // starts. With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge does not join
            // the link.
            spannableString.setSpan(linkSpan, text.start, text.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannableString);
        // LinkMovementMethod routes taps to clickable spans. It is installed only on this branch,
        // so a plain-content call keeps whatever movement method the view already had.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
