package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {

    /** Seconds since the epoch of a date in the given pattern; 0 for a date that does not parse. */
    public static long dateToSeconds(String pattern, String date) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
