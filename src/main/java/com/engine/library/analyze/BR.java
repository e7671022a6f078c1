/*
 * Declares four public int constants numbered in sequence from 0 to 3.
 */
package com.engine.library.analyze;

public class BR {
    public static final int _all = 0;
    public static final int str = 1;
    public static final int mode = 2;

    /**
     * 回调
     */
    public static final int callBack = 3;
}
