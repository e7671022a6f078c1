/*
 * Central table of server addresses for the app's HTTP calls. setDebug chooses the test or the
 * online base for each server group and, when an address is saved in the "ip_config" preferences,
 * rewrites most of those bases onto it. It then copies the final PHP base into BaseAPI.HOST and
 * CommonHttpClient.HOST. Every getter builds an endpoint by appending a fixed path to one of those
 * mutable base fields at call time, so setDebug has to run before the getters are used; until then
 * the bases are empty and a getter returns a bare relative path such as "notice/version".
 */
package com.zalmelin.app.net.env;

import android.content.Context;
import android.text.TextUtils;

import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.write.common.http.CommonHttpClient;

/**
 * All members are static, so every caller sees the same bases, and another setDebug call changes
 * what every later getter call returns.
 */
public class UrlAddress {
    /**
     * Written only by setDebug here and records which branch ran; no getter in this class reads
     * it, since they read the base fields instead.
     */
    public static boolean isDebug;
    /**
     * Not read anywhere in this class; being public and mutable, any assignment changes it for
     * every reader.
     */
    public static int PAGE_SIZE = 10;
    public static int readIntervalTime = 30;
    /**
     * java 测试环境地址
     */
    public static final String TEST_JAVA_URL = "https://uatproxy.reader.example/zuul/reader/";
    /**
     * Test-side counterparts of the online constants below; setDebug(true) copies each one into
     * its matching live base field.
     */
    public static final String TEST_PHP_URL = "https://testapi2.reader.example/";
    public static final String TEST_V4_URL = "https://devapph.reader.example/";
    public static final String TEST_COMPONENT_URL = "https://uatproxy.reader.example/zuul/";
    /**
     * java 线上环境地址
     */
    public static final String ONLINE_JAVA_URL = "https://proxy.reader.example/zuul/reader/";
    /**
     * Holds the same string as ONLINE_JAVA_URL, and NEW_JAVA_TEST_BASE_URL holds the same as
     * TEST_JAVA_URL. After setDebug, JAVA_BASE_URL and NEW_JAVA_BASE_URL therefore carry equal
     * values in either mode. They remain separate fields, so editing one pair of constants moves
     * only the getters that read that field.
     */
    public static final String NEW_JAVA_ONLINE_BASE_URL = "https://proxy.reader.example/zuul/reader/";
    public static final String NEW_JAVA_TEST_BASE_URL = "https://uatproxy.reader.example/zuul/reader/";
    public static final String ONLINE_PHP_URL = "https://api2.reader.example/";
    public static final String ONLINE_V4_URL = "https://apph.reader.example/";
    public static final String ONLINE_COMPONENT_URL = "https://proxy.reader.example/zuul/";
    /**
     * Unlike most of the constants here, the V2 and pay sources are not final. A value assigned to
     * them before setDebug is what gets copied, while one assigned afterwards has no effect until
     * setDebug runs again.
     */
    public static String PHP_BASE_V2_ONLINE_URL = "https://v2.reader.example/";
    public static String PHP_BASE_V2_TEST_URL = "https://v2testbeta.reader.example/";
    /**
     * Live v2 base, empty until setDebug. Only the two static share pages and the three search
     * click getters append to it.
     */
    public static String PHP_BASE_V2_URL = "";
    public static final String ONLINE_LOG_COMPONENT_URL = "https://proxy.reader.example/zuul/ReaderLog/";
    public static final String TEST_LOG_COMPONENT_URL = "https://uatproxy.reader.example/zuul/ReaderLog/";
    /**
     * Empty until setDebug. BaseAPI.HOST and CommonHttpClient.HOST only receive a copy of this
     * String, so assigning this field anywhere other than setDebug leaves those two hosts on the
     * old value.
     */
    public static String PHP_BASE_URL = "";
    public static String PHP_BASE_V4_URL = "";
    /**
     * Component gateway base without the "reader/" segment. Login, register, login log, error log,
     * user action reporting and the two order endpoints are built on it.
     */
    public static String JAVA_BASE_COMPONENT_URL = "";
    public static String JAVA_BASE_URL = "";
    public static String NEW_JAVA_BASE_URL = "";
    /**
     * Read only by getFoundLog, getArcticCircle and getUserPvLog.
     */
    public static String JAVA_BASE_LOG_COMPONENT_URL = ""; // 专门存储埋点的地址

    // 充值的域名
    public static String PHP_PAY_URL = "";
    /**
     * setDebug copies one of these two into PHP_PAY_URL, which the wallet, recharge, reward,
     * withdrawal, gift and chapter price getters append to.
     */
    public static String PHP_ONLINE_PAY_URL = "https://pay.reader.example/";
    public static String PHP_TEST_PAY_URL = "https://testpay.reader.example/";

    // 日志服务
    public static final String BXLOG_ONLINE_URL = "https://log.reader.example/";
    public static final String BXLOG_TEST_URL = "https://testlog.reader.example/";
    /**
     * Read only by getReportChapterRead.
     */
    public static String BXLOG_BASE_URL = "";

