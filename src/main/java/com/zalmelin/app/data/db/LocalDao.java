/*
 * Declares the class LocalDao, which has no fields or methods.
 */
package com.zalmelin.app.data.db;

public class LocalDao {

}
