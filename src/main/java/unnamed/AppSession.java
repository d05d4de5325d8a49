package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The running session: the current user, the server cookie and the user's booked channels.
 */
public class AppSession {

	private static final String PREF_COOKIE = "cookie";
	/**
	 * The one session object, made when the class loads.
	 */
	private static final AppSession instance = new AppSession();

	// The user's information as the server last sent it (user/get-info).
	public UserInfo userInfo = null;
	/**
	 * Null until setCurrentUser is first called. After that it is never null, because clearing
	 * puts a blank user in its place.
	 */
	private UserInfo currentUser = null;
	public long serverTimeOffset = 0;
	public LinkedList popularNewsList = null;
	public LinkedList hotNewsCache = null;
	public boolean popularStale = true;
	// The list position to scroll to when the news list shows next; -1 means none.
	public int pendingNewsIndex = -1;
	// Hashes of the docids the user hid; lists leave them out.
	public ArrayList hiddenNewsHashes = new ArrayList();
	public HashSet likedDocIds = new HashSet();
	public LinkedList pushNewsList = null;
	public int pushNewsTotal = 0;
	public boolean channelsChanged = false;
	public boolean hasUnread = false;
	public LinkedList pendingChannels = null;
	private String cookie = null;
	private boolean loaded = false;
	private BookedChannelSet bookedChannels = new BookedChannelSet();
	// The channels offered by the first-run guide (channel/recommend-channel).
	public LinkedList recommendChannels = null;
	public boolean hasPickedChannels = false;
	// The explore page's last answer (channel/explore).
	public ExploreData exploreData = null;
	// News lists refresh once when this is above 0 as they show.
	public int pendingRefreshCount = 0;
	// The recommended channels the channel search offers as words (channel/recommend-channel).
	public LinkedList<Channel> cachedChannels = null;
	// The list an article screen opens with (its source), handed over once.
	public ListType pendingNewsList = null;
	public NewsItem lastOpenedNews = null;
	public NewsItem currentDocument = null;
	// The list position the article screen was left at, and where an article was disliked.
	public int returnIndex = -1;
	public int dislikedIndex = -1;
	public String pushDocId = null;
	// A question to show after the next favorite.
	public NewsQuestion pendingQuestion = null;
	/**
	 * Insertion-ordered, so iteration runs from the earliest view to the latest.
	 */
	public LinkedHashMap viewedDocs = new LinkedHashMap();

	public static AppSession getInstance() {
		return instance;
	}

	public synchronized void load() {
		cookie = Preferences.getString(PREF_COOKIE);
		loaded = true;
	}

	/**
	 * The saved cookie is read only once. After load or setCookie, later calls do nothing.
	 */
	public void beforeApiCall() {
		if (!loaded) {
			load();
		}
	}

	public UserInfo getCurrentUser() {
		return currentUser;
	}

	// Clearing the user leaves a blank one (no id, no account) in its place.
	public void setCurrentUser(UserInfo user) {
		currentUser = user != null ? user : new UserInfo();
	}

	// Drops the signed-out account's state: its user, cookie, channels and lists; clearSaved also
	// drops the user kept on the device.
	public synchronized void resetAccount(boolean clearSaved) {
		// This must run before setCurrentUser(null), which swaps in a blank user whose logout
		// would act on nothing.
		if (clearSaved) {
			currentUser.logout();
		}
		setCurrentUser(null);
		cookie = null;
		userInfo = null;
		// The set object itself is kept and emptied, so anyone holding it sees it cleared.
		bookedChannels.setChannels(new LinkedList());
		popularNewsList = null;
		hotNewsCache = null;
		likedDocIds.clear();
	}

	public String getCookie() {
		return cookie;
	}

	public synchronized void setCookie(String cookie) {
		this.cookie = cookie;
		// Marking it loaded stops a later beforeApiCall from overwriting this cookie with the
		// stored one.
		loaded = true;
		Preferences.putString(PREF_COOKIE, cookie);
	}

	// Keeps the lists' documents in the local news store, where they are read offline.
	public void savePopularNews() {
		NewsCache.saveNews(popularNewsList);
		saveList("popular_news", popularNewsList);
	}

	public void saveHotNews() {
		NewsCache.saveNews(hotNewsCache);
		saveList("hot_news", hotNewsCache);
	}

	public BookedChannelSet getBookedChannels() {
		return bookedChannels;
	}

	public void setBookedChannels(BookedChannelSet set) {
		bookedChannels = set;
	}

	// The lists savePopularNews and saveHotNews kept, as their items' JSON in the preferences.
	private static void saveList(String key, LinkedList list) {
		JSONArray items = new JSONArray();
		// Every element must be a NewsItem. Only each item's json is kept.
		for (Object o : list) {
			items.put(((NewsItem) o).json);
		}
		Preferences.putString(key, items.toString());
	}

	private static LinkedList loadList(String key) {
		LinkedList list = new LinkedList();
		String saved = Preferences.getString(key);
		// When nothing was saved, the result is an empty list rather than null.
		if (saved == null) {
			return list;
		}
		try {
			JSONArray items = new JSONArray(saved);
			for (int i = 0; i < items.length(); i++) {
				list.add(NewsItem.fromJson(items.optJSONObject(i)));
			}
		} catch (JSONException e) {
			LogUtils.warn("AppSession", "bad saved list " + key);
		}
		return list;
	}

	public void loadPopularNewsFromCache() {
		popularNewsList = loadList("popular_news");
	}

	public void loadHotNewsFromCache() {
		hotNewsCache = loadList("hot_news");
	}

	public boolean isLiked(String docId) {
		return likedDocIds.contains(docId);
	}

	// The recommended apps last shown, as their JSON in the preferences.
	public void saveAppRecommendations(AppRecommendation[] apps) {
		JSONArray items = new JSONArray();
		for (AppRecommendation app : apps) {
			items.put(app.toJson());
		}
		Preferences.putString("app_recommendations", items.toString());
	}

	public AppRecommendation[] loadAppRecommendations() {
		try {
			JSONArray items = new JSONArray(Preferences.getString("app_recommendations"));
			AppRecommendation[] apps = new AppRecommendation[items.length()];
			for (int i = 0; i < apps.length; i++) {
				apps[i] = AppRecommendation.fromJson(items.optJSONObject(i));
			}
			return apps;
		} catch (JSONException | NullPointerException e) {
			return new AppRecommendation[0];
		}
	}

	/**
	 * The push list is held in memory only and is not saved to the preferences.
	 */
	public void savePushNewsList(LinkedList list) {
		pushNewsList = list;
	}

	public LinkedList loadPushNewsList() {
		return pushNewsList;
	}

	// A disliked article is hidden from the lists from now on.
	public void hideNews(String docId) {
		// Ids are kept as their hashCode, so two ids with the same hash count as one, and a
		// repeated hide adds nothing.
		if (docId != null && !hiddenNewsHashes.contains(docId.hashCode())) {
			hiddenNewsHashes.add(docId.hashCode());
		}
	}

	// The articles read in this session, the latest last, with the channel each was read from.
	public void recordView(String docId, String channelId) {
		// Removing first moves a re-read doc to the end. A put alone would keep its old place in
		// the LinkedHashMap.
		viewedDocs.remove(docId);
		viewedDocs.put(docId, channelId);
	}
}
