/*
 * Sends a command through RootTools.sendShell and concatenates the returned lines without
 * separators. Any exception yields the literal "fail", which callers can't tell apart from output
 * that reads "fail".
 */
package com.lanrarex.onekeyrom.io;

import com.stericson.RootTools.RootTools;

import java.util.List;

public final class RootUtils {

    protected static String execRootCommand(String str) {
        return execRootCommandOption(str, 0);
    }

    protected static String execRootCommandOption(String str1, int id) {
        String result="";
        try {
            List<String>allResult=RootTools.sendShell(str1,id);
            for (int i=0;i<allResult.size();i++) {
                result+=allResult.get(i);
            }
        } catch (Exception e) {
            result="fail";
        }
        return result;
    }
}
