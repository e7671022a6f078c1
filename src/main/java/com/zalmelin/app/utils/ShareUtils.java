/*
 * Builds share payloads and hands them to the Umeng ShareAction API for SHARE_MEDIA targets. An
 * instance built from an OldBook works in stages. initBookShareInfo fills the text fields.
 * toShareBook then maps a platform key to a SHARE_MEDIA value and calls share. The QZONE path
 * first makes two network requests to get a picture URL, stores it in picUrl, and only then calls
 * share. The static methods build a UMWeb link card or an image from their arguments alone and use
 * no instance state. Every ShareAction started here gets a listener that reports 200 on success
 * and -1 on error or cancel.
 */
package com.zalmelin.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.R;
import com.zalmelin.app.bean.FirstChapterBean;
import com.zalmelin.app.bean.WebShareContent;
import com.zalmelin.app.data.api.ShareApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.interfac.OnShareCompleteListener;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.engine.library.common.tools.CommonTools;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

/**
 * 分享帮助类
 */
public class ShareUtils {
    /**
     * Platform keys accepted by toShareBook and toSharePic; any other string makes either method
     * return without sharing.
     */
    public static final String SINA = "sina";
    public static final String WECHAT = "wechat";
    public static final String FRENDS = "frends";
    public static final String QQ = "qq";
    public static final String QZONE = "qzone";
    public static final String Share_TYPE = "post";
    public static final String SOCIETY = "group";

    /**
     * Integer codes 5 through 19, one distinct value for each kind of shared content, so callers
     * can switch on them.
     */
    public static final int SHARETYPE_SINGBOOK = 5;
    public static final int SHARETYPE_SINGBOOK_PIC = 6;
    public static final int SHARETYPE_BOOK = 7;
    public static final int SHARETYPE_BOOK_PIC = 8;
    public static final int SHARETYPE_COMMENT = 9;
    public static final int SHARETYPE_MARK = 10;
    public static final int SHARETYPE_CHAPTER = 11;
    public static final int SHARETYPE_CHAPTER_PIC = 12;
    public static final int SHARETYPE_ACTIVITY = 13;
    public static final int SHARETYPE_BOOKEND = 14;
    public static final int SHARETYPE_BOOKEND_PIC = 15;
    public static final int SHARETYPE_WEB_HTML = 16;
    public static final int SHARETYPE_SOCIETY = 17;
    public static final int SHARETYPE_POST_COMMENT = 18;
    public static final int SHARETYPE_POST = 19;
    /**
     * The book being shared; initBookShareInfo and requestQzoneInfo dereference it without a null
     * check.
     */
    private OldBook bookDetail;
    private BookListBean bookList;
    /**
     * Must be an Activity, because toShareBook and share cast it for UMShareAPI and ShareAction;
     * it also resolves string resources.
     */
    private Context context;


    /**
     * Text fields filled by initBookShareInfo and read by share. content is the long text sent to
     * SINA with the link spliced in, and it is the card description elsewhere when realContent is
     * null. realContent and realTitle are the card description and title for the other targets.
     */
    private String content;
    private String realContent;
    /**
     * Book id used as the share page query value; while it is empty, share falls back to the
     * R.string.share_url link.
     */
    private String urlParams = "";
    private String realTitle;
    /**
     * Image URL from the QZONE picture request; share uses it as the QZONE card's link, so it
     * holds a value only after requestQzoneInfo's callback.
     */
    private String picUrl;

    /**
     * Parts built by initBookShareInfo: booktype from the type code, orign as a run of #name#
     * tags, and author as the first author's name or empty.
     */
    private String booktype;
    private String orign;
    private String author;

    /**
     * Last SHARE_MEDIA chosen by toShareBook, toSharePic or the QZONE callback; share receives its
     * target as a parameter, so this field only records the choice.
     */
    SHARE_MEDIA platform = null;

    @Deprecated
    public ShareUtils(Context context, OldBook bookDetail) {
        // Only stores the references; initBookShareInfo must run before any share so that the text
        // fields are set.
        this.context = context;
        this.bookDetail = bookDetail;
    }

