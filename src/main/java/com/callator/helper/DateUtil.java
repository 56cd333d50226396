/*
 * Turns a moment into a short relative-time label built from string resources, and formats the
 * current moment as text in the yyyy-MM-dd'T'HH:mm:ss pattern. The string overload of timeSince
 * parses that same pattern and passes the millisecond value to the long overload, so both use one
 * set of thresholds. Text from justNow can be read back by the string overload.
 */
package com.callator.helper;

import android.content.res.Resources;

import com.callator.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {
	/**
	 * All spans are in milliseconds and are compared with the system clock minus the given time.
	 */
	private final static long SPAN_TWO_MINUTES = 2 * 60 * 1000;
	private final static long SPAN_ONE_HOUR = 3600000;
	private final static long SPAN_ONE_DAY = 24 * SPAN_ONE_HOUR;
	private final static long SPAN_ONE_WEEK = 7 * SPAN_ONE_DAY;
	/**
	 * Built from the long SPAN_ONE_WEEK, so it stays in long. Five weeks is 3,024,000,000 ms,
	 * which is above the int maximum of 2,147,483,647.
	 */
	private final static long SPAN_FIVE_WEEKS = 5 * SPAN_ONE_WEEK;
	private final static long SPAN_ONE_MINUTE = 60 * 1000;

	/**
	 * Tests the span against rising thresholds, and the first one it falls under wins; counts are
	 * truncated by integer division. For example, 150 minutes is 9,000,000 ms: that is past two
	 * hours but under a day, so 9,000,000 / 3,600,000 = 2 and the result is "2" followed by the
	 * hours-ago text. A time in the future gives a negative span, which falls in the just-now
	 * case. Five weeks or more gives the ages-ago text.
	 */
	public static String timeSince(Resources res, long dateTicks) {
		long span = System.currentTimeMillis() - dateTicks;
		if( span < SPAN_TWO_MINUTES ) {
			return res.getString(R.string.time_just_now);
		} else if( span < SPAN_ONE_HOUR ) {
			return new StringBuilder(Long.toString(span / SPAN_ONE_MINUTE)).append(res.getString(R.string.time_mins_ago)).toString();
		} else if( span < 2*SPAN_ONE_HOUR ) {
			// In this branch the span is between one and two hours, so the division always gives
			// 1.
			return new StringBuilder(Long.toString(span / SPAN_ONE_HOUR)).append(res.getString(R.string.time_hour_ago)).toString();
		} else if( span < SPAN_ONE_DAY ) {
			return new StringBuilder(Long.toString(span / SPAN_ONE_HOUR)).append(res.getString(R.string.time_hours_ago)).toString();
		} else if( span < 2*SPAN_ONE_DAY ) {
			return new StringBuilder(Long.toString(span / SPAN_ONE_DAY)).append(res.getString(R.string.time_day_ago)).toString();
		} else if( span < SPAN_ONE_WEEK ) {
			return new StringBuilder(Long.toString(span / SPAN_ONE_DAY)).append(res.getString(R.string.time_days_ago)).toString();
		} else if( span < 2*SPAN_ONE_WEEK ) {
			return new StringBuilder(Long.toString(span / SPAN_ONE_WEEK)).append(res.getString(R.string.time_week_ago)).toString();
		} else if( span < SPAN_FIVE_WEEKS ) {
			return new StringBuilder(Long.toString(span / SPAN_ONE_WEEK)).append(res.getString(R.string.time_weeks_ago)).toString();
		}
		return res.getString(R.string.time_ages_ago);
	}

	/**
	 * Time since the published date
	 * @param publishedDate API format published date string
	 */
	public static String timeSince(Resources res, String publishedDate) {
		long dateTicks;
		try {
			// The pattern has no zone, so the text is read in the device's default time zone. Each
			// call builds its own formatter. Text that doesn't match the pattern throws
			// ParseException and falls through to the ages-ago text.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
			dateTicks = format.parse(publishedDate).getTime();
			return timeSince(res, dateTicks);
		} catch( ParseException e ) {
			e.printStackTrace();
		}
		return res.getString(R.string.time_ages_ago);
	}

	/**
	 * Return the service standard time now
	 */
	public static String justNow() {
		// Formats the device's local time with no zone marker, in the same pattern the string
		// overload of timeSince parses.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		return format.format(Calendar.getInstance().getTime());
	}
}
