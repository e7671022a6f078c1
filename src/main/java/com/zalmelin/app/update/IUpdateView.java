/*
 * Callbacks through which UpdateHelper passes update-check results to a fragment.
 */
package com.zalmelin.app.update;

public interface IUpdateView {
    void updateAction(boolean hasUpdate, String version, int updateType, UpdateInfo updateInfo);
    void updateFail();
}
