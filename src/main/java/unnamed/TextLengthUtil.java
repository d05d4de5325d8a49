package unnamed;

import android.text.TextUtils;

/**
 * Measures and truncates text by display width.
 */
public class TextLengthUtil {

	// characters above 0xff count as two
	public static int getDisplayLength(String str) {
		int len = 0;
		if (!TextUtils.isEmpty(str)) {
			char[] a = str.toCharArray();
			for (int i = 0; i < a.length; i++) {
				if (a[i] > 0xff) {
					len += 2;
				} else {
					len++;
				}
			}
		}
		return len;
	}

	/**
	 * Keeps chars while the width stays within len. For example, "中文ab" with len 3 keeps only "中"
	 * (width 2). "..." is appended only if something was cut and the flag is set.
	 */
	public static String truncateText(String str, int len, boolean useSuspensions) {
		char[] a = str.toCharArray();
		char[] b = new char[len + 1];
		int l = 0;
		int i;
		for (i = 0; i < a.length; i++) {
			if (a[i] > 0xff) {
				l += 2;
			} else {
				l++;
			}
			if (l <= len) {
				b[i] = a[i];
			} else {
				break;
			}
		}
		String r = new String(b, 0, i);
		if (i < a.length && useSuspensions) {
			r = r + "...";
		}
		return r;
	}
}
