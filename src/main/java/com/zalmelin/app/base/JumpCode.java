/*
 * Empty marker interface with no constants or methods.
 */
package com.zalmelin.app.base;

public interface JumpCode {
}
