/*
 * Shows a vertical panel with a colored title and a list of social share targets, and posts the
 * chosen share through the social SDK controller. A row click goes to shareTo, which either asks
 * the host for content through ContentCallBack while a loading dialog shows, or goes straight to
 * startShare. startShare reads the clicked row's type, registers that platform, builds its
 * platform-specific content object and logs an analytics event. share then fills in text, title,
 * target URL and image and posts it. The host supplies text through the setters before a share,
 * and sets the tag that prefixes event names.
 */
package com.zalmelin.app.usersystem.thirdpart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmelin.app.R;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.dialog.LoadingDialog;
import com.squareup.picasso.Target;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.DoubanShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareView extends LinearLayout {
    private ListView listview;
    private ShareCallback shareCallback;
    /**
     * One controller serves every share from this view; share sets its media and then posts
     * through it.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private SimpleAdapter adapter;
    private Context context;
    /**
     * Body text for every non-Sina share; realTitle below is the matching title.
     */
    private String realContent;
    private String realTitle;
    /**
     * Sina-only text. It is also the switch in shareTo: while it is empty, a click asks the host
     * for content instead of sharing.
     */
    private String content;
    /**
     * Empty by default, which makes share fall back to the share URL string resource; any
     * non-empty value becomes the query of the fixed share page.
     */
    private String urlParams = "";
    /**
     * Must be set whenever content can be empty, since shareTo calls it without a null check.
     */
    private ContentCallBack contentCallBack;
    protected LoadingDialog mLoadingDialog;
    /**
     * Prefix for analytics event names; if it is never set, string concatenation turns it into the
     * text null.
     */
    String tag;

    public ShareView(Context context) {
        this(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRealTitle(String realTitle) {
        this.realTitle = realTitle;
    }

    public void setRealContent(String realContent) {
        this.realContent = realContent;
    }

    public void setContentCallback(ContentCallBack callBack) {
        this.contentCallBack = callBack;
    }

    public void setUrlParams(String urlParams) {
        this.urlParams = urlParams;
    }

    public void setShareCallback(ShareCallback callback) {
        shareCallback = callback;
    }

    /**
     * Runs once from the constructor: it adds a title bar, then the target list, whose row clicks
     * go to shareTo.
     */
    private void init() {
        setBackgroundResource(R.mipmap.btn_white_round);
        setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(R.string.share_dialog_title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setBackgroundColor(Color.parseColor("#fa7088"));
        // 15 dp is converted to pixels so the title padding keeps the same physical size across
        // screen densities.
        int pad = (int) DisplayUtil.dpToPx(context.getResources(), 15);
        title.setPadding(pad, pad, pad, pad);
        addView(title, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        listview = new ListView(context);
        listview.setDivider(new ColorDrawable(Color.parseColor("#edeeef")));
        listview.setDividerHeight(1);
        listview.setCacheColorHint(0);
        listview.setSelector(R.drawable.list_item_bg);
        addView(listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                shareTo(position);
            }
        });
        setListAdapter();
    }

    /**
     * Creates the dialog lazily on first use and skips show when it is already up, so repeated
     * clicks while waiting for content open only one dialog.
     */
    protected void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(context);
            mLoadingDialog.setCancelable(true);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Position is the list row index; with the five rows set up in setListAdapter, 0 is Sina and 4
     * is WeChat moments.
     */
    public void shareTo(int position) {
        if (TextUtils.isEmpty(content)) {
            showLoadingDialog();
            // On this path the dialog stays up until startShare runs for this position; this view
            // does not call startShare itself here.
            contentCallBack.getContent(position);
        } else {
            startShare(position);
        }
    }

    /**
     * Receives the clicked row index, which startShare needs again to pick the target.
     */
    public interface ContentCallBack {
        void getContent(int position);
    }

    /**
     * Notifies the share callback first, then maps the row's type string to a platform and a
     * content subclass. Each branch except douban registers the platform with SocialSDK, and each
     * except douban logs a tag-prefixed event.
     */
    public void startShare(int position) {
        if (shareCallback != null) {
            shareCallback.startShare();
        }
        // SimpleAdapter returns the row's own map, so the type key set in setListAdapter selects
        // the branch below.
        String type = ((Map) adapter.getItem(position)).get("type").toString();
        if (type.equals("sina")) {
            dismissLoadingDialog();
            SHARE_MEDIA platform = SHARE_MEDIA.SINA;
            // Sina registration also receives the controller, while the other targets register
            // with the context alone.
            SocialSDK.addSina(context, mController);
            BaseShareContent shareContent = new SinaShareContent();
            share(null, shareContent, platform);
            MobclickAgent.onEvent(context, tag+"_sharetoweibo");
        } else {
          // Non-Sina targets dismiss the loading dialog here; the Sina branch dismisses it
          // above.
          dismissLoadingDialog();
            SHARE_MEDIA platform = null;
            BaseShareContent shareContent = null;
            if (type.equals("wechat")) {
                SocialSDK.addWechat(context);
                platform = SHARE_MEDIA.WEIXIN;
                shareContent = new WeiXinShareContent();
                MobclickAgent.onEvent(context, tag+"_sharetowechat");
            } else if (type.equals("wechat_group")) {
                SocialSDK.addWechatGroup(context);
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                shareContent = new CircleShareContent();
                MobclickAgent.onEvent(context, tag+"_sharetomoments");
            } else if (type.equals("qq")) {
                platform = SHARE_MEDIA.QQ;
                SocialSDK.addQQ(context);
                shareContent = new QQShareContent();
                MobclickAgent.onEvent(context, tag+"_sharetoqq");
            } else if (type.equals("qzone")) {
                platform = SHARE_MEDIA.QZONE;
                SocialSDK.addQZone(context);
                shareContent = new QZoneShareContent();
                MobclickAgent.onEvent(context, tag+"_sharetoqzone");
            } else if (type.equals("douban")) {
                platform = SHARE_MEDIA.DOUBAN;
                shareContent = new DoubanShareContent();
            }
			// The image is always null here, so share falls back to the bundled logo.
			share(null,shareContent,platform);
        }
    }

    /**
     * Fills the content object and posts it. Sina gets the content field with its placeholder link
     * replaced, and the other targets get realContent and realTitle.
     */
    private void share(final Bitmap image, BaseShareContent shareContent,
                       SHARE_MEDIA platform) {
        String title = context.getString(R.string.share_title);
        String targerUrl = "";
        if (!TextUtils.isEmpty(urlParams)) {
            targerUrl = "http://share.reader.example/share.html?" + urlParams;
        } else {
            targerUrl = context.getString(R.string.share_url);
        }
        if (platform == SHARE_MEDIA.SINA) {
            shareContent.setShareContent(content.replace("http://。",
                    targerUrl + "。"));
            shareContent.setTitle(title);
        } else {
            shareContent.setShareContent(realContent);
            shareContent.setTitle(realTitle);
        }
        shareContent.setTargetUrl(targerUrl);
        if (image != null) {
            UMImage urlImage = new UMImage(context, image);
            shareContent.setShareMedia(urlImage);
        } else {
            UMImage urlImage = new UMImage(context, R.mipmap.logo2);
            shareContent.setShareMedia(urlImage);
            // Sina ends up with no image at all, because the logo set just above is replaced by
            // null.
            if (platform == SHARE_MEDIA.SINA) {
                shareContent.setShareMedia(null);
            }

        }
        mController.setShareMedia(shareContent);
        mController.postShare(context, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode,
                                   SocializeEntity entity) {
                // Only a 200 result code shows the success toast; other codes and onStart do
                // nothing.
                if (eCode == 200) {
                    Toast.makeText(context, R.string.share_success,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Row order here fixes the positions shareTo receives: Sina, QZone, QQ, WeChat, then WeChat
     * moments. In each map, img and name fill the share_item views and type drives startShare.
     */
    private void setListAdapter() {
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("img", R.mipmap.share_weibo);
        map.put("name", context.getString(R.string.share_sina));
        map.put("type", "sina");
        dataList.add(map);
        map = new HashMap<String, Object>();
        map.put("img", R.mipmap.share_qqzone);
        map.put("name", context.getString(R.string.share_qzone));
        map.put("type", "qzone");
        dataList.add(map);
        map = new HashMap<String, Object>();
        map.put("img", R.mipmap.share_qq);
        map.put("name", context.getString(R.string.share_qq));
        map.put("type", "qq");
        dataList.add(map);
        map = new HashMap<String, Object>();
        map.put("img", R.mipmap.share_wechat);
        map.put("name", context.getString(R.string.share_wechat));
        map.put("type", "wechat");
        dataList.add(map);
        map = new HashMap<String, Object>();
        map.put("img", R.mipmap.share_wechatgroup);
        map.put("name", context.getString(R.string.share_wechat_group));
        map.put("type", "wechat_group");
        dataList.add(map);
        // The adapter is created on the first call, which comes from init, and is bound to the
        // list there.
        if (adapter == null) {
            adapter = new SimpleAdapter(context, dataList, R.layout.share_item,
                    new String[]{"img", "name"}, new int[]{R.id.iv_image,
                    R.id.tv_name});
            listview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * startShare fires in every startShare call, before the platform is chosen.
     */
    public static interface ShareCallback {
        public void startShare();

        public void createShareImage(Target target);
    }

    /**
     * Overloads View.setTag(Object) rather than overriding it, so a String argument lands in the
     * analytics prefix field and View.getTag does not see it.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }
}