    /**
     * Derives the share texts from bookDetail. booktype, author and orign are reset to "" first,
     * so a second call rebuilds them instead of appending. Types 11, 12, 21 and 22 map to their
     * own strings; any other type leaves booktype empty. Tags are added in a fixed order: origin,
     * CPs, singles, the all-member and Crossover markers, then tags. Example: origin "A", CPs "X"
     * and "Y" and tag "t" give orign "#A##X##Y##t#".
     */
    @Deprecated
    public void initBookShareInfo() {
        booktype = "";
        author = "";
        // Only the first author is used; with no authors the name stays empty.
        if (bookDetail.getAuthors() != null && !bookDetail.getAuthors().isEmpty()) {
            author = bookDetail.getAuthors().get(0).getName();
        }
        switch (bookDetail.getType()) {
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
        OriginBook orig = bookDetail.getOrigin();
        if (orig != null && !orig.getName().equals("")) {
            orign = "#" + orig.getName() + "#";
        }
        List<CP> cps = bookDetail.getCps();
        if (cps != null && cps.size() > 0) {
            int count = cps.size();
            for (int i = 0; i < count; i++) {
                orign += "#" + cps.get(i).getShortName() + "#";
            }
        }
        List<Role> singles = bookDetail.getSingles();
        if (singles != null && singles.size() > 0) {
            for (int i = 0; i < bookDetail.getSingles().size(); i++) {
                orign += "#" + singles.get(i).getName() + context.getString(R.string.center) + "#";
            }
        }
        // The all-member and Crossover markers need an origin with a non-null id; the flag alone
        // is not enough.
        if (bookDetail.isAllMember() && bookDetail.getOrigin() != null && bookDetail.getOrigin().getId() != null) {
            orign += "#" + context.getString(R.string.bookdetail_allpeople) + "#";
        }

        if (bookDetail.isCrossover() && bookDetail.getOrigin() != null && bookDetail.getOrigin().getId() != null) {
            orign += "#" + "Crossover" + "#";
        }

        List<Tag> tags = bookDetail.getTags();
        if (tags != null && tags.size() > 0) {
            int count = tags.size();
            for (int i = 0; i < count; i++) {
                orign += "#" + tags.get(i).getName() + "#";
            }
        }
        //分享内容
        content = context.getString(R.string.share_content, author, booktype + orign, bookDetail.getName(), bookDetail.getId());
        //简介
        realContent = context.getString(R.string.share_content_desc, bookDetail.getDescription());
        //标题
        realTitle = context.getString(R.string.share_content_title, bookDetail.getName(), author);

        // The book id becomes the bid value in share's link.
        urlParams = bookDetail.getId();
    }

    //分享入口
    @Deprecated
    public void toShareBook(String platform, Bitmap bitmap, final OnShareCompleteListener onShareCompleteListener) {
        // Only SINA is checked for an installed and supported client; if the check fails, an
        // install toast is shown and no share starts. WECHAT, FRENDS and QQ go straight to share.
        // QZONE waits on network calls, so its share runs later from requestQzoneInfo's callback.
        switch (platform) {
            case ShareUtils.SINA:
                if (UMShareAPI.get(context).isInstall((Activity) context, SHARE_MEDIA.SINA)
                        && UMShareAPI.get(context).isSupport((Activity) context, SHARE_MEDIA.SINA)) {
                    CommonTools.showToast(context, context.getString(R.string.share_intent_ing), true);
                    this.platform = SHARE_MEDIA.SINA;
                    share(bitmap, this.platform, onShareCompleteListener);
                } else {
                    CommonTools.showToast(context, R.string.member_sina_install, false);
                }

                break;
            case ShareUtils.WECHAT:
                this.platform = SHARE_MEDIA.WEIXIN;
                share(bitmap, this.platform, onShareCompleteListener);

                break;
            case ShareUtils.FRENDS:
                this.platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                share(bitmap, this.platform, onShareCompleteListener);
                break;
            case ShareUtils.QQ:
                this.platform = SHARE_MEDIA.QQ;
                share(bitmap, this.platform, onShareCompleteListener);
                break;
            case ShareUtils.QZONE:
                // The progress toast comes before the request because the share itself starts only
                // after two network calls.
                CommonTools.showToast(context, context.getString(R.string.share_intent_ing), true);
                requestQzoneInfo(bitmap, onShareCompleteListener);
                break;
            default:
                break;
        }
    }

    /**
     * Shares the picture itself to the platform named as in toShareBook.
     */
    public void toSharePic(String platform, Bitmap bitmap, String text, OnShareCompleteListener onShareCompleteListener) {
        // Maps the key to SHARE_MEDIA; unlike toShareBook, QZONE maps directly with no network
        // request, and an unknown key returns without calling the listener.
        SHARE_MEDIA media;
        switch (platform) {
            case ShareUtils.SINA:
                media = SHARE_MEDIA.SINA;
                break;
            case ShareUtils.WECHAT:
                media = SHARE_MEDIA.WEIXIN;
                break;
            case ShareUtils.FRENDS:
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case ShareUtils.QQ:
                media = SHARE_MEDIA.QQ;
                break;
            case ShareUtils.QZONE:
                media = SHARE_MEDIA.QZONE;
                break;
            default:
                return;
        }
        this.platform = media;
        sharePic(context, bitmap, media, text, onShareCompleteListener);
    }

    //具体分享
    @Deprecated
    public void share(Bitmap bitmap, SHARE_MEDIA platform, final OnShareCompleteListener onShareCompleteListener) {

        // SINA gets content as text with the image attached directly. Other targets get a UMWeb
        // card titled realTitle, described by realContent (or content when it is null), with empty
        // text. The SINA branch dereferences content, so initBookShareInfo must have run.
        String shareContent = "";
        //bid
        String share_url;
        // Example: urlParams "123" gives SHARE_BASE_URL + "share.html?bid=123".
        if (!TextUtils.isEmpty(urlParams)) {
            share_url = UrlAddress.SHARE_BASE_URL + "share.html?bid=" + urlParams;
        } else {
            share_url = context.getString(R.string.share_url);
        }
        UMWeb umweb = null;
        if (platform == SHARE_MEDIA.SINA) {
            shareContent = content.replace("http://。", share_url + "。");
        } else {
            if (platform == SHARE_MEDIA.QZONE) {
                // QZONE cards point at picUrl, the image URL fetched by requestQzoneInfo, instead
                // of the share page.
                umweb = new UMWeb(picUrl);
            } else {
                umweb = new UMWeb(share_url);
            }
            umweb.setTitle(realTitle);
            umweb.setDescription(realContent != null ? realContent : content);
        }
        UMImage image = null;
        // A null bitmap falls back to the logo; the image's own thumb is always the logo.
        if (bitmap != null) {
            image = new UMImage(context, bitmap);
        } else {
            image = new UMImage(context, R.mipmap.logo2);
        }
        image.setThumb(new UMImage(context, R.mipmap.logo2));


        // Turns SDK callbacks into the listener's codes: 200 from onResult and -1 from onError or
        // onCancel, while onStart reports nothing; the listener must be non-null.
        UMShareListener listener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                onShareCompleteListener.onShareComplete(platform, 200);

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                onShareCompleteListener.onShareComplete(platform, -1);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                onShareCompleteListener.onShareComplete(platform, -1);
            }
        };

