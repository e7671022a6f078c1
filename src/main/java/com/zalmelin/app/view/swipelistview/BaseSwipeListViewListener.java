/*
 * Implements every SwipeListViewListener callback as a no-op, so a subclass overrides only the
 * ones it uses.
 */
package com.zalmelin.app.view.swipelistview;

/**
 * A SwipeListViewListener that ignores everything; callers override what they need.
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

    @Override
    public void onOpened(int position, boolean toRight) {
    }

    @Override
    public void onClosed(int position, boolean fromRight) {
    }

    /**
     * SwipeListView.dismiss passes a one-element array holding the dismissed position.
     */
    @Override
    public void onDismiss(int[] reverseSortedPositions) {
    }

    @Override
    public void onListChanged() {
    }

    @Override
    public void onMove(int position, float x) {
    }

    @Override
    public void onStartOpen(int position, int action, boolean right) {
    }

    @Override
    public void onStartClose(int position, boolean right) {
    }

    @Override
    public void onClickFrontView(int position) {
    }

    @Override
    public void onClickBackView(int position) {
    }

    @Override
    public void onFirstListItem() {
    }

    @Override
    public void onLastListItem() {
    }

    @Override
    public void onChoiceChanged(int position, boolean selected) {
    }

    @Override
    public void onChoiceStarted() {
    }

    @Override
    public void onChoiceEnded() {
    }

    @Override
    public int onChangeSwipeMode(int position) {
        // SWIPE_MODE_DEFAULT is not SWIPE_MODE_NONE, so SwipeListView lets every row swipe unless
        // a subclass returns SWIPE_MODE_NONE for a position.
        return SwipeListView.SWIPE_MODE_DEFAULT;
    }
}
