/*
 * Signals a response that carried no data, using the inherited ERROR_NO_DATA code.
 */
package com.zalmelin.app.net.exception;

public class NoDataException extends DataException {

    public NoDataException() {
        super(ERROR_NO_DATA);
    }

}
