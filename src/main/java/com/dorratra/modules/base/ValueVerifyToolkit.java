/*
 * Checks user input against fixed patterns. A null value returns false instead of throwing.
 */
package com.dorratra.modules.base;

import java.util.regex.Pattern;

public class ValueVerifyToolkit {
    /**
     * Matches a 1 followed by exactly ten digits; spaces, dashes or a country prefix fail.
     */
    private static final Pattern PHONE_NO = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * An 11-digit mainland mobile number.
     */
    public static boolean isPhoneNo(String value) {
        return value != null && PHONE_NO.matcher(value).matches();
    }

    public static boolean isEmail(String value) {
        return value != null && EMAIL.matcher(value).matches();
    }
}
