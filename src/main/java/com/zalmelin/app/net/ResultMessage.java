/*
 * Immutable outcome of one request: an int state, a text message and an optional cause, built
 * through the success and error factories. success sets state to ResultCode.SUCCESS, and isSuccess
 * compares against the same constant.
 */
package com.zalmelin.app.net;

/**
 * 请求结果: state 为 ResultCode.SUCCESS 时成功, 否则为服务器或客户端的错误码
 */
public class ResultMessage {

    private int state;
    private String message;
    private Throwable throwable;

    public ResultMessage(int state, String message) {
        // The cause defaults to null here, so toString leaves out the throwable part.
        this(state, message, null);
    }

    public ResultMessage(int state, String message, Throwable throwable) {
        this.state = state;
        this.message = message;
        this.throwable = throwable;
    }

    public static ResultMessage success(String message) {
        return new ResultMessage(ResultCode.SUCCESS, message);
    }

    public static ResultMessage error(int state, String message) {
        return new ResultMessage(state, message);
    }

    public static ResultMessage error(int state, String message, Throwable throwable) {
        return new ResultMessage(state, message, throwable);
    }

    public boolean isSuccess() {
        return state == ResultCode.SUCCESS;
    }

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // For example, state -3 with message "x" and no cause prints ResultMessage{state=-3,
        // message='x'}; the cause has no getter and shows only here.
        return "ResultMessage{state=" + state + ", message='" + message + "'"
                + (throwable == null ? "" : ", throwable=" + throwable) + "}";
    }
}
