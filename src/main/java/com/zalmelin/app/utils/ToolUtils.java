/*
 * UI helpers for a list screen: text truncation through CommonTools, hiding the keyboard for an
 * edit field, a full-screen invisible popup that dismisses a hint on the next tap, and a row menu.
 * The hint popup is an empty transparent view over the whole screen. Any tap closes it, and its
 * dismiss listener hides the hint image and may clear the row's background. The row menu is built
 * in code by addMenuItem, whose items close the popup before running their action. A scroll
 * listener on the list closes the menu and is removed again on dismiss.
 */
package com.zalmelin.app.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zalmelin.app.adapter.NorthCircleAdapter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.engine.library.common.tools.CommonTools;

public class ToolUtils {

    public static String getLimitSubstring(String text, int limit) {
        return CommonTools.getLimitSubstring(text, limit);
    }

    public static void hideSoftInputFromWindow(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * The caller has shown the hint and highlighted its row; the next tap anywhere closes the
     * hint and clears the highlight.
     */
    public static void showPopupWindow(Context context, ImageView hintView, View layout) {
        showHintWindow(context, hintView, layout, true);
    }

    // As showPopupWindow, leaving the row's background alone
    public static void showPopupWindowButtom(Context context, ImageView hintView, View layout) {
        showHintWindow(context, hintView, layout, false);
    }

    private static void showHintWindow(Context context, final ImageView hintView, final View layout, final boolean clearBackground) {
        // The content is a blank view filling the screen, and the popup is focusable (last
        // argument true), so it takes the next tap anywhere as well as the back key.
        final PopupWindow popupWindow = new PopupWindow(new View(context), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A transparent background keeps the screen visible beneath. On older Android versions a
        // popup without a background does not close on back or outside touches.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // The popup window receives this tap, so it does not reach the view underneath.
        popupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the popup closed, whether by a tap, the back key or a dismiss call,
                // so the hint never stays visible after it.
                hintView.setVisibility(View.GONE);
                if (clearBackground) {
                    layout.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
        // layout only supplies the window to attach to. The popup covers the whole screen from the
        // top-left corner.
        popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * The menu of a north-circle row, under its "more" icon: "屏蔽" for POPWINDON_TYPE_SHIELD,
     * "关注本书" and "屏蔽" for POPWINDON_TYPE_FOLLOWBOOK, "取消关注" for POPWINDON_TYPE_FOLLOWCANCEL.
     * A choice goes to the callback with the row's position; scrolling the list closes the menu.
     */
    public static void showNorthCirclePopupWindow(Context context, ImageView anchor, final RecyclerView recyclerView, int type,
                                                  final int position, final NorthCircleAdapter.PopWindowClickCallBack callBack) {
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        final PopupWindow popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // The two checks are independent. FOLLOWBOOK adds its item and then, not being
        // FOLLOWCANCEL, the shield item too. FOLLOWCANCEL gets only the cancel item, and any other
        // type, SHIELD included, gets only shield.
        if (type == NorthCircleAdapter.POPWINDON_TYPE_FOLLOWBOOK) {
            addMenuItem(menu, popupWindow, "关注本书", new Runnable() {
                @Override
                public void run() {
                    callBack.onClickFollowBook(position);
                }
            });
        }
        if (type == NorthCircleAdapter.POPWINDON_TYPE_FOLLOWCANCEL) {
            addMenuItem(menu, popupWindow, "取消关注", new Runnable() {
                @Override
                public void run() {
                    callBack.onClickCancel(position);
                }
            });
        } else {
            addMenuItem(menu, popupWindow, "屏蔽", new Runnable() {
                @Override
                public void run() {
                    callBack.onClickShield(position);
                }
            });
        }
        // The first scroll of any distance closes the menu. The listener removes itself before
        // dismissing.
        final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                view.removeOnScrollListener(this);
                popupWindow.dismiss();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // Any other way of closing, such as an item tap, an outside touch or back, also detaches
        // the scroll listener, so the list does not keep a listener for a menu that is gone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                recyclerView.removeOnScrollListener(scrollListener);
            }
        });
        // The menu appears below the anchor, aligned to its left edge.
        popupWindow.showAsDropDown(anchor);
    }

    private static void addMenuItem(LinearLayout menu, final PopupWindow popupWindow, String text, final Runnable action) {
        TextView item = new TextView(menu.getContext());
        // 12dp of padding on each side, converted to pixels with the menu's context.
        int padding = CommonTools.dip2px(menu.getContext(), 12);
        item.setPadding(padding, padding, padding, padding);
        item.setText(text);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the action runs, so it is gone whatever the callback does
                // to the list.
                popupWindow.dismiss();
                // A null action just closes the menu.
                if (action != null) {
                    action.run();
                }
            }
        });
        menu.addView(item);
    }
}
