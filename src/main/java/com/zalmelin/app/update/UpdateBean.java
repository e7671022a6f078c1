/*
 * Plain holder for an update record with getters and setters: version and sub-version, target
 * platform, device model, a forced-update flag, release notes and the download address. It does no
 * validation and holds no logic.
 */
package com.zalmelin.app.update;

public class UpdateBean {
    private String version;		//最新的版本号
    private String version_sub;//最新的子版本号
    private String phone_system;//系统类型（android，ios）
    private String phone_model; //手机型号
    private int must_update;//1：表示强制更新 0：非强制更新
    private String detail; //更新的详细信息
    private String apk;//下载地址

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion_sub() {
        return version_sub;
    }

    public void setVersion_sub(String version_sub) {
        this.version_sub = version_sub;
    }

    public String getPhone_system() {
        return phone_system;
    }

    public void setPhone_system(String phone_system) {
        this.phone_system = phone_system;
    }

    public String getPhone_model() {
        return phone_model;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public int getMust_update() {
        return must_update;
    }

    /**
     * Stores any int as given; only 1 and 0 carry the meanings noted on the field.
     */
    public void setMust_update(int must_update) {
        this.must_update = must_update;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getApk() {
        return apk;
    }

    public void setApk(String apk) {
        this.apk = apk;
    }
}
