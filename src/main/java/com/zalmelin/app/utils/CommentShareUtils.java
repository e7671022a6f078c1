/*
 * Builds and sends a share of one comment through the UMShareAPI share SDK. The caller constructs
 * it with an Activity context and the comment, calls initCommentShareInfo to build the text, then
 * calls toSharePic with a channel name. Each channel fires a share record through ShareApi and
 * hands a bitmap to sharePic, which picks the media for the platform and reports 200 or -1 to the
 * listener. Qzone first fetches an image URL from the server and continues in that callback.
 * Fields platform, content and reviewPicUrl are state written by earlier calls and read by later
 * ones.
 */
package com.zalmelin.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.zalmelin.app.R;
import com.zalmelin.app.data.api.ShareApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.interfac.OnShareCompleteListener;
import com.engine.library.common.tools.CommonTools;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

public class CommentShareUtils {
    private Comment comment;
    private Context context;
    /**
     * These are filled only by initCommentShareInfo, so content stays null until it runs; sharePic
     * sends content as the Sina text.
     */
    private String orign, booktype, author, content;
    SHARE_MEDIA platform = null; // 传入到UM进行分享的平台
    /**
     * Image URL fetched by requestQzonePic. An empty string means none, and sharePic then falls
     * back to the review page URL.
     */
    private String reviewPicUrl = "";
    /**
     * Channel names accepted by toSharePic. Any other string matches no case, and nothing is
     * shared.
     */
    public static final String SINA = "sina";
    public static final String QQ = "qq";
    public static final String QZONE = "qzone";
    public static final String WECHAT = "wechat";
    public static final String FRENDS = "frends";

    /**
     * context is cast to Activity in every share path, so it must be an Activity.
     */
    public CommentShareUtils(Context context, Comment comment) {
        this.context = context;
        this.comment = comment;
    }

    /**
     * Builds content as: prefix, book type label, #origin#, then #short name# for each CP and
     * #name# for each tag, the book name in 《》, the first author and the review link with the
     * comment id. For example, origin A, one CP B and no tags give orign "#A##B#".
     */
    public void initCommentShareInfo() {
        OldBook book = comment.getBook();
        booktype = "";
        author = "";
        if (book != null && book.getAuthors() != null && !book.getAuthors().isEmpty()) {
            author = book.getAuthors().get(0).getName();
        }
        // Types other than 11, 12, 21 and 22 leave booktype empty.
        switch (book.getType()) {
            case 11:
                booktype = context.getString(R.string.booktype11);
                break;
            case 12:
                booktype = context.getString(R.string.booktype12);
                break;
            case 21:
                booktype = context.getString(R.string.booktype21);
                break;
            case 22:
                booktype = context.getString(R.string.booktype22);
                break;
        }
        orign = "";
        OriginBook origin = book.getOrigin();
        // An origin with an empty name adds no #origin# segment.
        if (origin != null && !origin.getName().equals("")) {
            orign = "#" + origin.getName() + "#";
        }

        List<CP> cpList = book.getCps();
        if (cpList != null && cpList.size() > 0) {
            for (int i = 0, size = cpList.size();
                 i < size; i++) {
                orign = orign + "#" + cpList.get(i).getShortName() + "#";
            }
        }
        List<Tag> tagList = book.getTags();
        if (tagList != null && tagList.size() > 0) {
            for (int i = 0, size = tagList.size();
                 i < size; i++) {
                orign = orign + "#" + tagList.get(i).getName() + "#";
            }
        }
        content = "分享一段精彩评论，来自@示例应用 的" + booktype + orign +
                " 《" + book.getName() + "》 作者：" + author + ",点这里看详情：https://www.app.example/list/review.html?rwid=" + comment.getId();

    }

    /**
     * Sina first checks that the app is installed and supported, and shows a toast otherwise. QQ,
     * WeChat and Moments share at once, while Qzone hands everything to requestQzonePic. The share
     * record request is fired alongside the share and is not awaited.
     */
    public void toSharePic(String sharedWay, Bitmap bitmap, OnShareCompleteListener onShareCompleteListener) {
        switch (sharedWay) {
            case SINA:
                if (UMShareAPI.get(context).isInstall((Activity) context, SHARE_MEDIA.SINA) &&
                        UMShareAPI.get(context).isSupport((Activity) context, SHARE_MEDIA.SINA)) {
                    CommonTools.showToast(context, context.getString(R.string.share_intent_ing), true);
                    platform = SHARE_MEDIA.SINA;
                    requestShareData("review", "" + comment.getId(), "weibo");
                    sharePic(bitmap, platform, onShareCompleteListener);
                } else {
                    CommonTools.showToast(context, R.string.member_sina_install, false);
                }
                break;
            case QQ:
                platform = SHARE_MEDIA.QQ;
                requestShareData("review", "" + comment.getId(), "qq");
                sharePic(bitmap, platform, onShareCompleteListener);
                break;
            case QZONE:
                CommonTools.showToast(context, context.getString(R.string.share_intent_ing), true);
                // Qzone does not set platform here; the success callback in requestQzonePic sets
                // it before calling sharePic.
                requestQzonePic(bitmap, onShareCompleteListener);
                break;
            case WECHAT:
                platform = SHARE_MEDIA.WEIXIN;
                requestShareData("review", "" + comment.getId(), "weixin");
                sharePic(bitmap, platform, onShareCompleteListener);
                break;
            case FRENDS:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                requestShareData("review", "" + comment.getId(), "moments");
                sharePic(bitmap, platform, onShareCompleteListener);
                break;
        }
    }

