/*
 * Static helpers that format a date and read its day of the month.
 */
package com.fenrevio.basementortools.tools.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ToolDate {

    /**
     * Formats with the default locale and time zone.
     */
    public static String dateToStr(Date data, String pattern) {
        return new SimpleDateFormat(pattern).format(data);
    }

    /**
     * Day of the month of the date, 1 to 31.
     */
    public static Integer dayFromDate(Date data) {
        // The day depends on the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

}
