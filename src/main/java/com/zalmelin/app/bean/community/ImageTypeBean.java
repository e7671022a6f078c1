/*
 * One image of a post: url has only a getter, while path, type and downLoad can be set but have no
 * getters in this class.
 */
package com.zalmelin.app.bean.community;

public class ImageTypeBean {

    private String url;
    private String path;
    private String type;
    private boolean downLoad;

    public String getUrl() {
        return url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDownLoad(boolean downLoad) {
        this.downLoad = downLoad;
    }
}