    /**
     * Sina gets the built content text plus the image. Qzone gets a web link (the fetched image
     * URL, or else the review page) with a fixed title and description and an empty text. Every
     * other platform gets the image alone. A null bitmap falls back to the app logo.
     */
    public void sharePic(Bitmap bitmap, SHARE_MEDIA share_media, OnShareCompleteListener onShareCompleteListener) {
        String url = "https://www.app.example/list/review.html?rwid=" + comment.getId();
        String text = "";
        if (share_media == SHARE_MEDIA.SINA) {
            text = content;
        }
        // qqweb stays null for platforms other than Qzone; only the Qzone branch below
        // dereferences it.
        UMWeb qqweb = null;
        if (share_media == SHARE_MEDIA.QZONE) {
            //QQ空间分享需要传递的参数
            if (!"".equals(reviewPicUrl)) {
                qqweb = new UMWeb(reviewPicUrl);
            } else {
                qqweb = new UMWeb(url);
            }
            qqweb.setTitle(context.getString(R.string.share_to_qzone));
            qqweb.setDescription(context.getString(R.string.share_comment));
        }
        UMImage image;
        if (bitmap != null) {
            image = new UMImage(context, bitmap);
        } else {
            image = new UMImage(context, R.mipmap.logo2);
        }
        // The logo thumbnail is set on the image and, for Qzone, on the web link too.
        UMImage thumbImg = new UMImage(context, R.mipmap.logo2);
        image.setThumb(thumbImg);
        // Maps SDK callbacks to the listener's code: 200 on result, -1 on error or cancel. onStart
        // reports nothing.
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                onShareCompleteListener.onShareComplete(share_media, 200);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                onShareCompleteListener.onShareComplete(share_media, -1);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                onShareCompleteListener.onShareComplete(share_media, -1);
            }
        };
        if (share_media == SHARE_MEDIA.SINA) {
            new ShareAction((Activity) context).withText(text).withMedia(image)
                    .setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(umShareListener).share();
        } else if (share_media == SHARE_MEDIA.QZONE) {
            qqweb.setThumb(thumbImg);
            new ShareAction((Activity) context).withText(text).withMedia(qqweb)
                    .setPlatform(share_media)
                    .setCallback(umShareListener).share();
        } else {
            new ShareAction((Activity) context).withMedia(image)
                    .setPlatform(share_media)
                    .setCallback(umShareListener).share();
        }
    }

    /**
     * Asks ShareApi for the comment's picture, stores its img_url, then records the share and
     * shares to Qzone from the callback. On failure a network toast is shown and the listener is
     * never called.
     */
    public void requestQzonePic(Bitmap bitmap, OnShareCompleteListener onShareCompleteListener) {
        ShareApi api = new ShareApi();
        api.requestPicOfComment(comment.getId() + "", new BaseAPI.ResponseResultListener<ResponseResult>() {

            @Override
            public void onRequestDataSuccess(boolean success, ResponseResult result) {
                // An empty img_url makes sharePic fall back to the review page URL.
                reviewPicUrl = result.getData().optString("img_url");
                platform = SHARE_MEDIA.QZONE;
                requestShareData("review", "" + comment.getId(), "qzone");
                sharePic(bitmap, platform, onShareCompleteListener);

            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {
                CommonTools.showToast(context, context.getString(R.string.please_check_network), false);
            }

            @Override
            public void done() {

            }
        });
    }

    /**
     * Sends target type, id and channel to ShareApi.requestShareInfo. Every callback is empty, so
     * its outcome never affects the share itself.
     */
    public void requestShareData(String target_type, String target_id, String shareType) {
        ShareApi shareApi = new ShareApi();
        shareApi.requestShareInfo(target_type, target_id, shareType, new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {

            }

            @Override
            public void onRequestDataSuccess(String data) {

            }

            @Override
            public void done() {

            }
        });
    }

    /**
     * Called from the host Activity's onActivityResult so the SDK can deliver share results to the
     * UMShareListener.
     */
    public static void onShareActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        //分享回调
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Releases the SDK's resources for this context when the host Activity is destroyed.
     */
    public static void onShareActivityDestory(Context context) {
        UMShareAPI.get(context).release();
    }
}
