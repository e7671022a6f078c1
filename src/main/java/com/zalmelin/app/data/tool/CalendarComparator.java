/*
 * Orders chapter drafts newest first by their update time.
 */
package com.zalmelin.app.data.tool;

import com.zalmelin.app.data.model.ChapterDraft;

import java.util.Comparator;

public class CalendarComparator implements Comparator<ChapterDraft> {

    @Override
    public int compare(ChapterDraft one, ChapterDraft two) {
        // Calling compareTo on the second draft's value reverses natural order, so later update
        // times sort earlier.
        return two.getUpdate_time().compareTo(one.getUpdate_time());
    }

}
