/*
 * Sorts ITag items with null tags first, then by first letter as plain text. "#" has no special
 * place and sorts before the letters.
 */
package com.zalmelin.app.data.tool;

import android.text.TextUtils;

import com.zalmelin.app.bean.ITag;

import java.util.Comparator;

public class TagPinyinNewComparator implements Comparator<ITag> {

    public int compare(ITag o1, ITag o2) {
        if (o1 == null && o2 == null) {
            return 0;
        } else if (o1 == null) {
            return -1;
        } else if (o2 == null){
            return 1;
        }

        if (TextUtils.isEmpty(o1.getFirstLetter())) {
            // Writes "#" back into the tag itself, so sorting changes the items being sorted.
            o1.setFirstLetter("#");
        }

        if (TextUtils.isEmpty(o2.getFirstLetter())) {
            o2.setFirstLetter("#");
        }
        return o1.getFirstLetter().compareTo(o2.getFirstLetter());
    }

}
