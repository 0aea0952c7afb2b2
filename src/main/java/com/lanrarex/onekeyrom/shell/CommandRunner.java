/*
 * Starts cmd with opt as its only argument, in dir unless dir is null, and collects merged stdout
 * and stderr in the default charset, following the same steps as ProcessRunner.runCommand. The
 * exit status is ignored; on any exception the stack trace is printed and the partial output is
 * returned.
 */
package com.lanrarex.onekeyrom.shell;

import java.io.File;
import java.io.InputStreamReader;

public class CommandRunner {
    public static String execute(String cmd, String opt, String dir) {
        String ret = "";
        try {
            ProcessBuilder pb = new ProcessBuilder(cmd, opt);
            if (dir != null)
            	pb.directory(new File(dir));
            pb.redirectErrorStream(true);
            Process pc = pb.start();
            // a reader decodes characters that fall across two reads whole
            InputStreamReader in = new InputStreamReader(pc.getInputStream());
            char[] re = new char[1024];
            int n;
            while ((n = in.read(re)) != -1) {
                ret = ret + new String(re, 0, n);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
