package com.zalmelin.app.photo.luban;

/**
 * Return true to compress the file at this path; LuBanHelper returns true for any non-empty path.
 */
public interface CompressionPredicate {
  /**
   * Determine whether the picture needs to be compressed
   * 判断图片是否需要压缩
   */
  boolean apply(String path);
    
}
