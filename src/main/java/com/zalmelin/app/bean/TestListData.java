/*
 * Specializes BasePhpListData for TestBean items and adds no members of its own.
 */
package com.zalmelin.app.bean;

import com.zalmelin.app.base.basedata.BasePhpListData;

public class TestListData extends BasePhpListData<TestBean> {
}
