/*
 * Orders BookChapter objects ascending by their sort value, so sort 2 comes before sort 5.
 */
package com.zalmelin.app.data.tool;

import com.zalmelin.app.data.model.BookChapter;

import java.util.Comparator;

public class BookChapterSortComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // These casts throw ClassCastException if any other type is compared.
        BookChapter n1 = (BookChapter) o1;
        BookChapter n2 = (BookChapter) o2;
        return (n1.getSort() - n2.getSort());
    }
}
