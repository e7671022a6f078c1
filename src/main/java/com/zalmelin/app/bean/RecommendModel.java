/*
 * Recommendation group with keyid, create_date, name and remark, holding a list_info list. Each
 * entry in that list carries a Book, content text, an fcitype String and a favBooks count. Every
 * member is read-only.
 */
package com.zalmelin.app.bean;

import java.util.List;

public class RecommendModel {

    private String keyid;
    private String create_date;
    private String name;
    private String remark;
    /**
     * list_info stays null when nothing fills it, so callers iterating it should check first.
     */
    private List<RecommendListInfo> list_info;

    public String getKeyid() {
        return keyid;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public List<RecommendListInfo> getList_info() {
        return list_info;
    }

    public static class RecommendListInfo {

        private Book book;
        private String content;
        private String fcitype;
        private int favBooks;

        public Book getBook() {
            return book;
        }

        public String getContent() {
            return content;
        }

        public String getFcitype() {
            return fcitype;
        }

        public int getFavBooks() {
            return favBooks;
        }
    }
}
