/*
 * Parses a long whose decimal digits spell a UTC date-time as yyyyMMddHHmmssSSS into a Date.
 */
package co.melnoria.e57.io;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.TimeZone;

public final class Timestamps 
{
    static {
        DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS").withZone(ZoneOffset.UTC);
    }
    
    public final static Date toDate(long stamp) {
        // Zero or negative stamps, and digit strings the pattern rejects, give null.
        if (stamp > 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            format.setTimeZone(TimeZone.getTimeZone(ZoneOffset.UTC));
            try {
                return format.parse(String.valueOf(stamp));
            } catch (ParseException e) {
                return null;
            }
        } else {
            return null;
        }
    }
}
