package com.zalmelin.app.view.pickerview.adapter;

/**
 * Wheel adapter over the consecutive integers minValue..maxValue, both inclusive. Items are boxed
 * Integers.
 */
public class NumericWheelAdapter implements WheelAdapter {

    /** The default min value */
    private static final int DEFAULT_MIN_VALUE = 0;

    /** The default max value */
    public static final int DEFAULT_MAX_VALUE = 9;


    // Values
    private int minValue;
    private int maxValue;
    private String type;
    /**
     * Default constructor
     */
    public NumericWheelAdapter() {
        this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE, "");
    }

    /**
     * Constructor
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param type the wheel type
     */
    public NumericWheelAdapter(int minValue, int maxValue, String type) {
        this.type = type;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return minValue + index;
        }
        // An index outside 0..count-1 yields 0 rather than null.
        return 0;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive, so 0..9 gives 10 items. If maxValue is below minValue, the count
        // is zero or negative.
        return maxValue - minValue + 1;
    }

    @Override
    public int indexOf(Object o) {
        // Casts to Integer without a range check. Any other type throws ClassCastException.
        return ((Integer) o).intValue() - minValue;
    }
}
