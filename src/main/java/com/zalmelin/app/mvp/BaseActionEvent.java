package com.zalmelin.app.mvp;

/**
 * A UI action a view model asks for: 1 loading, 2 hide loading, 4 success, 5 failure,
 * 6 no network, 7 retry.
 */
public class BaseActionEvent extends BaseEvent {
    public static final int SHOW_LOADING = 1;
    public static final int HIDE_LOADING = 2;
    public static final int SHOW_SUCCESS = 4;
    public static final int SHOW_FAILD = 5;
    public static final int SHOW_NO_NET = 6;
    public static final int RETRY = 7;

    private String message;

    public BaseActionEvent(int action) {
        super(action);
    }

    public int getAction() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
