/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.zalmelin.app.bean;

public class UserHistoryBean {
}
