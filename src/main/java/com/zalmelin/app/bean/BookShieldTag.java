/*
 * Empty class with no fields or methods.
 */
package com.zalmelin.app.bean;

public class BookShieldTag {
}
