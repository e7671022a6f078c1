/*
 * Watches the root view's layout passes and reports keyboard show and hide to a single listener.
 * It registers itself on construction, and removeOnKeyBordStateListener unregisters it and drops
 * the listener.
 */
package com.zalmelin.app.emoji;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, from how much of the root view it covers.
 */
public class KeyBordStateUtil {

    public interface onKeyBordStateListener {
        void onSoftKeyBoardShow(int softHeight);

        void onSoftKeyBoardHide();
    }

    private final View rootView;
    private onKeyBordStateListener listener;
    private boolean isShowSoft;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            rootView.getWindowVisibleDisplayFrame(visible);
            int screenHeight = rootView.getRootView().getHeight();
            // The part of the screen below the visible frame is taken as the keyboard height.
            int softHeight = screenHeight - visible.bottom;
            // More than a quarter of the root height counts as open. For example, on a 1920 px
            // root, 700 px covered is open but a 100 px bar is not.
            boolean show = softHeight > screenHeight / 4;
            // Only changes are reported, since many layout passes happen without one.
            if (show != isShowSoft) {
                isShowSoft = show;
                if (listener != null) {
                    if (show) {
                        listener.onSoftKeyBoardShow(softHeight);
                    } else {
                        listener.onSoftKeyBoardHide();
                    }
                }
            }
        }
    };

    public KeyBordStateUtil(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void addOnKeyBordStateListener(onKeyBordStateListener listener) {
        this.listener = listener;
    }

    public void removeOnKeyBordStateListener() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        listener = null;
    }

    public boolean isShowSoft() {
        return isShowSoft;
    }
}
