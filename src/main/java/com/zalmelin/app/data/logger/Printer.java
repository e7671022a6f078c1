package com.zalmelin.app.data.logger;

public interface Printer {

    /**
     * Adapters accumulate until clearLogAdapters removes them.
     */
    void addAdapter(LogAdapter adapter);

    public Printer t(String tag);

    void d(String message, Object... args);

    void d(Object object);

    void e(String message, Object... args);

    void e(Throwable throwable, String message, Object... args);

    void w(String message, Object... args);

    void i(String message, Object... args);

    void v(String message, Object... args);

    void wtf(String message, Object... args);

    /**
     * Formats the given json content and print it
     */
    void json(String json);

    /**
     * Formats the given xml content and print it
     */
    void xml(String xml);

    /**
     * Takes priority and tag directly instead of a format string with args.
     */
    void log(int priority, String tag, String message, Throwable throwable);

    void clearLogAdapters();
}
