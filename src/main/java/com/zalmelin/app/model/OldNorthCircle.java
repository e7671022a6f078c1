/*
 * Describes one entry with an int type, push_time, issecret and reviewType, several sub-records
 * (book, BookFavInfo, chapter, review, activity, ad, tag set) and two lists of OldNorthCircleUser.
 * Which sub-records a caller reads is not decided here; the class only exposes them through
 * getters, with setters just for type and for BookFavInfo's isFocus. A ReviewInfo nests a
 * ChapterInfo and a list of OldNorthCircleReply, and the tag set combines NorthCircleBookOrigin
 * with types nested in OldNorthCircleBook. Unfilled fields keep Java defaults, so each sub-record
 * and list may be null.
 */
package com.zalmelin.app.model;

import java.util.List;

public class OldNorthCircle {

    private int type;
    /**
     * push_time is kept as a String, not a number, so any time arithmetic needs parsing first.
     */
    private String push_time;
    private String issecret;
    private int reviewType;
    private OldNorthCircleBook bookInfo;
    private BookFavInfo bookFavInfo;
    private ChapterInfo chapterInfo;
    private ReviewInfo reviewInfo;
    private ActivityInfo activityInfo;
    private OldNorthCircleAdInfo adInfo;
    private NorthCircleTagInfo tagInfo;
    /**
     * userInfo and forwardUserInfo share the same element type; each is a separate list, and
     * either may be null.
     */
    private List<OldNorthCircleUser> userInfo;
    private List<OldNorthCircleUser> forwardUserInfo;

    public int getType() {
        return type;
    }

    /**
     * The only top-level setter, so type can be reassigned after the object is filled while every
     * other field stays as filled.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getPush_time() {
        return push_time;
    }

    public String getIssecret() {
        return issecret;
    }

    public int getReviewType() {
        return reviewType;
    }

    public OldNorthCircleBook getBookInfo() {
        return bookInfo;
    }

    public BookFavInfo getBookFavInfo() {
        return bookFavInfo;
    }

    public ChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public ReviewInfo getReviewInfo() {
        return reviewInfo;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public OldNorthCircleAdInfo getAdInfo() {
        return adInfo;
    }

    public NorthCircleTagInfo getTagInfo() {
        return tagInfo;
    }

    public List<OldNorthCircleUser> getUserInfo() {
        return userInfo;
    }

    public List<OldNorthCircleUser> getForwardUserInfo() {
        return forwardUserInfo;
    }

    public static class BookFavInfo {

        private String favid;
        private String name;
        /**
         * isFocus is a String rather than a boolean, so callers compare it with equals and
         * setIsFocus accepts any string.
         */
        private String isFocus;

        public String getFavid() {
            return favid;
        }

        public String getName() {
            return name;
        }

        public String getIsFocus() {
            return isFocus;
        }

        public void setIsFocus(String isFocus) {
            this.isFocus = isFocus;
        }
    }

    /**
     * Also used as the chapterInfo inside ReviewInfo, so a change to this class affects both
     * places.
     */
    public static class ChapterInfo {

        private int sort;
        private String name;
        private String summary;

        public int getSort() {
            return sort;
        }

        public String getName() {
            return name;
        }

        public String getSummary() {
            return summary;
        }
    }

    public static class ReviewInfo {

        private String rwid;
        /**
         * cid is a String here, while ChapterMode.DetailBean keeps its cid as an int; converting
         * between them needs parsing.
         */
        private String cid;
        private String content;
        private String excerptInfo;
        private int total;
        private ChapterInfo chapterInfo;
        /**
         * Each element carries its own user and re_userInfo; the list is null until assigned from
         * outside.
         */
        private List<OldNorthCircleReply> reply;

        public String getRwid() {
            return rwid;
        }

        public String getCid() {
            return cid;
        }

        public String getContent() {
            return content;
        }

        public String getExcerptInfo() {
            return excerptInfo;
        }

        public int getTotal() {
            return total;
        }

        public ChapterInfo getChapterInfo() {
            return chapterInfo;
        }

        public List<OldNorthCircleReply> getReply() {
            return reply;
        }
    }

    public static class ActivityInfo {

        private String acid;
        private String name;
        private String prize;
        private String small_cover;

        public String getAcid() {
            return acid;
        }

        public String getName() {
            return name;
        }

        public String getPrize() {
            return prize;
        }

        public String getSmall_cover() {
            return small_cover;
        }
    }

    /**
     * hint and tag use the classes nested in OldNorthCircleBook, not the top-level NorthCircleHint
     * and NorthCircleBookTag of this package, so the two kinds cannot be mixed in these lists
     * despite the same simple names.
     */
    public static class NorthCircleTagInfo {

        private NorthCircleBookOrigin origin;
        private List<NorthCircleBookCp> cp;
        private List<NorthCircleBookRole> single;
        private List<OldNorthCircleBook.NorthCircleHint> hint;
        private List<OldNorthCircleBook.NorthCircleBookTag> tag;

        public NorthCircleBookOrigin getOrigin() {
            return origin;
        }

        public List<NorthCircleBookCp> getCp() {
            return cp;
        }

        public List<NorthCircleBookRole> getSingle() {
            return single;
        }

        public List<OldNorthCircleBook.NorthCircleHint> getHint() {
            return hint;
        }

        public List<OldNorthCircleBook.NorthCircleBookTag> getTag() {
            return tag;
        }
    }
}
