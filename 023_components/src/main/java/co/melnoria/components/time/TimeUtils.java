package co.melnoria.components.time;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Dates and waits.
 */
public final class TimeUtils {

	/** Thread-safe <code>yyyy-MM-dd HH:mm:ss</code> format. */
	public static final FastDateFormat FORMAT_DATE_TIME = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

	public static Date now() {
		return new Date();
	}

	/**
	 * @return the day of the date in the default time zone, <code>null</code> for a <code>null</code> date
	 */
	public static LocalDate toLocalDate(Date date) {
		return date == null ? null : date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/**
	 * Sleeps; an interruption ends the wait and sets the interrupt flag of the thread again.
	 */
	public static void threadWait(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException x) {
			Thread.currentThread().interrupt();
		}
	}

	public static long millisBetween(Date from, Date to) {
		return to.getTime() - from.getTime();
	}

	public static long secondsBetween(Date from, Date to) {
		return TimeUnit.MILLISECONDS.toSeconds(millisBetween(from, to));
	}

	public static long minutesBetween(Date from, Date to) {
		return TimeUnit.MILLISECONDS.toMinutes(millisBetween(from, to));
	}

	public static long hoursBetween(Date from, Date to) {
		return TimeUnit.MILLISECONDS.toHours(millisBetween(from, to));
	}

	public static long daysBetween(Date from, Date to) {
		return TimeUnit.MILLISECONDS.toDays(millisBetween(from, to));
	}

	private TimeUtils() {
	}
}