    /**
     * Fills each live base from the test or the online constants, then applies the saved address,
     * then publishes PHP_BASE_URL to the two HTTP hosts. The order matters: the rewrite must act
     * on the values just chosen, and the hosts must be copied after the rewrite so they carry it
     * too. Every base is reassigned from the constants first, so calling this again never stacks a
     * second rewrite. Preferences are read through ZalmelinApplication.getInstance(), so this
     * depends on that instance being available when it is called.
     */
    public static void setDebug(boolean debug) {
        isDebug = debug;
        if (isDebug) {
            PHP_BASE_URL = TEST_PHP_URL;
            PHP_PAY_URL = PHP_TEST_PAY_URL;
            PHP_BASE_V2_URL = PHP_BASE_V2_TEST_URL;
            PHP_BASE_V4_URL = TEST_V4_URL;
            JAVA_BASE_COMPONENT_URL = TEST_COMPONENT_URL;
            BXLOG_BASE_URL = BXLOG_TEST_URL;
            JAVA_BASE_URL = TEST_JAVA_URL;
            // SHARE_TEST_URL and SHARE_ONLINE_URL are the same string, so only the picture share
            // base actually differs between the two modes.
            SHARE_BASE_URL = SHARE_TEST_URL;
            SHARE_BASE_PIC_URL = SHARE_TEST_PIC_URL;
            JAVA_BASE_LOG_COMPONENT_URL = TEST_LOG_COMPONENT_URL;
            NEW_JAVA_BASE_URL = NEW_JAVA_TEST_BASE_URL;
        } else {
            PHP_BASE_URL = ONLINE_PHP_URL;
            PHP_PAY_URL = PHP_ONLINE_PAY_URL;
            PHP_BASE_V2_URL = PHP_BASE_V2_ONLINE_URL;
            PHP_BASE_V4_URL = ONLINE_V4_URL;
            JAVA_BASE_COMPONENT_URL = ONLINE_COMPONENT_URL;
            JAVA_BASE_URL = ONLINE_JAVA_URL;
            BXLOG_BASE_URL = BXLOG_ONLINE_URL;
            SHARE_BASE_URL = SHARE_ONLINE_URL;
            SHARE_BASE_PIC_URL = SHARE_ONLINE_PIC_URL;
            JAVA_BASE_LOG_COMPONENT_URL = ONLINE_LOG_COMPONENT_URL;
            NEW_JAVA_BASE_URL = NEW_JAVA_ONLINE_BASE_URL;
        }
        // An address saved by EditorIpActivity takes every base: https://host.x/path/ becomes ip/host/path/.
        ip = ZalmelinApplication.getInstance().getSharedPreferences("ip_config", Context.MODE_PRIVATE).getString("ip_address", "");
        // An empty or absent saved value leaves the chosen bases as they are. SHARE_BASE_URL and
        // SHARE_BASE_PIC_URL are not in the list below, so they keep their normal host even when
        // the other nine bases are rewritten.
        if (!TextUtils.isEmpty(ip)) {
            PHP_BASE_URL = atIp(ip, PHP_BASE_URL);
            PHP_PAY_URL = atIp(ip, PHP_PAY_URL);
            PHP_BASE_V2_URL = atIp(ip, PHP_BASE_V2_URL);
            PHP_BASE_V4_URL = atIp(ip, PHP_BASE_V4_URL);
            JAVA_BASE_COMPONENT_URL = atIp(ip, JAVA_BASE_COMPONENT_URL);
            BXLOG_BASE_URL = atIp(ip, BXLOG_BASE_URL);
            JAVA_BASE_URL = atIp(ip, JAVA_BASE_URL);
            JAVA_BASE_LOG_COMPONENT_URL = atIp(ip, JAVA_BASE_LOG_COMPONENT_URL);
            NEW_JAVA_BASE_URL = atIp(ip, NEW_JAVA_BASE_URL);
        }
        // Copied after the rewrite so that these two clients use the same host as the getters
        // built on PHP_BASE_URL.
        BaseAPI.HOST = PHP_BASE_URL;
        CommonHttpClient.HOST = PHP_BASE_URL;
    }

    /**
     * Holds the value read by the most recent setDebug call. It is "" before the first call or
     * when nothing is saved. The public atIp overload reads it, so its result agrees with what
     * setDebug did to the bases.
     */
    private static String ip = "";

    /** A page on a fixed host (http or https) at the saved address, as setDebug maps the bases; as it is without one. */
    public static String atIp(String url) {
        return TextUtils.isEmpty(ip) ? url : atIp(ip, url);
    }

    private static String atIp(String ip, String url) {
        // Group 1 captures only the host's first label, everything before the first dot or slash.
        // The scheme and the rest of the host up to the first slash are dropped, and the path
        // after that slash is kept. The saved value is prepended with nothing in between, so "X"
        // and host "api2" give "Xapi2". Because the value is part of the replacement text,
        // replaceFirst treats a $ or backslash in it as a group reference or an escape. An empty
        // url does not match and stays empty.
        return url.replaceFirst("^https?://([^./]+)[^/]*/", ip + "$1/");
    }

    public static final String SHARE_ONLINE_URL = "https://share.reader.example/";
    /**
     * setDebug still assigns SHARE_BASE_URL per mode, but both branches give it this same string.
     */
    public static final String SHARE_TEST_URL = "https://share.reader.example/";

