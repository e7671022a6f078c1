/*
 * Callbacks for a swipeable list: rows opening, closing, moving and being dismissed, clicks on
 * front and back views, choice-mode changes, list changes, and reaching the first or last item.
 */
package com.zalmelin.app.write.common.view;

public interface SwipeListViewListener {
	void onOpened(int openPosition, boolean toRight);
	void onClosed(int closePosition, boolean fromRight);
	void onDismiss(int[] reverseSortedPositions);
	int onChangeSwipeMode(int position);
	void onStartOpen(int position, int action, boolean right);
	void onStartClose(int position, boolean right);
	void onClickFrontView(int position);
	void onClickBackView(int position);
	void onMove(int position, float x);
	void onListChanged();
	void onChoiceChanged(int position, boolean selected);
	void onChoiceStarted();
	void onChoiceEnded();

	void onFirstListItem();
	void onLastListItem();
}
