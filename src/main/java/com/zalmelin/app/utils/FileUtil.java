/*
 * Writes a string or a byte stream to a file and reads a text file back into one string. The
 * string writer lets exceptions reach the caller. The reader and the byte copier catch failures,
 * print them and return a fallback value. Both close helpers close a stream and print any
 * IOException instead of throwing it.
 */
package com.zalmelin.app.utils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class FileUtil {

	/**
	 * Any existing file is deleted first, then the text is written as UTF-8. I/O errors propagate
	 * to the caller, and closing the writer also closes the file stream beneath it.
	 */
	public static void saveFile(String str, String filePath) throws Exception {
		File file2 = new File(filePath);
		if(file2.exists()){
			file2.delete();
		}
		FileOutputStream fos = new FileOutputStream(file2);
		OutputStreamWriter osw = new OutputStreamWriter(fos,"UTF-8");
		try {
			osw.write(str);
			osw.flush();
		} finally {
			osw.close();
		}
	}

	/**
	 * Reads a text file line by line with the given charset and joins the lines without separators.
	 */
	public static String getFileString(String path, String charset) {

		LogUtils.e("RENJIE","path:"+path);
		// Line breaks are dropped, so lines "a" and "b" come back as "ab". If an exception occurs,
		// the text read up to that point is returned, which may be "".
		String str = "";
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
			BufferedReader br = new BufferedReader(
					new InputStreamReader(fis, charset));
			String line = "";
			while ((line = br.readLine()) != null) {
				str += line;
			}
			LogUtils.e("RENJIE","content:"+str);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(fis);
		}
		return str;
	}

	public static void close(InputStream inputStream) {
		if (null != inputStream) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Copies the stream in 1024-byte chunks and returns true only if the whole copy and the flush
     * finish. Both streams are closed on every path, including the caller's input stream. On
     * failure the partial file is only scheduled for deletion when the JVM exits.
     */
    public static boolean saveFile(File file, InputStream inputStream) {

        OutputStream os = null;
        boolean result = false;
        try {
            os = new FileOutputStream(file);
            byte data[] = new byte[1024];
            int length = -1;
            while ((length = inputStream.read(data)) != -1) {
                os.write(data, 0, length);
            }
            os.flush();
            result = true;
        } catch (Exception e) {
            if (file != null && file.exists()) {
                file.deleteOnExit();
            }
            e.printStackTrace();
        } finally {
            closeStream(os);
            closeStream(inputStream);
        }
        return result;
    }

    static void closeStream(Closeable closeable) {
        if (closeable != null) {
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        }
    }

}
