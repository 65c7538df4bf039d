package com.hikvision.common.util;

import java.math.BigDecimal;

/**
 * Money amounts: the backend counts in fen, the screens show yuan.
 */
public class AmountUtils {

    private AmountUtils() {
    }

    /**
     * Fen to a yuan text with two decimals: 1250 gives "12.50", 9900 gives "99.00", -5 gives
     * "-0.05". A null amount gives "". Takes int, long, Integer and Long alike.
     */
    public static String fen2yuan(Number fen) {
        if (fen == null) {
            return "";
        }
        return BigDecimal.valueOf(fen.longValue(), 2).toPlainString();
    }
}
