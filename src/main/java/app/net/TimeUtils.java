/*
 * Formats and parses timestamps with SimpleDateFormat in the default time zone, creating a new
 * formatter on each call.
 */
package app.net;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static long ONE_HOUR_MILLIS = 1000 * 60 * 60;

    public static String formatTime(long timeMillis, String pattern) {

        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(timeMillis);
    }

    public static long parseTime(String timeString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        Date date = null;
        // Starts at the current time, so an unparseable string gives the current time, whereas
        // DataParser's own parsing gives 0 on failure.
        long timeMillis = System.currentTimeMillis();
        try {
            date = dateFormat.parse(timeString);
            timeMillis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMillis;
    }
}
