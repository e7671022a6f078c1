/*
 * Walks a chapter's passages in order, recording each passage's first layout line and locating at
 * most two guide anchors, keyed 1 and 0 in a SparseArray. Key 1 comes from the first type-1
 * passage, or the first type-1 picture inside a type-2 passage, and sits at the top of the line
 * holding that text's last character. Key 0 comes from the first type-0 passage with marks and
 * sits at the bottom of the line holding the mark's start. Once a key is set, later candidates for
 * it are ignored.
 */
package com.app.booklibrary.reader.untils;

import android.graphics.Rect;
import android.text.Layout;
import android.util.SparseArray;

import com.app.booklibrary.reader.mode.ImageGuideMode;
import com.app.booklibrary.reader.mode.PassageMode;
import com.app.booklibrary.reader.mode.PicMode;

import java.util.List;

public class GuideUtils {
    /**
     * 获取富文本指示节点
     */
    public static SparseArray<ImageGuideMode> getRichTextGuide(List<PassageMode> passageModes, Layout layout) {
        Rect bounds = new Rect();
        SparseArray<ImageGuideMode> imageGuideModes = new SparseArray<>();
        for (PassageMode passageMode : passageModes) {
            // Every passage gets its line start, even after both anchors are found, because the
            // loop never stops early.
            passageMode.setLineStart(getLineNum(layout, passageMode.getIndex()));
            if (passageMode.getTYPE() == 1 && imageGuideModes.get(1) == null) {
                int barStart = (int) layout.getSecondaryHorizontal(passageMode.getIndex() + passageMode.getContent().length() - 1);
                layout.getLineBounds(getLineNum(layout, passageMode.getIndex() + passageMode.getContent().length() - 1), bounds);
                int barTop = bounds.top;
                imageGuideModes.put(1, new ImageGuideMode(barStart, barTop, 1, true));
            } else if (passageMode.getTYPE() == 0 && passageMode.getMarkCount() > 0 && imageGuideModes.get(0) == null) {
                // The x is the mean of the secondary and primary horizontal positions of the
                // passage's last character, halved at the put below; e.g. 300 and 320 give 310.
                int barStart = (int) layout.getSecondaryHorizontal(passageMode.getIndex() + passageMode.getContent().length() - 1) + (int) layout.getPrimaryHorizontal(passageMode.getIndex() + passageMode.getContent().length() - 1);
                // The line comes from the first marked character (passage index plus mark index),
                // not the passage's last character, and its bottom edge is used.
                layout.getLineBounds(getLineNum(layout, passageMode.getIndex() + passageMode.getPassageMarkIndex()), bounds);
                int barTop = bounds.bottom;
                imageGuideModes.put(0, new ImageGuideMode(barStart / 2, barTop, 0, true));
            } else if (passageMode.getTYPE() == 2 && imageGuideModes.get(1) == null) {
                List<PicMode> picModes = passageMode.getPicModeList();
                if (picModes != null && picModes.size() > 0) {
                    for (PicMode picMode : picModes) {
                        if (picMode.getType() == 1) {
                            int barStart = (int) layout.getSecondaryHorizontal(passageMode.getIndex() + picMode.getIndex() + picMode.getContent().length() - 1);
                            layout.getLineBounds(getLineNum(layout, passageMode.getIndex() + picMode.getIndex() + picMode.getContent().length() - 1), bounds);
                            int barTop = bounds.top;
                            imageGuideModes.put(1, new ImageGuideMode(barStart, barTop, 1, true));
                            // Only the first type-1 picture in the passage is used.
                            break;
                        }
                    }
                }
            }
        }
        return imageGuideModes;
    }

    private static int getLineNum(Layout layout, int index) {
        return layout.getLineForOffset(index);
    }
}
