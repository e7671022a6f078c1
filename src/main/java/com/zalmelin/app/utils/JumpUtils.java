/*
 * Routes navigation for the app. Static helpers build an Intent, attach extras under fixed string
 * keys and start a screen, and the variants that take an Activity also set slide animations. Deep
 * links enter through urlJumpNative, which normalizes a custom-scheme URI and switches on its
 * path. Each case starts one Intent at the end, delegates to a goto helper, shows a dialog, or
 * fires a network request whose callback starts the screen. messageToApp rebuilds such a URI from
 * a JSON message. postUrlJump wraps web links, or lets urlShitTransform map known share links
 * straight to native screens. No mutable state is kept; only final constants are shared.
 */
package com.zalmelin.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.app.bookend.activity.BookendDetailActivity;
import com.app.bookend.activity.BookendManagerActivity;
import com.app.bookend.activity.CreateBookendActivity;
import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.ActivitesDetailActivity;
import com.zalmelin.app.activity.AtMessageActivity;
import com.zalmelin.app.activity.AtUserListActivity;
import com.zalmelin.app.activity.AutoBuyActivity;
import com.zalmelin.app.activity.BookCommentDetailActivity;
import com.zalmelin.app.activity.ChapterDetailActivity;
import com.zalmelin.app.activity.CommentListActivity;
import com.zalmelin.app.activity.CreatePostActivity;
import com.zalmelin.app.activity.FanFictionTagListActivity;
import com.zalmelin.app.activity.ForumTopicActivity;
import com.zalmelin.app.activity.GradeTagListActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.HotWeekBaseActivity;
import com.zalmelin.app.activity.LikeActivity;
import com.zalmelin.app.activity.MemberFansListActivity;
import com.zalmelin.app.activity.MessageBookCommentActivity;
import com.zalmelin.app.activity.MessageChatAcitivity;
import com.zalmelin.app.activity.MessageFeedFishActivity;
import com.zalmelin.app.activity.MyMarkActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.activity.PersonalInfoActivity;
import com.zalmelin.app.activity.PostSuccessActivity;
import com.zalmelin.app.activity.PublishBookDetailActivity;
import com.zalmelin.app.activity.ReplyActivity;
import com.zalmelin.app.activity.SingleBookDetailActivity;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.activity.TagSearchNewActivity;
import com.zalmelin.app.activity.WebActivity;
import com.zalmelin.app.activity.community.AllPostCommentActivity;
import com.zalmelin.app.activity.community.CommunityTagActivity;
import com.zalmelin.app.activity.community.MyPostActivity;
import com.zalmelin.app.activity.community.PostCommentDetailActivity;
import com.zalmelin.app.activity.community.PostDetailActivity;
import com.zalmelin.app.activity.community.PostTypeActivity;
import com.zalmelin.app.activity.download.BookDownLoadActivity;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.base.JumpCode;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.MyBook;
import com.zalmelin.app.bean.PostBean;
import com.zalmelin.app.bean.PostStatusBean;
import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.api.NewBookApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.interfac.PayResultCallBack;
import com.zalmelin.app.net.env.Key;
import com.zalmelin.app.photo.SelectPhotosActivity;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.view.ui.AliBindActivity;
import com.zalmelin.app.view.ui.RewardMessageActivity;
import com.zalmelin.app.view.ui.WalletDialog;
import com.zalmelin.app.webview.OnWebViewLoadInSelfListener;
import com.zalmelin.app.webview.WebViewActivity;
import com.zalmelin.app.widget.photos.Photos;
import com.zalmelin.app.widget.photos.PhotosActivity;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.engine.library.common.tools.CommonTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Has no instance state, only static helpers and constants; implementing Key and JumpCode makes
 * their members usable here without qualification.
 */
public class JumpUtils implements Key, JumpCode {

    /**
     * Request code passed by gotoBindAliPay, so the calling Activity receives 99 in
     * onActivityResult for the binding screen.
     */
    public final static int RESULE_CODE = 99;
    public final static int FRESH_CALL = 1;
    /**
     * Host inserted by urlJumpNative into short scheme URIs and prepended by messageToApp, so the
     * page name ends up in the URI path rather than in the host.
     */
    public static final String SHEMEHOST = "www.zalmelin.com";
    /**
     * Scheme prefix including "://". urlJumpNative compares the parsed scheme against this value
     * with "://" removed, and also uses it as the prefix it rewrites.
     */
    public static final String SHEMETITLE = "zalmelin://";

    /**
     * The list is cast to ArrayList, so callers must pass an ArrayList of Parcelable items or the
     * cast throws ClassCastException. The start position travels under "key-int" next to the list
     * under "key-list".
     */
    public static void toPhotosActivity(Context context, int position, List<? extends Photos> photosList) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key-list", (ArrayList<? extends Parcelable>) photosList);
        bundle.putInt("key-int", position);
        intent.putExtras(bundle);

