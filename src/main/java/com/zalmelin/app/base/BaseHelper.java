/*
 * Gives each helper a network interface, taken from NetInterfaceFactory when the helper is built,
 * and the fragment it serves; request hands its parameters and typed listener straight to that
 * interface's doRequest.
 */
package com.zalmelin.app.base;

import com.zalmelin.app.net.NetInterface;
import com.zalmelin.app.net.NetInterfaceFactory;
import com.zalmelin.app.net.RequestParem;
import com.zalmelin.app.net.request.RequestListner;

/**
 * Base of the helpers that make requests for a fragment.
 */
public class BaseHelper {
    protected NetInterface mNetInterface;
    protected BaseFragment baseFragment;

    public BaseHelper(BaseFragment baseFragment) {
        mNetInterface = NetInterfaceFactory.getNetInterface();
        this.baseFragment = baseFragment;
    }

    public <T> void request(RequestParem param, RequestListner<T> listner) {
        mNetInterface.doRequest(param, listner);
    }
}
