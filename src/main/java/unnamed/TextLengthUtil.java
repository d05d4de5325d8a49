/*
 * Measures and truncates text by display width, where a char above 0xff counts as two units and
 * any other char as one.
 */
package unnamed;

import android.text.TextUtils;

public class TextLengthUtil {

	// characters above 0xff count as two
	public static int getDisplayLength(String str) {
		int len = 0;
		if (!TextUtils.isEmpty(str)) {
			char[] chars = str.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				if (chars[i] > 0xff) {
					len += 2;
				} else {
					len++;
				}
			}
		}
		return len;
	}

	/**
	 * Keeps the longest prefix whose width fits in len. For example, "ab中文" with len 4 reaches
	 * widths 1, 2 and 4, stops at 6, and returns "ab中", plus "..." when useSuspensions is set.
	 * Each kept char adds at least 1, so len + 1 slots are enough.
	 */
	public static String truncateText(String str, int len, boolean useSuspensions) {
		char[] chars = str.toCharArray();
		char[] kept = new char[len + 1];
		int width = 0;
		int i;
		for (i = 0; i < chars.length; i++) {
			if (chars[i] > 0xff) {
				width += 2;
			} else {
				width++;
			}
			if (width <= len) {
				kept[i] = chars[i];
			} else {
				break;
			}
		}
		String result = new String(kept, 0, i);
		if (i < chars.length && useSuspensions) {
			result = result + "...";
		}
		return result;
	}
}
