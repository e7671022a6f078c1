/*
 * Pushes a whole file through an AES cipher, streaming 8 KB reads from the source into a cipher
 * stream over the destination, and reports success as a boolean.
 */
package com.zalmelin.app.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public class AESHelper {

    /**
     * Encrypts or decrypts (cipherMode) the file at sourcePath into destPath with AES under the
     * key's UTF-8 bytes. Returns whether it succeeded; a failed run leaves no destPath file.
     */
    public static boolean AESCipher(int cipherMode, String sourcePath, String destPath, String key) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // ECB with PKCS5 padding: each 16-byte block is handled alone and the output is padded
            // to a multiple of 16.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // AES takes only 16, 24 or 32 key bytes; any other UTF-8 length fails here as a
            // GeneralSecurityException.
            cipher.init(cipherMode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            in = new FileInputStream(sourcePath);
            out = new CipherOutputStream(new FileOutputStream(destPath), cipher);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Closing the cipher stream writes the final padded block, so it must happen before
            // reporting success.
            out.close();
            return true;
        } catch (IOException | GeneralSecurityException | IllegalArgumentException e) {
            e.printStackTrace();
            new File(destPath).delete();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
