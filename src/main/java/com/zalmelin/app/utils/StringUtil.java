/*
 * Static helpers for text checks and number formatting, plus small file I/O: writing a string's
 * bytes to a file, appending text to a log file under external storage, and reading a whole file
 * into one string. The methods share no state. appendStringToFile rebuilds its directory and file
 * paths from getFilePath on each call. Every file method prints and swallows its I/O exceptions
 * instead of throwing.
 */
package com.zalmelin.app.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StringUtil {

    /**
     * 比较字串是否相等
     */
    public static boolean isEquals(Object objA, Object objB) {
        // True for the same reference or for two nulls; otherwise objA.equals decides, so
        // isEquals(null, "") is false.
        return objA == objB || (objA == null ? objB == null : objA.equals(objB));
    }

    public static boolean isEmpty(String input) {
        // The literal texts "null" and "[]" count as empty too, not just null and "".
        if (input == null || "".equals(input) || "null".equals(input) || "[]".equals(input))
            return true;
        // Only space, tab, CR and LF count as blank. " \t" returns true, but a string holding only
        // a form feed returns false.
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    public static String formatFloat(float f) {
        // At least one integer digit and exactly two decimals, so 3.14159f gives "3.14" and 0.5f
        // gives "0.50".
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        return decimalFormat.format(f);
    }

    public static List<Integer> getAllIndexOf(String source, String key) {
        List<Integer> result = new ArrayList<>();
        // An empty key must return here: its length is 0, so the loop below would never advance. A
        // null source throws.
        if (TextUtils.isEmpty(key) || !source.contains(key)) {
            return result;
        }
        int index = 0;
        int len = key.length();
        while (true) {
            int pos = source.indexOf(key, index);
            if (pos == -1)
                break;
            result.add(pos);
            // Skipping past the whole match means matches never overlap: "aaaa" with key "aa"
            // yields [0, 2], not [0, 1, 2].
            index = pos + len;
        }
        return result;
    }

    /**
     * 根据String类型的数据转化为File类型的数据
     */
    public static File getFileFromBytes(String b, String outputFile) {
        // Encoded with the platform default charset.
        byte[] bytes = b.getBytes();
        BufferedOutputStream stream = null;
        File file = null;
        try {
            file = new File(outputFile);
            FileOutputStream fstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fstream);
            stream.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // The File object is returned even when the write threw, so a non-null result does not
        // show that bytes were written.
        return file;
    }

    /**
     * 获取SD卡下的请求日志目录
     *
     * @return 日志目录，SD卡不可用时返回空串
     */
    public static String getFilePath() {
        String dir = "";
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        boolean sdDirExist = Environment.getExternalStorageDirectory().exists();
        if (sdCardExist && sdDirExist) {
            // The trailing slash lets callers append a bare file name directly.
            dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/testrequestlog/";
        }
        return dir;
    }

    public static void appendStringToFile(String fileName, String content) {
        try {
            // The directory is created first because createNewFile needs an existing parent.
            File file = new File(getFilePath()); //指定路径
            if (!file.exists()) {
                file.mkdirs();
            }
            File file2 = new File(getFilePath() + fileName);//指定路径下的文件
            if (!file2.exists()) {
                file2.createNewFile();
            }
            //第二个参数为true时表示追加写入
            FileWriter fileWriter = new FileWriter(getFilePath() + fileName, true);
            try {
                fileWriter.write(content);
            } finally {
                fileWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readFileByLines(String fileName) {
        String str = "";
        File file = new File(fileName);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                // readLine strips line terminators, so lines are joined with no separator: a file
                // holding "a\nb" yields "ab". A missing file yields "".
                str = str + tempString;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        return str;
    }


    public static String parseEmpty(String obj) {
        // Compared after trimming, so " null " also becomes "". The result is always trimmed.
        if (obj == null || "null".equals(obj.trim())) {
            obj = "";
        }
        return obj.trim();
    }

    public static String replaceAz(String txt) {
        // The empty alternative after the bar matches zero-length spots, and replacing those with
        // "" changes nothing. The net effect strips ASCII letters: "a1b2" gives "12", and null
        // gives "".
        return parseEmpty(txt).replaceAll("[a-zA-Z]|", "");
    }
}
