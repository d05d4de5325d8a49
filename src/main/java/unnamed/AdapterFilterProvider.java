/*
 * Supplies the cursor for FavoriteJokeAdapter's filter. Each run first saves the typed text on the
 * adapter, so the favorites lookup that follows reads the new query.
 */
package unnamed;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

class AdapterFilterProvider implements FilterQueryProvider {
	
	final FavoriteJokeAdapter adapter;
	
	AdapterFilterProvider(FavoriteJokeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public Cursor runQuery(CharSequence query) {
		this.adapter.setQuery(query.toString());
		return FavoriteManager.queryFavorites(this.adapter.query, 10);
	}
}
