/*
 * Clickable text span that dispatches a tap by its link type and draws its text in a fixed colour
 * without underline. The web type passes the stored string to JumpUtils.postUrlJump. The at type
 * parses the same string as an int for JumpUtils.gotoPersonal. Any other type ignores the tap.
 */
package com.app.booklibrary.reader.spans;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zalmelin.app.utils.JumpUtils;

public class LinkSpan extends ClickableSpan {
    public static final int LINKE_AT = 20;//@用户
    public static final int LINK_WEB = 30;//网页链接
    private int type;
    private String url;
    private int color;

    public LinkSpan(int type, String linkUrl, int color) {
        this.type = type;
        this.url = linkUrl;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        if (type == LINK_WEB) {
            JumpUtils.postUrlJump(widget.getContext(), url);
        } else if (type == LINKE_AT) {
            // For LINKE_AT the url must hold a decimal integer, otherwise parseInt throws
            // NumberFormatException.
            JumpUtils.gotoPersonal(widget.getContext(), Integer.parseInt(url));

        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);    //设置文字颜色
        ds.setUnderlineText(false);      //去掉下划线
    }
}
