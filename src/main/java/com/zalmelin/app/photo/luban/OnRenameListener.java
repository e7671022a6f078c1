/*
 * Maps a file path to a new name string through rename.
 */
package com.zalmelin.app.photo.luban;

public interface OnRenameListener {
  String rename(String filePath);
}