    /**
     * These picture bases sit on the same hosts as PHP_BASE_V2_ONLINE_URL and PHP_BASE_V2_TEST_URL
     * but are separate strings, and unlike PHP_BASE_V2_URL they never go through atIp.
     */
    public static final String SHARE_ONLINE_PIC_URL = "https://v2.reader.example/appshare/";
    public static final String SHARE_TEST_PIC_URL = "https://v2testbeta.reader.example/appshare/";

    /**
     * Empty until setDebug; no getter in this class appends to either of these two fields.
     */
    public static String SHARE_BASE_URL = "";
    public static String SHARE_BASE_PIC_URL = "";

    public static String imgThumbStr = "";

    public static String getShareSocietyUrl() {
        // Built on the v2 base, so these two share pages follow both the mode switch and the saved
        // address; SHARE_BASE_URL follows only the mode switch.
        return PHP_BASE_V2_URL + "static/corporation.html";
    }

    public static String getSharePostUrl() {
        return PHP_BASE_V2_URL + "static/post.html";
    }


    // 最低更新检查
    public static String getMustUpdateCheck() {
        return PHP_BASE_URL + "notice/check_android";
    }

    // 检查更新
    public static String getVersion() {
        return PHP_BASE_URL + "notice/version";
    }

    //榜单
    public static String getFeedRankData() {
        return NEW_JAVA_BASE_URL + "monery/list";
    }

    // 图片上传
    public static String getJavaUpLoadUrl() {
        return PHP_BASE_URL + "common/imageUpload";
    }

    //检查版本
    public static String getUpdate() {
        // A separate path from getVersion and from getCheckVersion, which is built on
        // JAVA_BASE_URL, so the three version lookups can hit different servers.
        return PHP_BASE_URL + "api/base/checkVersion";
    }

    //测试post接口专用
    public static String getPostTestUrl() {
        return PHP_BASE_URL + "api/app/base/testPost";
    }


    public static String getBookReward() {
        return NEW_JAVA_BASE_URL + "monery/book/reward";
    }

    public static String sendAliCheckCode() {
        return PHP_BASE_URL + "user/get_code_v2";
    }

    /**
     * 获取目录
     *
     * @return 目录接口地址
     */
    public static String getChapterList() {
        // Same path as getChapterListForPage but on PHP_BASE_URL instead of NEW_JAVA_BASE_URL, so
        // the two can resolve to different hosts.
        return PHP_BASE_URL + "book/chapter/list";
    }

    // 获取默认的推荐用户
    public static String getDefaultUserList() {
        return PHP_BASE_URL + "user/recommend_at";
    }

    // 搜索推荐@用户列表
    public static String getSearchUserList() {
        return PHP_BASE_URL + "search/user";
    }

    // 获取@消息列表
    public static String getAtMessage() {
        return NEW_JAVA_BASE_URL + "msg/getAtList";
    }

    // 获取激励文节选列表
    public static String getReviewExcerpt() {
        return PHP_BASE_URL + "review/excerpt";
    }

    // 转发激励文
    public static String getReviewForward() {
        return PHP_BASE_URL + "review/forward";
    }

    //更新稿酬
    public static String updateRewardInfo() {
        return PHP_BASE_URL + "writer/book/update_reward_info";
    }

    //联系人列表
    public static String getContactListUrl() {
        return NEW_JAVA_BASE_URL + "msg/getContactList";
    }

    //私信详情列表
    public static String getMessageListUrl() {
        return NEW_JAVA_BASE_URL + "msg/getMsgDetailList";
    }

    //发送私信
    public static String getSendMessageUrl() {
        return PHP_BASE_URL + "api3/message/send_message";
    }

    //删除会话
    public static String getDeleteSessionUrl() {
        return PHP_BASE_URL + "api3/message/delete_session";
    }

    //鱼塘消息提醒
    public static String getCheckFeedNotice() {
        return NEW_JAVA_BASE_URL + "msg/getIsFeedFish";
    }

    //打赏等消息提醒
    public static String getCheckGiftNotice() {
        // Built on the pay base rather than the message base used by the other notice getters.
        return PHP_PAY_URL + "book/check_book";
    }

    //关注作品
    public static String addFollowBook() {
        // Adding a followed book uses NEW_JAVA_BASE_URL while deleteFollowBook uses PHP_BASE_URL,
        // so the two halves of the action go to different bases.
        return NEW_JAVA_BASE_URL + "book/collcet";
    }

    //取消关注作品
    public static String deleteFollowBook() {
        return PHP_BASE_URL + "book/delete_collect";
    }

    //作品追更列表
    public static String getBookFollowList() {
        return PHP_BASE_V4_URL + "ucenter/focused-books";
    }

    //我的书单
    public static String getMyBookList() {
        return NEW_JAVA_BASE_URL + "hj/mylist";
    }

    //我追的书单
    public static String getMyFollowBooklist() {
        return PHP_BASE_V4_URL + "book-list/focused-list";
    }

    //收藏/更新我的书单
    public static String addBooklist() {
        return NEW_JAVA_BASE_URL + "hj/bookhj/add";
    }

    //创建书单
    public static String getCreateBookList() {
        return PHP_BASE_V4_URL + "book-list/saving";
    }

    //删除书单
    public static String getDeleteBookList() {
        return PHP_BASE_V4_URL + "book-list/deleting";
    }

