package app.applock.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * Gives the same yyyyMMdd value as DateHelper.getTodayAsInt, but for any instant. Returns 0 if
	 * parsing fails.
	 */
	public static long dateToInt(long timeInMills) {
		Date dt = new Date(timeInMills);
		String dateStr = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(dt);
		long date = 0;
		try{
			date = Integer.parseInt(dateStr);
		}
		catch(NumberFormatException ne) {
			ne.printStackTrace();
			date = 0;
		}
		return date;
	}

	/**
	 *
	 * @Description 00:00.
	 */
	public static String formatHourMinute(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
		return sdf.format(time);
	}

	/**
	 *
	 * @Description 02/10/2000.
	 */
	public static String formatYearMonthDay(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
		return sdf.format(time);
	}

	/**
	 *
	 * @Description 02/10.
	 */
	public static String formatMonthDay(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.ENGLISH);
		return sdf.format(time);
	}

	/**
	 * clear() leaves January 1 of the given year. Rolling DAY_OF_YEAR back by one wraps to day 365
	 * or 366 of that same year without changing YEAR.
	 */
	public static Date lastDayOfYear(int year) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.roll(Calendar.DAY_OF_YEAR, -1);

		return calendar.getTime();
	}

	public static String getTodayString() {
		Calendar calendar = Calendar.getInstance();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(calendar.getTime());
	}

	public static Date now() {
		return new Date();
	}

	/**
	 *
	 * @Title:daysBetween
	 * @Description:获取两个日期相隔天数
	 * @param smdate
	 *            较小日期
	 * @param bdate
	 *            较大日期
	 * @return 相隔天数
	 * @throws ParseException
	 */
	public static int daysBetween(Date smdate, Date bdate) throws ParseException {
		// Formatting then parsing drops the time of day, so both dates count from local midnight.
		// The result is rounded to whole days of 86,400,000 ms, so a 23- or 25-hour day across a
		// daylight saving change still counts as one, and it is negative when smdate is later.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		smdate = sdf.parse(sdf.format(smdate));
		bdate = sdf.parse(sdf.format(bdate));
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		long time1 = cal.getTimeInMillis();
		cal.setTime(bdate);
		long time2 = cal.getTimeInMillis();
		long between_days = Math.round((time2 - time1) / (1000d * 3600 * 24));

		return Integer.parseInt(String.valueOf(between_days));
	}
}
