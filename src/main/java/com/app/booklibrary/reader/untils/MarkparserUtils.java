/*
 * Converts the user's saved comments on a chapter into mark ranges given as character positions in
 * the chapter's passage text. For each comment it concatenates the readable text of passages
 * getSnum()-1 through getNum()-1. It records in matherModes where each piece starts, searches the
 * text for the comment's content and maps the match back through those pieces. Comments are left
 * out if their content is null, getSnum is not positive, getNum exceeds the passage count or there
 * is no match. Any exception stops the loop and returns the marks built so far.
 */
package com.app.booklibrary.reader.untils;

import com.app.booklibrary.reader.mode.MatherMode;
import com.app.booklibrary.reader.mode.MyMarkMode;
import com.app.booklibrary.reader.mode.PassageMode;
import com.app.booklibrary.reader.mode.PicMode;
import com.zalmelin.app.model.ChapterWorksMode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarkparserUtils {
    /**
     * 解析标记
     */
    public static List<MyMarkMode> pareserMyMark(boolean flag, ChapterWorksMode books, List<PassageMode> passageModes) {
        List<MyMarkMode> myMarkModes = new ArrayList<>();
        List<MatherMode> matherModes = new ArrayList<>();
        // Missing input yields an empty list rather than null, so callers can iterate without
        // checks.
        if (books == null || passageModes == null) {
            return myMarkModes;
        }
        try {
            List<ChapterWorksMode.MyCommentBean> myComments = books.getMy_comment();
            if (myComments == null || myComments.size() == 0)
                return myMarkModes;
            for (ChapterWorksMode.MyCommentBean myMarkBean : myComments) {

                Matcher matcher;
                int start = 0;
                int end = 0;
                if (myMarkBean.getB_content() == null || myMarkBean.getSnum() <= 0 || myMarkBean.getNum() > passageModes.size())
                    continue;
                // The buffer is new per comment, but matherModes is shared across comments, so it
                // must be emptied first.
                StringBuffer res = new StringBuffer();
                matherModes.clear();
                //糅合所有内容
                for (int i = myMarkBean.getSnum() - 1; i < myMarkBean.getNum(); i++) {
                    PassageMode passageMode = passageModes.get(i);
                    // Type-0 passages contribute their whole content; type-2 passages only their
                    // type-0 picture pieces, placed at passage index plus piece index; other types
                    // add nothing and cannot be matched.
                    if (passageMode.getTYPE() == 0) {
                        res.append(passageMode.getContent());
                        matherModes.add(new MatherMode(passageMode.getIndex(), passageMode.getContent()));
                    } else if (passageMode.getTYPE() == 2) {
                        List<PicMode> picModes = passageMode.getPicModeList();
                        if (picModes != null && picModes.size() > 0) {
                            for (int j = 0; j < picModes.size(); j++) {
                                PicMode picMode = picModes.get(j);
                                if (picMode.getType() == 0) {
                                    res.append(picMode.getContent());
                                    matherModes.add(new MatherMode(passageMode.getIndex() + picMode.getIndex(), picMode.getContent()));
                                }
                            }
                        }
                    }
                }
                Pattern pattern = Pattern.compile(Pattern.quote(myMarkBean.getB_content()).replace("\n", "\\E(\ufffc)*?(\n)*?\\Q"));
                matcher = pattern.matcher(res.toString());
                // With no match, the comment is skipped.
                if (matcher.find()) {
                    start = matcher.start();
                    end = matcher.end();
                } else {
                    continue;
                }
                int startIndex = -1;
                int endIndex = -1;
                int index = 0;
                // index is the running end offset of each piece in the concatenated text; the
                // piece containing the match start or end converts it by adding the piece's
                // chapter index and subtracting its offset. E.g. pieces at 100 (length 10) and 200
                // (length 8) with match 12..15 give start 200+12-10 = 202 and end 205.
                for (int i = 0; i < matherModes.size(); i++) {
                    // A match at offset 0 is pinned to the first piece's position before any
                    // length is added.
                    if (index == start && index == 0)
                        startIndex = matherModes.get(0).getIndex();
                    index += matherModes.get(i).getContent().length();
                    // A start equal to a piece boundary is claimed by the earlier piece, giving
                    // that piece's end position.
                    if (index >= start && startIndex == -1) {
                        if (i == 0) {
                            startIndex = matherModes.get(i).getIndex() + start;
                        } else {
                            startIndex = matherModes.get(i).getIndex() + start - (index - matherModes.get(i).getContent().length());
                        }
                    }
                    if (end <= index && endIndex == -1) {
                        if (i == 0)
                            endIndex = matherModes.get(i).getIndex() + end;
                        else
                            endIndex = matherModes.get(i).getIndex() + end - (index - matherModes.get(i).getContent().length());
                    }
                }

                MyMarkMode myMark = new MyMarkMode();
                myMark.setId(myMarkBean.getId());
                // The mark keeps the comment's passage range next to the resolved character
                // positions.
                myMark.setBeginSort(myMarkBean.getSnum());
                myMark.setEndSort(myMarkBean.getNum());
                myMark.setBeginIndex(startIndex);
                myMark.setEndIndex(endIndex);
                myMarkModes.add(myMark);
            }
        } catch (Exception e) {
            // The exception is only printed; marks collected before it are still returned.
            e.printStackTrace();
        }

        return myMarkModes;
    }
}
