/*
 * Checks the relative age wording of DateUtil.timeSince for millisecond times and for service date
 * strings, running under a plain Application rather than the app's own.
 */
package com.callator;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.callator.helper.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateUtilTest {
	/**
	 * Durations in milliseconds.
	 */
	static final long S = 1000, MIN = 60 * S, HOUR = 60 * MIN, DAY = 24 * HOUR, WEEK = 7 * DAY;

	/** Ages at and a second under each bucket's edge (the clock runs on between now and the call). */
	@Test
	public void agesFallInTheirBuckets() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// Each pair is an age and its expected wording; a negative age (a future time) still reads
		// "just now", and counts round down, so DAY - S, 23 h 59 min 59 s, reads "23 hours ago".
		Object[][] cases = {
			{ -HOUR, "just now" }, { 2 * MIN - S, "just now" },
			{ 2 * MIN, "2 mins ago" }, { HOUR - S, "59 mins ago" },
			{ HOUR, "1 hour ago" }, { 2 * HOUR - S, "1 hour ago" },
			{ 2 * HOUR, "2 hours ago" }, { DAY - S, "23 hours ago" },
			{ DAY, "1 day ago" }, { 2 * DAY - S, "1 day ago" },
			{ 2 * DAY, "2 days ago" }, { WEEK - S, "6 days ago" },
			{ WEEK, "1 week ago" }, { 2 * WEEK - S, "1 week ago" },
			{ 2 * WEEK, "2 weeks ago" }, { 5 * WEEK - S, "4 weeks ago" },
			{ 5 * WEEK, "ages ago" },
		};
		for (Object[] c : cases)
			assertEquals("age " + c[0] + " ms", c[1], DateUtil.timeSince(res, System.currentTimeMillis() - (Long) c[0]));

		// The service's local-time format with no zone; 3 h 1 min ago reads "3 hours ago", and
		// text that does not parse reads "ages ago".
		SimpleDateFormat service = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		assertEquals("3 hours ago", DateUtil.timeSince(res, service.format(new Date(System.currentTimeMillis() - 3 * HOUR - MIN))));
		assertEquals("just now", DateUtil.timeSince(res, DateUtil.justNow()));
		assertEquals("ages ago", DateUtil.timeSince(res, "yesterday"));
	}
}
