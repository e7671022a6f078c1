package com.zalmelin.app.photo;

import java.util.List;

/**
 * Every method is an empty default, so subclasses override only what they use.
 */
public abstract class IPhotoSelelctCallBack {
    /**
     * 返回本地相册选择路径
     *
     * @param list
     */
    void onResultPhoto(List<String> list) {
    }

    /**
     * 已经上传的图片信息
     *
     * @return
     */
    List<String> getTempList() {
        // Null by default. The value is handed to the album picker as the paths already chosen.
        return null;
    }

    /**
     * 上传服务器完成
     *
     * @param result
     */
    void onUploadComplete(List<String> result) {

    }

    /**
     * 通过相册选择图片完成
     *
     * @param photo
     */
    public void onSelectPhotoComplete(List<String> photo) {
    }
}
