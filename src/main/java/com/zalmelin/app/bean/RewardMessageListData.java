package com.zalmelin.app.bean;

import com.zalmelin.app.base.basedata.BasePhpListData;

/**
 * 功能描述：打赏评论列表
 */
public class RewardMessageListData extends BasePhpListData<RewardMessageBean> {
}
