/*
 * Shared constants: page addresses, string keys and integer codes grouped by feature. Within each
 * group of codes, the values are distinct.
 */
package com.zalmelin.app.utils;

public class Constants {
    public static final String PRIVACY_AGREEMENT = "http://banner.app.example/privacy_policy.html";
    public static final String URL_AGREEMENT = "http://banner.app.example/agreements.html";
    public static final String URL_NO_RESPONSIBILITY = "http://www.partner.example/single/mobile/disclaimer.html";
    public static final String URL_BEAREADREGULATION = "https://topic.app.example/measures/regulation.html";
    public static final String URL_BEAREADPOSTREGULATION = "https://www.app.example/mobile/community_rule_default.html";
    /**
     * Levels are Strings, not ints, so they must be compared with equals rather than ==.
     */
    public static final String LEVEL_BOOK_NORMAL_RECOMMEND = "0";// 推荐等级为0
    public static final String LEVEL_BOOK_FIRST = "1";// 首页推荐
    public static final String LEVEL_BOOK_SPECIFIAL = "2";// 今日特选
    public static final String LEVEL_BOOK_SOLE = "3";// 独家限时

    public static final int NEW_USER = 1;
    public static final String ISNEWUSER = "ISNEWUSER";

    public static final String ULOGIN = "com.umeng.login";
    public static final String DESCRIPTOR = "com.umeng.share";

    /**
     * 我的帖子类型
     */
    public static final int MY_POST_COMMENT = 1;// 我的书评
    public static final int MY_POST_ITEM = 2;   // 我的帖子
    public static final int MY_POST_LIKE = 3;   // 点赞
    public static final int USER_POST_ITEM = 4;   // 社区-他的帖子

    // ---------------搜索------------------
    public static final String NEW = "new";           // 最新
    public static final String HOT = "hot";           // 最热
    public static final String LATEST = "latest";     // 最近
    public static final String FLOOR = "floor";       // 最多评论
    public static final String FEVER = "fever";       // 近期狂热
    public static final String NICE = "nice";         // 最赞
    // ----------------------------------------

    /**
     * 发布书评
     */
    public static final int CODE_DO_COMMENT = 10;
    /**
     * Writing a new review uses 0, while the reply types below start at 1, so the two kinds never
     * collide.
     */
    public static final int TYPE_COMMENT_WRITE_BOOKREVIEW = 0;

    /**
     * 订阅类型
     **/
    public static final int TYPE_SUBSCRIBE_NORMAL = 0;
    public static final int TYPE_SUBSCRIB_SCROSSOVER = 1;  //跨界
    public static final int TYPE_SUBSCRIB_ALL = 2;


    /**
     * 回复书评的类型
     **/
    public static final int TYPE_COMMENT_REPLY_BOOKREVIEW = 1;  //书评
    public static final int TYPE_COMMENT_REPLY_COMMENT = 2;    //回复评论

    // 审核状态(0,成功1,失败2,等待审核)
    public static final String AUDIT = "audit";
    public static final int AUDIT_PASS = 0; //成功
    public static final int AUDIT_FAILE = 1; //失败
    public static final int AUDIT_ING = 2;  //审核中


    /**
     * 首页书单
     **/
    public static final int TYPE_BOOK_LIST_NORMAL = 0;//正常书单
    public static final int TYPE_BOOK_LIST_CAROUSEL = 1; //轮播书单
    public static final int TYPE_BOOK_LIST_HORIZONTAL = 2; //横版书单
    public static final int TYPE_BOOK_LIST_FOOTER = 3; //书单底部更多


    /**
     * 书籍活动状态码
     */
    public static final int NO_BOOK_ACTIVITY =0; //没有活动
    /**
     * Codes 1 to 7 each name one offer, and 0 means none, so any non-zero value means the book has
     * an activity.
     */
    public static final int BOOK_LIMETED_DISCOINT = 1; //限时全本7折
    public static final int BOOK_LIMETED_ALL_DISCOINT = 2; //限时全本9折
    public static final int BOOK_LIMETED_FULL_DISCOINT = 3; //限时全本8折
    public static final int BOOK_ALL_DISCOINT = 4; //全本次9折
    public static final int BOOK_FULL_DISCOINT = 5; //全本次8折
    public static final int BOOK_AUTO_DISCOINT = 6; //全本次7折
    public static final int BOOK_LIMETED_FREE = 7; // 先读后付费


    public static final String USER_ATTENTION_BOOK_COUNT = "USER_ATTENTION_BOOK_COUNT";// 用户收藏书籍总数
    public static final String ATTENTION_COUNT = "ATTENTION_COUNT";

    public static final int USER_MIN_ATTENTION_COUNT = 2;// 书架收藏最小数量


    //IntentKey
    public static final String KEY_INTNET_TYPE = "key_intent_type"          ;
    /**
     * Intent extra keys: a screen finds an extra only under the exact key the sender used.
     */
    public static final String KEY_INTENT_ID= "key_intent_id";
    public static final String KEY_INTENT_OBJ= "key_intent_obj";
    public static final String KEY_COLUMN_NAME= "key_column_name";
    public static final String KEY_BOOK_NAME= "key_book_name";
    public static final String KEY_BOOK_ID= "key_book_id";




    /**
     * These status codes are negative, which keeps them apart from the positive SUCCESS code
     * below.
     */
    public static final int PAY_BOOK_STAUTS = -134;//收费书籍
    public static final int PAY_CHAPTER_STAUTS = -136; //收费章节

    public static final int SUCCESS = 1;


    /**
     * Community entry points, numbered 1 and 2.
     */
    public static final int COMMUNITY_HOME = 1;//社区首页
    public static final int COMMUNITY_TAG = 2;//标签

}
