/*
 * Background-coloured span for a stored mark that reports taps by the mark's id. A click forwards
 * markId to the listener when one was given. A long click returns false, so it is never consumed
 * here and the view can handle it.
 */
package com.app.booklibrary.reader.spans;

import android.annotation.SuppressLint;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.view.View;

import com.app.booklibrary.reader.callback.OnMarkClickListener;

/**
 * BackgroundColorSpan is parcelable, so lint expects a CREATOR field; this span declares none and
 * the warning is silenced.
 */
@SuppressLint("ParcelCreator")
public class MyMarkClickableSpan extends BackgroundColorSpan implements LongClickableSpan{
    private int markId;
    private OnMarkClickListener onMarkClickListener;
    public MyMarkClickableSpan(int mColour, int markId, OnMarkClickListener onMarkClickListener) {
        super(mColour);
        this.markId = markId;
        this.onMarkClickListener = onMarkClickListener;
    }

    @Override
    public void onClick(View widget) {
            if (onMarkClickListener != null) {
            onMarkClickListener.myMarkClicked(markId);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
    }

	@Override
	public boolean onLongClick(View widget) {
		return false;
	}
}
