package com.zalmelin.app.write.widget;

import java.security.MessageDigest;

public class MD5 {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, or null if the digest fails.
     */
    public static String GetMD5Code(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
