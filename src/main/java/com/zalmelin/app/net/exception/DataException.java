/*
 * Checked exception that carries a ResultCode error code; the no-argument and cause-wrapping
 * constructors both set it to ERROR_DATA, and implementing ResultCode lets the constants be named
 * unqualified.
 */
package com.zalmelin.app.net.exception;

import com.zalmelin.app.net.ResultCode;

/**
 * 返回数据无法解析 (ERROR_DATA) 或没有数据 (ERROR_NO_DATA)
 */
public class DataException extends Exception implements ResultCode {

    private int errorCode;

    public DataException() {
        this(ERROR_DATA);
    }

    public DataException(int errorCode) {
        this.errorCode = errorCode;
    }

    public DataException(Throwable cause) {
        super(cause);
        this.errorCode = ERROR_DATA;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
