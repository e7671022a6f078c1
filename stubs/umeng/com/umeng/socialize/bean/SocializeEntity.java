/*
 * Stand-in for com.umeng.socialize.bean.SocializeEntity (old Umeng share SDK, not served): the share
 * record handed to SnsPostListener.onComplete.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
