/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.zalmelin.app.bean;

public class BookFollowBean {

}
