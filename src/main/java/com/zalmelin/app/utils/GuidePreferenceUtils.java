/*
 * Stores one boolean flag per onboarding guide, each in its own SharedPreferences file named after
 * the key, under an entry of that same key. getGuideData treats a missing entry as true, so a
 * guide is shown until updateGuideData stores false for it. updateAllGuideData writes one value to
 * a fixed subset of the keys, for example to reset or dismiss those guides together. Every call
 * returns or does nothing when the context is null.
 */
package com.zalmelin.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class GuidePreferenceUtils {

    /**
     * Each constant is used both as the preferences file name and as the boolean key inside that
     * file, so renaming one loses any flag already stored.
     */
    public static String BOOKDETAIL_GUIDE = "isfirstclickbook";
    public static String SHILED_INFO = "isfirstclickshiled";
    public static String RECOMMEND = "recommend";
    public static String EDIT_CP = "editCp";
    public static String BOOK_READ_PIC = "bookRead_pic";
    public static String CREATECHAPTERGUIDE = "create_chapter_guide";
    // 创建帖子引导图
    public static String CREATEPOSTGUIDE = "create_post_guide";

    public static String GUIDE_BOOKLIST_DETAIL = "guide_booklist_detail";

    public static String GUIDE_DISCOVER_TAG = "guide_discover_tag";
    // 发现页  备度推荐
    public static String GUIDE_NORTH_FOLLOW = "guide_north_follow";
    // 草稿箱 关注
    public static String GUIDE_DRAFT_FOLLOW = "guide_draft_follow";
    // 书籍详情关注
    public static String GUIDE_BOOK_FOLLOW = "guide_book_follow";
    // 个人主页 标签管理
    public static String GUIDE_PERSONAL_TAG = "guide_personal_tag";
    // 个人主页 书单管理
    public static String GUIDE_PERSONAL_BOOKLIST = "guide_personal_booklist";
    // 个人主页 配图管理
    public static String GUIDE_PERSONAL_MARK = "guide_personal_mark";
    // 章节列表 发布按钮
    public static String GUIDE_PUBLISH_FOLLOW = "guide_publish_follow";
    // 章节列表 写书按钮
    public static String GUIDE_CHAPTER_WRITE = "guide_chapter_write";
    // 章节列表 配图
    public static String GUIDE_MARK = "guide_mark";
    // 阅读页  长按图片引导
    public static String GUIDE_IMG_CLICK = "guide_img_click";
    // 阅读页  长按数字引导
    public static String GUIDE_NUM_CLICK = "guide_num_click";
    // 阅读页  设置页 引导
    public static String GUIDE_READ_SETTING = "guide_read_setting";
    // 阅读页  章节选择 引导
    public static String GUIDE_CHAPTER_SELECT = "guide_chapter_select";
    // 阅读页 评论 引导
    public static String GUIDE_WRITE_REVIEW = "guide_write_review";
    // 阅读页 注译列表 引导
    public static String GUIDE_COMMENT_LIST = "guide_comment_list";
    // 评论页 章节选择 引导
    public static String CHOSE_CHAPTER = "chose_chapter";


    /**
     * PERSONAL_GUIDE, HOME_GUIDE, BOOKDETAIL_GUIDE, CREATECHAPTERGUIDE, CREATEPOSTGUIDE and
     * CHOSE_CHAPTER are not in updateAllGuideData, so a bulk update leaves them unchanged.
     */
    public static String PERSONAL_GUIDE = "PERSONAL_GUIDE";
    public static String HOME_GUIDE = "HOME_GUIDE";

    /**
     * A null context is ignored silently, so nothing is stored.
     */
    public static void updateGuideData(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        // getGuideData opens the file the same way.
        SharedPreferences spref = context.getSharedPreferences(key, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edtor = spref.edit();
        edtor.putBoolean(key, value);
        // commit writes synchronously and blocks until done, so a getGuideData call right after
        // this one sees the new value.
        edtor.commit();
    }

    /**
     * Sets the same value for 21 keys. Each call opens its own preferences file and commits
     * separately, which means 21 synchronous writes in a row.
     */
    public static void updateAllGuideData(Context context, boolean value){
        if (context == null){
            return;
        }
        updateGuideData(context, RECOMMEND,value);
        updateGuideData(context,EDIT_CP,value);
        updateGuideData(context,SHILED_INFO,value);
        updateGuideData(context,BOOK_READ_PIC,value);
        updateGuideData(context,GUIDE_BOOKLIST_DETAIL,value);
        updateGuideData(context,GUIDE_DISCOVER_TAG,value);
        updateGuideData(context,GUIDE_NORTH_FOLLOW,value);
        updateGuideData(context, GUIDE_DRAFT_FOLLOW,value);
        updateGuideData(context, GUIDE_BOOK_FOLLOW,value);
        updateGuideData(context, GUIDE_PERSONAL_TAG,value);
        updateGuideData(context,GUIDE_PERSONAL_BOOKLIST,value);
        updateGuideData(context, GUIDE_PERSONAL_MARK,value);
        updateGuideData(context, GUIDE_PUBLISH_FOLLOW,value);
        updateGuideData(context, GUIDE_CHAPTER_WRITE,value);
        updateGuideData(context, GUIDE_MARK,value);
        updateGuideData(context, GUIDE_IMG_CLICK,value);
        updateGuideData(context, GUIDE_NUM_CLICK,value);
        updateGuideData(context, GUIDE_READ_SETTING,value);
        updateGuideData(context, GUIDE_CHAPTER_SELECT,value);
        updateGuideData(context, GUIDE_WRITE_REVIEW,value);
        updateGuideData(context, GUIDE_COMMENT_LIST,value);
    }

    /**
     * Returns false for a null context, which hides the guide, and true when nothing is stored
     * yet. For example, a fresh install gives true, and after updateGuideData(ctx, key, false) it
     * gives false.
     */
    public static boolean getGuideData(Context context, String key) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_MULTI_PROCESS);
        boolean isNeedToShow = sharedPreferences.getBoolean(key, true);
        return isNeedToShow;
    }


}
