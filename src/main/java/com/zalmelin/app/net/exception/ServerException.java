/*
 * Carries a server-side error code and message, and converts them into a ResultMessage error that
 * keeps this exception as its cause.
 */
package com.zalmelin.app.net.exception;

import com.zalmelin.app.net.ResultMessage;

public class ServerException extends Exception {
        private int errorCode;
        private String message;

        public ServerException(String m, int code) {
            super(m);
            this.errorCode = code;
            this.message = m;
        }

        /**
         * The stored code and message are passed unchanged, along with this exception.
         */
        public ResultMessage parse() {
            return ResultMessage.error(errorCode, message, this);
        }
}
