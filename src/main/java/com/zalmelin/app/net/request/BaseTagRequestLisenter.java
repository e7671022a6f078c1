/*
 * Binds a request listener to a fragment by passing the fragment's request tag to the parent and
 * keeping the fragment so that subclasses can update its views.
 */
package com.zalmelin.app.net.request;

import com.zalmelin.app.base.BaseFragment;

/**
 * 自带Tag的请求器
 * 使用Fragment的请求Tag
 */
public class BaseTagRequestLisenter<T> extends RequestListner<T> {

    protected BaseFragment baseFragment;

    public BaseTagRequestLisenter(BaseFragment baseFragment, Class<T> clazz) {
        super(baseFragment.getRequestTag(), clazz);
        this.baseFragment = baseFragment;
    }

}
