/*
 * Static helpers that copy bytes into a file, test a string for CJK ideographs, and read or write
 * a whole file as default-charset text. The copy methods report any failure as -1, while the text
 * methods swallow I/O errors.
 */
package com.lanrarex.onekeyrom.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class FileUtils {
	
    /**
     * Returns 0 on success and -1 on any exception. Either way this method closes the caller's
     * stream.
     */
    public static int copyStreamToFile(InputStream in, String fileName) {
        int result=0;
        OutputStream out = null;

        try {
            out  = new FileOutputStream(fileName);
            // 把数据存入路径+文件名
            byte [] bytes=new byte[1024];  
            int c;  
            // Reads up to 1024 bytes per pass and stops once read returns 0 or -1, so a 2500-byte
            // input is written as 1024, 1024 and 452 bytes.
            while ((c=in.read(bytes))>0) {  
                out.write(bytes,0,c);  
            }
            in.close();
            out.close();
        } catch (Exception e) {
            // This is also reached when the directory for fileName is missing. Closing here is
            // best effort, and a partly written file may remain.
            result = -1;
            try {
                in.close();
                if (out != null) out.close();
            } catch (IOException closeError) {
            }
        }
        return result;
    }
    
    /**
     * Works like copyStreamToFile but opens and closes both streams itself. It returns -1 if
     * fromPath can't be opened, toPath can't be created, or a read or write fails.
     */
    public static int copyFile(String fromPath, String toPath) {
        int result=0;
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(fromPath);
            out  = new FileOutputStream(toPath);
            // 把数据存入路径+文件名
            byte [] bytes=new byte[1024];  
            int c;  
            while ((c=in.read(bytes))>0) {  
                out.write(bytes,0,c);  
            }
            in.close();
            out.close();
        } catch (Exception e) {
            result = -1;
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException closeError) {
            }
        }
        return result;
    }

    public static boolean containsChinese(String s) {
        boolean contains = false;
        for (int i = 0; i < s.length(); i++) {
            // Each character is tested alone against U+4E00..U+9FA5, so one match is enough; an
            // empty string gives false.
            if (s.substring(i, i + 1).matches("[\\u4E00-\\u9FA5]+")) {
                contains = true;
                break;
            }
        }
        return contains;
    }
    
    public static String readFileToString(String path) {
        String str="";
        File file = new File(path);
        if(!file.isDirectory()) {
            try {
                InputStream in = new FileInputStream(file);
                
                if (in != null) {
                    InputStreamReader inReader = new InputStreamReader(in);
                    BufferedReader buReader = new BufferedReader(inReader);
                    String line = "";
                    while ((line = buReader.readLine()) != null) {
                        // Lines are joined without separators, so a file holding "a", a newline
                        // and "b" reads as "ab". A directory, a missing file or a read error gives
                        // "" or the text read before the error.
                        str += line;
                    }
                    in.close();
                }
            } catch (java.io.FileNotFoundException e) {
            } catch (IOException e) {
            }
        }
        return str;
    }
    
    public static void writeStringToFile(String str, String path) {
        File file = new File(path);
        try
        {
            // The old file is removed before writing. An IOException is swallowed and can leave
            // the file missing or partly written.
            file.delete();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            OutputStreamWriter  outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.write(str);
            outputStreamWriter.close();
        } catch (IOException e) {}
    }
}
