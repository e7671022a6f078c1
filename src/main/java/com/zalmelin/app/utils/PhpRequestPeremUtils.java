/*
 * Builds the request parameter objects for the app's server calls, one static factory per
 * endpoint. Most methods create a PhpRequestParam through post() on an address taken from
 * UrlAddress and fill it with putBody. A few, mainly tag lookups, use JavaRequestParem with get()
 * or post() and put or putBody instead. Every method returns the filled object typed as
 * RequestParem and keeps no state between calls, so requests can be built in any order. Optional
 * arguments are dropped when TextUtils.isEmpty reports them empty, passwords pass through
 * CommonTools.getSignature first, and shield submissions take their field name from getTypeId.
 */
package com.zalmelin.app.utils;

import android.text.TextUtils;

import com.zalmelin.app.activity.TagChoseActivity;
import com.zalmelin.app.bean.ShieldModel;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.tool.GsonUtil;
import com.zalmelin.app.net.JavaRequestParem;
import com.zalmelin.app.net.PhpRequestParam;
import com.zalmelin.app.net.RequestParem;
import com.zalmelin.app.net.env.UrlAddress;
import com.engine.library.common.tools.CommonTools;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static factory methods and no fields, so it is never instantiated. The string keys in
 * each method are sent exactly as written, so renaming a key changes the request that goes out
 * even when the argument name stays the same.
 */
public class PhpRequestPeremUtils {

