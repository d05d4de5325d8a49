/*
 * Decides whether one-off hints should appear, keeping per-tip counts, first-run time,
 * last-operation time and discovery state in preferences. The singleton loads all counts once, and
 * each decision updates the in-memory map and preferences together so they stay in step. Most tips
 * wait 30 minutes after markOperation; the discovery prompt follows its own weekly rule.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatro.zuqiu.HipuApplication;

import java.util.HashMap;
import java.util.Map;

public class TipManager {
    private static final String TAG = TipManager.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile TipManager instance = null;
    private SharedPreferences prefs;
    /**
     * Raw map from tip key to Integer count; only the seven keys loaded in the constructor exist
     * in it.
     */
    private Map tipCounts;

    private long lastOptTime;
    private long firstRunTime;

    /**
     * Held only in memory, so it resets with each new instance while discovery_count persists.
     */
    private boolean discoveryShown = false;

    private boolean enabled = true;

    private TipManager() {
        tipCounts = new HashMap(6);
        prefs = HipuApplication.getInstance().getSharedPreferences("key_ftue_file", Context.MODE_PRIVATE);

        tipCounts.put("tip_share", prefs.getInt("tip_share", 0));
        tipCounts.put("tip_login_when_favorite", prefs.getInt("tip_login_when_favorite", 0));
        tipCounts.put("thumb_up_comments_share", prefs.getInt("thumb_up_comments_share", 0));
        tipCounts.put("tip_set_nickname_avatar", prefs.getInt("tip_set_nickname_avatar", 0));
        tipCounts.put("favorite_share", prefs.getInt("favorite_share", 0));
        tipCounts.put("book_share", prefs.getInt("book_share", 0));
        tipCounts.put("tip_recommend_friends", prefs.getInt("tip_recommend_friends", 0));//recommend friends count also will use as day number.

        firstRunTime = prefs.getLong("key_first_runtime", 0);
        if (firstRunTime == 0) {
            //set first runtime,to calculate day number.
            firstRunTime = System.currentTimeMillis();
            prefs.edit().putLong("key_first_runtime", firstRunTime).commit();
        }

        lastOptTime = prefs.getLong("key_last_opt_time", 0);
    }

    public static TipManager getInstance() {
        if (instance == null)
            synchronized (TipManager.class) {
                if (instance == null)
                    instance = new TipManager();
            }
        return instance;
    }


    /**
     * Shows on the third call only: counts go 0→1 and 1→2 returning false, 2→3 returning true, and
     * every later call sees 3 and returns false.
     */
    private boolean shouldShowFavoriteShare() {
        int count = (Integer) tipCounts.get("favorite_share");
        if (count >= 3) {
            return false;
        } else {
            if (++count == 3) {
                prefs.edit().putInt("favorite_share", count).commit();
                tipCounts.put("favorite_share", count);
                return true;
            } else {
                prefs.edit().putInt("favorite_share", count).commit();
                tipCounts.put("favorite_share", count);
                return false;
            }
        }
    }

    /**
     * Shows once, on the first call at least three whole days after first run; storing that day
     * number (3 or more) blocks every later call, while day 2 returns false and stores nothing.
     */
    private boolean shouldShowRecommendFriends() {
        int count = (Integer) tipCounts.get("tip_recommend_friends");
        if (count >= 3) {
            return false;
        } else {
            int currentDay = (int) ((System.currentTimeMillis() - firstRunTime) / 86400000L);
            if (currentDay >= 3) {
                prefs.edit().putInt("tip_recommend_friends", currentDay).commit();
                tipCounts.put("tip_recommend_friends", currentDay);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Exempt keys leave the quiet period untouched, matching the keys shouldShowTip lets through
     * without waiting.
     */
    public void markOperation(String operation) {
        if (operation.equals("tip_share") || operation.equals("tip_login_when_favorite") || operation.equals("tip_set_nickname_avatar"))
            return;
        lastOptTime = System.currentTimeMillis();
        prefs.edit().putLong("key_last_opt_time", lastOptTime).commit();
    }

    public void setFirstLaunch(boolean firstLaunch) {
        prefs.edit().putBoolean("first_launch", firstLaunch).commit();
    }

    /**
     * A first launch shows it once per instance. Otherwise the first call only records the current
     * time; later calls return true when not yet shown, seven days have passed since the last
     * showing or recording, and discovery_count is at most 5.
     */
    public boolean shouldShowDiscovery() {
        boolean firstLaunch = prefs.getBoolean("first_launch", false);
        if (!discoveryShown && firstLaunch) {
            return true;
        }
        int count = prefs.getInt("discovery_count", 0);
        long time = prefs.getLong("last_discovery_time_in_millis", 0);
        if (time == 0) {
            prefs.edit().putLong("last_discovery_time_in_millis", System.currentTimeMillis()).commit();
            return false;
        }
        long timePassed = System.currentTimeMillis() - time;
        if (!discoveryShown && timePassed >= 604800000L && count <= 5) {
            return true;
        } else {
            return false;
        }
    }

    public boolean shouldShowTip(String key) {
        if (key == null || key.equals(""))
            return false;
        // A lastOptTime of 0 gives a huge interval that passes; an operation at 10:00 holds such
        // tips until 10:30.
        long timePassed = System.currentTimeMillis() - lastOptTime;
        long interval = timePassed / 60000L;

        // other tips wait at least 30 minutes after the last recorded operation
        if (!key.equals("tip_share") && !key.equals("tip_login_when_favorite") && !key.equals("tip_set_nickname_avatar") && interval < 30L)
            return false;
        if (key.equals("favorite_share")) {
            return shouldShowFavoriteShare();
        } else if (key.equals("tip_recommend_friends")) {
            return shouldShowRecommendFriends();
        } else {
            // A key outside the seven preloaded ones unboxes null and throws NullPointerException;
            // other tips show once, count 0 becoming 1.
            int count = (Integer) tipCounts.get(key);
            if (count > 0) {
                return false;
            } else {
                count = count + 1;
                prefs.edit().putInt(key, count).commit();
                tipCounts.put(key, count);
                return true;
            }
        }
    }


    /**
     * Restarts the seven-day window and marks it shown, so shouldShowDiscovery returns false until
     * a new instance.
     */
    public void recordDiscoveryShown() {
        int count = prefs.getInt("discovery_count", 0);
        prefs.edit().putInt("discovery_count", ++count)
                .putLong("last_discovery_time_in_millis", System.currentTimeMillis()).commit();
        discoveryShown = true;
    }

    public boolean isFirstLaunch() {
        return prefs.getBoolean("first_launch", false);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
