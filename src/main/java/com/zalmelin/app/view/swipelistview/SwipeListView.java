/*
 * Tracks one horizontal drag per gesture. onInterceptTouchEvent records the down point and the
 * row's front view. Once a move passes the touch slop and is more horizontal than vertical, the
 * list takes the gesture and onTouchEvent drags the front view between 0 and the open position. On
 * release the row opens or closes depending on which side of half-open it ended, and at most one
 * row stays open, held in openedPosition.
 */
package com.zalmelin.app.view.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows slide left to show the actions behind them. The part that slides is the row's
 * swipelist_frontview child, or the whole row when it has none; an open row keeps offsetLeft
 * pixels of it on screen.
 */
public class SwipeListView extends ListView {
    /**
     * onChangeSwipeMode returning SWIPE_MODE_NONE blocks swiping for that row; any other value
     * allows it.
     */
    public static final int SWIPE_MODE_DEFAULT = -1;
    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_ACTION_REVEAL = 0;
    private static final long ANIMATION_TIME = 200;

    private SwipeListViewListener swipeListViewListener;
    private float offsetLeft;
    private final int touchSlop;
    /**
     * downX, downY, downPosition and downFront describe the gesture begun at the last ACTION_DOWN;
     * downFront is null when that row cannot swipe.
     */
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private View downFront;
    private boolean swiping;
    private int openedPosition = INVALID_POSITION;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** A tap on a row's front is the list's item click, which the listener's onClickFrontView takes. */
    public void setSwipeListViewListener(SwipeListViewListener swipeListViewListener) {
        this.swipeListViewListener = swipeListViewListener;
        if (getOnItemClickListener() == null) {
            // The lambda reads the field at click time, so a listener set later takes the clicks;
            // an existing item click listener is kept.
            setOnItemClickListener((parent, view, position, id) -> this.swipeListViewListener.onClickFrontView(position));
        }
    }

    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    private View getFront(int position) {
        // Converts the adapter position to a child index; the result is null when the row is off
        // screen.
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return null;
        }
        View front = row.findViewById(com.zalmelin.app.R.id.swipelist_frontview);
        return front != null ? front : row;
    }

    private float getOpenX(View front) {
        // Example: a 1080-pixel front with offsetLeft 200 opens at -880.
        return -(front.getWidth() - offsetLeft);
    }

    private boolean canSwipe(int position) {
        // With no listener every row can swipe.
        return swipeListViewListener == null || swipeListViewListener.onChangeSwipeMode(position) != SWIPE_MODE_NONE;
    }

    public void closeAnimate(int position) {
        View front = getFront(position);
        // onClosed is only reported for a row that was moved; openedPosition is cleared either
        // way, even when the row is off screen.
        if (front != null && front.getTranslationX() != 0) {
            front.animate().translationX(0).setDuration(ANIMATION_TIME).start();
            if (swipeListViewListener != null) {
                swipeListViewListener.onClosed(position, false);
            }
        }
        if (openedPosition == position) {
            openedPosition = INVALID_POSITION;
        }
    }

    public void closeOpenedItems() {
        if (openedPosition != INVALID_POSITION) {
            closeAnimate(openedPosition);
        }
    }

    private void openAnimate(int position, View front) {
        // Closing the previous row first keeps at most one row open.
        if (openedPosition != INVALID_POSITION && openedPosition != position) {
            closeAnimate(openedPosition);
        }
        front.animate().translationX(getOpenX(front)).setDuration(ANIMATION_TIME).start();
        openedPosition = position;
        if (swipeListViewListener != null) {
            swipeListViewListener.onOpened(position, false);
        }
    }

    /**
     * Removes the row: the listener's onDismiss takes it out of the data.
     */
    public void dismiss(int position) {
        View front = getFront(position);
        if (front != null) {
            // Reset at once because ListView reuses row views, and a shifted one would show up in
            // another row.
            front.setTranslationX(0);
        }
        if (openedPosition == position) {
            openedPosition = INVALID_POSITION;
        }
        if (swipeListViewListener != null) {
            swipeListViewListener.onDismiss(new int[]{position});
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            downPosition = pointToPosition((int) downX, (int) downY);
            // Rows that cannot swipe get no front view, so isSwipeStart never starts a swipe for
            // them.
            downFront = downPosition == INVALID_POSITION || !canSwipe(downPosition) ? null : getFront(downPosition);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipeStart(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isSwipeStart(MotionEvent ev) {
        if (downFront == null) {
            return false;
        }
        float deltaX = ev.getX() - downX;
        // The start is reported once per gesture; swiping then stays true until release, cancel or
        // the next down.
        if (!swiping && Math.abs(deltaX) > touchSlop && Math.abs(deltaX) > Math.abs(ev.getY() - downY)) {
            swiping = true;
            if (swipeListViewListener != null) {
                swipeListViewListener.onStartOpen(downPosition, SWIPE_ACTION_REVEAL, deltaX > 0);
            }
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (isSwipeStart(ev)) {
                    // An open row drags from its open position. Example with openX -880: a closed
                    // row dragged 300 left sits at -300, an open row dragged 100 right sits at
                    // -780, and a drag right from closed stays at 0.
                    float start = downPosition == openedPosition ? getOpenX(downFront) : 0;
                    float x = Math.max(getOpenX(downFront), Math.min(0, start + ev.getX() - downX));
                    downFront.setTranslationX(x);
                    if (swipeListViewListener != null) {
                        swipeListViewListener.onMove(downPosition, x);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Past half-open the row opens. Example with openX -880: a release at -500 is
                    // below -440 and opens; -300 closes.
                    if (downFront.getTranslationX() < getOpenX(downFront) / 2) {
                        openAnimate(downPosition, downFront);
                    } else {
                        closeAnimate(downPosition);
                    }
                    return true;
                }
                // A tap while a row is open only closes that row, and consuming the up keeps it
                // from becoming an item click.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && downPosition != INVALID_POSITION
                        && openedPosition != INVALID_POSITION) {
                    closeOpenedItems();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
