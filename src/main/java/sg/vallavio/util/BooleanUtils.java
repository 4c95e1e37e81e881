package sg.vallavio.util;

public final class BooleanUtils {

	/** The number a string holds; 0 where it holds none. */
	public static int toInt(String s) {
		try {
			// trim lets " 42 " read as 42; null, overflow and non-digits all land in the catch and
			// give 0.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** A Boolean as it is, a String by Boolean.parseBoolean; anything else is false. */
	public static boolean toBoolean(Object o) {
		if (o instanceof Boolean) {
			return (Boolean) o;
		}
		return o instanceof String && Boolean.parseBoolean((String) o);
	}
}
