package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Server dates are Constants.dateFormatString in UTC.
 */
public class DateUtil {

	/**
	 * "2016-03-09 14:05:00" becomes "09/03/2016". Text that does not parse is returned as it is.
	 */
	public static String changeDateFormat(String date) {
		try {
			return new SimpleDateFormat(Constants.newDateFormat)
					.format(new SimpleDateFormat(Constants.dateFormatString).parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
			return date;
		}
	}

	/**
	 * Gives a UTC server date in the device's time zone, in the same format. Text that does not
	 * parse is returned as it is.
	 */
	public static String changeTimeZone(String date) {
		SimpleDateFormat utcFormat = new SimpleDateFormat(Constants.dateFormatString);
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return new SimpleDateFormat(Constants.dateFormatString).format(utcFormat.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
			return date;
		}
	}
}
