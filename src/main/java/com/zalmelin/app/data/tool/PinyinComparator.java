/*
 * Sorts OriginBook items by the text of their first letter and places "#" entries after all
 * others.
 */
package com.zalmelin.app.data.tool;

import com.zalmelin.app.data.model.OriginBook;

import java.util.Comparator;

public class PinyinComparator implements Comparator<OriginBook> {

    public int compare(OriginBook o1, OriginBook o2) {
        // Trace: o1 "A" with o2 "#" gives -1, and o1 "#" with o2 "B" gives 1. A null first letter
        // throws.
        if (o2.getFirstLetter().equals("#")) {
            return o1.getFirstLetter().equals("#") ? 0 : -1;
        } else if (o1.getFirstLetter().equals("#")) {
            return 1;
        } else {
            return o1.getFirstLetter().compareTo(o2.getFirstLetter());
        }
    }
}
