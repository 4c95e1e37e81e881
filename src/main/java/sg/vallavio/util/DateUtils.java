package sg.vallavio.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateUtils {

	/** Reads a date in JsonUtils' form, "yyyy-MM-dd HH:mm:ss" in GMT; null for "" or another form. */
	public static Date parseDate(String s) {
		if (StringUtils.isNullOrEmpty(s)) {
			return null;
		}
		// A new format for each call, as SimpleDateFormat is not thread-safe.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Without this, the text would be read in the device's time zone.
		fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			return fmt.parse(s);
		} catch (ParseException e) {
			return null;
		}
	}
}
