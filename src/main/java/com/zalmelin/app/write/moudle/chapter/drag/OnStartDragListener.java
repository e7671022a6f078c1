package com.zalmelin.app.write.moudle.chapter.drag;

import android.support.v7.widget.RecyclerView;

/**
 * Callback through which a list item asks for a drag of its view to begin.
 */
public interface OnStartDragListener
{
	/**
	 * Called when a view is requesting a start of a drag.
	 *
	 * @param viewHolder The holder of the view to drag.
	 */
	void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
