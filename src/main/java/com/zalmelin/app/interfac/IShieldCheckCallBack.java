/*
 * Callback invoked when a shielding check finds that nothing is shielded.
 */
package com.zalmelin.app.interfac;

public interface IShieldCheckCallBack {

    void noShielding();
}