    //书单内作品排序
    public static String getOrderBookList() {
        return PHP_BASE_V4_URL + "book-list/book-reorder";
    }

    //从书单中删除一本书
    public static String getBookListDeleteBook() {
        return PHP_BASE_V4_URL + "book-list/book-deleting";
    }

    //书单中所有书
    public static String getBookListBooks() {
        return PHP_BASE_V4_URL + "book-list/book-list";
    }


    //关注书单
    public static String getFocusBookList() {
        // Focus and unfocus of a book list are on PHP_BASE_URL, while like and unlike below are on
        // PHP_BASE_V4_URL.
        return PHP_BASE_URL + "api3/book/booklist/focus";
    }

    //取消关注书单
    public static String getUnFocusBookList() {
        return PHP_BASE_URL + "api3/book/booklist/unfocus";
    }

    //喜欢这个书单
    public static String getLikeBookList() {
        return PHP_BASE_V4_URL + "book-list/liking";
    }

    //取消喜欢这个书单
    public static String getUnLikeBookList() {
        return PHP_BASE_V4_URL + "book-list/unliking";
    }

    //修改书单描述 && 书单是否公开
    public static String getUpdateBookdesc() {
        return PHP_BASE_URL + "api3/book/booklist/update_bookdesc";
    }

    //书单详情接口
    public static String getBooklistDetail() {
        return PHP_BASE_V4_URL + "book-list/detail";
    }

    //书单评论列表
    public static String getListComments() {
        return JAVA_BASE_URL + "comment/hjCommentList";
    }

    //获取App配置
    public static String getAppConfig() {
        return PHP_BASE_URL + "api3/common/app_config";
    }

    //获取阅读进度
    public static String getBookReadSchedule() {
        return PHP_BASE_URL + "book/getreadschedule";
    }

    //更新阅读进度
    public static String updateBookReadSchedule() {
        return NEW_JAVA_BASE_URL + "book/schedule";
    }

    //获取收藏的android app 信息
    public static String getCollectAppInfo() {
        return PHP_BASE_URL + "api3/collect/android";
    }

    //同步阅读时长
    public static String getReadTime() {
        return NEW_JAVA_BASE_URL + "book/read/time";
    }

    //行为日志
    public static String getReportPageAction() {
        return PHP_BASE_URL + "api3/report/page_action_log";
    }

    //banner行为日志
    public static String getReportBannerAction() {
        return PHP_BASE_URL + "api3/report/banner_action_log";
    }

    //页面浏览日志
    public static String getReportPageView() {
        return PHP_BASE_URL + "api3/report/page_view_log";
    }

    //书籍浏览量
    public static String getReportBookView() {
        return PHP_BASE_URL + "api3/report/book_view_log";
    }

    //作者浏览量
    public static String getReportUserView() {
        return PHP_BASE_URL + "api3/report/user_view_log";
    }

    //章节浏览量
    public static String getReportChapterView() {
        return PHP_BASE_URL + "api3/report/chapter_view_log";
    }

    //章节阅读核查日志
    public static String getReportChapterRead() {
        return BXLOG_BASE_URL + "report/chapter_read_log";
    }

    //充值界面钱包信息
    public static String getWallet() {
        return PHP_PAY_URL + "user/wallet";
    }

    //充值表
    public static String getRechargeTable() {
        return PHP_PAY_URL + "recharge/table";
    }

    //查询充值结果
    public static String getAlipayResult() {
        return PHP_PAY_URL + "recharge/alipay";
    }

    //检测账户余额
    public static String getCheckCoin() {
        return PHP_PAY_URL + "user/check_coin";
    }

    // 用户打赏记录
    public static String getUserHistory() {
        return PHP_PAY_URL + "user/history";
    }

    // 获取作品打赏盘子
    public static String getBookGifs() {
        return PHP_PAY_URL + "book/gifts";
    }

    // 获取打赏配置
    public static String getRewardTables() {
        return PHP_PAY_URL + "reward/table";
    }

    // 获取收入记录
    public static String getIncomeHistory() {
        return PHP_PAY_URL + "author/history";
    }

    // 获取收入信息
    public static String getAuthorWallet() {
        return PHP_PAY_URL + "author/wallet";
    }

    // 绑定请求
    public static String requestBind() {
        return PHP_PAY_URL + "author/bind_request";
    }

    // 支付宝绑定
    public static String bindAliPay() {
        return PHP_PAY_URL + "author/bind_alipay";
    }

    // 提现
    public static String cashMoney() {
        return PHP_PAY_URL + "author/withdrawal";
    }

    // 查询提现金额
    public static String getCashDetail() {
        return PHP_PAY_URL + "author/check_money";
    }

    // 获取状态
    public static String getBookStatus() {
        // Book status comes from the PHP base, not from the pay base that the reward register
        // getters use.
        return PHP_BASE_URL + "book/status";
    }

    // 打赏消息列表
    public static String getRewardMessageListData() {
        return NEW_JAVA_BASE_URL + "msg/getRewardList";
    }

    // 开启打赏
    public static String getBookRegister() {
        // Returns the same string as openReward, so changing this path without changing that one
        // splits the two callers.
        return PHP_PAY_URL + "book/register_book";
    }