        if (platform == SHARE_MEDIA.SINA) {
            new ShareAction((Activity) context).withText(shareContent).withMedia(image).setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(listener).share();
        } else {
            // Off SINA, the image is only the card's thumbnail and the text sent is empty.
            umweb.setThumb(image);
            new ShareAction((Activity) context).withText(shareContent).withMedia(umweb)
                    .setPlatform(platform)
                    .setCallback(listener).share();
        }
    }

    /**
     * 请求空间分享的信息
     */
    @Deprecated
    public void requestQzoneInfo(final Bitmap bitmap, final OnShareCompleteListener onShareCompleteListener) {
        //获得第一章的id
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getFirstChapter(bookDetail.getId())
                , new RequestListner<FirstChapterBean>(FirstChapterBean.class) {
                    @Override
                    public boolean onSuccess(FirstChapterBean obj) throws Exception {
                        // Chains two requests. The first-chapter lookup supplies the cid, then
                        // requestQzonePic with the book id and that cid returns data whose img_url
                        // becomes picUrl before share runs for QZONE. A null chapter result shows
                        // a toast and reports -1.
                        if (obj != null) {
                            new ShareApi().requestQzonePic(bookDetail.getId(), obj.getCid() + "", new BaseAPI.ResponseResultListener<ResponseResult>() {
                                @Override
                                public void onRequestDataSuccess(boolean isCache, ResponseResult cacheData) {
                                    // picUrl must be set before share, which reads it as the QZONE
                                    // link.
                                    picUrl = cacheData.getData().optString("img_url");
                                    platform = SHARE_MEDIA.QZONE;
                                    share(bitmap, platform, onShareCompleteListener);
                                }

                                @Override
                                public void onRequestDataFailed(int code, String message) {
                                    // A failed picture request only shows a toast; no result code
                                    // reaches the listener.
                                    CommonTools.showToast(context, context.getString(R.string.please_check_network), false);
                                }

                                @Override
                                public void done() {
                                }
                            });
                        } else {
                            CommonTools.showToast(context, context.getString(R.string.please_check_network), false);
                            onShareCompleteListener.onShareComplete(SHARE_MEDIA.QZONE, -1);
                        }
                        return true;
                    }

                    @Override
                    public void onEnd(ResultMessage resultMessage) {
                        if (!resultMessage.isSuccess()) {
                            CommonTools.showToast(context, context.getString(R.string.please_check_network), false);
                            onShareCompleteListener.onShareComplete(SHARE_MEDIA.QZONE, -1);
                        }
                    }
                });

    }

    /**
     * Shares a seminar by id. SINA gets the formatted share_content_hint3 text with the image.
     * Other targets get a UMWeb card linking to the seminar page with bsid=seminarId, the given
     * title and desc, and empty text. A non-null image string is loaded as the picture, otherwise
     * the logo is used. The context must be an Activity.
     */
    public static void shareBookSeminar(final Context context, SHARE_MEDIA share_media, int seminarId, String image,
                                        String seminarName, String title, String desc,
                                        final OnShareCompleteListener onShareCompleteListener) {

        String shareContent = context.getString
                (R.string
                        .share_content_hint3, seminarName, seminarId);

        String url = "https://www.zalmelin.com/list/seminarDetail.html?bsid=" + seminarId;

        UMWeb umweb = null;
        // SINA keeps the formatted text and needs no card, so umweb stays null; the send branch
        // below must test the same condition.
        if (share_media == SHARE_MEDIA.SINA) {
        } else {
            umweb = new UMWeb(url);
            umweb.setTitle(title);
            umweb.setDescription(desc);
            shareContent = "";
        }
        UMImage umImage = null;
        if (image != null) {
            umImage = new UMImage(context, image);
        } else {
            umImage = new UMImage(context, R.mipmap.logo2);
        }
        umImage.setThumb(new UMImage(context, R.mipmap.logo2));

        UMShareListener listener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                onShareCompleteListener.onShareComplete(platform, 200);

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                onShareCompleteListener.onShareComplete(platform, -1);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                onShareCompleteListener.onShareComplete(platform, -1);
            }
        };
        if (share_media == SHARE_MEDIA.SINA) {
            new ShareAction((Activity) context).withText(shareContent).withMedia(umImage)
                    .setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(listener).share();
        } else {
            umweb.setThumb(umImage);
            new ShareAction((Activity) context).withText(shareContent).withMedia(umweb)
                    .setPlatform(share_media)
                    .setCallback(listener).share();
        }
    }

    /**
     * The hosting Activity's onActivityResult should pass its arguments through here so the SDK
     * sees results coming back from platform screens.
     */
    public static void onShareActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Releases the UMShareAPI resources held for this context; meant for the hosting Activity's
     * teardown.
     */
    public static void onShareActivityDestory(Context context) {
        UMShareAPI.get(context).release();
    }

    /**
     * Same shape as shareBookSeminar but for an activity. The link is PHP_BASE_V2_URL plus
     * book/activity-detail?acid=activityId, and the SINA text is share_content_hint4. On SINA only
     * the text is sent with no media, so umImage is used only as the card thumb on other targets.
     */
    public static void shareActivityDetail(final Context context, SHARE_MEDIA share_media, String activityId,
                                           String image, String acitivityName, String title, String desc,
                                           final OnShareCompleteListener onShareCompleteListener) {

        String shareContent = context.getString
                (R.string
                        .share_content_hint4, acitivityName, activityId);

        String url = UrlAddress.PHP_BASE_V2_URL + "book/activity-detail?acid=" + activityId;

        UMWeb umweb = null;
        if (share_media == SHARE_MEDIA.SINA) {
        } else {
            umweb = new UMWeb(url);
            umweb.setTitle(title);
            umweb.setDescription(desc);
            shareContent = "";
        }
        UMImage umImage = null;
        if (image != null) {
            umImage = new UMImage(context, image);
        } else {
            umImage = new UMImage(context, R.mipmap.logo2);
        }
        umImage.setThumb(new UMImage(context, R.mipmap.logo2));

        UMShareListener listener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                onShareCompleteListener.onShareComplete(platform, 200);

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                onShareCompleteListener.onShareComplete(platform, -1);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                onShareCompleteListener.onShareComplete(platform, -1);
            }
        };
        if (share_media == SHARE_MEDIA.SINA) {
            new ShareAction((Activity) context).withText(shareContent)
                    .setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(listener).share();
        } else {
            umweb.setThumb(umImage);
            new ShareAction((Activity) context).withText(shareContent).withMedia(umweb)
                    .setPlatform(share_media)
                    .setCallback(listener).share();
        }
    }

    /**
     * 分享书单链接
     */
    public static void shareBookList(final Context context, SHARE_MEDIA share_media, Bitmap bm,
                                     String scoreId, String listName, String icon, String title, String desc,
                                     final OnShareCompleteListener onShareCompleteListener) {

        // Example: scoreId "42" gives SHARE_BASE_URL + "sharehj.php?favid=42". The same URL is put
        // into the SINA text and is the card link elsewhere. With an empty imageUrl, shareUrl
        // picks bm, or the logo if bm is null.
        String url = UrlAddress.SHARE_BASE_URL + "sharehj.php" + "?favid=" + scoreId;
        String shareContent = context.getString(R.string.share_content_hint5, listName, icon, url);

        shareUrl(context, share_media, title, shareContent, desc, url, bm, "",
                onShareCompleteListener);
    }


    /**
     * Picks the picture by priority: bitmap, then a non-empty imageUrl, then the logo; the
     * picture's thumb is always the logo. SINA gets shareContent plus the picture. Other targets
     * get a card with title, desc and the picture as thumb, and shareContent is cleared.
     */
    public static void shareUrl(final Context context, SHARE_MEDIA share_media, String title, String
            shareContent, String desc, String shareUrl, Bitmap bm, String imageUrl,
                                 final OnShareCompleteListener onShareCompleteListener) {

        UMWeb umweb = null;
        if (share_media == SHARE_MEDIA.SINA) {
        } else {
            umweb = new UMWeb(shareUrl);
            umweb.setTitle(title);
            umweb.setDescription(desc);
            shareContent = "";
        }
        UMImage umImage = null;
        if (bm != null) {
            umImage = new UMImage(context, bm);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            umImage = new UMImage(context, imageUrl);
        } else {
            umImage = new UMImage(context, R.mipmap.logo2);
        }
        umImage.setThumb(new UMImage(context, R.mipmap.logo2));

        UMShareListener listener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                onShareCompleteListener.onShareComplete(platform, 200);

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                onShareCompleteListener.onShareComplete(platform, -1);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                onShareCompleteListener.onShareComplete(platform, -1);
            }
        };
        if (share_media == SHARE_MEDIA.SINA) {
            new ShareAction((Activity) context).withText(shareContent).withMedia(umImage).setPlatform(SHARE_MEDIA
                    .SINA).setCallback(listener).share();
        } else {
            umweb.setThumb(umImage);
            new ShareAction((Activity) context).withText(shareContent).withMedia(umweb)
                    .setPlatform(share_media)
                    .setCallback(listener).share();
        }
    }

    /**
     * Shares only an image. desc is kept for SINA and cleared for every other target, then sent
     * with the image on SINA and QZONE; other targets get the image alone. The thumb is built from
     * the image's own bitmap through asBitmap, so the preview matches the picture instead of the
     * logo.
     */
    public static void sharePic(final Context context, Bitmap bm, SHARE_MEDIA share_media, String desc, final
    OnShareCompleteListener onShareCompleteListener) {
        if (share_media != SHARE_MEDIA.SINA) {
            desc = "";
        }
        UMImage image = null;
        if (bm != null) {
            image = new UMImage(context, bm);
        } else {
            image = new UMImage(context, R.mipmap.logo2);
        }
        image.setThumb(new UMImage(context, image.asBitmap()));

        UMShareListener listener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                onShareCompleteListener.onShareComplete(platform, 200);

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                onShareCompleteListener.onShareComplete(platform, -1);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                onShareCompleteListener.onShareComplete(platform, -1);
            }
        };
        if (share_media == SHARE_MEDIA.SINA) {
            new ShareAction((Activity) context).withText(desc).withMedia(image).setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(listener).share();
        } else if (share_media == SHARE_MEDIA.QZONE) {
            new ShareAction((Activity) context).withMedia(image).withText(desc)
                    .setPlatform(share_media)
                    .setCallback(listener).share();
        } else {
            new ShareAction((Activity) context).withMedia(image).setPlatform(share_media)
                    .setCallback(listener).share();
        }
    }

    /**
     * Picks the SINA text in this order: custom text if present; with no desc, "分享 " + title + " "
     * + url; otherwise share_content_hint9 with title, desc and url. Example: title "T", url "u",
     * and empty custom and desc give "分享 T u". Other targets get a card linking to the url, and
     * the text is cleared.
     */
    public static void shareWebContent(Context mContext, WebShareContent webShareContent, SHARE_MEDIA
            share_media,
                                       final OnShareCompleteListener onShareCompleteListener) {
        String share_url = webShareContent.getUrl();
        String shareContent = !TextUtils.isEmpty(webShareContent.getCustom()) ? webShareContent.getCustom() :
                (TextUtils.isEmpty(webShareContent.getDesc()) ?
                        "分享 " + webShareContent.getTitle() + " " + share_url :
                        mContext.getString(R.string.share_content_hint9, webShareContent.getTitle(),
                                webShareContent.getDesc(), share_url));
        UMWeb umweb = null;
        if (share_media == SHARE_MEDIA.SINA) {
        } else {
            umweb = new UMWeb(share_url);
            umweb.setTitle(webShareContent.getTitle());
            umweb.setDescription(webShareContent.getDesc());
            shareContent = "";
        }
        UMImage umImage = null;
        // Only an image value starting with "http" is loaded as a remote picture; anything else,
        // including empty, uses the logo.
        if (!TextUtils.isEmpty(webShareContent.getImg()) && webShareContent.getImg().startsWith
                ("http")) {
            umImage = new UMImage(mContext, webShareContent.getImg());
        } else {
            umImage = new UMImage(mContext, R.mipmap.logo2);
        }
        umImage.setThumb(new UMImage(mContext, R.mipmap.logo2));

        UMShareListener listener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                onShareCompleteListener.onShareComplete(platform, 200);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                onShareCompleteListener.onShareComplete(platform, -1);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                onShareCompleteListener.onShareComplete(platform, -1);
            }
        };
        if (share_media == SHARE_MEDIA.SINA) {
            new ShareAction((Activity) mContext).withText(shareContent).withMedia(umImage).setPlatform(SHARE_MEDIA
                    .SINA).setCallback(listener).share();
        } else {
            umweb.setThumb(umImage);
            new ShareAction((Activity) mContext).withText(shareContent).withMedia(umweb)
                    .setPlatform(share_media)
                    .setCallback(listener).share();
        }
    }


    /**
     * 分享链接，非新浪平台不附带文字
     */
    public static void shareUrlByRelease(final Context context, SHARE_MEDIA share_media, String title, String
            shareContent, String desc, String shareUrl, Bitmap bm, String imageUrl,
                                         final OnShareCompleteListener onShareCompleteListener) {

        // Same picture and card rules as shareUrl, except that off SINA the ShareAction gets no
        // withText call at all, not even an empty one; SINA still gets shareContent and the
        // picture.
        UMWeb umweb = null;
        if (share_media == SHARE_MEDIA.SINA) {
        } else {
            umweb = new UMWeb(shareUrl);
            umweb.setTitle(title);
            umweb.setDescription(desc);
            shareContent = "";
        }
        UMImage umImage = null;
        if (bm != null) {
            umImage = new UMImage(context, bm);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            umImage = new UMImage(context, imageUrl);
        } else {
            umImage = new UMImage(context, R.mipmap.logo2);
        }
        umImage.setThumb(new UMImage(context, R.mipmap.logo2));

        UMShareListener listener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                onShareCompleteListener.onShareComplete(platform, 200);

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                onShareCompleteListener.onShareComplete(platform, -1);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                onShareCompleteListener.onShareComplete(platform, -1);
            }
        };
        if (share_media == SHARE_MEDIA.SINA) {
            new ShareAction((Activity) context).withText(shareContent).withMedia(umImage).setPlatform(SHARE_MEDIA
                    .SINA).setCallback(listener).share();
        } else {
            umweb.setThumb(umImage);
            new ShareAction((Activity) context).withMedia(umweb)
                    .setPlatform(share_media)
                    .setCallback(listener).share();
        }
    }
}
