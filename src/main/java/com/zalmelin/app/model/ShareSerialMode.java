/*
 * Holds a bookName, cover, description and content string plus an author record and tag list typed
 * with ShareSingleMode's nested classes.
 */
package com.zalmelin.app.model;

import java.util.List;

public class ShareSerialMode {

    private String bookName;
    private String cover;
    private String description;
    private String content;
    private ShareSingleMode.AuthorsInfoBean authorsInfo;
    private List<ShareSingleMode.TagsBean> tags;

    public String getBookName() {
        return bookName;
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    /**
     * The only setter, so content can be replaced after filling while the other fields stay as
     * filled.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public ShareSingleMode.AuthorsInfoBean getAuthorsInfo() {
        return authorsInfo;
    }

    public List<ShareSingleMode.TagsBean> getTags() {
        return tags;
    }
}
