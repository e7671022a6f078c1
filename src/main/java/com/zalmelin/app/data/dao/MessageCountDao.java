/*
 * Declares a class with no fields or methods.
 */
package com.zalmelin.app.data.dao;

public class MessageCountDao {
}
