/*
 * Validates resident ID numbers and reads the birth date and sex digit they carry. verify checks
 * the layout with a regular expression, then, for 18 digits, the weighted check character, then
 * that the embedded date parses strictly and is not in the future. getAge and getGendar read the
 * same positions without calling verify. setSelectItemWebsit reads the cached deptName through
 * PreferenceUtil, so PreferenceUtil.init must have run.
 */
package com.sybero.bsd.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Checks of the resident ID number: the 18-digit form with its check character and the older
 * 15-digit form, and the sex and age it encodes.
 */
public class IDCard {

    /** Weights of the first 17 digits for the check character (ISO 7064 MOD 11-2). */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** Check character for each remainder 0..10. */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * True for an 18-digit number (17 digits and a digit or X check character) whose birth date is
     * a real past date and whose check character matches, or for a 15-digit number of digits only
     * whose birth date (yyMMdd, 19yy) is real.
     */
    public boolean verify(String idNo) {
        if (idNo == null) {
            return false;
        }
        if (idNo.length() == 18) {
            String body = idNo.substring(0, 17);
            // Requires a first digit other than 0 and digits only. A letter in the body fails
            // here, before checkCode does its digit arithmetic.
            if (!body.matches("[1-9]\\d{16}")) {
                return false;
            }
            // Upper-casing lets a lower-case 'x' pass as the check character.
            char check = Character.toUpperCase(idNo.charAt(17));
            if (check != checkCode(body)) {
                return false;
            }
            // Indexes 6 to 13 hold the birth date.
            return isBirthday(idNo.substring(6, 14));
        } else if (idNo.length() == 15) {
            if (!idNo.matches("[1-9]\\d{14}")) {
                return false;
            }
            // The old form holds only yyMMdd at indexes 6 to 11, so the text becomes 19yyMMdd
            // before parsing.
            return isBirthday("19" + idNo.substring(6, 12));
        }
        return false;
    }

    private static char checkCode(String body17) {
        // Multiplies each digit by its weight and uses the sum modulo 11 as the index into
        // CHECK_CODES. For example, a sum of 189 gives 189 % 11 = 2, which picks 'X'.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body17.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11];
    }

    private static boolean isBirthday(String yyyyMMdd) {
        Date birthday = parseBirthday(yyyyMMdd);
        // The parsed date is midnight of the birth day, so a birth date of today passes and any
        // later day fails.
        return birthday != null && !birthday.after(new Date());
    }

    private static Date parseBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects days such as the 30th of February; the result is then null.
        format.setLenient(false);
        try {
            return format.parse(yyyyMMdd);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String birthdayText(String idNo) {
        if (idNo == null) {
            return null;
        }
        // Picks the digits by length alone, without checking that they are digits; parseBirthday
        // then decides.
        if (idNo.length() == 18) {
            return idNo.substring(6, 14);
        } else if (idNo.length() == 15) {
            return "19" + idNo.substring(6, 12);
        }
        return null;
    }

    /**
     * 1 for a man and 0 for a woman, from the parity of the 17th digit (the 15th in the old form),
     * matching the positions of the {"女", "男"} spinner. -1 when the number has neither length.
     */
    public static int getGendar(String idNo) {
        char sexDigit;
        if (idNo != null && idNo.length() == 18) {
            sexDigit = idNo.charAt(16);
        } else if (idNo != null && idNo.length() == 15) {
            sexDigit = idNo.charAt(14);
        } else {
            return -1;
        }
        // The parity of the digit decides the sex: 7 gives 7 % 2 = 1 (man), and 4 gives 0 (woman).
        return (sexDigit - '0') % 2 == 1 ? 1 : 0;
    }

    /**
     * Full years from the birth date to today, as text. An empty or malformed number gives "".
     */
    public static String getAge(String idNo) {
        String text = birthdayText(idNo);
        Date birthday = text == null ? null : parseBirthday(text);
        if (birthday == null) {
            return "";
        }
        Calendar born = Calendar.getInstance();
        born.setTime(birthday);
        Calendar now = Calendar.getInstance();
        // Starts from the difference of the calendar years; the check below subtracts one before
        // this year's birthday.
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // One year less while this year's birthday is still to come.
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return String.valueOf(age);
    }

    /**
     * Position of the signed-in user's own branch (the cached deptName) among the branch names, or
     * -1 when it is not there, so nothing is preselected.
     */
    public static int setSelectItemWebsit(String[] websites) {
        String deptName = PreferenceUtil.getString("deptName", "");
        if (websites == null || CommonUtils.isBlank(deptName)) {
            return -1;
        }
        for (int i = 0; i < websites.length; i++) {
            // Compares by exact string equality, and the first match wins when a name occurs
            // twice.
            if (deptName.equals(websites[i])) {
                return i;
            }
        }
        return -1;
    }
}
