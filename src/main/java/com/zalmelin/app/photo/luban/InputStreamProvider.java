/*
 * Opens an input stream on demand and reports a path string alongside it.
 */
package com.zalmelin.app.photo.luban;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {
  InputStream open() throws IOException;
  String getPath();

}
