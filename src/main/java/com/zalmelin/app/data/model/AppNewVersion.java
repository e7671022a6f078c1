/*
 * Describes an available app release by its version, detail and apk strings, and is serializable
 * so it can be stored or passed whole.
 */
package com.zalmelin.app.data.model;

import java.io.Serializable;

public class AppNewVersion implements Serializable {
    private String version;
    private String detail;
    private String apk;

    public AppNewVersion() {
    }

    /**
     * Takes apk first, ahead of version and detail, which differs from the field order; all three
     * are Strings, so swapped arguments still compile.
     */
    public AppNewVersion(String apk, String version, String detail) {
        this.apk = apk;
        this.version = version;
        this.detail = detail;
    }

    public String getVersion() {
        return version;
    }

    public String getDetail() {
        return detail;
    }

    public String getApk() {
        return apk;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setApk(String apk) {
        this.apk = apk;
    }
}
