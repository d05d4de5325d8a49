/*
 * Null-tolerant wrappers around org.json reads and writes. Getters return the caller's default
 * (null for strings) when the object is null, the field is absent, or conversion throws
 * JSONException, and log the failure. Writers catch errors instead of declaring JSONException, and
 * putString and putStringArray also skip empty values.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private static final String TAG = JsonUtils.class.getSimpleName();

    /**
     * The double is narrowed to float, so digits beyond float precision are lost.
     */
    public static float getFloat(JSONObject jo, String field, float defaultValue) {
        if (jo != null && jo.has(field))
            try {
                defaultValue = (float) jo.getDouble(field);
            } catch (JSONException e) {
                LogUtils.debug(TAG, "parse json field " + field + " failed");
            }
        return defaultValue;
    }

    public static int getInt(JSONObject jo, String field,
                             int defaultValue) {
        if (jo != null && jo.has(field))
            try {
                defaultValue = jo.getInt(field);
            } catch (JSONException e) {
                LogUtils.debug(TAG, "parse json field " + field + " failed");
            }
        return defaultValue;
    }

    public static long getLong(JSONObject jo, String field,
                               long defaultValue) {
        if (jo != null && jo.has(field))
            try {
                defaultValue = jo.getLong(field);
            } catch (JSONException e) {
                LogUtils.debug(TAG, "parse json field " + field + " failed");
            }
        return defaultValue;
    }

    /**
     * Takes no default: returns null when the object is null, the field is missing, or the read
     * fails.
     */
    public static String getString(JSONObject jo, String field) {
        String result = null;
        if (jo != null && jo.has(field))
            try {
                result = jo.getString(field);
            } catch (JSONException e) {
                LogUtils.debug(TAG, "parse json field " + field + " failed");
            }

        return result;
    }

    /**
     * putOpt stores nothing when key or value is null; returns jo on success and null only if the
     * put threw JSONException.
     */
    public static JSONObject putJsonObject(JSONObject jo, String key,
                                           JSONObject value) {
        JSONObject returnValue = null;
        try {
            returnValue = jo.putOpt(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnValue;
    }

    /**
     * Null or empty values are skipped, leaving the key unset; an exception from a null jo is
     * swallowed too.
     */
    public static void putString(JSONObject jo, String key, String value) {
        if (!TextUtils.isEmpty(value))
            try {
                jo.put(key, value);
            } catch (Exception e) {
            }
    }

    /**
     * Empty or null entries are dropped, so {"a", "", "b"} stores ["a","b"]; a null array throws
     * inside the try and nothing is stored.
     */
    public static void putStringArray(JSONObject jo, String key, String[] value) {
        try {
            JSONArray array = new JSONArray();
            for (String str : value) {
                if (!TextUtils.isEmpty(str)) {
                    array.put(str);
                }
            }
            jo.put(key, array);
        } catch (Exception e) {
        }
    }

    public static boolean getBoolean(JSONObject jo, String field,
                                     boolean defaultValue) {
        if (jo != null && jo.has(field))
            try {
                defaultValue = jo.getBoolean(field);

            } catch (JSONException e) {
                LogUtils.debug(TAG, "parse json field " + field + " failed");
            }
        return defaultValue;
    }

    /**
     * Any exception, including one from a null jo, is swallowed and the field is simply not
     * written; putLong behaves the same.
     */
    public static void putInt(JSONObject jo, String field, int value) {
        try {
            jo.put(field, value);
        } catch (Exception e) {
        }
    }

    public static void putLong(JSONObject jo, String field, long value) {
        try {
            jo.put(field, value);
        } catch (Exception e) {
        }
    }
}
