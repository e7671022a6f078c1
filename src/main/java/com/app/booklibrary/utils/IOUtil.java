/*
 * File helpers for the reader, covering quiet stream closing, copying, writing, reading character
 * ranges and counts, and the app's storage folders. getChapterFile decides which file a chapter is
 * read from. A .cipher chapter is decrypted once into a "_temp" copy. A chapter made of p sort
 * paragraphs is rewritten into a "_temp" file with one paragraph per line whenever that copy is
 * missing or stale. Most methods catch their exceptions and return null, zero, an empty string or
 * whatever they had produced so far.
 */
package com.app.booklibrary.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.app.booklibrary.reader.parser.ChapterContentParse;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.utils.AESHelper;
import com.zalmelin.app.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public class IOUtil {

    private final static String TAG = "IOUtil";

    /**
     * This is the default encoding for getFileFromBytes and for reading chapters in
     * getChapterFile; it is a public mutable static, so changing it affects every later call.
     */
    public static String charset = "UTF-8";

    /**
     * Each close overload ignores null and only prints an IOException, so all of them can be
     * called from finally blocks.
     */
    public static void close(InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void close(OutputStream out) {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void close(InputStreamReader in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Streams src into dest through writeToFile; if src cannot be opened, the exception is
     * swallowed and dest is left untouched.
     */
    public static void fileCopy(File src, File dest) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(src);
            writeToFile(fis, dest);
        } catch (Exception e) {
        } finally {
            close(fis);
        }
    }

    /**
     * Write the data to file
     *
     * @param in   InputStream
     * @param file The written file path
     */
    public static void writeToFile(InputStream in, File file) {
        // Creates missing parent directories and the file, then copies in 1024-byte chunks until
        // read returns -1. The input stream is not closed here, so the caller must close it.
        if (in == null || file == null)
            return;
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                File parent = file.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (Exception e) {
        } finally {
            close(fos);
        }
    }


    public static char[] readFile(long start, long end, String path, String charset) {
        return readFile(start, end, new File(path), charset);
    }

    /**
     * Skips start characters, counted after decoding in the given charset, then reads into an
     * array of end - start characters; start 10 and end 30 give a 20-character array. A null file
     * returns null, and on an error the method returns whatever chars held at that point.
     */
    public static char[] readFile(long start, long end, File file, String charset) {
        char[] chars = null;
        if (file == null)
            return chars;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis, charset));
            br.skip(start);
            chars = new char[(int) (end - start)];
            br.read(chars);
        } catch (Exception e) {
        } finally {
            close(fis);
        }
        return chars;
    }


    /**
     * Skip the blank string
     */
    public static int skipBlankChar(BufferedReader br) {
        // Reads one character at a time, marking before each read so the first character
        // StringUtil.isBlank rejects can be pushed back with reset. Returns the number of blank
        // characters consumed, leaving the reader at the first non-blank character; the reader
        // must support mark.
        int offset = 0;
        char[] chars = new char[1];
        try {
            br.mark(1);
            while (br.read(chars) != -1) {
                if (!StringUtil.isBlank(chars[0])) {
                    br.reset();
                    break;
                }
                offset++;
                br.mark(1);
            }
        } catch (Exception e) {
        }
        return offset;
    }


    /**
     * Returns the file character length
     */
    public static int getFileCharNumber(String path, String charset) {
        long start = System.currentTimeMillis();
        char[] chars = new char[1024];
        int i = 0;
        int num = 0;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis, charset));
            // Counts decoded characters, not bytes, in 1024-character chunks. On an error the
            // count so far is returned, which is 0 if nothing was read, and the elapsed time is
            // logged either way.
            while ((i = br.read(chars)) != -1) {
                num += i;
            }
        } catch (Exception e) {
        } finally {
            close(fis);
        }
        Log.v(TAG, "getFileCharNumber num is : " + num + " , time : " + (System.currentTimeMillis() - start));
        return num;
    }

    /**
     * Rebuilds the file line by line with "\n" after each line, so \r\n endings become \n and a
     * non-empty file always ends with a newline. An empty path gives "", and a read error returns
     * what was read up to that point.
     */
    public static String getFileString(String filePath, String charsetName) {
        if (TextUtils.isEmpty(filePath)) return "";
        LogUtils.e("RENJIE", "path:" + filePath);
        FileInputStream fin = null;
        String content = "";
        try {
            fin = new FileInputStream(filePath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fin, charsetName));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                content += (tempString + "\n");
            }
            LogUtils.e("RENJIE", "content:" + content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(fin);
        }
        return content;
    }

    /**
     * 读取File文件
     */
    public static File readFileContent(String filePath,String bookId) throws IOException {
        File file = new File(filePath);
        BufferedReader in = new BufferedReader(new FileReader(file));
        String str;
        String content = "";
        while ((str = in.readLine()) != null) {
            Pattern pattern = Pattern.compile("<pic>.+?</pic>");
            Matcher matcher = pattern.matcher(str);
            boolean isPictureLabel = false;
            if (!TextUtils.isEmpty(str) && matcher.find()) {
                isPictureLabel = true;
            }
            String string = getString(str);
            // A line that held a pic tag and is empty once the tags are removed is dropped
            // entirely; every other line is kept with its tags stripped.
            if (isPictureLabel && TextUtils.isEmpty(string)) {
                continue;
            }
            content = content + string + "\n";
        }
        in.close();
        // Writes the result with charset to "temp_" plus bookId inside the book folder, replacing
        // any earlier file of that name.
        return getFileFromBytes(content, getBookPath(ZalmelinApplication.getInstance())+"temp_"+bookId);
    }

    private static String getString(String content) {
        String regex = "<pic>.+?</pic>";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        String result = content;
        // The lazy match takes each pic element separately, and String.replace removes every copy
        // of it, so "a<pic>x</pic>b<pic>y</pic>" becomes "ab".
        while (matcher.find()) {
            result = result.replace(content.substring(matcher.start(), matcher.end()), "");
        }
        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(result);
        if (!TextUtils.isEmpty(result) && matcher.find()) {
            getString(result);
        }
        return result;
    }

    /**
     * 根据byte数组，生成文件
     */
    public static File getFileFromBytes(String content, String path) {
        // If charset is not a supported encoding, the byte array stays empty and an empty file is
        // written.
        byte[] bfile = new byte[0];
        try {
            bfile = content.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            // Overwrites any existing file at path; the File object is returned even when the
            // write failed.
            file = new File(path);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bfile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * 返回文件路径
     */
    public static String getAppFilePath(Context context) {
        // Returns the internal files directory with a trailing separator; if an exception occurs,
        // "" is returned and the subfolder paths below are built on "" instead.
        String path = "";
        try {
            path = context.getFilesDir().getPath() + File.separator;
        } catch (Exception e) {
            path = "";
        }
        return path;
    }

    public static String getDraftPath(Context context) {
        String path = "";
        try {
            path = getAppFilePath(context) + "draft" + File.separator;
            path = createBasePath(path);
        } catch (Exception e) {
            path = "";
        }
        return path;
    }

    public static String getBookPath(Context context) {
        String path = "";
        try {
            // Each folder getter appends a subfolder name and creates the folder if missing. This
            // one ends with a separator, so readFileContent can append a file name directly.
            path = getAppFilePath(context) + "book" + File.separator;
            path = createBasePath(path);
        } catch (Exception e) {
            path = "";
        }
        return path;
    }

    public static String getPublishBookPath(Context context) {
        String path = "";
        try {
            path = getAppFilePath(context) + "publishbook" + File.separator;
            path = createBasePath(path);
        } catch (Exception e) {
            path = "";
        }
        return path;
    }

    public static String getBookPath2(Context context) {
        String path = "";
        try {
            // Points to the same folder as getBookPath but has no trailing separator.
            path = getAppFilePath(context) + "book";
            path = createBasePath(path);
        } catch (Exception e) {
            path = "";
        }
        return path;
    }

    /**
     * Creates any missing directories and returns the path unchanged; a failed mkdirs is not
     * reported.
     */
    private static String createBasePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return path;
    }

    public static String getChapterFile(String chapterName, String erroFile) {
        // For a .cipher chapter, an existing "_temp" file is reused as it is, without a date
        // check; otherwise AESHelper decrypts the chapter into that file. If decryption returns
        // false, the paragraph check below runs on the chapter file itself.
        if (chapterName.endsWith(".cipher")) {
            File tempFile = new File(chapterName + "_temp");
            if (tempFile.exists()) {
                return chapterName + "_temp";
            }
            if (AESHelper.AESCipher(Cipher.DECRYPT_MODE, chapterName, chapterName
                    + "_temp", "<AES_KEY>")) {
                return chapterName + "_temp";
            }
        }
        // A chapter kept as <p sort="n"> paragraphs, as book/chapter/bcontent gives it, is read from a
        // "_temp" copy with one paragraph a line ("<br>" an empty one), made again when the chapter is newer
        Matcher matcher = Pattern.compile("<\\s*?p\\s*?sort=(.*?)>([\\s\\S]*?)</p\\s*?>")
                .matcher(ChapterContentParse.reviseContent(getFileString(chapterName, charset)));
        // Runs only if at least one paragraph element was found in the revised text.
        if (matcher.find()) {
            File tempFile = new File(chapterName + "_temp");
            // The temp copy is rebuilt only when it is missing or older than the chapter file;
            // each paragraph becomes one line of inner text, with <br> removed and surrounding
            // whitespace trimmed.
            if (!tempFile.exists() || tempFile.lastModified() < new File(chapterName).lastModified()) {
                StringBuilder lines = new StringBuilder();
                do {
                    lines.append(matcher.group(2).replace("<br>", "").trim()).append("\n");
                } while (matcher.find());
                getFileFromBytes(lines.toString(), tempFile.getPath());
            }
            return tempFile.getPath();
        }
        // A chapter with no paragraph markup is read directly from its own file.
        return chapterName;
    }
}
