/*
 * Empty Serializable type with no fields or methods.
 */
package com.zalmelin.app.data.model.subscription;

import java.io.Serializable;

public class Origin implements Serializable {
}
