/*
 * Every public method funnels into record, which joins an event name and its values with tabs and
 * hands the line to ReportLogger. Many methods differ only in which fields they pass. Some fixed
 * names, such as share and bookChannel, are written by more than one method with different field
 * layouts.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

/**
 * Usage events: each one becomes a line of the offline report log, which is uploaded later.
 */
public class Analytics {

	/**
	 * Null values are skipped rather than left as empty fields, so later values shift left:
	 * logShare with docId d1, channel c2, no word, package p and impression i writes share, d1,
	 * c2, p and i separated by tabs.
	 */
	private static void record(String event, Object... values) {
		StringBuilder sb = new StringBuilder(event);
		for (Object value : values) {
			if (value != null) {
				// append takes the value's String.valueOf form, so a ContentValues argument
				// appears as its toString and an int option as its decimal digits.
				sb.append('\t').append(value);
			}
		}
		ReportLogger.log(sb.toString());
	}

	public static void logEvent(Context context, String event) {
		record(event);
	}

	public static void onEvent(String event) {
		record(event);
	}

	public static void onEvent(Context context, String event) {
		record(event);
	}

	public static void onEvent(Context context, String event, String key, String value) {
		record(event, key, value);
	}

	public static void onEvent(Context context, String event, String label, ContentValues values) {
		record(event, label, values);
	}

	public static void trackPage(Context context, String page) {
		record("page", page);
	}

	public static void logEvent(Context context, String event, String label) {
		record(event, label);
	}

	public static void logChannelEvent(Context context, String[] channelIds, String word, String position) {
		// A null array becomes null and is dropped; otherwise the ids are joined with commas, so
		// ids a and b give a,b.
		record("bookChannel", channelIds == null ? null : android.text.TextUtils.join(",", channelIds), word, position);
	}

	public static void logChannelView(Context context, String channelId, String word, String docId, String position) {
		record("viewChannel", channelId, word, docId, position);
	}

	public static void logChannelClick(Context context, String channelId, String word, String event, String position) {
		// The caller's event string is the record name here, not a fixed one.
		record(event, channelId, word, position);
	}

	public static void logBookChannel(Context context, String channelId, String word, String docId, String position, String[] channelIds) {
		// This writes the same bookChannel name as logChannelEvent, but with channel, word, docId
		// and position ahead of the joined id list.
		record("bookChannel", channelId, word, docId, position,
				channelIds == null ? null : android.text.TextUtils.join(",", channelIds));
	}

	public static void logUnbookChannel(Context context, String channelId) {
		record("unbookChannel", channelId);
	}

	public static void reportShare(String name, String packageName) {
		record("share", name, packageName);
	}

	public static void logShare(Context context, String docId, String channelId, String word, String packageName, String impressionId) {
		record("share", docId, channelId, word, packageName, impressionId);
	}

	public static void logViewNews(Context context, String docId, String channelId, String keywords, String source, String word, String impressionId) {
		record("viewNews", docId, channelId, keywords, source, word, impressionId);
	}

	public static void logFavorite(Context context, String docId, String channelId, String page, String impressionId) {
		record("favorite", docId, channelId, page, impressionId);
	}

	public static void logUnfavorite(Context context, String docId, String channelId, String page, String impressionId) {
		record("unfavorite", docId, channelId, page, impressionId);
	}

	public static void logDislike(Context context, String docId, String channelId, String page, int option, String impressionId) {
		record("dislike", docId, channelId, page, option, impressionId);
	}

	public static void logOpenComments(Context context, String docId, String channelId, String keywords) {
		record("openComments", docId, channelId, keywords);
	}

	public static void logPushOpen(Context context, String docId, String channelId, String word, String type, String a, String b, String c, String d) {
		record("pushOpen", docId, channelId, word, type, a, b, c, d);
	}

	public static void logPushView(Context context, String docId, String type, String page) {
		record("pushView", docId, type, page);
	}

	public static void logEvent(String event) {
		record(event);
	}
}
