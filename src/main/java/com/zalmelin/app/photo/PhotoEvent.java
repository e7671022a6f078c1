/*
 * Carries chosen photo paths over EventBus to PhotoSelectHelper's PhotoEvent subscriber.
 */
package com.zalmelin.app.photo;

import java.util.List;

/**
 * 相册选择图片结果
 */
public class PhotoEvent {
    private List<String> photo;

    public List<String> getPhoto() {
        return photo;
    }

    public PhotoEvent setPhoto(List<String> photo) {
        this.photo = photo;
        return this;
    }
}
