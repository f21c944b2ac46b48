package com.brinono.commons.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Day texts in the device's time zone. A null date gives a null text.
 */
public class MarbStringUtils {

    private static final String DD_MM_YYYY = "dd/MM/yyyy";
    private static final String EEEE_DD_MM = "EEEE dd/MM";

    /**
     * For example "13/06/2024".
     */
    public static String dayDateToStrDdMmYyyy(Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(DD_MM_YYYY, Locale.getDefault()).format(date);
    }

    /**
     * Weekday name in the device language, then day and month, for example "jueves 13/06".
     */
    public static String dayDateToStrEeeeDdMm(Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(EEEE_DD_MM, Locale.getDefault()).format(date);
    }

    /**
     * Parses "dd/MM/yyyy" to local midnight of that day; an unparseable text gives null.
     */
    public static Date dayStrDdMmYyyyToDate(String day) {
        try {
            return new SimpleDateFormat(DD_MM_YYYY, Locale.getDefault()).parse(day);
        } catch (ParseException e) {
            return null;
        }
    }
}
