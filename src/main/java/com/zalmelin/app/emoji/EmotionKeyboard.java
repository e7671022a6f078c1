/*
 * Coordinates an edit text, an emotion panel and the soft keyboard so that only one of the two
 * inputs shows at a time. A builder-style setup started with with(fragment) binds the views and
 * listeners. After that, the emotion button toggles the panel, and lifting a finger on the edit
 * text while the panel shows hides it and brings up the keyboard. isEmojiShow holds the current
 * state, and each change is reported to the face-state listener as STATE_OPEN or STATE_CLOSE.
 */
package com.zalmelin.app.emoji;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zalmelin.app.emoji.callback.EditTextFocusListener;
import com.zalmelin.app.emoji.callback.EmojiFaceStateListener;

/**
 * Switches the input area between the soft keyboard and the emotion panel: the emotion button
 * toggles, touching the edit text brings the keyboard back.
 */
public class EmotionKeyboard {
    public static final int STATE_CLOSE = 0;
    public static final int STATE_OPEN = 1;

    /**
     * The show and hide methods keep this in step with the panel's visibility. hideEmotionLayout
     * returns early whenever it is false.
     */
    public boolean isEmojiShow;
    private final Activity mActivity;
    private final InputMethodManager mInputManager;
    private View mContentView;
    private EditText mEditText;
    private View mEmotionLayout;
    private EmojiFaceStateListener mEmojiFaceStateListener;
    private EditTextFocusListener mEditTextFocusListener;

    private EmotionKeyboard(Activity activity) {
        mActivity = activity;
        mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionKeyboard with(Fragment fragment) {
        // Uses the fragment's activity, so call this only while the fragment is attached; a null
        // activity fails at getSystemService in the constructor.
        return new EmotionKeyboard(fragment.getActivity());
    }

    public EmotionKeyboard bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    public EmotionKeyboard bindToEditText(EditText editText) {
        mEditText = editText;
        // Focus is taken at binding time, so the edit text is ready when the keyboard is first
        // shown.
        mEditText.requestFocus();
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && isEmojiShow) {
                    hideEmotionLayout(true);
                }
                // Returning false leaves the touch to the edit text, so it still places the
                // cursor.
                return false;
            }
        });
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mEditTextFocusListener != null) {
                    mEditTextFocusListener.onFocus(hasFocus);
                }
            }
        });
        return this;
    }

    public EmotionKeyboard bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmojiShow) {
                    hideEmotionLayout(true);
                } else {
                    showEmotionLayout();
                }
            }
        });
        return this;
    }

    public EmotionKeyboard setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    public EmotionKeyboard setEmojiFaceStateListener(EmojiFaceStateListener listener) {
        mEmojiFaceStateListener = listener;
        return this;
    }

    public EmotionKeyboard setEditTextFocusListener(EditTextFocusListener listener) {
        mEditTextFocusListener = listener;
        return this;
    }

    private void showEmotionLayout() {
        // The keyboard is hidden before the panel appears, so the two never show together.
        hideSoftInput();
        if (mEmotionLayout != null) {
            mEmotionLayout.setVisibility(View.VISIBLE);
        }
        isEmojiShow = true;
        if (mEmojiFaceStateListener != null) {
            mEmojiFaceStateListener.onStateChange(STATE_OPEN);
        }
    }

    /**
     * Hides the panel and, if asked, opens the keyboard in its place. Returns whether the panel
     * was showing.
     */
    public boolean hideEmotionLayout(boolean showSoftInput) {
        // The panel is already hidden, so nothing changes and no listener is called.
        if (!isEmojiShow) {
            return false;
        }
        if (mEmotionLayout != null) {
            mEmotionLayout.setVisibility(View.GONE);
        }
        isEmojiShow = false;
        if (mEmojiFaceStateListener != null) {
            mEmojiFaceStateListener.onStateChange(STATE_CLOSE);
        }
        if (showSoftInput) {
            showSoftInput();
        }
        return true;
    }

    public void showSoftInput() {
        if (mEditText == null) {
            return;
        }
        mEditText.requestFocus();
        // Posted instead of called directly, so it runs after the focus request has been handled.
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                mInputManager.showSoftInput(mEditText, 0);
            }
        });
    }

    private void hideSoftInput() {
        // Any view in the window supplies the token. The content view is the fallback when no edit
        // text is bound; with neither, nothing happens.
        View target = mEditText != null ? mEditText : mContentView;
        if (target != null) {
            mInputManager.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }
}