    /**
     * Sends all four arguments on every call. sub_version travels under version_sub and the int
     * system under phone_sytem, so callers that read or match these requests must use these exact
     * key spellings.
     */
    public static RequestParem getMustUpdateCheck(String version, String sub_version, String phoneModel, int system) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getMustUpdateCheck());
        p.putBody("version", version);
        p.putBody("version_sub", sub_version);
        p.putBody("phone_model", phoneModel);
        p.putBody("phone_sytem", system);
        return p;
    }

    public static RequestParem getVersion() {
        return PhpRequestParam.post(UrlAddress.getVersion());
    }

    public static RequestParem getTest() {
        return PhpRequestParam.post(UrlAddress.getVersion());
    }

    //我的钱包
    public static RequestParem getWallet() {
        return PhpRequestParam.post(UrlAddress.getWallet());
    }

    //飘红情况接口
    public static RequestParem getFeedRank(String bid, int offset) {
        // Both values are always sent. The int offset is passed to putBody as an int, unlike the
        // page values in getAtMessage and getUserHistory, which are turned into text first.
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getFeedRankData());
        p.putBody("bid", bid);
        p.putBody("offset", offset);
        return p;
    }

    //章节列表数据
    public static RequestParem getChapterList(String bid) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getChapterList());
        p.putBody("bid", bid);
        return p;
    }

    //...用户的默认列表
    public static RequestParem getDefaultUserList() {
        return PhpRequestParam.post(UrlAddress.getDefaultUserList());
    }

    //@用户列表
    public static RequestParem getSearchUserList(String strName) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getSearchUserList());
        p.putBody("keyword", strName);
        return p;
    }

    //@我所有消息
    public static RequestParem getAtMessage(int page) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getAtMessage());
        // Concatenating with an empty string turns the int page into its decimal text, so page 3
        // is sent as "3".
        p.putBody("page", "" + page);
        return p;
    }

    //获取书页面的数据
    public static RequestParem getBookdetail(String bid) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getBookdetail());
        // The "" + bid concatenation always yields a String. By Java's string conversion rules a
        // null bid becomes the four-letter text null rather than a null value.
        p.putBody("bid", "" + bid);
        return p;
    }

    //获取充值档位
    public static RequestParem getRechargeTable() {
        return PhpRequestParam.post(UrlAddress.getRechargeTable());
    }

    //充值提交
    public static RequestParem getAlipayResult(String tier, String paytype, String activityRechargeId) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getAlipayResult2());
        p.putBody("tier", tier);

        // An empty or null paytype falls back to "1". For example, getAlipayResult("t1", "", "a1")
        // sends tier t1, status 1 and activityRechargeId a1, while a paytype of "2" is sent
        // unchanged as status 2.
        p.putBody("status", TextUtils.isEmpty(paytype) ? "1" : paytype);
        p.putBody("activityRechargeId", activityRechargeId);
        return p;
    }

    /**
     * Delegates with an empty paytype, so every request built through this two-argument form
     * carries status "1".
     */
    public static RequestParem getAlipayResult(String tier, String activityRechargeId) {

        return getAlipayResult(tier, "", activityRechargeId);
    }

    /*
     * 验证用户信息和货币报价
     */
    public static RequestParem getCheckCoin(String type, String cid) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getCheckCoin2());
        p.putBody("type", type);
        p.putBody("cid", cid);
        return p;
    }

    /*
     * 我的历史记录
     */
    public static RequestParem getUserHistory(int page) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getUserHistory());
        p.putBody("page", "" + page);
        return p;
    }

    //去打赏页面显示
    public static RequestParem getBookGifs(String bid) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getBookGifs());
        p.putBody("bid", bid);
        return p;
    }

    //打赏完成世界列表显示
    public static RequestParem getRewardTable() {
        return PhpRequestParam.post(UrlAddress.getRewardTables());
    }

    //打赏完成世界列表数据
    public static RequestParem getIncomeHistory(int page) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getIncomeHistory());
        p.putBody("page", "" + page);
        return p;
    }


    //获取作家钱包数据
    public static RequestParem getAuthorWallet() {
        return PhpRequestParam.post(UrlAddress.getAuthorWallet());
    }


    //获取标签分类
    public static RequestParem getTagsList(String is_fan) {
        // Uses JavaRequestParem with get() and put() rather than a POST body. is_fan is attached
        // only when it is non-empty, so null and "" both leave it out of the request.
        JavaRequestParem p = JavaRequestParem.get(UrlAddress.getTagsList());
        if (!TextUtils.isEmpty(is_fan)) {
            p.put("is_fan", is_fan);
        }
        return p;
    }

    public static RequestParem cashMoney(String money) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.cashMoney());
        param.putBody("money", money);
        return param;
    }

    public static RequestParem sendAliCheckCode() {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.sendAliCheckCode());
        // The type value is fixed to the text alipay, and this method takes no argument that could
        // change it.
        param.putBody("type", "alipay");
        return param;
    }

    public static RequestParem requestBind() {
        return PhpRequestParam.post(UrlAddress.requestBind());
    }

    /**
     * All three values are sent as given, including empty ones; nothing here checks them before
     * they are added.
     */
    public static RequestParem bindAliPay(String auth_code, String name, String verify_code) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.bindAliPay());
        param.putBody("auth_code", auth_code);
        param.putBody("name", name);
        param.putBody("verify_code", verify_code);
        return param;
    }

    //提现订单详情
    public static RequestParem getCashDetail(String amid) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getCashDetail());
        param.putBody("amid", amid);
        return param;
    }

    //获取作品打赏列表
    public static RequestParem getBookReward(String bid, String start_tid) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getBookReward());
        param.putBody("bid", bid);
        // start_tid is sent under the field name tier, not under a field named after tid.
        param.putBody("tier", start_tid);
        return param;
    }

    public static RequestParem getBookStatus(String bid) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getBookStatus());
        param.putBody("bid", bid);
        return param;
    }

    //获取打赏通知列表
    public static RequestParem getRewardMessageListData(int page) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getRewardMessageListData());
        param.putBody("page", "" + page);
        return param;
    }

    //获取作品的详情数据
    public static RequestParem getBookRegister(String bid) {
        PhpRequestParam request = PhpRequestParam.post(UrlAddress.getBookRegister());
        request.putBody("bid", "" + bid);
        return request;
    }

    //段评摘录
    public static RequestParem getReviewExpert(String cid) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getReviewExcerpt());
        param.putBody("cid", cid);
        return param;
    }

    /**
     * 关于评论部分对话页面
     */
    public static RequestParem getReviewForward(String rwid) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getReviewForward());
        param.putBody("rwid", rwid);
        return param;
    }

    /*
     * 设置男或则女
     */
    public static RequestParem updateSex(String sex) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.updateSex());
        param.putBody("sex", sex);
        return param;
    }

    //标签数据
    public static RequestParem getTagList() {
        return PhpRequestParam.post(UrlAddress.getTagList());
    }

    //提交选择标签
    public static RequestParem commitTags(String fids) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.commitTags());
        // fids is a single string, so a caller with several ids must combine them into that one
        // string before calling; submitTags sends the same field to another address.
        param.putBody("fids", fids);
        return param;
    }

    //cp作者申请
    public static RequestParem getAuthAuthInfo(String name, String nickname, File idCard) {
        return PhpRequestParam.post(UrlAddress.authAuth());
    }

    //获取cp信息
    public static RequestParem getCpInfo(String coopid) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getCpInfo());
        param.putBody("coopid", coopid);
        return param;
    }

    //cp筛选列表
    public static RequestParem getCpBook(String coopid, String sort, String tids, String end, String word_count, String page) {
        // coopid and page are always sent. sort, tids, end and word_count are each added only when
        // non-empty, so a call with sort "s" and the other three empty yields a body of coopid,
        // page and sort only.
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getTagSortDataForCpCoop());
        param.putBody("coopid", coopid);
        param.putBody("page", page);
        if (!TextUtils.isEmpty(sort)) {
            param.putBody("sort", sort);
        }
        if (!TextUtils.isEmpty(tids)) {
            param.putBody("tids", tids);
        }
        if (!TextUtils.isEmpty(end)) {
            param.putBody("end", end);
        }
        if (!TextUtils.isEmpty(word_count)) {
            param.putBody("word_count", word_count);
        }
        return param;
    }

    /*
     * 获取购买章节价格
     */
    public static RequestParem getChapterPrice(String bid, String cid) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.chapterPrice());
        // The single cid argument is sent under the plural field name cids; getChapterPurChase
        // uses the same name.
        param.putBody("cids", cid);
        param.putBody("bid", bid);
        return param;
    }

    /*
     * 获取购买章节的信息
     */
    public static RequestParem getChapterPurChase(String bid, String cid, String auto) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.chapterPurChase());
        param.putBody("cids", cid);
        param.putBody("bid", bid);
        // auto has no default and no empty check, so whatever the caller passes, null included, is
        // handed to putBody.
        param.putBody("auto", auto);
        return param;
    }


    //开启赞赏块
    public static RequestParem openReward(String bid, String joinGroup) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.openReward());
        param.putBody("bid", bid);
        // joinGroup is sent under reward_info; updateRewardInfo uses the same field with the same
        // bid, only the address differs.
        param.putBody("reward_info", joinGroup);
        return param;
    }

    //关闭赞赏代
    public static RequestParem closeReward(String bid) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.closeReward());
        param.putBody("bid", bid);
        return param;
    }

    //修改赞赏集资号
    public static RequestParem updateRewardInfo(String bid, String joinGroup) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.updateRewardInfo());
        param.putBody("reward_info", joinGroup);
        param.putBody("bid", bid);
        return param;
    }

    //获取读者联系人
    public static RequestParem getContactList() {
        return PhpRequestParam.post(UrlAddress.getContactListUrl());
    }

    //获取私信列表
    public static RequestParem getMessageList(int sessionid, int received_uid, String offsetId) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getMessageListUrl());
        // The two ids are ints and offsetId a string. All three are always sent, even an empty
        // offsetId, unlike the optional fields elsewhere in this class.
        param.putBody("sessionid", sessionid);
        param.putBody("received_uid", received_uid);
        param.putBody("offsetId", offsetId);
        return param;
    }

    //发表私信
    public static RequestParem getSendMessage(int received_uid, String msg) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getSendMessageUrl());
        param.putBody("received_uid", received_uid);
        param.putBody("msg", msg);
        return param;
    }

    //删除会话
    public static RequestParem getDeleteSession(int received_uid) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getDeleteSessionUrl());
        param.putBody("received_uid", received_uid);
        return param;
    }

    //检查是否看过了小说
    public static RequestParem getCheckFeedNotie() {
        return PhpRequestParam.post(UrlAddress.getCheckFeedNotice());
    }

    //打赏页面是否看过了
    public static RequestParem getCheckGiftNotie() {
        return PhpRequestParam.post(UrlAddress.getCheckGiftNotice());
    }

    /*关注书*/
    public static RequestParem addFollowBook(String bid) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.addFollowBook());
        param.putBody("bid", bid);
        return param;
    }

    /*取消关注*/
    public static RequestParem deleteFollowBook(String bid) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.deleteFollowBook());
        param.putBody("bid", bid);
        return param;
    }


    /*获取关注书列表*/
    public static RequestParem getBookFollowList(String page) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getBookFollowList());
        param.putBody("page", page);
        return param;
    }


    /*书库 已喜欢列表*/
    public static RequestParem getMyBookList() {
        return PhpRequestParam.post(UrlAddress.getMyBookList());
    }

    /*加入书单*/
    public static RequestParem addBooklist(String bid, String listids) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.addBooklist());
        param.putBody("bid", bid);
        // listids goes out under the field favid as one string, so several list ids must already
        // be combined by the caller.
        param.putBody("favid", listids);
        return param;
    }


    /*书库书单列表*/
    public static RequestParem getMyFollowBooklist() {
        return PhpRequestParam.post(UrlAddress.getMyFollowBooklist());
    }

    /*书库收藏书单详情*/
    public static RequestParem getBooklistDetail(String favid) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getBooklistDetail());
        param.putBody("favid", favid);
        return param;
    }

    /*书库 创建书单*/
    public static RequestParem getCreateBookList(String name, String desc, int issecret,
                                                 int type, String bid, String favId, String img) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getCreateBookList());
        param.putBody("name", name);
        // desc is optional and omitted when empty, while name, issecret and type are always sent.
        if (!TextUtils.isEmpty(desc)) {
            param.putBody("desc", desc);
        }
        param.putBody("issecret", issecret);
        param.putBody("type", type);

        // type decides which reference is attached: 2 sends bid, 3 sends favId under favid, and
        // any other type sends neither, so the unused reference argument may be null.
        if (type == 2) {
            param.putBody("bid", bid);
        } else if (type == 3) {
            param.putBody("favid", favId);
        }
        // A cover is added only for a non-empty value that does not start with http, after
        // conversion by AppUtils.GetImageStr. A value beginning with https also starts with http,
        // so it is skipped too, and an image that is already a web address is never resent.
        if (!TextUtils.isEmpty(img) && !img.startsWith("http")) {
            param.putBody("cover", com.zalmelin.app.utils.AppUtils.GetImageStr(img));
        }
        return param;
    }

    /*删除书单*/
    public static RequestParem getDeleteBookList(String favid) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getDeleteBookList());
        param.putBody("favid", favid);
        return param;
    }

    /*获取收藏书单的书籍列表*/
    public static RequestParem getBookListBooks(String favid, int page, int limit) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getBookListBooks());
        param.putBody("favid", favid);
        param.putBody("page", page);
        param.putBody("limit", limit);
        return param;
    }

    /*置顶书籍*/
    public static RequestParem getFocusBookList(String appendData) {
        // appendData is sent under favid. This overload differs from the no-argument
        // getFocusBookList, which posts to another address with an empty body; getUnFocusBookList,
        // getLikeBookList and getUnLikeBookList share this one-field shape.
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getFocusBookList());
        param.putBody("favid", appendData);
        return param;
    }

    /*取消置顶*/
    public static RequestParem getUnFocusBookList(String appendData) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getUnFocusBookList());
        param.putBody("favid", appendData);
        return param;
    }

    /*点赞*/
    public static RequestParem getLikeBookList(String appendData) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getLikeBookList());
        param.putBody("favid", appendData);
        return param;
    }

    /*取消点赞*/
    public static RequestParem getUnLikeBookList(String appendData) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getUnLikeBookList());
        param.putBody("favid", appendData);
        return param;
    }

    /*书籍排序*/
    public static RequestParem getOrderBookList(String favid, String data) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getOrderBookList());
        param.putBody("favid", favid);
        param.putBody("data", data);
        return param;
    }

    /*书籍更新推荐理由*/
    public static RequestParem getUpdateBookDesc(String favid, String bid, String bookmark) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getUpdateBookdesc());
        param.putBody("favid", favid);
        param.putBody("bid", bid);
        // The bookmark argument is sent under desc, next to favid and bid.
        param.putBody("desc", bookmark);
        return param;
    }

    //删除收藏书单书籍
    public static RequestParem getDeleteBookListBooks(String listid, String bids) {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getBookListDeleteBook());
        // listid is sent as favid and bids as data, the same two field names that getOrderBookList
        // uses.
        param.putBody("favid", listid);
        param.putBody("data", bids);
        return param;
    }

    //获取男频分类
    public static RequestParem getSexTypeList() {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getTypeChoseList());
        // Uses the same address as getStoryTypeList; the two requests differ only in the type
        // value, "1" here and "2" there.
        param.putBody("type", "1");
        return param;
    }

    //获取女频
    public static RequestParem getStoryTypeList() {
        PhpRequestParam param = PhpRequestParam.post(UrlAddress.getTypeChoseList());
        param.putBody("type", "2");
        return param;
    }

    //获取赞赏集资数据
    public static RequestParem getRewardPoster() {
        return PhpRequestParam.post(UrlAddress.getRewardPoster());
    }

    //获取段落评论列表
    public static RequestParem getListComments(String fid, String offsetId) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getListComments());
        // offsetId is sent under offset, not under a field named offsetId.
        p.putBody("fid", fid);
        p.putBody("offset", offsetId);
        return p;
    }

    /*获取读书进度*/
    public static RequestParem getBookReadSchedule(String bid) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getBookReadSchedule());
        p.putBody("bid", bid);
        return p;
    }

    /*更新读书更新单*/
    public static RequestParem getUpdateBookReadSchedule(String bid, String cid) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.updateBookReadSchedule());
        p.putBody("bid", bid);
        p.putBody("cid", cid);
        return p;
    }

    /*检查是否更新推送*/
    public static RequestParem getFocusBookList() {
        // Overloads getFocusBookList by arity alone; this form takes no argument, posts to the
        // hasNewOush address and adds no body fields.
        return PhpRequestParam.post(UrlAddress.hasNewOush());
    }

    //获取 app 的设置参数
    public static RequestParem getAppConfig() {
        return PhpRequestParam.post(UrlAddress.getAppConfig());
    }

    //获取国区号列表
    public static RequestParem getAreaNumber() {
        return PhpRequestParam.post(UrlAddress.getAreaNumber());
    }

    //请求验证码
    public static RequestParem requestCode(String phone, String type, String area) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.requestCode());
        // The phone argument is sent as account and area as international_code; checkCode,
        // submitPassword and register use the same two names.
        p.putBody("account", phone);
        p.putBody("type", type);
        p.putBody("international_code", area);
        return p;
    }

    //校验验证码
    public static RequestParem checkCode(String phone, String code, String type, String area) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.checkCode());
        p.putBody("account", phone);
        p.putBody("code", code);
        p.putBody("type", type);
        p.putBody("international_code", area);
        return p;
    }

    //提交手机号，验证码，密码
    public static RequestParem bindPhone(String phone, String code, String pwd, String area) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.bind());
        // Names the phone field username, while requestCode, checkCode, submitPassword and
        // register call it account.
        p.putBody("username", phone);
        p.putBody("code", code);
        // The password is never put into the body as typed; only the value that
        // CommonTools.getSignature returns for it is sent. submitPassword and register do the
        // same.
        p.putBody("password", CommonTools.getSignature(pwd));
        p.putBody("international_code", area);
        return p;
    }

    //提交密码
    public static RequestParem submitPassword(String phone, String pwd, String vericode, String area) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.submitPassword());
        p.putBody("account", phone);
        p.putBody("password", CommonTools.getSignature(pwd));
        p.putBody("code", vericode);
        p.putBody("international_code", area);
        return p;
    }

    //提交密码,注册和第三方登录
    public static RequestParem register(String phone, String pwd, String vericode, String area) {
        // The body matches submitPassword field for field; only the address differs.
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.register());
        p.putBody("account", phone);
        p.putBody("password", CommonTools.getSignature(pwd));
        p.putBody("code", vericode);
        p.putBody("international_code", area);
        return p;
    }

    //获取新的作品详细数据
    public static RequestParem getNewBookDetail(String bid) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getNewBookDetail());
        p.putBody("bid", bid);
        return p;
    }

    //获取出版书详细数据
    public static RequestParem getPublishBookDetail(String bid) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getPublishBookDetail());
        p.putBody("bid", bid);
        return p;
    }

    //获取作品更多详情数据
    public static RequestParem getBookMoreInfo(String bid) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getBookMoreInfo());
        p.putBody("bid", bid);
        return p;
    }

    //获取书籍详细其他信息数据
    public static RequestParem getBookOtherInfo(String bid) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getBookOtherInfo());
        p.putBody("bid", bid);
        return p;
    }

    //获取作品热评列表
    public static RequestParem getHotReviews(String bid) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getHotReviews());
        p.putBody("bid", bid);
        return p;
    }

    //获取打赏排行
    public static RequestParem getRewardRank(String bid) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getRewardRank());
        p.putBody("bid", bid);
        return p;
    }

    //获取首次默认首章
    public static RequestParem getFirstChapter(String bid) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getFirstChapter());
        p.putBody("bid", bid);
        return p;
    }

    //获取安装应用信息
    public static RequestParem getCollectAppInfo(String info) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getCollectAppInfo());
        p.putBody("info", info);
        return p;
    }

    //上报阅读时长
    public static RequestParem getBookReadTime(String rcid, String bid, int time, int normal) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getReadTime());
        // rcid is optional and left out when empty. bid, time and normal are always sent, with
        // time and normal as ints.
        if (!TextUtils.isEmpty(rcid)) {
            p.putBody("rcid", rcid);
        }
        p.putBody("bid", bid);
        p.putBody("time", time);
        p.putBody("normal", normal);
        return p;
    }


    //数据上报
    public static RequestParem getChapterView(String bid, int cid) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getReportChapterView());
        // page_name is built from the chapter id, so cid 15 gives android_chapter_15. The same cid
        // is also sent on its own under cid.
        p.putBody("page_name", "android_chapter_" + cid);
        p.putBody("bid", bid);
        p.putBody("cid", cid);
        return p;
    }

    public static RequestParem getReportChapterRead(String bid, String cid, int time) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getReportChapterRead());
        // Uses the same page_name pattern as getChapterView but with a String cid. The int time is
        // sent under read_type, not under a time field.
        p.putBody("page_name", "android_chapter_" + cid);
        p.putBody("bid", bid);
        p.putBody("cid", cid);
        p.putBody("read_type", time);
        return p;
    }

    public static RequestParem getReportBannerAction(String pageName, String location, String action, String bid, String type) {
        // The argument names differ from the field names: location becomes ad_location, action
        // becomes ad_action, bid becomes ad_id and type becomes ref_id1.
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getReportBannerAction());
        p.putBody("page_name", pageName);
        p.putBody("ad_location", location);
        p.putBody("ad_action", action);
        p.putBody("ad_id", bid);
        p.putBody("ref_id1", type);
        return p;
    }

    public static RequestParem getReportPageAction(String pageName, String action, String ref_id1, String type) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getReportPageAction());
        p.putBody("page_name", pageName);
        p.putBody("ad_action", action);
        p.putBody("ref_id1", ref_id1);
        p.putBody("ref_id2", type);
        return p;
    }

    public static RequestParem getReportPageAction(String pageName, String action, String ref_id1, String type, int bookType) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getReportPageAction());
        p.putBody("page_name", pageName);
        p.putBody("ad_action", action);
        p.putBody("ref_id1", ref_id1);
        p.putBody("ref_id2", type);
        // Besides the four fields of the shorter overload, ref_id1 is sent a second time, under
        // book when bookType is 1 and under user_fav for every other value, so exactly one of the
        // two is added.
        if (bookType == 1) {
            p.putBody("book", ref_id1);
        } else {
            p.putBody("user_fav", ref_id1);
        }
        return p;
    }

    public static RequestParem getReportUserView(String pageName, String uid) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getReportUserView());
        p.putBody("page_name", pageName);
        // uid is sent under the field name uuid.
        p.putBody("uuid", uid);
        return p;
    }

    public static RequestParem getReportPageView(String pageName) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getReportPageView());
        p.putBody("page_name", pageName);
        return p;
    }

    public static RequestParem getReportBookView(String pageName, String bid, int fastClick) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getReportBookView());
        p.putBody("page_name", pageName);
        p.putBody("bid", bid);
        // The int fastClick is sent under book_type.
        p.putBody("book_type", fastClick);
        return p;
    }

    //获取长篇短篇数据
    public static RequestParem getBookList(String url, String page) {
        // Unlike the other factories, the address comes from the caller, so one method serves any
        // endpoint whose only body field is page.
        PhpRequestParam p = PhpRequestParam.post(url);
        p.putBody("page", page);
        return p;
    }


    //获取新书单
    public static RequestParem getBookListList(String orderType, String page) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getBookListList());
        p.putBody("type", orderType);
        p.putBody("page", page);
        return p;
    }

    //上报分享发表数据
    public static RequestParem getShareLog(int type, int channel, String refid, String des) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getShareLog());
        p.putBody("type", type);
        // apptype is always 0, whatever the input. refid and des are added only when non-empty,
        // while type and channel are always sent.
        p.putBody("apptype", 0);
        p.putBody("channel", channel);
        if (!TextUtils.isEmpty(refid)) {
            p.putBody("refid", refid);
        }
        if (!TextUtils.isEmpty(des)) {
            p.putBody("des", des);
        }
        return p;
    }

    //获取发文时候标签搜索
    public static RequestParem getTagSearch(String keyword, int page) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getTagSearch());
        p.putBody("keyword", keyword);
        p.putBody("page", page);
        return p;
    }

    public static RequestParem getRecommendTag(int page) {
        // Builds a GET request with JavaRequestParem, so page is added through put as a request
        // parameter rather than a body field.
        JavaRequestParem p = JavaRequestParem.get(UrlAddress.getRecommendTag());
        p.put("page", page);
        return p;
    }

    public static RequestParem getTagListByTag(int index, int page) {
        JavaRequestParem p = JavaRequestParem.get(UrlAddress.getTagListbyTag());
        p.put("type", index);
        p.put("page", page);
        return p;
    }

    public static RequestParem getTagListByOrigin(int page) {
        JavaRequestParem p = JavaRequestParem.get(UrlAddress.getTagListbyOrigin());
        // Reads the token from UserDao's current user each time the request is built, with no null
        // check on that user, so a current user must exist before calling. getTagListByRole and
        // getTagListByCp follow the same pattern.
        p.put("token", UserDao.getCurrentUser().getToken());
        p.put("page", page);
        return p;
    }

    public static RequestParem getTagListByRole(int page) {
        JavaRequestParem p = JavaRequestParem.get(UrlAddress.getTagListbyRole());
        p.put("token", UserDao.getCurrentUser().getToken());
        p.put("page", page);
        return p;
    }

    public static RequestParem getTagListByCp(int page) {
        JavaRequestParem p = JavaRequestParem.get(UrlAddress.getTagListbyCp());
        p.put("token", UserDao.getCurrentUser().getToken());
        p.put("page", page);
        return p;
    }

    public static RequestParem commitOrgTag(String name, String type, String des) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.commitOrgTag());
        p.putBody("name", name);
        p.putBody("type", type);
        p.putBody("description", des);
        return p;
    }

    public static RequestParem getCommonTags(String type) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getCommonTags());
        p.putBody("type", type);
        return p;
    }

    public static RequestParem getCommonTags_cp() {
        return PhpRequestParam.post(UrlAddress.getCommonTags_cp());
    }

    public static RequestParem getCpCommonTags() {
        return PhpRequestParam.post(UrlAddress.getCpCommonTags());
    }

    public static RequestParem searchTags(String keyword, int tagType) {
        // A tagType equal to TagChoseActivity.TYPE_TONGREN picks the searchTags_v2 address, and
        // every other value uses searchTags. The keyword body is the same either way.
        PhpRequestParam p = PhpRequestParam.post(tagType == TagChoseActivity.TYPE_TONGREN ?
                UrlAddress.searchTags_v2() : UrlAddress.searchTags());
        p.putBody("keyword", keyword);
        return p;
    }

    public static RequestParem searchOrigin(String keyword) {
        try {
            // The keyword is percent-encoded as UTF-8 before being added as a GET parameter, so "a
            // b" becomes "a+b". Every Java platform must support UTF-8, so the catch branch is not
            // expected to run; if it did, the stack trace would be printed and the unencoded
            // keyword used.
            keyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JavaRequestParem p = JavaRequestParem.get(UrlAddress.searchOrigin());
        p.put("keyword", keyword);
        return p;
    }

    public static RequestParem searchCpTags(String keyword) {
        // Sends the keyword unencoded in a POST body, without the URL encoding that searchOrigin
        // and searchRoleTags apply.
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.searchCpTags());
        p.putBody("keyword", keyword);
        return p;
    }

    public static RequestParem searchRoleTags(String keyword) {
        try {
            // Applies the same UTF-8 encoding step and fallback as searchOrigin before the GET
            // parameter is added.
            keyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JavaRequestParem p = JavaRequestParem.get(UrlAddress.searchRoleTags());
        p.put("keyword", keyword);
        return p;
    }

    public static RequestParem createOriginTag(String name, String alias, String des, String imgUrl) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.createOriginTag());
        p.putBody("name", name);
        p.putBody("alias", alias);
        p.putBody("des", des);
        p.putBody("cover", imgUrl);
        return p;
    }

    public static RequestParem createRoleTag(String name, String alias, String sex, String cover, String oid) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.createRoleTag());
        p.putBody("name", name);
        p.putBody("alias", alias);
        p.putBody("sex", sex);
        p.putBody("cover", cover);
        p.putBody("oid", oid);
        return p;
    }

    public static RequestParem createCpTag(String op1, String op2, String coopName, String alias) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.createCpTag());
        // top, bot and alias are each optional and dropped when empty, while cpname is always
        // sent, so a request can carry only one of top and bot, or neither.
        if (!TextUtils.isEmpty(op1)) {
            p.putBody("top", op1);
        }
        if (!TextUtils.isEmpty(op2)) {
            p.putBody("bot", op2);
        }
        p.putBody("cpname", coopName);

        if (!TextUtils.isEmpty(alias))
            p.putBody("alias", alias);
        return p;
    }

    public static RequestParem searchBook(String search, int offset, int limit, int shield, int page) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getSearchBook());
        // All five values are always sent. offset and page are both included side by side, and the
        // search text goes under query.
        p.putBody("query", search);
        p.putBody("offset", offset);
        p.putBody("limit", limit);
        p.putBody("page", page);
        p.putBody("shield", shield);
        return p;
    }


    public static RequestParem searchBookClick(String id) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getSearchBookClick());
        p.putBody("indexId", id);
        return p;
    }


    public static RequestParem getSearchTag(String search, int shield, int limit, int page) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getSearchTag());
        p.putBody("query", search);
        // The argument named shield is sent under offset, and no shield field is added, unlike in
        // searchBook; getSearcUser does the same.
        p.putBody("offset", shield);
        p.putBody("limit", limit);
        p.putBody("page", page);
        return p;
    }


    public static RequestParem searchTagClick(String id) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getSearchTagClick());
        p.putBody("indexId", id);
        return p;
    }


    public static RequestParem getSearcUser(String search, int shield, int limit, int page) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getSearchUser());
        p.putBody("query", search);
        p.putBody("offset", shield);
        p.putBody("limit", limit);
        p.putBody("page", page);
        return p;
    }

    //搜索用户点击
    public static RequestParem searchUserClick(String id) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getSearchUserClick());
        p.putBody("indexId", id);
        return p;
    }

    public static RequestParem search2ShieldTag(String keyword, String page) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getShieldTagSearch());
        p.putBody("keyword", keyword);
        p.putBody("page", page);
        return p;
    }

    //我的屏蔽标签列表
    public static RequestParem checkShieldTag(String id, String type, String limitCnt, String sub_detail) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.checkShieldTag());
        // id, type and limit_cnt are always sent; sub_detail is added only when non-empty.
        p.putBody("id", id);
        p.putBody("type", type);
        p.putBody("limit_cnt", limitCnt);
        if (!TextUtils.isEmpty(sub_detail)) {
            p.putBody("sub_detail", sub_detail);
        }
        return p;
    }

