/*
 * Holds a bookName and content string, an author record with a nickname and a list of tag names.
 * Its nested AuthorsInfoBean and TagsBean are also used by ShareChapterMode and ShareSerialMode,
 * and content alone can be changed, through setContent.
 */
package com.zalmelin.app.model;

import java.util.List;

public class ShareSingleMode {

    private String bookName;
    private String content;
    private AuthorsInfoBean authorsInfo;
    private List<TagsBean> tags;

    public String getBookName() {
        return bookName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public AuthorsInfoBean getAuthorsInfo() {
        return authorsInfo;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public static class AuthorsInfoBean {

        private String nickname;

        public String getNickname() {
            return nickname;
        }
    }

    public static class TagsBean {

        private String name;

        public String getName() {
            return name;
        }
    }
}
