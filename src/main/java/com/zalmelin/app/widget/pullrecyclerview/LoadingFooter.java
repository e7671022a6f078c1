/*
 * A centred row with a small spinner and a line of text, added as the footer of a paged list and
 * switched between four states. setState owns the footer's visibility, the spinner's animation and
 * the click handler, so callers change only the state. onResumeLoading and onPauseLoading tie the
 * spinner to the host's lifecycle.
 */
package com.zalmelin.app.widget.pullrecyclerview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.widget.loadview.AppProgressBar;

/**
 * The last row of a paged list: loading, the end of the data, or a failed page to tap for retry.
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal, End, Loading, Error
    }

    public interface OnLoadErrorClickListener {
        void onClick();
    }

    /**
     * Starts as Normal, which keeps the footer hidden until another state is set.
     */
    private State mState = State.Normal;
    private final AppProgressBar progressBar;
    private final TextView textView;
    private final OnLoadErrorClickListener onLoadErrorClickListener;

    public LoadingFooter(Context context, OnLoadErrorClickListener onLoadErrorClickListener) {
        super(context);
        this.onLoadErrorClickListener = onLoadErrorClickListener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The row is 48dp tall and the spinner is a square half that height.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        int size = height / 2;
        progressBar = new AppProgressBar(context);
        addView(progressBar, new LayoutParams(size, size));
        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        // Clearing the handler first means only the Error state leaves the footer tappable.
        setOnClickListener(null);
        switch (state) {
            case Normal:
                // Normal hides the whole row. The spinner's own visibility is left as it was, and
                // Loading sets it again.
                setVisibility(View.GONE);
                progressBar.stopAnimation();
                break;
            case Loading:
                setVisibility(View.VISIBLE);
                // End and Error hide the spinner, so Loading has to show it again.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.startAnimation();
                textView.setText(R.string.loading_footer_loading);
                break;
            case End:
                setVisibility(View.VISIBLE);
                progressBar.stopAnimation();
                progressBar.setVisibility(View.GONE);
                textView.setText(R.string.loading_footer_end);
                break;
            case Error:
                setVisibility(View.VISIBLE);
                progressBar.stopAnimation();
                progressBar.setVisibility(View.GONE);
                textView.setText(R.string.loading_footer_error);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a null listener, a tap does nothing.
                        if (onLoadErrorClickListener != null) {
                            onLoadErrorClickListener.onClick();
                        }
                    }
                });
                break;
        }
    }

    public void onResumeLoading() {
        // Only a footer that is still loading restarts its spinner, while pausing stops the
        // spinner in any state.
        if (mState == State.Loading) {
            progressBar.startAnimation();
        }
    }

    public void onPauseLoading() {
        progressBar.stopAnimation();
    }
}
