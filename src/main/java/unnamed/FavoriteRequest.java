/*
 * Builds a news/favorite request from the document's ids and the wanted state, then keeps the
 * document id and the count the server returns for the caller to read.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Favorites or unfavorites a document (news/favorite); the server toggles the user's favorite.
 */
public class FavoriteRequest extends BaseApi {

	private String docId = null;
	private int favoriteCount = 0;

	public FavoriteRequest(RequestCallback callback) {
		super(callback, null);
		request = new BaseServerConfig("news/favorite");
		reportName = "news/favorite";
	}

	public void setParams(String docId, String channelId, String sourceId, int sourceType, boolean fromContent, String impressionId) {
		// Kept so the callback can tell which document the reply belongs to.
		this.docId = docId;
		request.putString("docid", docId);
		request.putString("channel_id", channelId);
		request.putString("source_id", sourceId);
		request.putInt("source_type", sourceType);
		request.putString("impression_id", impressionId);
	}

	public void setFavorite(boolean favorite) {
		request.putBoolean("favorite", favorite);
	}

	@Override
	protected void onResult(JSONObject json) {
		// A reply without favorite_count leaves 0.
		favoriteCount = json.optInt("favorite_count", 0);
	}

	public String getDocId() {
		return docId;
	}

	public int getFavoriteCount() {
		return favoriteCount;
	}
}
