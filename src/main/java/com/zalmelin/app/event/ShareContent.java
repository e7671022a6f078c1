/*
 * Mutable holder for one share text string, set at construction and replaceable through its
 * setter.
 */
package com.zalmelin.app.event;

public class ShareContent {
    private String shareContent;

    public ShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }
}
