/*
 * Compression callbacks: start, one compressed file on success, or a failure.
 */
package com.zalmelin.app.photo.luban;

import java.io.File;

public interface OnCompressListener {
  void onStart();

  void onSuccess(File file);

  void onError(Throwable e);
}
