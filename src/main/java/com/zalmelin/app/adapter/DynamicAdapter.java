/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalmelin.app.adapter;

public class DynamicAdapter {
}
