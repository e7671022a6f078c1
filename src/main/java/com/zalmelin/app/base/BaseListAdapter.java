/*
 * Generic base for ListView adapters. It holds the item list and reports count and items from it.
 * Each row is built through a view holder that subclasses create in getViewHolder() and fill in
 * setItem(). A new row's holder is stored as the view's tag so that a recycled row can find it
 * again, and setItem() runs on every getView() call. The list can be refilled in place or swapped
 * by reference, and each change calls notifyDataSetChanged(). The other protected helpers skip
 * null views and format text, times, images and visibility for use inside setItem().
 */
package com.zalmelin.app.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.net.env.Constant;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.LoadImgUtils;
import com.zalmelin.app.utils.TextViewClickUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;
    protected int rownum = 1;
    /**
     * The pixel size of 15sp, computed once at construction through DisplayUtils.
     */
    protected int sp2Px15;
    protected LayoutInflater mInflater;

    public BaseListAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        sp2Px15 = DisplayUtils.sp2px(15.0F);
        this.mInflater = LayoutInflater.from(context);
    }

    // 适用于多次设置列表内容
    public void setList(List<T> list) {
        // When the adapter already has a list, that list is kept and refilled, so a null argument
        // only clears it. When it has none, the caller's list is adopted by reference, so later
        // calls here change the caller's list.
        if (this.list != null) {
            if (list != null) {
                // The new items are copied into a temporary list before clearing because the
                // argument may be the same object as this.list. Clearing first would then empty
                // the source and leave the adapter empty.
                List<T> data = new ArrayList<>();
                data.addAll(list);
                this.list.clear();
                this.list.addAll(data);
            } else {
                this.list.clear();
            }
        } else {
            this.list = list;
        }
        notifyDataSetChanged();
    }

    public void remove(int index) {
        // Out-of-range indexes, including negative ones, are ignored and do not trigger a notify.
        if (list != null && list.size() > index && index > -1) {
            list.remove(index);
            notifyDataSetChanged();
        }
    }

    // 用于第一次设置列表内容,如果list有可能为null
    public void setListContent(List<T> list) {
        if (list != null) {
            if (this.list != null) {
                List<T> data = new ArrayList<>();
                data.addAll(list);
                this.list.clear();
                this.list.addAll(data);
            } else {
                this.list = list;
            }
        } else {
            // Unlike setList, a null argument drops the adapter's list reference, and getCount()
            // then reports 0.
            this.list = list;
        }
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return (list != null) ? list.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions give null rather than throwing.
        return (list != null && position > -1 && position < list.size()) ? list
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item that moves in the list gets a different id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // setItem() runs for both new and recycled rows, so it has to set every view field it
        // uses. A null holder makes getView return null.
        BaseViewHolder holder = getViewHolder(convertView);
        if (holder != null) {
            setItem(holder, position);
            return holder.getView(parent);
        } else {
            return null;
        }
    }

    private BaseViewHolder getViewHolder(View convertView) {
        BaseViewHolder holder;
        if (convertView == null) {
            holder = getViewHolder();
            if (holder != null) {
                convertView = holder.getView();
            }
            if (convertView != null) {
                convertView.setTag(holder);
            }
        } else {
            // A recycled row is expected to carry the holder that was tagged when the branch above
            // created it. A holder that produced no view was never tagged.
            holder = (BaseViewHolder) convertView.getTag();
        }
        return holder;
    }

    protected abstract BaseViewHolder getViewHolder();

    protected abstract void setItem(BaseViewHolder holder, int position);

    /**
     * Collapses a row to a full-width entry 1 pixel high and marks it GONE, using AbsListView
     * params when the view has none. setItemVisible() reverses this with a wrap-content height.
     */
    protected void setItemGone(View convertView) {
        if (convertView != null) {
            if (null != convertView.getLayoutParams()) {
                convertView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                convertView.getLayoutParams().height = 1;
            } else {
                convertView.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT, 1));
            }
            setVisible(convertView, false);
        }
    }

    protected void setItemVisible(View convertView) {
        if (convertView != null) {
            if (null != convertView.getLayoutParams()) {
                convertView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                convertView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            } else {
                convertView.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
            }
            setVisible(convertView, true);
        }
    }

    /**
     * @param textView
     * @param text     主要是实现去处空格与半角符号的转换
     */
    protected void setTextView(TextView textView, String text) {
        if (textView != null) {
            if (text == null) {
                text = "";
            }
            // Trim runs before toDBC, so a full-width space at either end is not removed but
            // becomes an ordinary space.
            textView.setText(toDBC(text.trim()));
        }
    }

    /**
     * @param textView
     * @param text     其中的链接可点击
     */
    protected void setTxtViewWithHyperlink(TextView textView, String text) {
        // Nothing happens unless the context is an Activity, since the Activity is what gets
        // passed to TextViewClickUtils.
        if (textView != null && text != null && context != null
                && context instanceof Activity) {
            TextViewClickUtils.setUrlTextView(textView, text,
                    (Activity) context);
        }
    }

    /**
     * @param textView
     * @param text     无半角处理
     */
    protected void setTextDefault(TextView textView, String text) {
        // Null or empty text leaves the view's previous text in place, which on a recycled row is
        // the earlier item's text. No full-width conversion is applied.
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setText(text.trim());
        }
    }

    protected void setTime(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            // Keeps the first 10 characters; for example, a 19-character timestamp string is cut
            // to its first 10. Strings of 9 characters or fewer leave the view unchanged.
            if (text.length() > 9) {
                setTextView(textView, text.substring(0, 10));
            }
        }
    }

    protected void setTime(TextView textView, long time) {
        setTextView(textView, getTime(time));
    }

    protected void setHourMinTime(TextView textView, long time) {
        setTextView(textView, getHourMinTime(time));
    }

    protected void setImageView(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    protected void loadImage(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    /**
     * The launcher icon is shown first as a placeholder. An http(s) URL with "_w" and "_h" in it
     * is loaded only if its size parses: a null result, including one from a non-numeric size,
     * leaves just the placeholder. The bitmap path is taken when the height
     * exceeds Constant.SCREEN_WIDTH. Non-http strings go to loadImageDeepZoom.
     */
    protected void loadImage(ImageView view, String url) {
        if (url != null) {
            if (url.startsWith("http") || url.startsWith("https")) {
                // The placeholder is set before any load starts, so a recycled row does not keep
                // showing the previous item's image.
                setImageResource(view, R.mipmap.ic_launcher);
                if (url.contains("_w") && url.contains("_h")) {
                    int[] parms = getImgParm(url);
                    if (parms != null && parms.length == 2) {
                        if (parms[1] > Constant.SCREEN_WIDTH) {
                            LoadImgUtils.loadBitmap(view, url);
                        } else {
                            LoadImgUtils.loadImage(view, url);
                        }
                    }
                } else {
                    LoadImgUtils.loadImage(view, url);
                }

            } else {
                LoadImgUtils.loadImageDeepZoom(view, url);
            }
        } else {
            // A null URL shows the launcher icon, and a null view is left alone.
            if (view != null) {
                view.setImageResource(R.mipmap.ic_launcher);
            }
        }
    }

    protected String getTime(long time) {
        // time is taken as seconds and scaled to milliseconds; for example, 1 formats the instant
        // 1000 ms after the epoch in the default time zone. Zero or a negative value gives an
        // empty string.
        if (time > 0) {
            SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            return format.format(time * 1000);
        } else {
            return "";
        }
    }

    protected String getHourMinTime(long time) {
        // Unlike getTime, time is passed on as milliseconds without scaling, so the same value
        // given to both methods formats different instants.
        if (time > 0) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            return format.format(time);
        } else {
            return "";
        }
    }

    protected void setVisible(View view, boolean isVisibla) {
        if (view != null) {
            if (isVisibla) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * INVISIBLE keeps the view's layout space, whereas setVisible(false) uses GONE and frees it.
     */
    protected void setInvisible(View view, boolean isVisibla) {
        if (view != null) {
            if (isVisibla) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 设置view的背景图片
     *
     * @param view
     * @param res_id
     */
    protected void setBackground(View view, int res_id) {
        if (view != null) {
            view.setBackgroundResource(res_id);
        }
    }

    protected void setTextColor(TextView view, int color) {
        if (view != null) {
            view.setTextColor(color);
        }
    }

    protected void setTextColorById(TextView view, int colorId) {
        if (view != null && context != null) {
            // colorId is a resource id resolved through the context, whereas setTextColor() takes
            // a color value directly.
            view.setTextColor(context.getResources().getColor(colorId));
        }
    }

    protected void setTextSize(TextView view, int size) {
        // Sizes of zero or less are ignored, and positive sizes are applied as sp.
        if (view != null && size > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    protected void setImageResource(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    protected void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    protected void setOnTouchListener(View view, View.OnTouchListener listener) {
        if (view != null) {
            view.setOnTouchListener(listener);
        }
    }

    protected void setOnLongClickListener(View view,
                                          View.OnLongClickListener listener) {
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
    }

    protected void setPadding(View parent, int left, int top, int right,
                              int bottom) {
        if (parent != null) {
            parent.setPadding(left, top, right, bottom);
        }
    }

    /**
     * 从形如 xxx_w100_h200.jpg 的地址中得到图片的width height
     */
    private int[] getImgParm(String url) {
        if (url == null) {
            return null;
        }
        int[] parms = new int[2];
        // For xxx_w100_h200.jpg the split gives [xxx, w100, h200.jpg], so len is 3.
        String[] infos = url.split("_");
        int len = infos.length;
        if (len < 2) {
            return null;
        }
        // The last segment must contain exactly one dot; for example, h200.jpg splits into [h200,
        // jpg]. No dot or several dots give null.
        String[] whinfo = infos[len - 1].split("\\.");
        if (whinfo.length != 2) {
            return null;
        }
        String parm1 = "";
        // Scans from the second-to-last segment back to index 1 and takes the nearest one starting
        // with w or h; index 0 is never checked. In the example, i=1 selects w100.
        for (int i = 1; i < len - 1; i++) {
            if (!infos[len - i - 1].equals("")
                    && (infos[len - i - 1].startsWith("w") || infos[len - i
                    - 1].startsWith("h"))) {
                parm1 = infos[len - i - 1];
                break;
            }
        }
        if (parm1.equals("")) {
            return null;
        }
        // The part before the dot is the other dimension, and its first character is dropped
        // without checking which letter it is.
        String parm2 = whinfo[0];
        try {
            // A leading w puts parm1 into the width and parm2 into the height, giving [100, 200]
            // in the example; a leading h swaps the roles. A non-numeric value gives null.
            if (parm1.startsWith("w")) {
                parms[0] = Integer.parseInt(parm1.substring(1));
                parms[1] = Integer.parseInt(parm2.substring(1));
            } else {
                parms[1] = Integer.parseInt(parm1.substring(1));
                parms[0] = Integer.parseInt(parm2.substring(1));
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return parms;
    }

    /**
     * 全角字符变半角字符
     */
    protected String toDBC(String input) {
        if (input != null) {
            char[] c = input.toCharArray();
            for (int i = 0; i < c.length; i++) {
                if (c[i] == 12288) { // 全角空格
                    c[i] = (char) 32;
                    continue;
                }
                // Characters strictly between 65280 and 65375 are shifted down by 65248, so 65281
                // becomes 33. All other characters pass through unchanged.
                if (c[i] > 65280 && c[i] < 65375)
                    c[i] = (char) (c[i] - 65248);
            }

            return new String(c);
        }
        // Null input yields an empty string.
        return "";
    }

    protected void setDrawLeft(TextView textView, int resId) {
        if (textView != null && context != null) {
            Drawable drawable = context.getResources().getDrawable(
                    resId);
            if (drawable != null) {
                // setCompoundDrawables() draws with the drawable's own bounds, so they are set to
                // its minimum size first. The call also clears the other three sides.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    protected void setDrawRight(TextView textView, int resId) {
        if (textView != null && context != null) {
            Drawable drawable = context.getResources().getDrawable(
                    resId);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                // Same as setDrawLeft but on the right side; any left, top or bottom drawable is
                // cleared.
                textView.setCompoundDrawables(null, null, drawable, null);
            }
        }
    }

    protected void removeDraw(TextView textView) {
        if (textView != null) {
            // Zero ids remove the drawables on all four sides.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    protected int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The height runs from the font's top to its descent, rounded up, plus 2 pixels. For
        // example, a top of -14.6 and a descent of 4.2 give ceil(18.8)+2 = 21. fontSize is in
        // pixels, as Paint expects.
        int i = (int) Math.ceil(fm.descent - fm.top) + 2;
        return i;
    }
}
