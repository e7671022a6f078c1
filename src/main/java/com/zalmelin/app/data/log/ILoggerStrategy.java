/*
 * Logging sink that takes a numeric level, a name and a message through write, plus five
 * single-letter methods that each take a name and a message.
 */
package com.zalmelin.app.data.log;

public interface ILoggerStrategy {

	public void write(int logLevel, String name, String message);

	public void i(String name, String message);

	public void d(String name, String message);

	public void e(String name, String message);

	public void w(String name, String message);

	public void v(String name, String message);
}
