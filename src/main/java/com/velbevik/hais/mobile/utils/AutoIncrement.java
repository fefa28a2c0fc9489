package com.velbevik.hais.mobile.utils;

/**
 * 字符串自增: the number at the end of a code goes up by one and keeps its width, so "AB0012" gives
 * "AB0013" and "AB0099" gives "AB0100"; "AB99" gives "AB100". A code that does not end in a digit is
 * returned as it is.
 */
public class AutoIncrement {

    public static String addOne4Str(String code) {
        int start = code.length();
        while (start > 0 && Character.isDigit(code.charAt(start - 1))) {
            start--;
        }
        if (start == code.length()) {
            return code;
        }
        String digits = code.substring(start);
        String next = new java.math.BigInteger(digits).add(java.math.BigInteger.ONE).toString();
        StringBuilder padded = new StringBuilder();
        for (int i = next.length(); i < digits.length(); i++) {
            padded.append('0');
        }
        return code.substring(0, start) + padded + next;
    }
}
