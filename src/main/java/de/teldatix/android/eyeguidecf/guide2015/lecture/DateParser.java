/*
 * Turns a timestamp string such as "2015-03-17 09:30" into a Date by reading digits at fixed
 * positions. It returns null when reading fails.
 */
package de.teldatix.android.eyeguidecf.guide2015.lecture;

import java.util.Calendar;
import java.util.Date;

final class DateParser {
    private static final Calendar calendar = Calendar.getInstance();

    public DateParser() {
    }

    public Date parseDate(final String str) {
        Date result = null;
        try {
            final char[] chars = str.toCharArray();
            // Reads only positions 0–3, 5–6, 8–9, 11–12 and 14–15 and skips the separators between
            // them. For "2015-03-17 09:30" this gives 2015, 3, 17, 9 and 30.
            final int year = (chars[0] - '0') * 1000 + (chars[1] - '0') * 100 + (chars[2] - '0') * 10 + (chars[3] - '0');
            final int month = (chars[5] - '0') * 10 + (chars[6] - '0');
            final int day = (chars[8] - '0') * 10 + (chars[9] - '0');
            final int hour = (chars[11] - '0') * 10 + (chars[12] - '0');
            final int minute = (chars[14] - '0') * 10 + (chars[15] - '0');
            // Calendar months count from zero, so March (3) is stored as 2. Seconds and
            // milliseconds stay as the shared calendar last held them.
            calendar.set(year, month - 1, day, hour, minute);
            result = calendar.getTime();
        } catch (Exception e) {
        }

        // A null string or one shorter than 16 characters throws inside the try, so the result
        // stays null.
        return result;
    }
}
