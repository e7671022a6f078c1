package com.zalmelin.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * An EditText holding tags as chips. Each chip shows one text and stands for a return value;
 * the text typed between chips is left as it is.
 */
public class CloudEditText extends EditText {
    private View spannView;

    public CloudEditText(Context context) {
        super(context);
    }

    public CloudEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A layout holding a TextView, drawn as the chip instead of the default rounded label.
     */
    public void setSpannView(View spannView) {
        this.spannView = spannView;
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View makeChipView(String showText) {
        if (spannView != null && findTextView(spannView) != null) {
            findTextView(spannView).setText(showText);
            return spannView;
        }
        TextView chip = new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        chip.setPadding(padding, padding / 3, padding, padding / 3);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * 0.9f);
        chip.setTextColor(getCurrentTextColor());
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(padding * 2);
        background.setStroke(1, Color.GRAY);
        chip.setBackground(background);
        chip.setText(showText);
        return chip;
    }

    private BitmapDrawable makeChip(String showText) {
        View view = makeChipView(showText);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return drawable;
    }

    /**
     * Appends a chip showing showText that stands for returnText.
     */
    public void addSpan(String showText, String returnText) {
        SpannableString spannable = new SpannableString(showText);
        spannable.setSpan(new TagSpan(makeChip(showText), showText, returnText), 0, showText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable text = getText();
        text.append(spannable);
        setSelection(text.length());
    }

    private TagSpan[] getSortedSpans() {
        final Editable text = getText();
        TagSpan[] spans = text.getSpans(0, text.length(), TagSpan.class);
        Arrays.sort(spans, new Comparator<TagSpan>() {
            @Override
            public int compare(TagSpan a, TagSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        return spans;
    }

    /**
     * The return values of the chips still in the text, in order, then the text typed after the
     * last chip, if any.
     */
    public List<String> getAllReturnStringList() {
        List<String> list = new ArrayList<>();
        int end = 0;
        for (TagSpan span : getSortedSpans()) {
            list.add(span.returnText);
            end = getText().getSpanEnd(span);
        }
        String typed = getText().subSequence(end, getText().length()).toString().trim();
        if (!typed.isEmpty()) {
            list.add(typed);
        }
        return list;
    }

    /**
     * The texts of the chips still in the text, in order.
     */
    public List<String> getSpanList() {
        List<String> list = new ArrayList<>();
        for (TagSpan span : getSortedSpans()) {
            list.add(span.showText);
        }
        return list;
    }

    /**
     * Removes the typed text that is not part of a chip.
     */
    public void clearUnspan() {
        Editable text = getText();
        TagSpan[] spans = getSortedSpans();
        int end = text.length();
        for (int i = spans.length - 1; i >= 0; i--) {
            int spanEnd = text.getSpanEnd(spans[i]);
            if (spanEnd < end) {
                text.delete(spanEnd, end);
            }
            end = text.getSpanStart(spans[i]);
        }
        if (end > 0) {
            text.delete(0, end);
        }
    }

    private static class TagSpan extends ImageSpan {
        final String showText;
        final String returnText;

        TagSpan(BitmapDrawable drawable, String showText, String returnText) {
            super(drawable);
            this.showText = showText;
            this.returnText = returnText;
        }
    }
}
