package com.zalmelin.app.widget.banner;

/**
 * describe : 公告类型类
 */

public interface BannerType {
    /*音乐公告*/
    int BANNER_TYPE_MUSIC = 2;
}