    // 更改性别
    public static String updateSex() {
        return PHP_BASE_URL + "user/info/update";
    }

    //选择标签列表
    public static String getTagList() {
        return PHP_BASE_URL + "subscribe/suggest";
    }

    //提交标签
    public static String commitTags() {
        return PHP_BASE_URL + "subscribe/add_list";
    }

    //增加指定标签
    public static String addSubTag() {
        return JAVA_BASE_URL + "subscribe/tag";
    }

    //删除指定标签
    public static String deleteSubTag() {
        return JAVA_BASE_URL + "subscribe/tag/cancel";
    }

    //检查登录权限
    public static String authAuth() {
        return PHP_BASE_URL + "auth/auth";
    }

    //获取cp创作页信息
    public static String getCpInfo() {
        return PHP_BASE_URL + "subscribe/coop_part";
    }


    //获取cp书籍
    public static String getCpBook() {
        return PHP_BASE_URL + "book/coop_part_books";
    }

    // 获取章节价格
    public static String chapterPrice() {
        return PHP_PAY_URL + "chapter/price";
    }

    // 购买章节
    public static String chapterPurChase() {
        // Purchase goes to JAVA_BASE_URL while chapterPrice is on the pay base, so the two steps
        // can reach different hosts.
        return JAVA_BASE_URL + "monery/payChapter";
    }

    // 开启打赏
    public static String openReward() {
        // Same URL as getBookRegister; closeReward differs only in its last path segment.
        return PHP_PAY_URL + "book/register_book";
    }

    // 关闭打赏
    public static String closeReward() {
        return PHP_PAY_URL + "book/unregister_book";
    }

    // 获取打赏海报信息
    public static String getRewardPoster() {
        return NEW_JAVA_BASE_URL + "monery/rewardList";
    }

    //检查最新更新
    public static String hasNewOush() {
        return PHP_BASE_URL + "api3/arctic/hasnewpush";
    }

    //获取书籍详情
    public static String getBookdetail() {
        return PHP_BASE_URL + "book/detail";
    }

    //获取地区码
    public static String getAreaNumber() {
        return PHP_BASE_URL + "api3/common/area_list";
    }

    //获取验证码
    public static String requestCode() {
        return PHP_BASE_URL + "user/get_code";
    }

    //校验验证码
    public static String checkCode() {
        return PHP_BASE_URL + "user/phone_verify_code";
    }

    //提交密码
    public static String submitPassword() {
        return PHP_BASE_URL + "user/info/forget_password";
    }

    //注册
    public static String register() {
        return PHP_BASE_URL + "user/register";
    }

    //绑手机
    public static String bind() {
        return PHP_BASE_URL + "user/bind";
    }

    //获取书籍详情
    public static String getNewBookDetail() {
        return PHP_BASE_URL + "book/detail_v2";
    }

    //获取书籍详情基本信息
    public static String getBookMoreInfo() {
        return PHP_BASE_URL + "book/get_fixed_info";
    }

    //获取热评
    public static String getHotReviews() {
        return PHP_BASE_URL + "review/book_hot_list";
    }

    //获取粉丝打赏排行
    public static String getRewardRank() {
        return PHP_BASE_URL + "book/get_book_fans_top";
    }

    //获取目录页（书籍详情）其他信息
    public static String getBookOtherInfo() {
        return PHP_BASE_URL + "book/get_other_info";
    }

    //获取第一章章节阅读
    public static String getFirstChapter() {
        return PHP_BASE_URL + "api3/book/chapter/first_chapter";
    }

    // 推荐书单
    public static String getBookListRecommend() {
        return PHP_BASE_V4_URL + "book-list/recommended";
    }

    // 发现页面最热
    public static String getBookListHottest() {
        return PHP_BASE_V4_URL + "book-list/hottest";
    }

    // 发现页面最新
    public static String getBookListNewest() {
        return PHP_BASE_V4_URL + "book-list/newest";
    }

    // 搜索界面书单
    public static String getBookListList() {
        return PHP_BASE_URL + "api3/book/booklist/book_list_new";
    }

    // 分享日志
    public static String getShareLog() {
        return PHP_BASE_URL + "api3/report/user_share_log";
    }

    // 作品权限标签
    public static String getTypeChoseList() {
        return PHP_BASE_URL + "api3/label_v2/get_aptitude_list";
    }

    // 获取作品标签
    public static String getTagsList() {
        // The tag getters are split between the PHP "api3/label_v2/" paths and JAVA_BASE_URL
        // "tags/" paths; check which base a caller expects before moving one.
        return JAVA_BASE_URL + "tags/book/param";
    }

    //通用标签
    public static String getCommonTags() {
        return PHP_BASE_V4_URL + "find/common-tags";
    }

    public static String searchTags() {
        return PHP_BASE_URL + "api3/label_v2/get_tag_list";
    }

    public static String searchTags_v2() {
        return PHP_BASE_URL + "api3/label_v2/get_fanfiction_tag";
    }

    public static String commitOrgTag() {
        return JAVA_BASE_URL + "tags/tag";
    }

    public static String getTagSearch() {
        return PHP_BASE_URL + "api3/label_v2/get_search_list";
    }