        // Calls the Context overload, chosen by the declared parameter type, so no transition
        // animation is applied even when an Activity is passed at runtime.
        toActivity(context, intent, PhotosActivity.class);
    }

    /**
     * A null activity makes the call a no-op; url and title are stored as given, null included.
     */
    public static void toWebViewActivity(Activity activity, String url, String title) {
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("key-url", url);
            bundle.putString("key-title", title);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            toActivity(activity, intent, WebViewActivity.class);
        }
    }

    /**
     * Java picks this overload whenever the argument's static type is Activity.
     * overridePendingTransition must follow startActivity to replace the default animation for
     * that transition. The intent itself is not checked and must be non-null.
     */
    public static void toActivity(Activity activity, Intent intent, Class<? extends Activity> c) {
        if (activity == null || c == null) return;
        intent.setClass(activity, c);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Starts the screen without a custom animation, since overridePendingTransition exists only on
     * Activity; a null context or class returns silently.
     */
    public static void toActivity(Context context, Intent intent, Class<? extends Activity> c) {
        if (context == null || c == null)
            return;
        intent.setClass(context, c);
        context.startActivity(intent);
    }

    /**
     * Unlike toActivity, c is not checked for null. A null bundle just leaves the Intent without
     * extras, and requestCode comes back to the activity's onActivityResult.
     */
    public static void toActivityForResult(Activity activity,
                                           Class<? extends Activity> c, Bundle bundle, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, c);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /**
     * The isFinishing check skips a second finish when the screen is already closing; no animation
     * is overridden, so the platform default plays.
     */
    public static void onFinsihActivity(final Activity activity) {
        if (activity != null && activity.isFinishing() == false)
            activity.finish();
    }

    /**
     * Reuses right_in/left_out, the same pair toActivity uses when opening a screen.
     */
    public static void onFinsihActivityToLeft(final Activity activity) {
        if (activity != null && activity.isFinishing() == false) {
            activity.finish();
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /**
     * Uses left_in/right_out, the reverse of the pair toActivity applies when opening.
     */
    public static void onFinsihActivityToRight(final Activity activity) {
        if (activity != null && activity.isFinishing() == false) {
            activity.finish();
            activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }

    public static void onFinsihActivityToTop(final Activity activity) {
        if (activity != null && activity.isFinishing() == false) {
            activity.finish();
            activity.overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
        }
    }

    /**
     * No null check and no animation; callCode is the request code the caller's onActivityResult
     * receives.
     */
    public static void goToUserList(Activity activity, int callCode) {
        Intent intent = new Intent(activity, AtUserListActivity.class);
        activity.startActivityForResult(intent, callCode);
    }

    public static void onFinsihActivityToBottom(final Activity activity) {
        if (activity != null && activity.isFinishing() == false) {
            activity.finish();
            activity.overridePendingTransition(R.anim.top_in, R.anim.bottom_out);
        }
    }

    /**
     * Returns true only when a non-empty http or https URL was handed to the WebView. It returns
     * false for null arguments or any other scheme, so the caller can route the link elsewhere.
     */
    public static boolean dispatchByUrl(final Activity act, WebView web, final String url, OnWebViewLoadInSelfListener callback) {
        if (act == null || web == null || TextUtils.isEmpty(url))
            return false;

        if (url.startsWith("http://") || url.startsWith("https://")) {
            web.loadUrl(url);
            if (callback != null) {
                // loadUrl only starts loading, so onLoad fires before the page has finished rather
                // than on completion.
                callback.onLoad();
            }
            return true;
        }
        return false;
    }


    /**
     * activity must be non-null because getClass runs before toActivity's null check, and
     * listItems must be an ArrayList at runtime for the cast.
     */
    public static void toSelectPhotoActivity(Activity activity, List<String> listItems, int position) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key-list", (ArrayList<String>) listItems);
        // The caller's Class object goes along as a Serializable extra under "key-other".
        bundle.putSerializable("key-other", activity.getClass());
        bundle.putInt("key-int", position);
        intent.putExtras(bundle);

        toActivity(activity, intent, SelectPhotosActivity.class);
    }


    /**
     * Sends an empty Bundle, so the binding screen gets no extras; its result arrives with request
     * code RESULE_CODE.
     */
    public static void gotoBindAliPay(Activity actiivty) {
        toActivityForResult(actiivty, AliBindActivity.class, new Bundle(), RESULE_CODE);
    }

    /**
     * Uses the same three keys as urlJumpNative's chat case, which fills the session id with -1
     * because a link carries none.
     */
    public static void jumpToMessageChatActivity(Activity activity, int sessionID,
                                                 int chatUserId, String chatUserName) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("sessionid", sessionID);
        bundle.putInt("chatUserId", chatUserId);
        bundle.putString("chatUserName", chatUserName);

        intent.putExtras(bundle);
        toActivity(activity, intent, MessageChatAcitivity.class);
    }



    //清单创建
    public static void jumpToCreateBookendActivity(Activity activity) {
        // Type 1 carries neither a book id nor a list bean; the three short overloads map to type
        // codes 1, 2 and 3.
        jumpToCreateBookendActivity(activity, 1, null, null);
    }

    public static void jumpToCreateBookendActivity(Activity activity, String bookId) {
        jumpToCreateBookendActivity(activity, 2, bookId, null);
    }

    public static void jumpToCreateBookendActivity(Activity activity, BookListBean bookListBean) {
        jumpToCreateBookendActivity(activity, 3, null, bookListBean);
    }

    /**
     * All three extras are always written, so values a given type does not use arrive as null
     * extras instead of being left out.
     */
    public static void jumpToCreateBookendActivity(Activity activity, int type, String bookId, BookListBean bookListBean) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putInt("type", type);
        bundle.putParcelable("listBean", bookListBean);
        intent.putExtras(bundle);
        toActivity(activity, intent, CreateBookendActivity.class);
    }

    /**
     * The Activity overload gets the slide animation through toActivity; the Context overload
     * below starts the same screen without it.
     */
    public static void jumpToBookendDetailActivity(Activity activity, String favId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("favId", favId);
        intent.putExtras(bundle);
        JumpUtils.toActivity(activity, intent, BookendDetailActivity.class);
    }

    public static void jumpToBookendDetailActivity(Context context, String favId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("favId", favId);
        intent.putExtras(bundle);
        JumpUtils.toActivity(context, intent, BookendDetailActivity.class);
    }

    public static void jumpToBookendManagerActivity(Activity activity, String favId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("favId", favId);
        intent.putExtras(bundle);
        JumpUtils.toActivity(activity, intent, BookendManagerActivity.class);
    }

    public static void jumpToTagSearchNewActivity(Activity activity){
        JumpUtils.toActivity(activity, new Intent(), TagSearchNewActivity.class);
    }

    /**
     * The int type is passed through unchanged; this helper and the fan-fiction one differ only in
     * the target screen.
     */
    public static void toGradeTagListActivity(Activity activity, int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        JumpUtils.toActivity(activity, intent, GradeTagListActivity.class);
    }

    public static void toFanFictionTagListActivity(Activity activity, int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        JumpUtils.toActivity(activity, intent, FanFictionTagListActivity.class);
    }

    /**
     * type must be non-null because type.equals runs first. The id key depends on type: "role" to
     * "roleId", "cp" to "cpId", "origin" to "originId", "hint" to "hintId" and "tag" to "tId". Any
     * other type sends only title and type. subDetail is used only for "role" and must be an
     * ArrayList for the cast.
     */
    public static void toTagHomePageActivity(Activity activity, String title, String type, String id, List<String> subDetail) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        if (type.equals("role")) {
            intent.putExtra("roleId", id);
            if (null != subDetail)
                intent.putStringArrayListExtra("subDetail", (ArrayList<String>) subDetail);
        } else if (type.equals("cp"))
            intent.putExtra("cpId", id);
        else if (type.equals("origin"))
            intent.putExtra("originId", id);
        else if (type.equals("hint"))
            intent.putExtra("hintId", id);
        else if (type.equals("tag"))
            intent.putExtra("tId", id);
        JumpUtils.toActivity(activity, intent, TagHomePageActivity.class);
    }


    /**
     * @param url zalmelin://book?bid=b-102-f4bfd738-148c13305-0c5fa4a6b91acdc876efeb7cdb711196
     *            zalmelin://serial?bid=b-102-f4bfd738-148c13305-0c5fa4a6b91acdc876efeb7cdb711196
     *            zalmelin://comment?id=11164449
     *            zalmelin://reply?id=2302748
     *            zalmelin://at?id=7849749
     *            zalmelin://reward?id=7919815
     *            zalmelin://message?chat_userid=xxxx&chat_username=xxxx
     *            zalmelin://feed?id=7693097
     *            zalmelin://follow?id=6566603
     *            zalmelin://singleBook?bid=b-102-f4bfd738-148c13305-0c5fa4a6b91acdc876efeb7cdb711196&cid=c-102-f24ee360-1487239b1-aea939dc9c39e47f403b2e1f40a74237
     *            zalmelin://activity?acid=101
     *            zalmelin://personal?uid=xxxx
     *            zalmelin://topic?id=9
     *            zalmelin://guild?id=100
     *            zalmelin://recharge
     *            zalmelin://tag?sub_type=cp&id=100
     */
    public static void urlJumpNative(Context context, String url) {
        // path stays empty and intent null unless a case sets them. Cases that navigate on their
        // own or asynchronously leave intent null, so the launch at the end does nothing for them.
        // Unrecognized URIs are ignored without error.
        String path = "";
        Intent intent = null;
        Uri uri = Uri.parse(url);
        // Only URIs whose scheme equals SHEMETITLE without "://" and that have a host go further;
        // http links and any other scheme fall through silently.
        if (uri != null && !TextUtils.isEmpty(uri.getScheme()) &&
                uri.getScheme().equals(SHEMETITLE.replace("://", "")) &&
                uri.getHost() != null) {
            // Short links name the page as the host. For example, SHEMETITLE + "comment?id=5" has
            // host "comment", so it becomes SHEMETITLE + SHEMEHOST + "/comment?id=5", whose path
            // is "/comment" and whose query is unchanged.
            if (!uri.getHost().equals(SHEMEHOST)) {
                uri = Uri.parse(uri.toString().replaceFirst(SHEMETITLE, SHEMETITLE + SHEMEHOST + "/"));
            }

            if (uri.getPath() == null)
                return;

            // Dropping the leading slash yields the switch keys; nested paths such as "notice/fav"
            // keep their inner slash and match those cases directly.
            if (uri.getPath().startsWith("/"))
                path = uri.getPath().substring(1);
            else
                path = uri.getPath();

            switch (path) {
                case "book":
                case "serial":
                    // An "id" parameter takes precedence over "bid". getQueryParameter returns an
                    // empty string for "id=", which is non-null, so such a link picks "id" and
                    // then opens nothing because the value is empty.
                    String bid = uri.getQueryParameter(uri.getQueryParameter("id") == null ? "bid" : "id");
                    if (!TextUtils.isEmpty(bid)) {
                        intent = new Intent(context, PublishBookDetailActivity.class);
                        intent.putExtra("book_id", bid);
                    }
                    break;
                // Both ids are required. Book type 2 makes gotoBookDetail open
                // SingleBookDetailActivity with this cid and section id -1.
                case "singleBook":
                case "article":
                    String singleBid = uri.getQueryParameter("bid");
                    String cid = uri.getQueryParameter("cid");
                    if (!TextUtils.isEmpty(singleBid) && !TextUtils.isEmpty(cid)) {
                        gotoBookDetail(context, 2, singleBid, cid);
                    }
                    break;

                // Requires bid and cid; gotoChapterDetail then sends no "from" extra and section
                // id -1.
                case "chapter":
                    String chapterBid = uri.getQueryParameter("bid");
                    String chapterCid = uri.getQueryParameter("cid");
                    if (!TextUtils.isEmpty(chapterBid) && !TextUtils.isEmpty(chapterCid)) {
                        gotoChapterDetail(context, chapterBid, chapterCid);
                    }
                    break;
                // The comment id is stored under "rwid" whichever parameter it came from, together
                // with a fixed "keyClose" text extra.
                case "review_detail":
                case "comment":
                    String comid = uri.getQueryParameter(uri.getQueryParameter("id") == null ? "rwid" : "id");
                    if (!TextUtils.isEmpty(comid)) {
                        intent = new Intent(context, BookCommentDetailActivity.class);
                        intent.putExtra("rwid", comid);
                        intent.putExtra("keyClose", "不弹出键盘");
                    }
                    break;
                // The user id is the first non-empty value among chat_userid, uid and id. Both it
                // and chat_username must be non-empty or nothing opens; sessionid is -1 because
                // links carry no session.
                case "message":
                case "system_notice":
                    //消息聊天
                    String chatUserId = uri.getQueryParameter("chat_userid");
                    String chatUserName = uri.getQueryParameter("chat_username");
                    if (TextUtils.isEmpty(chatUserId)) {
                        chatUserId = uri.getQueryParameter("uid");
                    }
                    if (TextUtils.isEmpty(chatUserId)) {
                        chatUserId = uri.getQueryParameter("id");
                    }
                    if (!TextUtils.isEmpty(chatUserId) && !TextUtils.isEmpty(chatUserName)) {
                        intent = new Intent(context, MessageChatAcitivity.class);
                        intent.putExtra("sessionid", -1);
                        intent.putExtra("chatUserId", NumberUtil.toInt(chatUserId));
                        intent.putExtra("chatUserName", chatUserName);
                    }
                    break;
                // These notice list screens take no parameters, so any query on these links is
                // ignored.
                case "review":
                case "notice/review":
                    //书评
                    intent = new Intent(context, MessageBookCommentActivity.class);
                    break;
                case "follow":
                case "notice/follow":
                    //关注
                    intent = new Intent(context, MemberFansListActivity.class);
                    break;
                case "fav":
                case "notice/fav":
                    //点赞
                    intent = new Intent(context, LikeActivity.class);
                    break;
                case "reply":
                case "notice/reply":
                    //回复
                    intent = new Intent(context, ReplyActivity.class);
                    break;
                case "at":
                case "notice/at":
                    //提及我的
                    intent = new Intent(context, AtMessageActivity.class);
                    break;
                case "feed":
                case "notice/feed":
                    intent = new Intent(context, MessageFeedFishActivity.class);
                    break;
                case "reward":
                case "notice/reward":
                    //打赏
                    intent = new Intent(context, RewardMessageActivity.class);
                    break;
                // The list id is read from "id", or else "blid", and sent as "favId", the same key
                // jumpToBookendDetailActivity uses.
                case "booklist":
                    //书单
                    String blid = uri.getQueryParameter(uri.getQueryParameter("id") == null ? "blid" : "id");
                    if (!TextUtils.isEmpty(blid)) {
                        intent = new Intent(context, BookendDetailActivity.class);
                        try {
                            intent.putExtra("favId", blid);
                        } catch (Exception e) {
                        }
                    }
                    break;
                case "personal":
                    //个人主页
                    String uid = uri.getQueryParameter(uri.getQueryParameter("id") == null ? "uid" : "id");
                    if (!TextUtils.isEmpty(uid)) {
                        intent = new Intent(context, PersonalCenterActivity.class);
                        intent.putExtra("key_column_name", "h5跳转到原生页面");
                        intent.putExtra("key_intent_id", NumberUtil.toInt(uid));
                    }
                    break;
                case "activity":
                case "mw_activity":
                    // Accepts "id" or "acid" and forwards the value as a string under "acid".
                    String acid = uri.getQueryParameter(uri.getQueryParameter("id") == null ? "acid" : "id");
                    if (!TextUtils.isEmpty(acid)) {
                        intent = new Intent(context, ActivitesDetailActivity.class);
                        intent.putExtra("acid", acid);
                    }
                    break;
                case "html":
                case "url":
                    // The page address comes from "url", or from "id" when that is empty.
                    // postUrlJump encodes web addresses into this "url" parameter, and
                    // getQueryParameter decodes them again.
                    String httpurl = uri.getQueryParameter("url");
                    if (TextUtils.isEmpty(httpurl))
                        httpurl = uri.getQueryParameter("id");
                    if (!TextUtils.isEmpty(httpurl)) {
                        intent = new Intent(context, WebActivity.class);
                        intent.putExtra("key_intent_url", httpurl);
                        intent.putExtra("needwebpage", "");
                    }
                    break;
                // Shows a WalletDialog over the given context instead of starting a screen. The
                // callbacks only show toasts, using the passed context on success and the
                // application context on failure or cancel.
                case "recharge":
                    if (context != null) {
                        WalletDialog dialog = new WalletDialog(context, new PayResultCallBack() {
                            @Override
                            public void paySuccess() {
                                CommonTools.showToast(context,
                                        ZalmelinApplication.getInstance().getString(R.string.recharge_success), true);
                            }

                            @Override
                            public void payFailed(String msg) {
                                CommonTools.showToast(ZalmelinApplication.getInstance(),
                                        msg, false);
                            }

                            @Override
                            public void edit() {
                                CommonTools.showToast(ZalmelinApplication.getInstance(),
                                        ZalmelinApplication.getInstance().getString(R.string.recharge_cancel), false);
                            }
                        });
                        dialog.show();

                    }
                    break;
                // If the caller already is HomeActivity, it switches to page 1 in place; otherwise
                // HomeActivity is started with "index" 1 through the shared launch at the end.
                case "recomm":
                case "found":
                    //推荐跳转
                    //需要判断是否在栈顶 不在则直接重新跳转
                    if (context instanceof HomeActivity) {
                        ((HomeActivity) context).jumpToPage(1);
                    } else {
                        //启动Home
                        intent = new Intent(context, HomeActivity.class).putExtra("index", 1);
                    }
                    break;
                case "tag":
                case "subscribe":
                    String finalType = uri.getQueryParameter("sub_type");
                    String finalId = uri.getQueryParameter("id");
                    // Both sub_type and id must be non-empty, otherwise the case does nothing.
                    if (TextUtils.isEmpty(finalType) || TextUtils.isEmpty(finalId)) {
                        break;
                    }
                    // This Intent is started from the request callback, not through the local
                    // intent variable, so the final launch does not fire here and a failed request
                    // opens nothing.
                    Intent Intent = new Intent(context, TagHomePageActivity.class);
                    MySubscriptionApi mySubscriptionApi = new MySubscriptionApi();
                    mySubscriptionApi.requestSubDetail(finalId, new BaseAPI.ResponseResultListener<ResponseResult>() {
                        @Override
                        public void onRequestDataSuccess(boolean result, ResponseResult robj) {
                            // For example, sub_type=cp and id=100 produce cpId "100", type "cp"
                            // and a title taken from the "name" field of the response's "result"
                            // object.
                            JSONObject jsonObject = JsonParser.getJsonObjectBykey(robj.getData(), "result");
                            String name = JsonParser.getStringValueByKey(jsonObject, "name", "");
                            String sex = JsonParser.getStringValueByKey(jsonObject, "sex", "");
                            if ("cp".equals(finalType)) {
                                Intent.putExtra("cpId", finalId);
                                Intent.putExtra("title", name);
                                Intent.putExtra("type", "cp");
                            } else if ("role".equals(finalType)) {
                                Intent.putExtra("roleId", finalId);
                                Intent.putExtra("title", name);
                                Intent.putExtra("sex", sex);
                                Intent.putExtra("type", "role");
                            } else if ("origin".equals(finalType)) {
                                Intent.putExtra("originId", finalId);
                                Intent.putExtra("title", name);
                                Intent.putExtra("type", "origin");
                            } else if ("tag".equals(finalType)) {
                                Intent.putExtra("tId", finalId);
                                Intent.putExtra("title", name);
                                Intent.putExtra("type", "tag");
                            } else if ("hint".equals(finalType)) {
                                Intent.putExtra("title", name);
                                Intent.putExtra("hintId", finalId);
                                Intent.putExtra("type", finalType);
                            } else {
                                // Any sub_type not listed above is sent with its id under
                                // "originId" and the raw sub_type as "type".
                                Intent.putExtra("title", name);
                                Intent.putExtra("originId", finalId);
                                Intent.putExtra("type", finalType);
                            }
                            context.startActivity(Intent);
                        }

                        @Override
                        public void onRequestDataFailed(int errorCode, String msg) {

                        }

                        @Override
                        public void done() {

                        }
                    });
                    break;
                case "guild"://公会
                    String guild = uri.getQueryParameter("id");
                    // toSocietyDetail does nothing for an absent or empty id.
                    toSocietyDetail(context, guild, "");
                    break;
                case "post": //帖子
                    String pid = uri.getQueryParameter("id");
                    // Falls back to "postId"; NumberUtil turns the text into the int post id that
                    // gotoPostDetail sends.
                    if (TextUtils.isEmpty(pid)) pid = uri.getQueryParameter("postId");
                    gotoPostDetail(context, NumberUtil.toInt(pid));
                    break;
                case "topic": //话题标签
                    String tid = uri.getQueryParameter("id");
                    // Only the id is known from the link, so the TopicBean gets an empty name and
                    // 0 for its third field.
                    gotoPostTagDetail(context, new TopicBean(NumberUtil.toInt(tid), "", 0));

                default:
                    break;
            }

            // The single launch point for cases that built an intent; any exception from
            // startActivity, such as ActivityNotFoundException, is printed and otherwise ignored.
            if (intent != null) {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Turns a JSON message into a scheme URL and routes it through urlJumpNative. For example,
     * {"type":"comment","id":7} becomes SHEMETITLE + SHEMEHOST + "/comment?id=7". Malformed JSON
     * is swallowed, and an absent "type" gives an empty path that matches no case.
     */
    public static void messageToApp(Context context, String messageContent) {

        if (TextUtils.isEmpty(messageContent))
            return;

        try {
            JSONObject jsonObject = new JSONObject(messageContent);
            String type = jsonObject.optString("type", "");
            // A type that already starts with the host and a slash is cut back to the bare page
            // name, so the host is not written twice.
            type = type.replace("www.zalmelin.com/", "");

            String url = SHEMETITLE + SHEMEHOST + "/" + type + "?";
            String params = "";

            // Each key except "type" becomes a query parameter, in the JSONObject's iteration
            // order. getString turns numbers and booleans into text, and only values are
            // percent-encoded, not keys.
            for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                String value = jsonObject.getString(key);
                if (key.equals("type"))
                    continue;

                params += key + "=" + Uri.encode(value) + "&";
            }
            url += params;
            // Removes the trailing "&" left by the loop; with no parameters the URL ends in "?"
            // and parses with an empty query.
            if (url.endsWith("&"))
                url = url.substring(0, url.length() - 1);
            urlJumpNative(context, url);
        } catch (Exception e) {
        }
    }

    public static void postUrlJump(Context context, String httpUrl) {
        String url = httpUrl;
        // The "http" prefix test also matches "https" links.
        if (!httpUrl.startsWith("http") && !httpUrl.startsWith("zalmelin://")) {
            url = "zalmelin://www.zalmelin.com/html?url=" + Uri.encode("http://" + httpUrl);
        } else if (httpUrl.startsWith("http") && !urlShitTransform(context, httpUrl)) {
            //http开头 转发bearead中的转换逻辑
            url = "zalmelin://www.zalmelin.com/html?url=" + Uri.encode(httpUrl);
        }
        // When urlShitTransform has already navigated, url is still the plain web link, and
        // urlJumpNative ignores it because the scheme does not match, so the screen is not opened
        // twice.
        urlJumpNative(context, url);
    }


    /**
     * Returns true when the link matches one of the known web prefixes, even if its parameters are
     * empty and nothing opens; false makes postUrlJump fall back to the web page wrapper. Each
     * branch navigates directly, except the book-page branch, which waits for a detail request.
     */
    public static boolean urlShitTransform(Context context, String httpUrl) {
        //处理一些链接的兼容性转换
        Uri uri = Uri.parse(httpUrl);
        if (httpUrl.startsWith("https://v2.zalmelin.com/static/post.html?postId=")) {//特殊处理帖子跳转
            // Post links carry the post id in "postId".
            String pid = uri.getQueryParameter("postId");
            gotoPostDetail(context, NumberUtil.toInt(pid));
        } else if (httpUrl.startsWith("https://wwwj.zalmelin.com/favd/b/") ||
                httpUrl.startsWith("https://wwwj.zalmelin.com/favd/")) {//特殊处理h5分享书单链接
            // For both list-share prefixes the list id is the last path segment.
            String id = uri.getLastPathSegment();
            Intent intent = new Intent(context, BookendDetailActivity.class);
            intent.putExtra("favId", id);
            context.startActivity(intent);
        } else if (httpUrl.startsWith("https://share.zalmelin.com/sharehj.php?favid=")) {//书单分享链接
            String favid = uri.getQueryParameter("favid");
            Intent intent = new Intent(context, BookendDetailActivity.class);
            intent.putExtra("favId", favid);
            context.startActivity(intent);
        } else if (httpUrl.startsWith("https://v2.zalmelin.com/booklist/details?favid=")) {//书单详情链接
            String id = uri.getQueryParameter("favid");
            Intent intent = new Intent(context, BookendDetailActivity.class);
            intent.putExtra("favId", id);
            context.startActivity(intent);
        } else if (httpUrl.startsWith("https://wwwj.zalmelin.com/chapter/")) {
            //https://wwwj.zalmelin.com/chapter/b/b-102-e08806e6-16382e73c-6e2d48f33e1a7f2ea0fe76dc9c345b40/c/c-102-169380422-163839bfe-115662edb1883ba6c8ecb930a073f676
            List<String> pathSegments = uri.getPathSegments();
            // Chapter paths have the form /chapter/b/{bid}/c/{cid}. With segments [chapter, b, X,
            // c, Y] the size is 5, so index 2 gives X and index 4 gives Y; shorter paths are still
            // matched but open nothing.
            if (pathSegments.size() > 2) {
                String bid = pathSegments.get(pathSegments.size() - 3);
                String cid = pathSegments.get(pathSegments.size() - 1);
                gotoChapterDetail(context, bid, cid);
            }
        } else if (httpUrl.startsWith("https://share.zalmelin.com/sharezj.php?") || httpUrl.startsWith("https://v2.zalmelin.com/book/chapter-detail?")) { //章节
            String bookId = uri.getQueryParameter("bid");
            String cid = uri.getQueryParameter("cid");
            if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(cid)) {
                JumpUtils.gotoChapterDetail(context, bookId, cid);
            }
        } else if (httpUrl.startsWith("https://v2.zalmelin.com/book/single-chapter?") || httpUrl.startsWith("https://share.zalmelin.com/sharedp.php?")) {  //单篇
            String bookId = uri.getQueryParameter("bid");
            String cid = uri.getQueryParameter("cid");
            if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(cid)) {
                JumpUtils.gotoBookDetail(context, 2, bookId, cid);
            }
        } else if (httpUrl.startsWith("https://wwwj.zalmelin.com/book/")) {
            //查询详情
            String bid = uri.getLastPathSegment();
            // The book id is the last path segment. The screen opens only after the detail request
            // succeeds, using the returned book type, bid and seen chapter id. A failed chapter
            // request shows its message, while a failed book request stays silent.
            NewBookApi newBookApi = new NewBookApi();
            newBookApi.getNewBookDetail(bid, false, new NewBookApi.BookRequestListener() {
                @Override
                public void onRequestChaptersSuccess(List<Chapter> chapterList) {

                }

                @Override
                public void onRequestChaptersFailed(int errorCode, String msg) {
                    CommonTools.showToast(context, msg, false);
                }

                @Override
                public void onBookDetailSuccess(Book book) {
                    gotoBookDetail(context, book.getBook_type(), book.getBid(), book.getSeen_cid());
                }

                @Override
                public void onRequestBookFailed(int errorCode, String msg) {

                }
            });
        } else if (httpUrl.startsWith("https://share.zalmelin.com/sharelz.php?bid=") ||
                httpUrl.startsWith("https://v2.zalmelin.com/static/serialize-detail.html?bid=")) {//连载
            String bookId = uri.getQueryParameter("bid");
            // Serial links always use book type 1 and an empty cid, which gotoBookDetail does not
            // send for that type.
            JumpUtils.gotoBookDetail(context, 1, bookId, "");
        } else {
            return false;
        }

        return true;
    }

    /**
     * No null check and no animation, unlike the toActivity-based helpers.
     */
    public static void goMyMarkt(Activity activity) {
        Intent intent = new Intent(activity, MyMarkActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Uses the same "book_id" key that urlJumpNative sends for book links.
     */
    public static void gotoPublishBookDetail(Context activity, String bookId) {
        Intent intent = new Intent(activity, PublishBookDetailActivity.class);
        intent.putExtra("book_id", bookId);
        activity.startActivity(intent);
    }

    public static void gotoCommentListActivity(Context activity, String bookId, int bookType) {
        Intent intent = new Intent(activity, CommentListActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("book_type", bookType);
        activity.startActivity(intent);
    }

    public static void gotoCommentListActivity(Context activity, String bookId, int bookType, String cid) {
        Intent intent = new Intent(activity, CommentListActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("cid", cid);
        intent.putExtra("book_type", bookType);
        activity.startActivity(intent);
    }

    /**
     * Delegates with section id -1.
     */
    public static void gotoBookDetail(Context activity, int bookType, String bookId, String cid) {
        gotoBookDetail(activity, bookType, bookId, cid, -1);
    }

    /**
     * bookType 1 opens PublishBookDetailActivity with only the book id. Any other value opens
     * SingleBookDetailActivity, which also gets cid and the section id as "snum". When launched
     * from PersonalCenterActivity, a statistics event is recorded first.
     */
    public static void gotoBookDetail(Context activity, int bookType, String bookId, String cid, int sectionId) {
        Intent intent;
        if (bookType == 1) {
            if (activity instanceof PersonalCenterActivity) {
                StatisticsUtil.onEvent(activity, "homepage_tatol_serial", "在个人主页点击进入连载详情页的总次数");
            }
            intent = new Intent(activity, PublishBookDetailActivity.class);
        } else {
            if (activity instanceof PersonalCenterActivity) {
                StatisticsUtil.onEvent(activity, "homepage_tatol_spiece", "在个人主页点击进入单篇详情页的总次数");
            }
            intent = new Intent(activity, SingleBookDetailActivity.class);// 单篇
            intent.putExtra("cid", cid);
            intent.putExtra("snum", sectionId);
        }
        intent.putExtra("book_id", bookId);
        activity.startActivity(intent);
    }

    /**
     * Status 1 only shows a deleted-chapter toast, status 2 resets the section id to -1, and any
     * other status passes sectionId through. For example, status 2 with sectionId 4 opens the
     * detail with snum -1.
     */
    public static void gotoBookDetail(Context activity, int bookType, String bookId, String cid, int status, int sectionId) {
        if (status == 1) {
            CommonTools.showToast(activity, "该章节被删除", false);
        } else {
            gotoBookDetail(activity, bookType, bookId, cid, status == 2 ? -1 : sectionId);
        }
    }


    public static void gotoBookDetail(Context activity, Book book) {
        gotoBookDetail(activity, book, -1);
    }

    /**
     * Same type rule as the id-based version, but reads type, bid and cid from the Book and
     * records no statistics; book must be non-null.
     */
    public static void gotoBookDetail(Context activity, Book book, int sectionId) {
        Intent intent = null;
        if (book.getBook_type() == 1) {
            intent = new Intent(activity, PublishBookDetailActivity.class);
        } else {
            intent = new Intent(activity, SingleBookDetailActivity.class);// 单篇
            intent.putExtra("cid", book.getCid());
            intent.putExtra("snum", sectionId);
        }
        intent.putExtra("book_id", book.getBid());
        activity.startActivity(intent);
    }

    /**
     * The short overloads all end in the five-argument version, with "" for from and -1 for the
     * section id when these are not given.
     */
    public static void gotoChapterDetail(Context activity, String bid, String cid) {
        gotoChapterDetail(activity, bid, cid, "", -1);
    }

    public static void gotoChapterDetail(Context activity, String bid, String cid, String from) {
        gotoChapterDetail(activity, bid, cid, from, -1);
    }


    public static void gotoChapterDetail(Context activity, String bid, String cid, int sectionId) {
        gotoChapterDetail(activity, bid, cid, "", sectionId);
    }

    public static void gotoChapterDetail(Context activity, String bid, String cid, int status, int sectionId) {
        gotoChapterDetail(activity, bid, cid, "", status, sectionId);
    }

    /**
     * Same status rule as the book variant: 1 shows a toast, 2 resets the section id to -1.
     */
    public static void gotoChapterDetail(Context activity, String bid, String cid, String from, int status, int sectionId) {
        if (status == 1) {
            CommonTools.showToast(activity, "该章节被删除", false);
        } else {
            gotoChapterDetail(activity, bid, cid, from, status == 2 ? -1 : sectionId);
        }
    }

    public static void gotoChapterDetail(Context activity, String bid, String cid, String from, int sectionId) {
        Intent intent = new Intent(activity, ChapterDetailActivity.class);
        intent.putExtra("book_id", bid);
        intent.putExtra("cid", cid);
        intent.putExtra("snum", sectionId);
        // An empty from is left out of the extras rather than sent as "".
        if (!TextUtils.isEmpty(from))
            intent.putExtra("from", from);
        activity.startActivity(intent);
    }


    /**
     * 跳转到公会详情
     *
     * @param context
     * @param guildId 公会ID
     * @param type    跳转位置
     */
    public static void toSocietyDetail(Context context, String guildId, String type) {
        // A null or empty guildId does nothing; otherwise the screen is opened through
        // CommonIntent.
        if (!TextUtils.isEmpty(guildId)) {
            CommonIntent commonIntent = new CommonIntent(context);
            commonIntent.startSociety(guildId, type);
        }
    }


    /**
     * 解析url 例如：zalmelin://post/1
     *
     * @param intent 传入的intent
     * @return 返回解析路径的部分/post
     */
    public static String parseUrl(Intent intent) {
        // Returns null when the Intent, its data or its path is absent, since the map then has no
        // "path" entry.
        Map<String, String> map;
        map = parseUrlWithValue(intent, null);
        return map.get("path");
    }

    /**
     * 解析url  例如：zalmelin://post/1
     *
     * @param intent 传入的intent
     * @param key    解析路径的值的key 例如：postid
     * @return Map<String, String> 返回map集合 path对应解析路径的部分 例如：/post  value对应解析路径的key 例如：postid
     */
    public static Map<String, String> parseUrlWithValue(Intent intent, String key) {
        // The map may hold "path", taken from uri.getPath() so the host is not part of it, and
        // "value", the query parameter named by key. Either entry is left out when empty, and a
        // null Intent or data gives an empty map.
        String value = null;
        Map<String, String> m = new HashMap<>();
        if (intent == null) return m;
        Uri uri = intent.getData();
        if (uri == null) return m;
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path))
            m.put("path", path);
        if (TextUtils.isEmpty(key)) return m;
        value = uri.getQueryParameter(key);
        if (!TextUtils.isEmpty(value))
            m.put("value", value);
        return m;
    }

    /**
     * Opens the post without the keyboard.
     */
    public static void gotoPostDetail(Context activity, int pid) {
        gotoPostDetail(activity, pid, false);
    }

    /**
     * @param activity     context
     * @param pid          帖子id
     * @param isShowKeybod 是否展示软键盘
     */
    public static void gotoPostDetail(Context activity, int pid, boolean isShowKeybod) {
        // isShowKeybod is sent under the key "isShowComment".
        Intent intent = new Intent(activity, PostDetailActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("isShowComment", isShowKeybod);
        activity.startActivity(intent);
    }

    public static void gotoAllPostComment(Context activity, int pid) {
        gotoAllPostComment(activity, pid, "");
    }

    /**
     * "type" is added only when commentType is non-empty, so the short overload sends no type.
     */
    public static void gotoAllPostComment(Context activity, int pid, String commentType) {
        Intent intent = new Intent(activity, AllPostCommentActivity.class);
        intent.putExtra("pid", pid);
        if (!TextUtils.isEmpty(commentType)) {
            intent.putExtra("type", commentType);
        }
        activity.startActivity(intent);
    }


    //评论的二级回复列表
    public static void gotoPostCommentDetail(Context activity, int pid, int rid) {
        gotoPostCommentDetail(activity, pid, rid, null);
    }

    /**
     * The reply bean is optional; null leaves out the "reply" extra.
     */
    public static void gotoPostCommentDetail(Context activity, int pid, int rid, PostReplyItemBean postReplyItemBean) {
        Intent intent = new Intent(activity, PostCommentDetailActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("rid", rid);
        if (postReplyItemBean != null) intent.putExtra("reply", postReplyItemBean);
        activity.startActivity(intent);
    }

    //分区帖子列表
    public static void gotoPostTypeDetail(Context activity, String fid) {
        Intent intent = new Intent(activity, PostTypeActivity.class);
        intent.putExtra("fid", fid);
        activity.startActivity(intent);
    }

    //话题标签帖子集合
    public static void gotoPostTagDetail(Context activity, TopicBean topicBean) {
        // The whole TopicBean is sent under "tid".
        Intent intent = new Intent(activity, CommunityTagActivity.class);
        intent.putExtra("tid", topicBean);
        activity.startActivity(intent);
    }

    //我的帖子
    public static void gotoMyPost(Context activity) {
        Intent intent = new Intent(activity, MyPostActivity.class);
        activity.startActivity(intent);
    }

    //发布帖子
    public static void goCreatePost(Context activity) {
        Intent intent = new Intent(activity, CreatePostActivity.class);
        activity.startActivity(intent);
    }

    //编辑帖子
    public static void goCreatePost(Context activity, PostBean postBean) {
        // Editing differs from creating only by the "PostBean" extra.
        Intent intent = new Intent(activity, CreatePostActivity.class);
        intent.putExtra("PostBean", postBean);
        activity.startActivity(intent);
    }

    /**
     * forumId is sent only when positive, so the short overload's -1 leaves it out. The topics are
     * copied into a new ArrayList because putParcelableArrayListExtra takes an ArrayList.
     */
    public static void addTopic(Context activity, int postId, int forumId, List<TopicBean> lastTopic) {
        Intent intent = new Intent(activity, ForumTopicActivity.class);
        intent.putExtra("postId", postId);
        if (forumId > 0) intent.putExtra("forumId", forumId);
        if (lastTopic != null) {
            ArrayList<TopicBean> topicBeans = new ArrayList<>();
            topicBeans.addAll(lastTopic);
            intent.putParcelableArrayListExtra("topics", topicBeans);
        }
        activity.startActivity(intent);
    }

    public static void addTopic(Context activity, int postId) {
        addTopic(activity, postId, -1, null);
    }

    //发布结果页
    public static void goPostPublish(Context activity, PostStatusBean postStatusBean) {
        Intent intent = new Intent(activity, PostSuccessActivity.class);
        intent.putExtra("result", postStatusBean);
        activity.startActivity(intent);
    }

    public static void gotoPersonal(Context activity, int uid) {
        Intent intent = new Intent(activity, PersonalCenterActivity.class);
        intent.putExtra("key_intent_id", uid);
        activity.startActivity(intent);
    }

    public static void goWeb(Context activity, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("key_intent_url", url);
        activity.startActivity(intent);
    }

    public static void goDownload(Context activity, MyBook myBook) {
        goDownload(activity, myBook, false);
    }

    /**
     * needAutoBuy travels as "isPay"; the two-argument overload sends false.
     */
    public static void goDownload(Context activity, MyBook myBook, boolean needAutoBuy) {
        Intent intent = new Intent(activity, BookDownLoadActivity.class);
        intent.putExtra("mybook", myBook);
        intent.putExtra("isPay", needAutoBuy);
        activity.startActivity(intent);
    }

    public static void goAutoBuy(Context activity) {
        Intent intent = new Intent(activity, AutoBuyActivity.class);
        activity.startActivity(intent);
    }

    public static void goRank(Context activity, int index) {
        Intent intent = new Intent(activity, HotWeekBaseActivity.class);
        intent.putExtra("position", index);
        activity.startActivity(intent);
    }

    /**
     * Same as goRank with index 0.
     */
    public static void goRank(Context activity) {
        Intent intent = new Intent(activity, HotWeekBaseActivity.class);
        intent.putExtra("position", 0);
        activity.startActivity(intent);
    }

    public static void goPersonInfo(Context activity) {
        Intent intent1 = new Intent(activity, PersonalInfoActivity.class);
        activity.startActivity(intent1);
    }
}
