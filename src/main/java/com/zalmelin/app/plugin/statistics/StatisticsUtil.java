/*
 * Reports analytics events and usage logs. Click events go to MobclickAgent, optionally with a
 * single type attribute, and are echoed to the log. The remaining methods build a request through
 * PhpRequestPeremUtils, or JavaRequestParemUtils for the launch log, and send it through
 * IonNetInterface without returning anything to the caller. Replies are only logged or not
 * inspected at all, so callers never learn whether a report arrived.
 */
package com.zalmelin.app.plugin.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.JavaRequestParemUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class StatisticsUtil {
    /**
     * 动态页面事件标示
     */
    public static final int  MK_SINGLE = 1;
    /**
     * The MK_ codes 1 to 3 and the _DETAIL codes 4 to 6 are ints, while onMobEvent takes the type
     * as a String, so they need converting before being passed there.
     */
    public static final int  MK_PUBLISH = 2;
    public static final int  MK_CHAPTER = 3;
    /**
     * 动态页面点击事件标示(total)
     */

    public static final int SINGLE_DETAIL = 4;
    public static final int PUBLISH_DETAIL = 5;
    public static final int CHAPTER_DETAIL = 6;



    /**
     * Only eventId reaches MobclickAgent; label appears only in the log line, and the given
     * context is used instead of the application context.
     */
    public static void onEvent(Context context,String eventId, String label)
    {
        MobclickAgent.onEvent(context,eventId);//32位
        LogUtils.e("STAT_RENJIE","埋点:    "+eventId+"     "+label);
    }

    /**
     * 点击事件，不带属性
     * @param identifier
     */
    public static void onMobEvent(String identifier)
    {
        // Passing null selects the branch that sends no attribute map.
        onMobEvent(identifier,null);
    }

    /**
     * 统计点击事件
     * @param bookType  mk_single 传1 (total)
     *                  mk_publish 传2(total)
     *                  mk_chapter 传3
     * @param identifier   事件id
     */
    public static void onMobEvent(String identifier,String bookType)
    {
        // A non-null bookType becomes the single attribute "type": bookType "2" sends the map
        // {type=2}. In either branch an empty identifier sends nothing but is still logged.
        if(bookType != null)
        {
            Map<String, String> map= new HashMap<String, String>();
            map.put("type", bookType);
            if(!TextUtils.isEmpty(identifier))
                MobclickAgent.onEvent(ZalmelinApplication.getContext(), identifier, map);//32位
            LogUtils.e("STAT_RENJIE","埋点:    "+identifier+"     "+map.toString());
        }
        else
        {
            if(!TextUtils.isEmpty(identifier))
                MobclickAgent.onEvent(ZalmelinApplication.getContext(), identifier);//32位
            LogUtils.e("STAT_RENJIE","埋点:    "+identifier+"     ");
        }


    }

    public static void onEvent(String event_id)
    {
        // Exceptions thrown from onMobEvent, including from MobclickAgent, are only printed and
        // never reach the caller.
        try {
            onMobEvent(event_id);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * banners  统计
     * @param id   广告位id,必传
     * @param user_id  必传
     * @param banner_type  必传 1-首页banner，4-书籍详情banner，5-文章详情banner
     * @param banner_position
     * @param target_id
     */
    public static void banner(String id,String user_id,String banner_type,String banner_position,String target_id)
    {
        // The parameters pass straight to the request builder; the reply is logged, and onSuccess
        // returns true without inspecting it.
        IonNetInterface.get().doRequest(
                PhpRequestPeremUtils.getReportBannerAction(id,user_id,banner_type,banner_position,target_id),
             new RequestListner<String>(String.class) {
                 @Override
                 public boolean onSuccess(String result) throws Exception {
                     LogUtils.e("广告统计:"+result);
                     return true;
                 }
             }
        );
    }

    /**
     * This form sends no book flag; the overload below adds one.
     */
    public static void getReportPageAction(String url,String target_id,String page_id,String action_type)
    {
        IonNetInterface.get().doRequest(
                PhpRequestPeremUtils.getReportPageAction(url,target_id,page_id,action_type),
                new RequestListner<String>(String.class) {
                    @Override
                    public boolean onSuccess(String result) throws Exception {
                        LogUtils.e("通用行为日志:"+result);
                        return true;
                    }
                }
        );
    }
    
    /**
     * Same as the overload above, but also says whether page_id is a book or a book list.
     */
    public static void getReportPageAction(String url,String target_id,String page_id,String action_type,boolean isBook)
    {
        // isBook is sent as an int flag: true becomes 1 and false becomes 0.
        IonNetInterface.get().doRequest(
                PhpRequestPeremUtils.getReportPageAction(url,target_id,page_id,action_type,isBook ? 1 : 0),
                new RequestListner<String>(String.class) {
                    @Override
                    public boolean onSuccess(String result) throws Exception {
                        LogUtils.e("通用行为日志:"+result);
                        return true;
                    }
                }
        );
    }

    public static void reportUserView(String data_type ,String data_value)
    {
        IonNetInterface.get().doRequest(
                PhpRequestPeremUtils.getReportUserView(data_type,data_value),
                new RequestListner<String>(String.class) {
                    @Override
                    public boolean onSuccess(String result) throws Exception {
                        LogUtils.e("RENJIE","用户首页日志:"+result);
                        return true;
                    }
                }
        );


    }

    public static void reportPageView(String page_id)
    {
        // page_id is the only parameter; the reply is logged under the RENJIE tag, the same as
        // reportUserView.
        IonNetInterface.get().doRequest(
                PhpRequestPeremUtils.getReportPageView(page_id),
                new RequestListner<String>(String.class) {
                    @Override
                    public boolean onSuccess(String result) throws Exception {
                        LogUtils.e("RENJIE","通用页面浏览日志:"+result);
                        return true;
                    }
                }
        );

    }

    /**
     *  作品浏览日志
     * @param book_id
     * @param locid
     * @param type  必传 1-书籍浏览日志，2-推荐浏览日志
     */
    public static void getReportBookView(String book_id,String locid,int type)
    {
        // type is forwarded as an int without any check, so values outside 1 and 2 still reach the
        // builder.
        IonNetInterface.get().doRequest(
                PhpRequestPeremUtils.getReportBookView(book_id,locid,type),
                new RequestListner<String>(String.class) {
                    @Override
                    public boolean onSuccess(String result) throws Exception {
                        LogUtils.e("RENJIE","作品浏览日志:"+result);
                        return true;
                    }
                }
        );
    }

    public static void sendChapterView(String chapter_id,int type)
    {
        // Only onEnd is overridden, and it just calls super, so the chapter view reply is neither
        // logged nor checked.
        IonNetInterface.get().doRequest(
                PhpRequestPeremUtils.getChapterView(chapter_id,type),
                new RequestListner<String>(String.class) {
                    @Override
                    public void onEnd(ResultMessage resultMessage) {
                        super.onEnd(resultMessage);
                    }

                }
        );
    }

    public static void uploadReadSchedule(String bookId,int chapterSequence)
    {
        // The sequence is sent as a decimal string, so 12 becomes "12". onEnd logs Success or Fral
        // depending on resultMessage.isSuccess().
        IonNetInterface.get().doRequest(
                PhpRequestPeremUtils.getUpdateBookReadSchedule(bookId,""+chapterSequence),
                new RequestListner<String>(String.class) {
                    @Override
                    public void onEnd(ResultMessage resultMessage) {
                        super.onEnd(resultMessage);
                        LogUtils.e("uploadReadSchedule",resultMessage.isSuccess() ? "Success":"Fral");
                    }

                }
        );
    }

    public static void postChapterLog(String chapterId, String bookId,int intensityFactor)
    {
        // intensityFactor is passed as the type argument, so it has to use the type codes
        // documented on getReportChapterRead, for example 5 for search.
        getReportChapterRead(chapterId,bookId,intensityFactor);
    }

    /**
     * 作品数据 统计
     * @param chapterId
     * @param bookId
     * @param type  type   必传 1 全部作品，2运营推荐，3强推，4标签分类，5 搜索，6 我的关注
     */
    public static void getReportChapterRead(String chapterId, String bookId,int type)
    {
        IonNetInterface.get().doRequest(
                PhpRequestPeremUtils.getReportChapterRead(chapterId,bookId,type),
                new RequestListner<String>(String.class) {
                    @Override
                    public void onEnd(ResultMessage resultMessage) {
                        super.onEnd(resultMessage);
                        LogUtils.e("getReportChapterRead",resultMessage.isSuccess() ? "Success":"Fral");
                    }

                }
        );
    }

    /**
     * 启动日志
     */
    public static void uploadLaunchLog()
    {
        // The request is built by JavaRequestParemUtils rather than the PHP builder. The listener
        // overrides nothing, so only RequestListner's default handling applies.
        IonNetInterface.get().doRequest(
                JavaRequestParemUtils.getUserLaunchLog(),
                new RequestListner<String>(String.class) {
                }
        );
    }
}
