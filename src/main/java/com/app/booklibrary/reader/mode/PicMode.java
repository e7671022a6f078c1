package com.app.booklibrary.reader.mode;

/**
 * One piece of a paragraph that holds pictures: type 0 is the text before a picture, type 1 the
 * picture source. index is the piece's offset inside its paragraph's content.
 */
public class PicMode {

    private String content;
    private int type;
    private int index;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
