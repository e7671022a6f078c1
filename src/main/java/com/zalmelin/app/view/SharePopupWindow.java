/*
 * Bottom share sheet over an Activity: share targets go to the caller's listener, the host window
 * is dimmed while the sheet is open, and share_tv shows a reward line. That line starts from
 * formatted defaults and is rewritten when the server replies. The constructor chooses the default
 * text and the request type from the host Activity's class and from the platform argument. Up to
 * two requests can go out, and each reply rewrites share_tv, so the reply that arrives last sets
 * the text. After each rewrite in the constructor or in a success callback, setShareTitleText
 * trims the text on certain detail pages. The constructor sets the host alpha to 0.5 and the
 * overridden dismiss sets it back to 1.
 */
package com.zalmelin.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bookend.activity.BookendDetailActivity;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookManageActivity;
import com.zalmelin.app.activity.ChapterDetailActivity;
import com.zalmelin.app.activity.PublishBookDetailActivity;
import com.zalmelin.app.activity.SingleBookDetailActivity;
import com.zalmelin.app.activity.WebActivity;
import com.zalmelin.app.data.api.ShareApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.AddFishInfo;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.write.moudle.chapter.ChapterIndexActivity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class SharePopupWindow extends PopupWindow {

    private View view;
    private TextView btn_cancel;
    private TextView tv_sina;
    private TextView tv_qzone;
    private TextView tv_qq;
    private TextView tv_wechat;
    private TextView tv_frends;
    private TextView share_platform;
    private TextView tv_copy;
    /**
     * The same Activity as activity; this one is used for window alpha and string lookup.
     */
    private Activity context;
    /**
     * Used only for the class checks in setShareTitleText.
     */
    private Activity activity;
    /**
     * Read only by the cancel handler; setFromTag replaces it.
     */
    private String fromTag = "";
    private TextView share_tv;
    private int height = 0;
    /**
     * Holds the constructor's argument; requestShareData's callbacks read their own parameter of
     * the same name, not this field.
     */
    private String platform = "other";
    private LinearLayout pop_layout;
    private RelativeLayout rl_bg;
    private TextView tv_pic;

    public SharePopupWindow(final Activity context, String id, String platform, View.OnClickListener itemsOnClickListener) {
        super(context);
        this.context = context;
        this.platform = platform;
        this.activity = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.share_layout, null);
        // The skin is applied to the inflated tree before the child views are looked up.
        SkinManager.with(view).applySkin(true);
        btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        tv_sina = (TextView) view.findViewById(R.id.tv_sina);
        tv_qzone = (TextView) view.findViewById(R.id.tv_qzone);
        tv_qq = (TextView) view.findViewById(R.id.tv_qq);
        tv_wechat = (TextView) view.findViewById(R.id.tv_wechat);
        tv_frends = (TextView) view.findViewById(R.id.tv_frends);
        share_platform = (TextView) view.findViewById(R.id.share_platform);
        tv_copy = (TextView) view.findViewById(R.id.tv_copy);
        share_tv = (TextView) view.findViewById(R.id.share_tv);
        pop_layout = (LinearLayout) view.findViewById(R.id.pop_layout);
        rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
        tv_pic = (TextView) view.findViewById(R.id.tv_pic);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("umeng_share_cancel_spiece".equals(fromTag)) {
                } else if ("umeng_share_cancel_serial".equals(fromTag)) {
                } else if ("umeng_share_cancel_serialdetail".equals(fromTag)) {
                }
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
                dismiss();
            }
        });

        this.setContentView(view);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.5f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);

        // Web pages and bookend detail pages skip this block. Book management and chapter index
        // pages get the fish wording and a "booklist" request. Every other host gets the hot
        // wording and a "book" request. Until a reply comes, the text is formatted with 5 and 3.
        if (!(context instanceof WebActivity) && !(context instanceof BookendDetailActivity)) {
            if (context instanceof BookManageActivity || context instanceof ChapterIndexActivity) {
                share_tv.setText(context.getString(R.string.other_sharesuccessaddfish, 5 + "", 3 + ""));
                // The request's type is "booklist", so its response also uses the
                // other_sharesuccessaddfish wording set here.
                requestShareData("booklist",id,"");
            } else {
                share_tv.setText(context.getString(R.string.other_sharesuccessaddhot, 5 + "", 3 + ""));
                requestShareData("book",id,"");
            }
        }
        // Trims the default text on detail pages; the success callback trims again after each
        // rewrite.
        setShareTitleText();
        // For "web", the copy entry becomes a browser entry with its own icon and label, and the
        // reward line is hidden. The picture entry is made INVISIBLE, so it keeps its slot in the
        // layout.
        if ("web".equals(platform)) {
            tv_copy.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.mipmap.btn_share_browser),
                    null, null);
            tv_copy.setText("用浏览器打开");
            share_tv.setVisibility(View.GONE);
            tv_pic.setVisibility(View.INVISIBLE);
        } else {
            // Each of the four known platform values sets the fish wording and sends a request of
            // that type; any other value keeps the text from above. For example, a
            // BookManageActivity host with platform "book" sends a "booklist" request and then a
            // "book" request.
            if ("booklist".equals(platform)) {
                share_tv.setText(context.getString(R.string.other_sharesuccessaddfish, 5 + "", 3 + ""));
                requestShareData("booklist",id,"");
            } else if ("book".equals(platform)) {
                share_tv.setText(context.getString(R.string.other_sharesuccessaddfish, 5 + "", 3 + ""));
                requestShareData("book",id,"");
            } else if ("singleBook".equals(platform)) {
                share_tv.setText(context.getString(R.string.other_sharesuccessaddfish, 5 + "", 3 + ""));
                requestShareData("singleBook",id,"");
            } else if ("chapter".equals(platform)) {
                share_tv.setText(context.getString(R.string.other_sharesuccessaddfish, 5 + "", 3 + ""));
                requestShareData("chapter",id,"");
            }
        }
        // A tap on the background dismisses the sheet; the empty listener on pop_layout keeps taps
        // inside the content from counting as background taps.
        rl_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Consume clicks on the content so they don't reach the background
        pop_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // All seven entries share one listener, including copy/browser and picture, so the caller
        // tells them apart by view id.
        tv_sina.setOnClickListener(itemsOnClickListener);
        tv_qzone.setOnClickListener(itemsOnClickListener);
        tv_qq.setOnClickListener(itemsOnClickListener);
        tv_wechat.setOnClickListener(itemsOnClickListener);
        tv_frends.setOnClickListener(itemsOnClickListener);
        tv_copy.setOnClickListener(itemsOnClickListener);
        tv_pic.setOnClickListener(itemsOnClickListener);
    }

    public void setFromTag(String fromTag) {
        this.fromTag = fromTag;
    }

    // On detail pages, only the text before the first full-width comma is shown
    private void setShareTitleText() {
        if (activity != null && (activity instanceof ChapterDetailActivity ||
                activity instanceof SingleBookDetailActivity ||
                activity instanceof PublishBookDetailActivity ||
                activity instanceof BookendDetailActivity)) {
            String shareText = share_tv.getText().toString();
            int index = shareText.indexOf("，");
            if (index != -1) {
                shareText = shareText.substring(0, index);
            }
            share_tv.setText(shareText);
        }
    }

    /**
     * platform and type choose the wording: "booklist" in either gives the fish string, any other
     * value the hot string.
     */
    public void requestShareData(final String type, String id, final String platform){
        ShareApi shareApi = new ShareApi();

        shareApi.requestShareInfo(type,id,platform, new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String data) {
                AddFishInfo addFishInfo = null;
                int rest_count =0;
                int set_fish=0;
                try {
                    // The payload is nested: the outer "data" is a JSON string that is parsed
                    // again, and its own "data" is parsed once more to reach add_fish_info, which
                    // is JSON text read by Gson. A missing key or bad JSON at any level throws
                    // JSONException, which leaves addFishInfo null and both counts at 0.
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject json_object = new JSONObject(jsonObject.getString("data"));
                    JSONObject res= new JSONObject(json_object.getString("data"));
                    String add_fish_info= res.getString("add_fish_info");
                    addFishInfo=  new Gson().fromJson(add_fish_info,AddFishInfo.class);
                    rest_count = addFishInfo.getRest_count();
                    set_fish = addFishInfo.getSet_fish();
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // Whether or not this early return is taken, share_tv ends with the fish or hot
                // wording formatted with set_fish and rest_count, and is then trimmed. For
                // example, a parse failure with type "booklist" shows the fish wording with 0 and
                // 0.
                if(addFishInfo == null || rest_count <=0){
                    if("booklist".equals(platform) || "booklist".equals(type)){
                    share_tv.setText(context.getString(R.string.other_sharesuccessaddfish, set_fish+"", rest_count+""));
                }else{
                    share_tv.setText(context.getString(R.string.other_sharesuccessaddhot, set_fish + "", rest_count + ""));
                }
                setShareTitleText();
                    return;
                }
                if("booklist".equals(platform) || "booklist".equals(type)){
                    share_tv.setText(context.getString(R.string.other_sharesuccessaddfish, set_fish+"", rest_count+""));
                }else{
                    share_tv.setText(context.getString(R.string.other_sharesuccessaddhot, set_fish+"", rest_count+""));
                }
                setShareTitleText();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String msg) {
                // On failure share_tv gets a fixed text, and setShareTitleText is not called.
                share_tv.setText("分享成功+5小鱼干");
            }

            @Override
            public void done() {

            }
        });
    }

    /**
     * Each call to dismiss sets the host window's alpha back to 1.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 1.0f;
        context.getWindow().setAttributes(lp);
    }
}
