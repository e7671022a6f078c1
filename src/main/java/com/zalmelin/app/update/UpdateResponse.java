/*
 * Update-check reply: flag is passed on as hasUpdate, and info carries the version details.
 */
package com.zalmelin.app.update;

public class UpdateResponse {

    private boolean flag;
    private UpdateInfo info;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public UpdateInfo getInfo() {
        return info;
    }

    public void setInfo(UpdateInfo info) {
        this.info = info;
    }

}
