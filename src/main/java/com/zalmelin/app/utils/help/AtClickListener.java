/*
 * Receives the User behind a tapped inline mention or reply-header name.
 */
package com.zalmelin.app.utils.help;

import com.zalmelin.app.data.model.User;

public interface AtClickListener {
    void onAtUserClick(User user);

    void onAtUserChildClick(User user);
}
