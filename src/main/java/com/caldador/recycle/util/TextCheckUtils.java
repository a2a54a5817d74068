/*
 * Blank check that treats null, the literal text "null" and whitespace-only strings all as blank.
 */
package com.caldador.recycle.util;

public class TextCheckUtils {
    //判空，空返回true
    public static boolean isBlank(String content) {
        boolean result = true;
        if (content == null || content.equals("null")) {
            return true;
        }

        if (content != null && content.trim().length() != 0) {
            result = false;
        }
        return result;
    }
}
