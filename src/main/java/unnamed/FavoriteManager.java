/*
 * Stores favorites in a favorite table of NewsCache's database, keyed by document and category, so
 * one document can sit in several categories at once. open creates the table on first use, and
 * every read and write goes through it. query builds a filtered, newest-first page, and fromCursor
 * turns a row back into a NewsItem. loadNews pages either these rows or, for category 14, the
 * reading history.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The local favorites: table favorite in NewsCache's database, category 1 news, 10 jokes.
 */
public class FavoriteManager {

	private static SQLiteDatabase open() {
		SQLiteDatabase db = NewsCache.getWritableDatabase();
		// Runs on every open, so the table exists before any query; the (docid, category) key
		// makes replace overwrite a row instead of duplicating it.
		db.execSQL("CREATE TABLE IF NOT EXISTS favorite (docid TEXT, category INTEGER, title TEXT, source TEXT, date TEXT, summary TEXT, url TEXT, image TEXT, channel_id TEXT, comment_count INTEGER, like_count INTEGER, liked INTEGER, time INTEGER, PRIMARY KEY (docid, category))");
		return db;
	}

	// Rows of the category whose title holds every space-separated word of the query, newest first.
	public static Cursor queryFavorites(String query, int category) {
		// A LIMIT of -1 means no limit in SQLite, so every matching row comes back.
		return query(query, category, -1, 0);
	}

	private static Cursor query(String query, int category, int limit, int offset) {
		StringBuilder where = new StringBuilder("category = ?");
		LinkedList<String> args = new LinkedList<String>();
		args.add(String.valueOf(category));
		if (query != null) {
			// Example: query "world cup" in category 1 gives "category = ? AND title LIKE ? AND
			// title LIKE ?" with arguments 1, %world%, %cup%; empty pieces from repeated spaces
			// are skipped, and a null query filters on category only.
			for (String word : query.split(" ")) {
				if (word.trim().length() > 0) {
					where.append(" AND title LIKE ?");
					args.add("%" + word.trim() + "%");
				}
			}
		}
		// rowid is exposed as _id, the column Android's cursor adapters look for; the words are
		// bound as arguments, while limit and offset are numbers appended to the SQL text.
		return open().rawQuery("SELECT rowid AS _id, * FROM favorite WHERE " + where + " ORDER BY time DESC LIMIT " + limit + " OFFSET " + offset,
				args.toArray(new String[args.size()]));
	}

	public static NewsItem fromCursor(Cursor cursor) {
		// A cursor that is not on a row yields null instead of failing on the column reads.
		if (cursor == null || cursor.isBeforeFirst() || cursor.isAfterLast()) {
			return null;
		}
		NewsItem item = new NewsItem();
		item.docId = cursor.getString(cursor.getColumnIndex("docid"));
		// Category 10 reads back as a joke, and any other category as news.
		item.ctype = cursor.getInt(cursor.getColumnIndex("category")) == 10 ? "joke" : "news";
		item.title = cursor.getString(cursor.getColumnIndex("title"));
		item.source = cursor.getString(cursor.getColumnIndex("source"));
		item.date = cursor.getString(cursor.getColumnIndex("date"));
		item.summary = cursor.getString(cursor.getColumnIndex("summary"));
		item.url = cursor.getString(cursor.getColumnIndex("url"));
		item.imageUrl = cursor.getString(cursor.getColumnIndex("image"));
		item.channelId = cursor.getString(cursor.getColumnIndex("channel_id"));
		item.commentCount = cursor.getInt(cursor.getColumnIndex("comment_count"));
		item.likeCount = cursor.getInt(cursor.getColumnIndex("like_count"));
		item.liked = cursor.getInt(cursor.getColumnIndex("liked")) != 0;
		item.imageType = item.imageUrl == null ? 0 : 1;
		item.flagged = true;
		return item;
	}

	// A page of the favorites of a category matching the query, in the list's order.
	// Category 14 pages the reading history.
	public static LinkedList loadNews(String query, int offset, int size, int category) {
		LinkedList list = new LinkedList();
		// The history query has no limit or offset, so for category 14 the cursor is moved to just
		// before row offset and the loop stops after size rows; for example, offset 20 and size 10
		// read rows 20 to 29.
		Cursor cursor = category == 14 ? NewsCache.queryHistory() : query(query, category, size, offset);
		try {
			if (category == 14) {
				cursor.moveToPosition(offset - 1);
			}
			while (cursor.moveToNext() && list.size() < size) {
				list.add(category == 14 ? NewsCache.fromCursor(cursor) : fromCursor(cursor));
			}
		} finally {
			// Closed even when converting a row throws.
			cursor.close();
		}
		return list;
	}

	public static void add(NewsItem item) {
		insert(open(), item, "joke".equals(item.ctype) ? 10 : 1, System.currentTimeMillis());
	}

	// Articles from the server's favorites sync.
	public static void addAll(List articles) {
		SQLiteDatabase db = open();
		db.beginTransaction();
		try {
			for (Iterator i = articles.iterator(); i.hasNext();) {
				Article article = (Article) i.next();
				// One transaction: if any element fails, for instance one that is not an Article,
				// endTransaction without success rolls back the whole batch.
				insert(db, article.news, article.category, article.time);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static void insert(SQLiteDatabase db, NewsItem item, int category, long time) {
		ContentValues values = new ContentValues();
		values.put("docid", item.docId);
		values.put("category", category);
		values.put("title", item.title);
		values.put("source", item.source);
		values.put("date", item.date);
		values.put("summary", item.summary);
		values.put("url", item.url);
		values.put("image", item.imageUrl);
		values.put("channel_id", item.channelId);
		values.put("comment_count", item.commentCount);
		values.put("like_count", item.likeCount);
		values.put("liked", item.liked ? 1 : 0);
		values.put("time", time);
		db.replace("favorite", null, values);
	}

	public static void remove(String docId, int category) {
		open().delete("favorite", "docid = ? AND category = ?", new String[] { docId, String.valueOf(category) });
	}

	// An unfavorited article leaves every category.
	public static void remove(String docId, String sourceId) {
		open().delete("favorite", "docid = ?", new String[] { docId });
	}

	// A disliked document leaves the favorites of its kind, as it does on the server.
	public static void recordDislike(String docId, String ctype) {
		// Any ctype but "joke", null included, maps to category 1.
		remove(docId, "joke".equals(ctype) ? 10 : 1);
	}

	public static void clearJokes() {
		open().delete("favorite", "category = 10", null);
	}

	public static void clearNormal() {
		// Removes every category except jokes, not only category 1.
		open().delete("favorite", "category != 10", null);
	}
}
