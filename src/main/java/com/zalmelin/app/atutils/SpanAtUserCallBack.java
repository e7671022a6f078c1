/*
 * Callback that passes one User to the implementer through onClick.
 */
package com.zalmelin.app.atutils;

import com.zalmelin.app.data.model.User;

public interface SpanAtUserCallBack {
    void onClick(User getUser);
}
