/*
 * Places two NumberPickers side by side, one over DAYS day labels and one over 24 hour labels.
 * Both share one change listener, which reads the current value of each and reports the combined
 * label, so a change on either wheel sends the whole slot.
 */
package com.zalmelin.app.view.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a publish slot: a day (today and the following days) and an hour. Each change reports
 * the day offset, the hour and the slot as text.
 */
public class TimePickerView extends LinearLayout {
    /**
     * Today plus the six following days.
     */
    private static final int DAYS = 7;

    public interface OnTimeSelectListener {
        void onTimeSelect(String date, int dayI, int hourI);
    }

    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private OnTimeSelectListener onTimeSelectListener;

    public TimePickerView(Context context) {
        this(context, null);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        String[] days = new String[DAYS];
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // Labels are fixed at construction, so the first entry stays the construction day even if
        // the view outlives midnight.
        for (int i = 0; i < DAYS; i++) {
            days[i] = format.format(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }
        String[] hours = new String[24];
        for (int i = 0; i < 24; i++) {
            // Zero-padded, so hour 9 reads "09:00".
            hours[i] = String.format(Locale.getDefault(), "%02d:00", i);
        }
        dayPicker = picker(context, days);
        hourPicker = picker(context, hours);
        addView(dayPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(hourPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private NumberPicker picker(Context context, String[] values) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        // Values are indices into the labels; with wrapping off, the wheel stops at either end.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(false);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onTimeSelectListener != null) {
                    // dayPicker and hourPicker are assigned after this listener is built, but it
                    // only runs on a later user change, when both exist.
                    int day = dayPicker.getValue();
                    int hour = hourPicker.getValue();
                    // Example: day 2 and hour 9 give the label for two days ahead, a space and
                    // "09:00", with 2 and 9 reported as the offsets.
                    onTimeSelectListener.onTimeSelect(dayPicker.getDisplayedValues()[day] + " "
                            + hourPicker.getDisplayedValues()[hour], day, hour);
                }
            }
        });
        return picker;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener onTimeSelectListener) {
        this.onTimeSelectListener = onTimeSelectListener;
    }
}
