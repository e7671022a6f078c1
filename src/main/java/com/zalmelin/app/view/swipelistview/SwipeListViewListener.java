/*
 * Callbacks that a swipeable list sends to its client: rows opening, closing, moving and being
 * dismissed, taps on a row's front or back view, reaching either end of the list, and choice-mode
 * changes. Only onChangeSwipeMode returns a value, an int for the given position.
 */
package com.zalmelin.app.view.swipelistview;

public interface SwipeListViewListener {
	
	public void onOpened(int position, boolean toRight);
	
	public void onClosed(int position, boolean fromRight);
	
	/**
	 * @param reverseSortedPositions 排序后的position
	 */
	public void onDismiss(int[] reverseSortedPositions);
	
	public void onListChanged();
	
	public void onMove(int position, float x);
	
	public void onStartOpen(int position, int action, boolean right);
	
	public void onStartClose(int position, boolean right);
	
	public void onClickFrontView(int position);
	
	public void onClickBackView(int position);

	public void onFirstListItem();

	public void onLastListItem();

	public void onChoiceChanged(int position, boolean selected);

	public void onChoiceStarted();

	public void onChoiceEnded();

	public int onChangeSwipeMode(int position);

}
