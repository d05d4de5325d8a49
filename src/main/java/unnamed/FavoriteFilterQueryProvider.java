/*
 * Filter hook for the favorites list that first stores the typed text on the adapter, then returns
 * a fresh favorites cursor built from that stored query.
 */
package unnamed;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

class FavoriteFilterQueryProvider implements FilterQueryProvider {

	final FavoriteNewsAdapter adapter;

	FavoriteFilterQueryProvider(FavoriteNewsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public Cursor runQuery(CharSequence constraint) {
		adapter.setQuery(constraint.toString());
		return FavoriteManager.queryFavorites(adapter.query, 1);
	}
}
