package com.brinono.util;

import java.util.Date;

import org.joda.time.DateTime;

public class MarbDateUtils {
    /**
     * True once local midnight of the given day plus delta hours has passed. With delta 18, that
     * is 18:00 on that day in the default time zone.
     */
    public static boolean isInThePast(Date date, int delta){
        Date deltaDate = new DateTime(date).withTimeAtStartOfDay().plusHours(delta).toDate();
        return deltaDate.before(new Date());
    }

    /**
     * Converts a date to milliseconds since epoch. Nullable.
     *
     * @return String value (in millis) or "0" if date is null
     */
    public static String toServerFormatValue(Date date) {
        if (date != null)
            return String.valueOf(date.getTime());
        else
            return "0";
    }
}
