/*
 * Keeps news in one SQLite file through a single lazily created helper. The table news maps a
 * docid to its display type and content, and a history table, created on first use, records what
 * was read. saveNews and saveAll write in one transaction, while loadNews and loadContent read a
 * document back. Most methods on the news table are synchronized on the class.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellatro.zuqiu.HipuApplication;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local store of news: SQLite table news (docid, display_type, content) in the app's db directory.
 */
public class NewsCache {
	private static DbHelper helper = null;

	static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			// The file sits in the app's storage path, and the schema is at version 1.
			super(context, AppStorageUtil.resolvePath("news.db"), null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE news (docid TEXT PRIMARY KEY, display_type INTEGER, content TEXT)");
			db.execSQL("CREATE TABLE advertisement (download_id INTEGER, aid INTEGER, eid TEXT, tid TEXT, net TEXT, event TEXT, template INTEGER, packageName TEXT, time INTEGER, dlManager INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS news");
			onCreate(db);
		}
	}

	private static synchronized DbHelper getHelper() {
		// Created on first use from the application context; being synchronized, it is built only
		// once.
		if (helper == null) {
			helper = new DbHelper(HipuApplication.getInstance());
		}
		return helper;
	}

	public static synchronized void saveNews(LinkedList list) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < list.size(); i++) {
				NewsItem item = (NewsItem) list.get(i);
				ContentValues values = new ContentValues();
				values.put("docid", item.docId);
				values.put("display_type", item.displayType);
				values.put("content", item.content);
				// replace on the docid key overwrites a document saved again, so each docid has
				// one row.
				db.replace("news", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			// Without setTransactionSuccessful, for example when an item throws, every row of the
			// batch is rolled back.
			db.endTransaction();
		}
	}

	public static SQLiteDatabase getReadableDatabase() {
		return getHelper().getReadableDatabase();
	}

	public static SQLiteDatabase getWritableDatabase() {
		return getHelper().getWritableDatabase();
	}

	// Saves the items of a batch; unused slots are null.
	public static void saveAll(NewsItem[] items) {
		LinkedList list = new LinkedList();
		for (NewsItem item : items) {
			// Null slots are skipped; an all-null array commits an empty transaction.
			if (item != null) {
				list.add(item);
			}
		}
		saveNews(list);
	}
	private static SQLiteDatabase openHistory() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS history (docid TEXT PRIMARY KEY, title TEXT, source TEXT, date TEXT, channel_id TEXT, image TEXT, time INTEGER)");
		return db;
	}

	// Reading history: the article shown, newest read first.
	public static void addHistory(NewsItem item) {
		ContentValues values = new ContentValues();
		values.put("docid", item.docId);
		values.put("title", item.title);
		values.put("source", item.source);
		values.put("date", item.date);
		values.put("channel_id", item.channelId);
		values.put("image", item.imageUrl);
		values.put("time", System.currentTimeMillis());
		// Keyed on docid, reading an article again replaces its row with the new time, moving it
		// to the top.
		openHistory().replace("history", null, values);
	}

	public static Cursor queryHistory() {
		// No limit: callers page by moving the cursor.
		return openHistory().rawQuery("SELECT rowid AS _id, * FROM history ORDER BY time DESC", null);
	}

	public static NewsItem fromCursor(Cursor cursor) {
		NewsItem item = new NewsItem();
		item.docId = cursor.getString(cursor.getColumnIndex("docid"));
		item.title = cursor.getString(cursor.getColumnIndex("title"));
		item.source = cursor.getString(cursor.getColumnIndex("source"));
		item.date = cursor.getString(cursor.getColumnIndex("date"));
		item.channelId = cursor.getString(cursor.getColumnIndex("channel_id"));
		item.imageUrl = cursor.getString(cursor.getColumnIndex("image"));
		// Only the history columns are set; the rest of the item keeps NewsItem's defaults.
		return item;
	}

	public static void saveNews(NewsItem item) {
		LinkedList list = new LinkedList();
		list.add(item);
		saveNews(list);
	}

	// The stored item: its document when the content was kept, else only its id and display type.
	public static NewsItem loadNews(String docId) {
		NewsItem stored = loadContent(docId);
		if (stored == null) {
			return null;
		}
		NewsItem item = null;
		if (stored.content != null) {
			try {
				// A leading [OFFLINE] or [OFFLINE_IMAGE] marker is stripped before parsing; for
				// example, "[OFFLINE]{...}" parses as "{...}".
				item = NewsItem.fromJson(new JSONObject(stored.content.replaceFirst("^\\[OFFLINE(_IMAGE)?\\]", "")));
			} catch (JSONException e) {
			}
		}
		// Content that is null or is not valid JSON falls back to the stored row.
		return item != null ? item : stored;
	}

	// The row of the document as an item holding the stored content, or null when there is none.
	public static synchronized NewsItem loadContent(String docId) {
		Cursor cursor = getReadableDatabase().query("news", new String[] { "display_type", "content" }, "docid=?",
				new String[] { docId }, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			NewsItem item = new NewsItem();
			item.docId = docId;
			// Indexes 0 and 1 follow the projection's order.
			item.displayType = cursor.getInt(0);
			item.content = cursor.getString(1);
			item.cached = true;
			return item;
		} finally {
			cursor.close();
		}
	}

	public static synchronized void clearContent(String docId) {
		ContentValues values = new ContentValues();
		values.putNull("content");
		// The row stays with its display type, so loadNews then returns only the stored id and
		// display type.
		getWritableDatabase().update("news", values, "docid=?", new String[] { docId });
	}
}