    public static String getShieldTagSearch() {
        return PHP_BASE_URL + "shield/get_search";
    }

    public static String getRecommendTag() {
        return JAVA_BASE_URL + "tags/recommend";
    }

    //通过type获取标签
    public static String getTagListbyType() {
        return PHP_BASE_URL + "api3/label_v2/get_label_list";
    }

    public static String searchOrigin() {
        return JAVA_BASE_URL + "tags/origins/like";
    }

    public static String searchCpTags() {
        return PHP_BASE_URL + "api3/label_v2/get_cp_label";
    }

    public static String searchRoleTags() {
        return JAVA_BASE_URL + "tags/roles/like";
    }

    public static String getTagListbyTag() {
        return JAVA_BASE_URL + "tags/tags";
    }

    public static String getTagListbyRole() {
        return JAVA_BASE_URL + "tags/roles";
    }

    public static String getTagListbyCp() {
        return JAVA_BASE_URL + "tags/cps";
    }

    public static String getTagListbyOrigin() {
        return JAVA_BASE_URL + "tags/origins";
    }

    public static String getCpCommonTags() {
        return PHP_BASE_URL + "api3/label_v2/common_cp_tags";
    }

    public static String createOriginTag() {
        return JAVA_BASE_URL + "tags/origin";
    }

    public static String createRoleTag() {
        return JAVA_BASE_URL + "tags/role";
    }

    public static String createCpTag() {
        return JAVA_BASE_URL + "tags/cp";
    }

    public static String getCommonTags_cp() {
        return PHP_BASE_URL + "api3/label_v2/common_fan_tags";
    }

    // 检查屏蔽标签
    public static String checkShieldTag() {
        return PHP_BASE_URL + "shield/check_shield";
    }

    //提交标签
    public static String submitTags() {
        // Delegates rather than repeating the path, so it returns exactly what submitSingleTag
        // returns: JAVA_BASE_URL plus "shield".
        return submitSingleTag();
    }

    //获取屏蔽标签列表
    public static String getSubGuideData() {
        return PHP_BASE_URL + "shield/guide_map_list";
    }

    //上传屏蔽的列表
    public static String submitGuideData() {
        // Returns the same string as commitTags.
        return PHP_BASE_URL + "subscribe/add_list";
    }

    //////////////////////////////发现页搜索相关
    public static String getSearchBook() {
        // The three search result getters use NEW_JAVA_BASE_URL, and their matching click getters
        // use PHP_BASE_V2_URL.
        return NEW_JAVA_BASE_URL + "search/getBookWithSerachPublic";
    }

    public static String getSearchBookClick() {
        return PHP_BASE_V2_URL + "api/search-book/click";
    }

    public static String getSearchUser() {
        return NEW_JAVA_BASE_URL+ "search/getUserWithSerachPublic";
    }

    public static String getSearchUserClick() {
        return PHP_BASE_V2_URL + "api/search-user/click";
    }

    public static String getSearchTag() {
        return NEW_JAVA_BASE_URL+ "search/getTagsWithSerachPublic";
    }

    public static String getSearchTagClick() {
        return PHP_BASE_V2_URL + "api/search-tag/click";
    }

    //提交单个标签
    public static String submitSingleTag() {
        // Also reached through submitTags, so a path change here moves both.
        return JAVA_BASE_URL + "shield";
    }

    // 创建随机uid
    public static String getNewUid() {
        return PHP_BASE_URL + "user/get_new_uid";
    }

    // 我的创作里面的作品详情
    public static String getPublishBookDetail() {
        return NEW_JAVA_BASE_URL + "book/booklz/detail";
    }

    // 获取热评（精华评论）
    public static String getWonderfulReviews() {
        return JAVA_BASE_URL + "comment/niceCommentList";
    }

    // 推荐书接口
    public static String getRecommendBooks() {
        return NEW_JAVA_BASE_URL + "book/recommand";
    }

    //发现页列表 (java)
    public static String getFindListUrl() {
        return NEW_JAVA_BASE_URL + "find/getFindBookList";
    }

    // 获取章节列表
    public static String getChapterListForPage() {
        return NEW_JAVA_BASE_URL + "book/chapter/list";
    }

    // 错误日志收集
    public static String getErrorLog() {
        return JAVA_BASE_COMPONENT_URL + "bxydLog/errorLog/app";
    }

    // 推荐书单列表
    public static String getRecommendBookListList() {
        return NEW_JAVA_BASE_URL + "hj/favlist";
    }

    //获取 评论通知列表
    public static String getNoticeReplyList() {
        return NEW_JAVA_BASE_URL + "msg/getReplyList";
    }

    //获取草稿列表
    public static String getChapterDraft(){
        return JAVA_BASE_URL + "draft/list";
    }

    // 热门推荐
    public static String getHotWeekUrl() {
        return PHP_BASE_V4_URL + "book/top-list";
    }

    //详情页 tag 标签查看更多的列表
    public static String getTagSortData() {
        return JAVA_BASE_URL + "tags/book";
    }

    //cp详情页 tag 标签查看更多的列表
    public static String getTagSortDataForCpCoop() {
        return PHP_BASE_V4_URL + "book/coop-book";
    }

    // 查询我是否被这个人屏蔽
    public static String getShield() {
        return PHP_BASE_URL + "shield/check";
    }