//    [{“id”: “12”, “type”:”tag”, “sub_detail”: sub_detail}, {}]

    //屏蔽标签提交
    public static RequestParem submitShieldTags(String jsonArr) {
        // Posts to the same address as submitSingleTag through JavaRequestParem, but takes a JSON
        // array as text instead of separate values.
        JavaRequestParem p = JavaRequestParem.post(UrlAddress.submitSingleTag());
        // Starts from an empty list, so a null or empty jsonArr skips parsing and produces a
        // request with no body fields.
        List<ShieldModel> models = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonArr)) {
            models = GsonUtil.fromJsonList(jsonArr, ShieldModel.class);
        }
        // Only the first parsed element is used, and any later entries in the array are ignored.
        // For the array shown in the comment above, the body carries tid=12.
        if (models.size() > 0) {
            ShieldModel model = models.get(0);
            // A null first element is skipped as well, which leaves the body empty.
            if (model != null) {
                p.putBody(getTypeId(model.getType()), model.getId());
                // For role entries the sub_detail value is also sent, under the field name type.
                if (!TextUtils.isEmpty(model.getType())
                        && model.getType().equals("role")) {
                    p.putBody("type", model.getSub_detail());
                }
            }
        }
        return p;
    }

    //订阅类型数据
    public static RequestParem getSubGuideData(String type) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getSubGuideData());
        p.putBody("type", type);
        return p;
    }

    public static RequestParem submitTags(String fids) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.submitGuideData());
        p.putBody("fids", fids);
        return p;
    }

    public static RequestParem submitSingleTag(String id, String type, String sub_detail) {
        JavaRequestParem p = JavaRequestParem.post(UrlAddress.submitSingleTag());
        // The field name comes from getTypeId, so id 7 with type origin is sent as oid=7. An
        // unmatched or empty type yields the empty name that getTypeId returns.
        p.putBody(getTypeId(type), id);
        // Only the role type adds sub_detail, sent under type; for every other type sub_detail is
        // ignored.
        if (!TextUtils.isEmpty(type)
                && type.equals("role")) {
            p.putBody("type", sub_detail);
        }
        return p;
    }

    //获取typeid
    public static String getTypeId(String type) {
        // Maps a shield type to its id field name: cp to cpid, hint to hid, origin to oid, role to
        // roid and tag to tid. Matching uses equals, so it is case-sensitive: Tag returns the
        // empty string, as null, empty and unknown values do.
        if (TextUtils.isEmpty(type))
            return "";
        if (type.equals("cp")) {
            return "cpid";
        } else if (type.equals("hint")) {
            return "hid";
        } else if (type.equals("origin")) {
            return "oid";
        } else if (type.equals("role")) {
            return "roid";
        } else if (type.equals("tag")) {
            return "tid";
        }
        return "";
    }

    //获取推荐墙数据
    public static RequestParem getNewUid(String uuid) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getNewUid());
        // The uuid argument is sent under data.
        p.putBody("data", uuid);
        return p;
    }

    //获取精彩段评
    public static RequestParem getWonderfulReviews(String bid, String cid) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getWonderfulReviews());
        p.putBody("bid", bid);
        // bid is always sent; cid is added only when non-empty.
        if (!TextUtils.isEmpty(cid))
            p.putBody("cid", cid);
        return p;
    }


    //获取猜你喜欢数据
    public static RequestParem getRecommendBooks(String bid) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getRecommendBooks());
        p.putBody("bid", bid);
        return p;
    }

    //获取目录分页数据
    public static RequestParem getChapterListForPage(String bid, String page, String order) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getChapterListForPage());
        p.putBody("bid", bid);
        // bid is always sent, while page and order are each added only when non-empty.
        if (!TextUtils.isEmpty(page)) {
            p.putBody("page", page);
        }
        if (!TextUtils.isEmpty(order)) {
            p.putBody("order", order);
        }
        return p;
    }

    //好文推荐
    public static RequestParem getRecommendBookListList(String bid) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getRecommendBookListList());
        p.putBody("bid", bid);
        return p;
    }

    //获取我的屏蔽书籍列表
    public static RequestParem getShieldBookList() {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getShieldBookList());
        // Sends a fixed type of "6" and no other field.
        p.putBody("type", "6");
        return p;
    }

    //历史记录
    public static RequestParem getHistoryList(int page) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getHistoryList());
        // page goes in as an int here, while getUserHistory turns its int page into text first.
        p.putBody("page", page);
        return p;
    }

    /**
     * All three String arguments are always sent, with no empty checks, so an empty page or fid
     * still goes out as a field.
     */
    public static RequestParem getLikeUserList(String type, String fid, String page) {
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getLikeUserList());
        p.putBody("page", page);
        p.putBody("type", type);
        p.putBody("fid", fid);

        return p;
    }

    //提交历史
    public static RequestParem getAddHistory(String id, int status) {
        // The id argument is sent under bid, and the int status is passed to putBody unchanged.
        PhpRequestParam p = PhpRequestParam.post(UrlAddress.getAddHistory());
        p.putBody("bid", id);
        p.putBody("status", status);
        return p;
    }
}
