/*
 * Derives and persists two device identifiers, a guest ID and a push token, in one preferences
 * file. Each getter returns a cached or stored value first and only otherwise builds one from the
 * Wi-Fi MAC address, which getWifiMacAddress may read by briefly turning Wi-Fi on, with the
 * telephony device ID as fallback. New values are written back at once, so restarts reuse them;
 * clearGuestId resets only the guest ID.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.wellatro.zuqiu.HipuApplication;

import java.util.Date;
import java.util.Random;
import java.util.regex.Pattern;

public class DeviceIdentifier {
    private static final String TAG = DeviceIdentifier.class.getSimpleName();

    /**
     * In-memory copy of the guest ID; a value of six characters or fewer counts as absent and is
     * rebuilt.
     */
    public static String guestId = null;

    /**
     * Builds the ID from the MAC without colons plus a random 0–9999 suffix, lowercased and
     * prefixed: MAC AA:BB:CC:DD:EE:FF and a draw of 42 give "HG_aabbccddeeff42".
     */
    public static String getGuestId() {
        if (guestId != null && guestId.length() > 6) {
            return guestId;
        }
        guestId = readStoredGuestName();
        if (guestId != null && guestId.length() > 6) {
            return guestId;
        } else {
            String name = getDeviceMacAddress();
            // The fixed address is what getDeviceMacAddress returns when no MAC was read, so the
            // device ID replaces it, or "1000000" when that is null too.
            if (TextUtils.isEmpty(name) || name.equals("10:10:10:10:10:10")) {
                TelephonyManager tm = (TelephonyManager) HipuApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                name = tm.getDeviceId();
                if (name == null) {
                    name = "1000000";
                }
            }
            name = name.replaceAll(":", "");
            Random random = new Random();
            Date now = new Date();
            // Seeded with the current time, so two IDs built on one device in the same millisecond
            // get the same suffix.
            random.setSeed(now.getTime());
            guestId = "HG_" + (name + String.valueOf(random.nextInt(10000))).toLowerCase();
            // Saved immediately so later process starts read it instead of drawing a new suffix.
            saveGuestName(guestId);
            return guestId;
        }
    }

    private static void saveGuestName(String guestName) {
        SharedPreferences sp = HipuApplication.getInstance().getSharedPreferences("guest_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("guest_name", guestName);
        edit.commit();
    }

    /**
     * After an empty first read, turns Wi-Fi on if it was off and retries up to three reads,
     * sleeping 100 ms before the second and third; an interrupt only prints a trace. Wi-Fi is
     * turned off again only if this method turned it on, and the result may still be null.
     */
    private static String getWifiMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String macAddress = readMacAddress(wm);
        if (TextUtils.isEmpty(macAddress)) {
            boolean toDisable = enableWifi(wm);
            for (int i = 0; i < 3; i++) {
                if (i != 0) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                macAddress = readMacAddress(wm);
                if (!TextUtils.isEmpty(macAddress)) {
                    break;
                }
            }
            if (toDisable) {
                disableWifi(wm);
            }
        }
        return macAddress;
    }

    /**
     * Returns true only when it requested enabling, i.e. Wi-Fi was neither on nor turning on,
     * which tells the caller to disable it afterwards.
     */
    private static boolean enableWifi(WifiManager wm) {
        int wifiState = wm.getWifiState();
        if (wifiState != WifiManager.WIFI_STATE_ENABLED && wifiState != WifiManager.WIFI_STATE_ENABLING) {
            wm.setWifiEnabled(true);
            return true;
        }
        return false;
    }


    /**
     * Stores null under the guest key and clears the cache, so the next getGuestId builds a new
     * ID; the push token is kept.
     */
    public static void clearGuestId() {
        saveGuestName(null);
        guestId = null;
    }

    private static void disableWifi(WifiManager wm) {
        wm.setWifiEnabled(false);
    }

    private static void savePushToken(String token) {
        SharedPreferences sharedPreferences = HipuApplication.getInstance().getSharedPreferences("guest_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("push_token", token);
        edit.commit();
    }

    /**
     * Builds the MAC stripped of non-alphanumerics and uppercased, followed by the device ID.
     * Without a device ID, "00000000" is used, or, when the MAC is also the fallback, the
     * logged-in user's ID padded to eight digits: user 123 gives "10101010101000000123" before the
     * optional prefix.
     */
    public static String getPushToken() {
        String pushToken = readStoredPushToken();
        if (TextUtils.isEmpty(pushToken)) {
            String mac = getDeviceMacAddress();
            // Tested before the next line strips the colons, after which the fallback would no
            // longer match; getDeviceMacAddress never returns null or empty.
            boolean isMacInvalid = mac.equals("10:10:10:10:10:10");
            mac = Pattern.compile("[^0-9a-zA-Z]").matcher(mac).replaceAll("").toUpperCase();
            TelephonyManager tm = (TelephonyManager) HipuApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "00000000";
                if (isMacInvalid) {
                    UserInfo user = AppSession.getInstance().getCurrentUser();
                    if (user != null) {
                        if (user.userId > 0) {
                            deviceId = String.format("%08d", user.userId);
                        }
                    }
                }
            }
            pushToken = mac + deviceId;
            if (UrlWhitelistConfig.pushTokenPrefixEnabled) {
                pushToken = "MMPP" + pushToken;
            }
            LogUtils.debug(TAG, "pushtoken: " + pushToken);
            savePushToken(pushToken);
        }
        return pushToken;
    }

    /**
     * Returns null when there is no connection info or its MAC is empty.
     */
    private static String readMacAddress(WifiManager wm) {
        WifiInfo wi = wm.getConnectionInfo();
        String macAddress = null;
        if (wi != null) {
            if (!TextUtils.isEmpty(wi.getMacAddress())) {
                macAddress = wi.getMacAddress();
            }
        }
        return macAddress;
    }

    /**
     * Substitutes the fixed colon-separated fallback when no MAC was read; both ID builders test
     * for that exact string.
     */
    public static String getDeviceMacAddress() {
        String macAddress = getWifiMacAddress(HipuApplication.getInstance());
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = "10:10:10:10:10:10";
        }
        return macAddress;
    }

    public static String getDeviceIdOrDefault() {
        TelephonyManager tm = (TelephonyManager) HipuApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "00000000";
        }
        return deviceId;
    }

    private static String readStoredGuestName() {
        return HipuApplication.getInstance().getSharedPreferences("guest_name", Context.MODE_PRIVATE).getString("guest_name", null);
    }

    private static String readStoredPushToken() {
        return HipuApplication.getInstance().getSharedPreferences("guest_name", Context.MODE_PRIVATE).getString("push_token", null);
    }
}
