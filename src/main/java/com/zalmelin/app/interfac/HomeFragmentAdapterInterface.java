/*
 * Callback a home screen adapter fires when a row's "more" control is tapped.
 */
package com.zalmelin.app.interfac;

public interface HomeFragmentAdapterInterface {
    public void onClickMore(int position);
}
