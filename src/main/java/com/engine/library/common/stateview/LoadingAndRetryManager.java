/*
 * Wraps a content view so that a screen can switch between its content, a retry state and an empty
 * state. generate builds the wrapper: a new frame takes the content's place in its parent, at the
 * same index and with the same layout params. The content, a retry view and an empty view are then
 * stacked in the frame, with the last two hidden. The show methods make exactly one of the three
 * visible. The listener receives the retry view once, during construction, to attach its reload
 * handling.
 */
package com.engine.library.common.stateview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;

/**
 * Puts the content view, a retry view and an empty view into one frame, in the content's place in
 * its parent, and shows one of them at a time.
 */
public class LoadingAndRetryManager {

    private final View mContentView;
    private final View mRetryView;
    private final View mEmptyView;

    private LoadingAndRetryManager(View contentView, OnLoadingAndRetryListener listener) {
        mContentView = contentView;
        FrameLayout frame = new FrameLayout(contentView.getContext());
        ViewGroup parent = (ViewGroup) contentView.getParent();
        // Without a parent, the frame is left outside any hierarchy, but the content is still
        // moved into it.
        if (parent != null) {
            int index = parent.indexOfChild(contentView);
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            // A view can have only one parent, so the content must leave its parent before the
            // frame can take it. Reading the index and params first lets the frame sit exactly
            // where the content was.
            parent.removeView(contentView);
            parent.addView(frame, index, lp);
        }
        // Children are added as content, then retry, then empty, so each later view draws above
        // the earlier ones in the frame.
        frame.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mRetryView = createRetryView(frame);
        mRetryView.setVisibility(View.GONE);
        frame.addView(mRetryView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyView = createEmptyView(frame);
        mEmptyView.setVisibility(View.GONE);
        frame.addView(mEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            // This is called after both state views exist, so the listener can find the reset
            // button inside the retry view.
            listener.setRetryEvent(mRetryView);
        }
    }

    // An empty-state view (tag_empty, hidden) under a centred "reset" button
    private static View createRetryView(FrameLayout frame) {
        FrameLayout retryView = new FrameLayout(frame.getContext());
        View emptyView = new View(frame.getContext());
        emptyView.setId(R.id.tag_empty);
        emptyView.setVisibility(View.GONE);
        retryView.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView reset = new TextView(frame.getContext());
        // The ids let callers find the button and the texts with findViewById.
        reset.setId(R.id.reset);
        reset.setText("重新加载");
        retryView.addView(reset, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return retryView;
    }

    // The no-data picture (im_no_data) above its text (tv_no_data), which the screens set
    private static View createEmptyView(FrameLayout frame) {
        LinearLayout emptyView = new LinearLayout(frame.getContext());
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView image = new ImageView(frame.getContext());
        image.setId(R.id.im_no_data);
        image.setImageResource(R.mipmap.no_data_notice_blue);
        emptyView.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(frame.getContext());
        text.setId(R.id.tv_no_data);
        text.setGravity(Gravity.CENTER);
        emptyView.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return emptyView;
    }

    public static LoadingAndRetryManager generate(View contentView, OnLoadingAndRetryListener listener) {
        return new LoadingAndRetryManager(contentView, listener);
    }

    /**
     * Screens reach the no-data picture and text through this view, by their ids.
     */
    public View getEmptyView() {
        return mEmptyView;
    }

    public void showContent() {
        // Each show method sets all three views, so the result never depends on the previous
        // state.
        mContentView.setVisibility(View.VISIBLE);
        mRetryView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    public void showRetry() {
        mRetryView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    public void showEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mRetryView.setVisibility(View.GONE);
    }
}
