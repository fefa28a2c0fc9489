package com.velbevik.hais.mobile.utils;

/**
 * 字符串自增: the number at the end of a code goes up by one and keeps its width, so "AB0012" gives
 * "AB0013" and "AB0099" gives "AB0100"; "AB99" gives "AB100". A code in the stored form, prefix "_"
 * serial, gives the next label in the pool's form: the part before the last "_" is the prefix and the
 * serial after it goes up, so "EF_0002" gives "EF0003", "EF_0099" gives "EF0100" and "A-1_2" gives
 * "A-13". A code that does not end in a digit is returned as it is.
 */
public class AutoIncrement {

    public static String addOne4Str(String code) {
        int cut = code.lastIndexOf('_');
        if (cut >= 0) {
            return code.substring(0, cut) + addOne4Str(code.substring(cut + 1));
        }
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
