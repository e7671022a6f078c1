/*
 * Callbacks for a culture's resource load: start, failure with an int error code, or success with
 * an IResourceManager.
 */
package com.zalmelin.app.skinloader.resourceloader;

import com.zalmelin.app.skinloader.IResourceManager;

public interface ILoadResourceCallback {
    void onLoadStart(String strCulture);

    void onLoadFail(String strCulture, int nError);

    void onLoadSuccess(String strCulture, IResourceManager pResourcesImpl);
}
