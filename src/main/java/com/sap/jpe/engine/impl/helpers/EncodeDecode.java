package com.sap.jpe.engine.impl.helpers;

/**
 * The encoding of the saved results XML. An encoded string is legal as element text, as an
 * attribute value and as an element name: it starts with '_' and holds only ASCII letters,
 * digits and '_'; every other character, and '_' itself, is written as '_' and four hex digits
 * ("a b" gives "_a_0020b"). It has no white space, so trimming by the parser keeps it whole.
 */
public class EncodeDecode {

    private static final char ESCAPE = '_';

    public static String encode(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length() + 1);
        sb.append(ESCAPE);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                // A char is 16 bits, so it needs at most four hex digits. The zero padding keeps
                // the width fixed: ' ' gives "20", which is written "_0020".
                String hex = Integer.toHexString(c).toUpperCase();
                sb.append(ESCAPE).append("0000".substring(hex.length())).append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * Reverses encode; a string that does not start with '_' was not encoded and is returned as
     * it is.
     */
    public static String decode(String s) {
        // The empty string stays empty, and encode("") gives "_", which decodes back to "".
        if (s == null || s.length() == 0 || s.charAt(0) != ESCAPE) {
            return s;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 1; i < s.length(); i++) {
            char c = s.charAt(i);
            // A '_' with fewer than four characters after it is copied as it is.
            if (c == ESCAPE && i + 4 < s.length()) {
                // Non-hex digits here throw NumberFormatException.
                sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
