/*
 * Sorts ITag items by first letter as text and places tags whose letter is "#" after all others.
 */
package com.zalmelin.app.data.tool;

import com.zalmelin.app.bean.ITag;

import java.util.Comparator;

public class TagPinyinComparator implements Comparator<ITag> {

	public int compare(ITag o1, ITag o2) {
		if ("#".equals(o2.getFirstLetter())) {
			return "#".equals(o1.getFirstLetter()) ? 0 : -1;
		} else if (o1.getFirstLetter().equals("#")) {
			return 1;
		} else {
			return o1.getFirstLetter().compareTo(o2.getFirstLetter());
		}
	}
}
