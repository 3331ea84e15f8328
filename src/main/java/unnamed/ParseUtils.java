/*
 * Parses decimal text to an int or long, returning the given default for null, empty or unparsable
 * text such as "12a" or a value out of range.
 */
package unnamed;

import android.text.TextUtils;

public class ParseUtils {

	public static int parseIntOr(String src, int defaultValue) {
		int parsedValue = defaultValue;
		try {
			if (!TextUtils.isEmpty(src)) {
				parsedValue = Integer.parseInt(src);
			}
		} catch (Exception ignored) {
		}
		return parsedValue;
	}

	public static long parseLongOr(String src, long defaultValue) {
		long parsedValue = defaultValue;
		try {
			if (!TextUtils.isEmpty(src)) {
				parsedValue = Long.parseLong(src);
			}
		} catch (Exception ignored) {
		}
		return parsedValue;
	}
}
