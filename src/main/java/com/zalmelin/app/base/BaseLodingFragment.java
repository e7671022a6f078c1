/*
 * Wraps the subclass's content layout in a FrameLayout and adds a full-size CstLoadView after it,
 * so the load view is drawn on top. initView(inflater, container) builds both views. The later
 * initView(savedInstanceState) lets the subclass set up its content and then picks the first
 * state. Every show method goes through setState, which passes three flags to the load view and
 * hides the content whenever any flag is on.
 */
package com.zalmelin.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalmelin.app.widget.loadview.CstLoadView;

/**
 * A page that loads before it shows: the getSuccessLayoutId() content lies under a CstLoadView
 * that shows loading, an error to tap for reloading (onReloadData) or no data, until
 * showSuccessView uncovers the content.
 */
public abstract class BaseLodingFragment extends BaseFragment implements OnReloadListener {
    private View successView;
    private CstLoadView loadView;

    protected abstract int getSuccessLayoutId();

    protected abstract void initSuccessView(Bundle savedInstanceState);

    /**
     * Whether the page starts with the loading state rather than the content.
     */
    protected boolean firstShowLoding() {
        return true;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // Passing frame as root with attachToRoot false resolves the layout's own layout_
        // attributes as FrameLayout params; addView then attaches it.
        successView = inflater.inflate(getSuccessLayoutId(), frame, false);
        frame.addView(successView);
        loadView = new CstLoadView(inflater.getContext());
        // Added second, so it lies over the content and fills the whole frame.
        frame.addView(loadView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        loadView.setOnReLoadListener(new CstLoadView.OnReloadListener() {
            @Override
            public void reLoad() {
                // The loading state is set before onReloadData, so the error view is replaced at
                // once rather than when the data returns.
                showLodingView();
                onReloadData();
            }
        });
        return frame;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initSuccessView(savedInstanceState);
        if (firstShowLoding()) {
            showLodingView();
        } else {
            showSuccessView();
        }
    }

    @Override
    public void showLodingView() {
        setState(true, false, false);
    }

    @Override
    public void showSuccessView() {
        setState(false, false, false);
    }

    @Override
    public void showErrorView() {
        setState(false, true, false);
    }

    @Override
    public void showNoDataView() {
        setState(false, false, true);
    }

    /**
     * Each show method sets at most one flag; showSuccessView clears all three. The content goes
     * INVISIBLE, not GONE, so it keeps its place in the frame.
     */
    private void setState(boolean loading, boolean error, boolean noData) {
        // A call made before initView(inflater, container) has built the views is dropped, not
        // remembered.
        if (loadView == null) {
            return;
        }
        loadView.setVisible(loading, error, noData);
        successView.setVisibility(loading || error || noData ? View.INVISIBLE : View.VISIBLE);
    }
}
