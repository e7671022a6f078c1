/*
 * Carries one version string, exposed only through getVersion.
 */
package com.zalmelin.app.update;

/**
 * 新版本信息
 */
public class UpdateInfo {

    private String version;

    public String getVersion() {
        return version;
    }
}
