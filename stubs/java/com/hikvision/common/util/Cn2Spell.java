package com.hikvision.common.util;

import java.nio.charset.Charset;

/**
 * Pinyin initials of Chinese text, for sorting and indexing city names.
 * <p>
 * GB2312 orders its first-level characters (0xB0A1 to 0xD7F9) by pinyin, so a character's initial
 * is found from where its GB2312 code falls among the first codes of each initial. Second-level
 * characters are ordered by radical instead; the few that begin place names are listed in
 * EXTRA, together with 重 (read chong in 重庆, placed under zhong in GB2312).
 */
public class Cn2Spell {

    private static final Charset GB2312 = Charset.forName("GB2312");

    /** The first GB2312 code of each initial in INITIALS; the last entry ends the first level. */
    private static final int[] STARTS = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6,
            0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
            0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    /** Character then its initial. */
    private static final String EXTRA =
            "重C亳B衢Q漯L儋D濮P泸L邳P莒J溧L婺W鄞Y缙J兖Y嵊S泗S涿Z滕T盱X睢S醴L耒L邕Y鄱P歙S"
                    + "岷M崃L郫P綦Q汨M荥X偃Y淇Q渑M湄M郓Y郯T攸Y";

    private Cn2Spell() {
    }

    /**
     * The uppercase pinyin initial of the first character: "兰州市" gives "L", "重庆市" gives
     * "C". A Latin first letter gives itself, uppercased. Anything else (digits, symbols,
     * characters the table does not cover) and a null or empty text give "#".
     */
    public static String getPinYinFirstLetter(String text) {
        if (text == null || text.isEmpty()) {
            return "#";
        }
        char c = text.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        int extra = EXTRA.indexOf(c);
        if (extra >= 0 && extra % 2 == 0) {
            return String.valueOf(EXTRA.charAt(extra + 1));
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length == 2) {
            int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
            for (int i = 0; i < INITIALS.length(); i++) {
                if (code >= STARTS[i] && code < STARTS[i + 1]) {
                    return String.valueOf(INITIALS.charAt(i));
                }
            }
        }
        return "#";
    }
}
