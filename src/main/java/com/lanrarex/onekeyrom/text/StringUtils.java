/*
 * String helpers for URL splitting and rebasing, literal replacement and a WAP network check.
 * rebaseUrl builds on splitUrl, and replaceAll builds on isInvalid.
 */
package com.lanrarex.onekeyrom.text;

import android.content.Context;
import android.net.ConnectivityManager;

public class StringUtils {
    public static String rebaseUrl(String rawUrl, String baseUrl) {
        String finalUrl = baseUrl;
        String[] uriArr = splitUrl(baseUrl);
        if (uriArr != null) {
            int i = rawUrl.indexOf(uriArr[1]);
            if (i > -1) {
                int j = rawUrl.substring(i + 1).indexOf("\"");
                if (j > -1) {
                    finalUrl = uriArr[0] + rawUrl.substring(i, i + j + 1);
                }
            }
        }
        return finalUrl;
    }
    
    public static String replaceAll(String raw, String key, String replace) {
        if (isInvalid(raw) || isInvalid(key)) {
            return raw;
        }
        if (key.equals(replace))
            return raw;

        StringBuffer stringBuffer = new StringBuffer(raw);
        String tempString = null;
        int startPosition = stringBuffer.toString().indexOf(key);
        while (startPosition > -1) {
            // With raw "aXa", key "a" and replace "ab", the loop yields "abXa" and then "abXab".
            stringBuffer.delete(startPosition, startPosition + key.length());
            stringBuffer.insert(startPosition, replace);
            // continue after the inserted text so a replacement containing the key is not matched again
            startPosition = stringBuffer.toString().indexOf(key, startPosition + String.valueOf(replace).length());
        }
        tempString = stringBuffer.toString();
        return tempString;
    }
    
    public static boolean isWapNetwork(Context context) {
        try {
            ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The extra info of the active network is lower-cased and cut at a colon at index 2 or
            // later, and it counts as WAP when the rest ends in "wap", so "xwap:1" gives true. Any
            // exception, such as a null result in the call chain, gives false.
            String currentNetwork = connectManager.getActiveNetworkInfo().getExtraInfo().toLowerCase();
            int index = currentNetwork.indexOf(":");
            if (index > 1) {
                currentNetwork = currentNetwork.substring(0, index);
            }
            if (currentNetwork.endsWith("wap")) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
    
    // Returns [scheme and host, path, query string starting at '?'], or null if no "http://" host is found
    public static String[] splitUrl(String rawUrl) {
        String[] uriArr = new String[3];
        String tmpUrl = rawUrl;

        int paramIndex = tmpUrl.indexOf("?");

        int startIndex = tmpUrl.indexOf("http://");
        if (startIndex > -1) {
            int endIndex = tmpUrl.substring(startIndex + 7).indexOf("/");
            if (endIndex > -1) {
                uriArr[0] = "http://" + tmpUrl.substring(startIndex + 7, startIndex + endIndex + 8 - 1);
                if (paramIndex < 0) {
                    uriArr[1] = tmpUrl.substring(startIndex + endIndex + 8 - 1);
                } else {
                    uriArr[1] = tmpUrl.substring(startIndex + endIndex + 8 - 1, paramIndex);
                    uriArr[2] = tmpUrl.substring(paramIndex);
                }

                return uriArr;
            }
        }

        return null;
    }
    
    public static boolean isInvalid(String string) {
        if (string == null || string.equals("null") || string.equals("") || string.equals("null null"))
            return true;
        return false;
    }
}
