/*
 * A single access point for the network implementation. It returns the Ion-backed instance from
 * IonNetInterface.get, so callers depend only on NetInterface.
 */
package com.zalmelin.app.net;

import com.zalmelin.app.net.ion.IonNetInterface;

public class NetInterfaceFactory {

    /**
     * 获取网络访问实现类 具体实现为Ion
     *
     * @return 返回NetInterface 实现类
     */
    public static NetInterface getNetInterface() {
        return IonNetInterface.get();
    }
}
