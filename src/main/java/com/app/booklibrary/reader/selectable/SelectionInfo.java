/*
 * Mutable holder pairing a selection's start and end positions with its selected text.
 */
package com.app.booklibrary.reader.selectable;

public class SelectionInfo {
    public int mStart;
    public int mEnd;
    public String mSelectionContent;
}
