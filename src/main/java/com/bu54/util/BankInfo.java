/*
 * Looks up a bank name by a card number's first six digits in a fixed table filled once when the
 * class loads.
 */
package com.bu54.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Bank name from the issuer number (the first six digits) of a debit card.
 */
public class BankInfo {

    /**
     * Keys are six-digit prefixes, each listed once; several prefixes can name the same bank.
     */
    private static final Map<String, String> BIN_BANKS = new HashMap<String, String>();

    static {
        BIN_BANKS.put("622202", "工商银行");
        BIN_BANKS.put("622208", "工商银行");
        BIN_BANKS.put("621226", "工商银行");
        BIN_BANKS.put("622848", "农业银行");
        BIN_BANKS.put("622845", "农业银行");
        BIN_BANKS.put("621700", "建设银行");
        BIN_BANKS.put("622700", "建设银行");
        BIN_BANKS.put("436742", "建设银行");
        BIN_BANKS.put("621661", "中国银行");
        BIN_BANKS.put("621785", "中国银行");
        BIN_BANKS.put("622262", "交通银行");
        BIN_BANKS.put("622588", "招商银行");
        BIN_BANKS.put("621483", "招商银行");
        BIN_BANKS.put("621799", "邮政储蓄银行");
        BIN_BANKS.put("622150", "邮政储蓄银行");
        BIN_BANKS.put("622689", "中信银行");
        BIN_BANKS.put("622908", "兴业银行");
        BIN_BANKS.put("622622", "民生银行");
        BIN_BANKS.put("622660", "光大银行");
        BIN_BANKS.put("621626", "平安银行");
        BIN_BANKS.put("622521", "浦发银行");
        BIN_BANKS.put("622568", "广发银行");
        BIN_BANKS.put("622630", "华夏银行");
    }

    /**
     * The bank whose issuer number starts the card number at offset, or "" when unknown.
     */
    public static String getNameOfBank(char[] cardNum, int offset) {
        // Fewer than six characters from offset on gives "" rather than an out-of-range read.
        if (cardNum == null || cardNum.length - offset < 6) {
            return "";
        }
        String bin = new String(cardNum, offset, 6);
        // E.g. the digits 6222021234567890 at offset 0 give the key "622202" and the name stored
        // for it; a prefix not in the table, or one with non-digits, gives "".
        String name = BIN_BANKS.get(bin);
        return name == null ? "" : name;
    }
}
