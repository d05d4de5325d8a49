package unnamed;

import java.util.LinkedList;

/**
 * The running session: the current user, the server cookie and the user's booked channels.
 */
public class AppSession {

	private static final String PREF_COOKIE = "cookie";
	private static final AppSession instance = new AppSession();

	// The user's information as the server last sent it (user/get-info).
	public UserInfo userInfo = null;
	private UserInfo currentUser = null;
	public long serverTimeOffset = 0;
	public LinkedList popularNewsList = null;
	public LinkedList hotNewsCache = null;
	public boolean popularStale = true;
	private String cookie = null;
	private boolean loaded = false;
	private BookedChannelSet bookedChannels = new BookedChannelSet();

	public static AppSession getInstance() {
		return instance;
	}

	public synchronized void load() {
		cookie = Preferences.getString(PREF_COOKIE);
		loaded = true;
	}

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

	public String getCookie() {
		return cookie;
	}

	public synchronized void setCookie(String cookie) {
		this.cookie = cookie;
		loaded = true;
		Preferences.putString(PREF_COOKIE, cookie);
	}

	// Keeps the lists' documents in the local news store, where they are read offline.
	public void refreshPopular() {
		NewsCache.saveNews(popularNewsList);
	}

	public void refreshHot() {
		NewsCache.saveNews(hotNewsCache);
	}

	public BookedChannelSet getBookedChannels() {
		return bookedChannels;
	}
}
