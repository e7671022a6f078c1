/*
 * Loads the skin found at a path and reports the outcome through a callback.
 */
package com.zalmelin.app.skinloader;

import com.zalmelin.app.skinloader.resourceloader.ILoadResourceCallback;

public interface IResourceLoader {

    void loadResource(String skinPath, ILoadResourceCallback callback);
}
