/*
 * Holds one paragraph of a parsed chapter: its display text, its kind, where it sits in the whole
 * chapter text and, when it has pictures, the pieces it was split into. ChapterContentParse fills
 * it in and sets index only after every content is final. The span builder then reads index,
 * passageMarkIndex and the piece list to place spans in the joined text.
 */
package com.app.booklibrary.reader.mode;

import java.util.List;

public class PassageMode {

    /**
     * Text shown for the paragraph, ending in a newline. For a paragraph with pictures it is the
     * pieces' contents joined in order.
     */
    private String content ;
    private int lineCount;
    private int lineStart ;
    private int lineEnd ;
    /**
     * The parser sets 0 for plain text, 1 when the paragraph holds only pictures, and 2 for
     * pictures mixed with text.
     */
    private int TYPE ;

    /**
     * Number taken from the paragraph tag's sort attribute. It stays 0 when the attribute is too
     * short to parse.
     */
    private int sort ;

    /**
     * Offset of content's first character in the concatenation of all paragraphs' contents, in
     * list order.
     */
    private int index ;

    /**
     * Offset inside content of the one-character comment placeholder. It has meaning only when
     * markCount is above 0.
     */
    private int passageMarkIndex;

    public PassageMode() {
    }

    public PassageMode(String text, int line_count, int lineStart, int lineEnd, int markCount, int paragraphType, int sort, int offset) {
        super();
        this.content = text;
        this.lineCount = line_count;
        this.lineStart = lineStart;
        this.lineEnd = lineEnd;
        this.markCount = markCount;
        this.TYPE = paragraphType;
        this.sort = sort;
        this.index = offset ;
    }


    private List<PicMode> picModeList;

    /**
     * Comment count shown beside the paragraph; the mark is drawn only when this is above 0.
     */
    private int markCount ;

    public List<PicMode> getPicModeList() {
        return picModeList;
    }

    public void setPicModeList(List<PicMode> picModeList) {
        this.picModeList = picModeList;
    }

    public int getLineCount() {
        return lineCount;
    }
    public void setLineCount(int offset) {
        this.lineCount = offset;
    }

    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getTYPE() {
        return TYPE;
    }

    public void setTYPE(int TYPE) {
        this.TYPE = TYPE;
    }

    public int getMarkCount() {
        return markCount;
    }
    public void setMarkCount(int markCount) {
        this.markCount = markCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Alias of getLineCount; both read lineCount.
     */
    public int getLinenum() {
        return lineCount;
    }

    public void setLinenum(int linenum) {
        this.lineCount = linenum;
    }

    public int getLineStart() {
        return lineStart;
    }

    public void setLineStart(int lineStart) {
        this.lineStart = lineStart;
    }

    public int getLineEnd() {
        return lineEnd;
    }

    public void setLineEnd(int lineEnd) {
        this.lineEnd = lineEnd;
    }

    public int getPassageMarkIndex() {
        return passageMarkIndex;
    }

    public void setPassageMarkIndex(int passageMarkIndex) {
        this.passageMarkIndex = passageMarkIndex;
    }

    @Override
    public String toString() {
        return "PassageMode{" +
                "content='" + content + '\'' +
                ", lineCount=" + lineCount +
                ", lineStart=" + lineStart +
                ", lineEnd=" + lineEnd +
                ", TYPE=" + TYPE +
                ", sort=" + sort +
                ", index=" + index +
                ", markCount=" + markCount +
                ", picModeList=" + picModeList +
                ", passageMarkIndex=" + passageMarkIndex +
                '}';
    }
}