    // 登录
    public static String login() {
        return JAVA_BASE_COMPONENT_URL + "LoginPublic/user/login";
    }

    // 注册
    public static String UserRegister() {
        // Account creation is also reachable as register() on PHP_BASE_URL; this one uses the
        // component base.
        return JAVA_BASE_COMPONENT_URL + "LoginPublic/user/register";
    }

    // 获取原创书评
    public static String getReviews() {
        return JAVA_BASE_URL + "comment/commentList";
    }


    // 标记评论
    public static String replyComment() {
        return JAVA_BASE_URL + "comment/markComment";
    }

    // 回复用户回复
    public static String replyUser() {
        return JAVA_BASE_URL + "comment/rComr";
    }

    // 章节草稿列表
    public static String getChapterDraftCondition() {
        return JAVA_BASE_URL + "draft/condition";
    }

    // 获取标记列表
    public static String getMyMark() {
        return JAVA_BASE_URL + "comment/myMarkList";
    }

    // 发送书评
    public static String commentBook() {
        return JAVA_BASE_URL + "comment/bookComment";
    }

    // 添加标记
    public static String requestAddMark() {
        return JAVA_BASE_URL + "comment/mark";
    }

    // 删除标记
    public static String requestDeleteMark() {
        return JAVA_BASE_URL + "comment/markC";
    }

    // 标记不加区
    public static String requestMarkBJQ() {
        return JAVA_BASE_URL + "comment/markBJQ";
    }

    // 标记不加区评论
    public static String requestMarkComB() {
        return JAVA_BASE_URL + "comment/markComB";
    }

    // 获取标记动态列表
    public static String getMarkList() {
        return JAVA_BASE_URL + "comment/markList";
    }

    // 获取自己的连载
    public static String getMySerial() {
        return JAVA_BASE_URL + "onlineWorks/my/serial";
    }

    //获取屏蔽作品
    public static String getShieldBookList() {
        return PHP_BASE_V4_URL + "shield/shield-book";
    }

    // 获取自己的单本
    public static String getMySingleBook() {
        return JAVA_BASE_URL + "onlineWorks/my/single";
    }

    // 获取自己的连载章节
    public static String getMySerialChapter() {
        return JAVA_BASE_URL + "onlineWorks/my/serial/chapter";
    }

    //获取历史阅读列表
    public static String getHistoryList() {
        return PHP_BASE_V4_URL + "ucenter/recently-read";
    }

    //获取评论消息列表
    public static String getMessageComments() {
        return NEW_JAVA_BASE_URL + "msg/getCommentList";
    }

    // 更改连载顺序
    public static String requestChapterSort() {
        return JAVA_BASE_URL + "onlineWorks/my/serial/chapter/sort";
    }

    // 删除章节
    public static String deleteChapter() {
        return JAVA_BASE_URL + "onlineWorks/my/serial/chapter/delete";
    }

    // 原创书评详情
    public static String getReviewDetail() {
        return JAVA_BASE_URL + "comment/commentInfo";
    }

    // 获取长评下回复列表
    public static String getReplyList() {
        return JAVA_BASE_URL + "comment/bCommentList";
    }

    // 点赞回复
    public static String likeReply() {
        return JAVA_BASE_URL + "comment/markBZan";
    }

    // 点赞书评
    public static String likeMarkComment() {
        return JAVA_BASE_URL + "comment/markZan";
    }

    // 创建连载作品
    public static String createBookSerial() {
        return JAVA_BASE_URL + "book/save";
    }

    // 更新作品
    public static String updateBookSerial() {
        return JAVA_BASE_URL + "book/update";
    }

    // 获取章节数量
    public static String getSerialCount() {
        return JAVA_BASE_URL + "book/serial/num";
    }

    // 获取作品更新信息(创建同名作品)
    public static String getBookUpdateInfo() {
        return JAVA_BASE_URL + "book/info";
    }

    // 删除作品(草稿列表中删除连载作品)
    public static String deleteBookSerial() {
        return JAVA_BASE_URL + "book/delete";
    }

    // 删除章节草稿
    public static String deleteDraft() {
        return JAVA_BASE_URL + "draft/delete";
    }

    // 创建单本作品
    public static String createSingleBook() {
        // createBookSingle returns the same string.
        return JAVA_BASE_URL + "book/single";
    }

    // 保存章节草稿
    public static String saveChapterDraft() {
        return JAVA_BASE_URL + "draft/save";
    }

    // 发布连载章节
    public static String publishChapter() {
        return JAVA_BASE_URL + "book/serial";
    }

    // 获取草稿数据
    public static String getChapterDraftInfo() {
        return JAVA_BASE_URL + "draft/info";
    }

    // 获取章节内容
    public static String getChapterContent() {
        return JAVA_BASE_URL + "book/chapter/content";
    }

    // 检查版本
    public static String getCheckVersion() {
        // Java-side version check; getVersion and getUpdate use the PHP base.
        return JAVA_BASE_URL + "version/check";
    }

    // 发布单章数据
    public static String createBookSingle() {
        // Same URL as createSingleBook.
        return JAVA_BASE_URL + "book/single";
    }

    // 更新章节
    public static String updateChapter() {
        return JAVA_BASE_URL + "book/chapter/update";
    }

