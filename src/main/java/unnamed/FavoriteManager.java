package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellatro.zuqiu.HipuApplication;

/**
 * The user's favorite documents kept on the device: SQLite table favorites (docid, source_id,
 * title, source, date, url, time) in the app's db directory.
 */
public class FavoriteManager {
	private static DbHelper helper = null;

	static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			super(context, AppStorageUtil.resolvePath("favorite.db"), null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE favorites (docid TEXT PRIMARY KEY, source_id TEXT, title TEXT, source TEXT, date TEXT, url TEXT, time INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS favorites");
			onCreate(db);
		}
	}

	private static synchronized SQLiteDatabase getDatabase() {
		if (helper == null) {
			helper = new DbHelper(HipuApplication.getInstance());
		}
		return helper.getWritableDatabase();
	}

	public static void add(NewsItem item) {
		ContentValues values = new ContentValues();
		values.put("docid", item.docId);
		values.put("source_id", item.sourceId);
		values.put("title", item.title);
		values.put("source", item.source);
		values.put("date", item.date);
		values.put("url", item.url);
		values.put("time", System.currentTimeMillis());
		getDatabase().replace("favorites", null, values);
	}

	public static void remove(String docId, String sourceId) {
		getDatabase().delete("favorites", "docid=?", new String[] { docId });
	}
}