    // 获取自己的创作
    public static String getBookWorks() {
        return JAVA_BASE_URL + "book/works";
    }

    // 获取章节详情
    public static String getChapterDetail() {
        return JAVA_BASE_URL + "book/read-book";
    }

    // 获取新的标签列表
    public static String searchTags_java() {
        return JAVA_BASE_URL + "tags/getTags";
    }

    // 书单评论
    public static String reviewBookList() {
        return JAVA_BASE_URL + "comment/hjComment";
    }

    // 获取鱼塘列表
    public static String getNorthCircleData() {
        return JAVA_BASE_URL + "pond/getPondList";
    }

    // 用户行为上报
    public static String getDaguanActionUrl() {
        // On the component base, outside the "reader/" and "ReaderLog/" segments.
        return JAVA_BASE_COMPONENT_URL + "SerachPublic/daguan/userAction";
    }

    // 获取热推列表
    public static String getNorthHotData() {
        return JAVA_BASE_URL + "pond/getPondHotList";
    }

    //最新投喂列表
    public static String getNorthNewData() {
        return JAVA_BASE_URL + "pond/getPondNewList";
    }

    //鱼塘是否有更新列表
    public static String getNorthHasSerial() {
        return JAVA_BASE_URL + "pond/getPondUnread";
    }

    //请求作品点赞
    public static String requestLikeBook() {
        return JAVA_BASE_URL + "book/like";
    }

    //请求章节点赞 ---公用的
    public static String requestLikeChapter() {
        return JAVA_BASE_URL + "book/chapter/like";
    }

    // 获取阅读配置
    public static String requestReadConfig() {
        // setReadConfig returns the same URL; anything that tells a read from a write has to come
        // from the caller's request.
        return JAVA_BASE_URL + "book/read/config";
    }

    //设置阅读主题
    public static String setReadConfig() {
        return JAVA_BASE_URL + "book/read/config";
    }

    //获取某一章节的前几章的内容
    public static String getChapterSimpleInfo() {
        return JAVA_BASE_URL + "works/chapter/simple";
    }

    public static String getUcenterBooks() {//个人中心书架
        // Both personal-center lists are built on the V4 base.
        return PHP_BASE_V4_URL + "ucenter/books";
    }
    public static String getJoinBooks() {//个人中心参与得到的书
       return PHP_BASE_V4_URL + "book/joined-books";
    }

    public static String getAllJoinWinnerBooks() {//获奖作品
        return PHP_BASE_V4_URL + "book/activity-winners";
    }


    //点赞用户列表
    public static String getLikeUserList() {
        return PHP_BASE_V4_URL + "notice/favors";
    }

    //获取人群的标签列表
    public static String getPondListTag() {
        return JAVA_BASE_URL + "pond/getPondTagList";
    }

    //点击某个tag进入列表
    public static String getPondUserList() {
        return JAVA_BASE_URL + "pond/getPondUserList";
    }

    //获取用户登录详情
    public static String getUserLoginLog() {
        return JAVA_BASE_COMPONENT_URL + "LoginPublic/user/loginLog";
    }

    //获取红包列表
    public static String getPondRed() {
        return JAVA_BASE_URL + "pond/getPondRed";
    }

    //添加历史记录
    public static String getAddHistory() {
        // Adds history through NEW_JAVA_BASE_URL, while getHistoryList reads recent books from
        // PHP_BASE_V4_URL.
        return NEW_JAVA_BASE_URL + "book/history";
    }

    //更新章节发布时间
    public static String updateChapterDate() {
        return JAVA_BASE_URL + "book/chapter/release";
    }

    //获取屏蔽用户列表
    public static String getShieldUsers() {
        return PHP_BASE_V4_URL + "shield/users";
    }

    //获取用户收藏标签列表
    public static String getUserTagCount() {
        return JAVA_BASE_URL + "pond/getUserTagCount";
    }

    /**
     * 获取发现页面埋点
     *
     * @return 埋点接口地址
     */
    public static String getFoundLog() {
        return JAVA_BASE_LOG_COMPONENT_URL + "pageFxView/save";
    }

    //北极圈页面埋点
    public static String getArcticCircle() {
        return JAVA_BASE_LOG_COMPONENT_URL + "pageNorthView/save";
    }

    /**
     * 上传用户行为日志
     */
    public static String getUserPvLog() {
        // Like the other two tracking getters, this is empty-prefixed until setDebug fills
        // JAVA_BASE_LOG_COMPONENT_URL.
        return JAVA_BASE_LOG_COMPONENT_URL + "pageView/saveUserXWLog";
    }

    //检测章节文字
    public static String getCheckText() {
        return JAVA_BASE_URL + "chapter/audit";
    }

    //检测章节图片
    public static String getChapterImage() {
        return JAVA_BASE_URL + "image/chapter";
    }

    //查询充值--java
    public static String getCheckCoin2() {
        // Java-side counterpart of getCheckCoin, which is on the pay base; the two resolve to
        // different hosts.
        return JAVA_BASE_COMPONENT_URL + "order/coinUser/check";
    }

    //支付宝--java
    public static String getAlipayResult2() {
        return JAVA_BASE_COMPONENT_URL + "order/order";
    }
}
