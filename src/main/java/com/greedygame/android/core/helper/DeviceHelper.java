/*
 * Gathers device, network and app details into one shared string map that callers read back by
 * short keys such as "carrier", "ct" or "ai5". The single instance is filled by initialize, which
 * must run first because every compute step reads the stored Context. After that the setters add
 * location, accuracy, advertiser id and opt-out. Null or empty values are never stored, so an
 * absent key reads back as "". The user agent is posted to the main thread and lands in the map
 * later, so "ua" can still be missing right after initialize returns.
 */
package com.greedygame.android.core.helper;

import android.Manifest.permission;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.greedygame.android.core.logger.Logger;
import com.greedygame.android.core.utilities.DefaultConcurrentHashMap;
import com.greedygame.android.core.utilities.StringUtils;

import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class DeviceHelper {


    private static final String TAG = "DevHlpr";

    // Constant states for connection type
    private static final int CONNECTION_TYPE_WIFI = -1;

    // Member variables
    private DefaultConcurrentHashMap<String, String> mDeviceMap;
    /**
     * Set by initialize and used by every compute method and by the posted user-agent task.
     */
    private Context mContext;
    private SharedPrefHelper mPrefHelper;

    /**
     * Private so that the holder class below is the only place an instance is made.
     */
    private DeviceHelper() {
        mDeviceMap = new DefaultConcurrentHashMap<>();
    }

    /**
     * @return singleton instance for deviceHelper
     */
    public static DeviceHelper getInstance() {
        // The holder class is loaded on the first call, so the instance is built once, under the
        // JVM's class-initialization lock.
        return SingleTonHelper.INSTANCE;
    }

    /**
     * Clears the map first, so a second call drops values from the last run, including location,
     * accuracy, advertiser id and opt-out set through the setters. "ai" and "uuid" are computed
     * before "ai5", which falls back to "uuid" where the Android id is empty.
     */
    public synchronized void initialize(Context context) {


        mDeviceMap.clear();
        mContext = context;
        mPrefHelper = SharedPrefHelper.with(context);

        computeCarrierName();
        computeMCCMNC();
        computeAndroidId();
        computeDeviceId();
        computeUUID();
        computeAI5();

        computeDeviceModel();
        computeDeviceApiDetails();
        computeScreenDensity();
        computeIPV4();
        computeConnectionType();
        computeRoamingState();
        computeConnectionName();
        computeDeviceResolution();
        computeUserAgent();
        computeAppName();


    }


    /**
     * Stores the network operator name under "carrier"; setKeyValue drops it when it is empty,
     * such as with no network.
     */
    private String computeCarrierName() {

        final TelephonyManager manager = getTelephonyManager();
        final String networkOperatorName = manager.getNetworkOperatorName();
        setKeyValue("carrier", networkOperatorName);
        return networkOperatorName;

    }
    /**
     * getNetworkOperator gives the MCC followed by the MNC as one string, stored under "mcc".
     */
    private String computeMCCMNC() {

        final TelephonyManager tel = getTelephonyManager();

        final String networkOperator = tel.getNetworkOperator();
        setKeyValue("mcc", networkOperator);
        return networkOperator;

    }

    /**
     * Must run after computeAndroidId and computeUUID. If "ai" is absent, the persisted "uuid" is
     * hashed instead. If both are absent, ai stays "" and setKeyValue stores nothing under "ai5".
     */
    private void computeAI5() {
        String ai = mDeviceMap.get("ai", "");
        if (TextUtils.isEmpty(ai)) {
            ai = mDeviceMap.get("uuid", "");
        }
        if (!TextUtils.isEmpty(ai)) {
            ai = StringUtils.getMd5Hash(ai);
        }
        setKeyValue("ai5", ai);

    }
    /**
     * Runs on the main looper, so the map write happens after initialize returns; any exception
     * from WebView creation is caught and only leaves "ua" unset.
     */
    private void computeUserAgent() {
        // The WebView is created on the main thread
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Creating a WebView can crash on some devices
                    final WebView wv = new WebView(mContext);
                    final String userAgent = wv.getSettings().getUserAgentString();
                    Logger.d(TAG, "User-Agent: " + userAgent);
                    setKeyValue("ua", userAgent);
                } catch (Exception e) {
                    Logger.d(TAG, "[ERROR] WebView crash reported for update");
                }
            }
        });

    }

    /**
     * Without READ_PHONE_STATE the "deviceid" key is simply absent.
     */
    private void computeDeviceId() {


        final PermissionHelper permissionHelper = PermissionHelper.with(mContext);
        if (permissionHelper.has(permission.READ_PHONE_STATE)) {
            final TelephonyManager telephonyManager = getTelephonyManager();
            if (null != telephonyManager)
                setKeyValue("deviceid", telephonyManager.getDeviceId());
        }
    }


    private TelephonyManager getTelephonyManager() {
        return (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * A null Android id is not stored, which is what lets computeAI5 fall back to "uuid".
     */
    private void computeAndroidId() {
        final String androidId = Secure.getString(mContext.getContentResolver(),
                Secure.ANDROID_ID);

        setKeyValue("ai", androidId);
    }

    /**
     * The id is persisted under "uuid_id", so it stays the same across runs. A new random UUID is
     * made and saved only when the stored one is missing or empty.
     */
    private void computeUUID() {

        String uniqueID = mPrefHelper.getPrefs("uuid_id", null);
        if (TextUtils.isEmpty(uniqueID)) {
            uniqueID = UUID.randomUUID().toString();
            mPrefHelper.add("uuid_id", uniqueID);

        }
        setKeyValue("uuid", uniqueID);
    }

    /**
     * The manufacturer is passed through StringUtils.capitalize and joined to the model with one
     * space.
     */
    private String computeDeviceModel() {

        final String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        model = StringUtils.capitalize(manufacturer) + " " + model;
        setKeyValue("model", model);
        return model;

    }

    /**
     * Starts with "android : " and the release, then scans the public fields of VERSION_CODES by
     * reflection. For each one whose int equals SDK_INT it appends " : NAME : sdk=N", so SDK_INT
     * 28 gives "android : 9 : P : sdk=28". If more than one field holds that value, each is
     * appended.
     */
    private String computeDeviceApiDetails() {

        final StringBuilder builder = new StringBuilder();

        builder.append("android : ").append(Build.VERSION.RELEASE);

        final Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            final String fieldName = field.getName();
            // -1 stays when reading the field fails, and it can never equal SDK_INT, so such
            // fields are skipped.
            int fieldValue = -1;

            try {
                // The field is static, so the receiver object is ignored.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                Logger.d(TAG, "[ERROR] DeviceOs calculation IllegalArgExc" + e.getMessage());
            } catch (IllegalAccessException e) {
                Logger.d(TAG, "[ERROR] DeviceOs calculation IllegalAccessExc" + e.getMessage());
            } catch (NullPointerException e) {
                Logger.d(TAG, "[ERROR] DeviceOs calculation NullPointerExc" + e.getMessage());
            }
            if (fieldValue == Build.VERSION.SDK_INT) {
                builder.append(" : ").append(fieldName).append(" : ");
                builder.append("sdk=").append(fieldValue);
            }
        }
        setKeyValue("os", builder.toString());

        return builder.toString();
    }

    private void computeScreenDensity() {

        // Read from DisplayHelper's static field and formatted by Float.toString, so 2 becomes
        // "2.0".
        final String screenDensity = Float.toString(DisplayHelper.screenDensity);
        setKeyValue("d", screenDensity);
    }


    /**
     * When no interface has such an address, or listing them throws, "ipv4" is left absent.
     */
    private void computeIPV4() {
        try {
            for (final Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                final NetworkInterface intf = en.nextElement();
                // Stops at the first IPv4 address that is not loopback, so the result depends on
                // the order of interfaces and addresses.
                for (final Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    final InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        final String ip = inetAddress.getHostAddress();
                        setKeyValue("ipv4", ip);
                        return;
                    }
                }
            }
        } catch (final SocketException ex) {
            Logger.d(TAG, "[ERROR] Cannot compute Ipv4 " + ex.getMessage());
        }



    }


    /**
     * Method to compute connection type like 3g 4g etc
     */
    private void computeConnectionType() {

        // Stays null when there is no connectivity manager or no active network, and setKeyValue
        // then skips "ct". Otherwise any non-Wi-Fi network stores the telephony network type code
        // as a decimal string.
        String connectionType = null;
        final TelephonyManager telephonyManager = getTelephonyManager();
        final ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null) {
            if (connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
                connectionType = "" + CONNECTION_TYPE_WIFI;
            } else {
                connectionType = "" + telephonyManager.getNetworkType();
            }
        }
        setKeyValue("ct", connectionType);
    }

    /**
     * Only a roaming state writes "cr", as "R". Since initialize clears the map first, a stale "R"
     * from an earlier run does not survive.
     */
    private void computeRoamingState() {

        final TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager.isNetworkRoaming()) {
            setKeyValue("cr", "R");
        }

    }

    private ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * "netn" is filled only on Wi-Fi with both ACCESS_NETWORK_STATE and ACCESS_WIFI_STATE granted;
     * in every other case name stays null and nothing is stored.
     */
    private String computeConnectionName() {
        String name = null;
        final PermissionHelper permissionHelper = PermissionHelper.with(mContext);
        if (permissionHelper.has(permission.ACCESS_NETWORK_STATE)) {

            final ConnectivityManager connectivityManager = getConnectivityManager();
            final NetworkInfo mobileInfo = connectivityManager.getActiveNetworkInfo();
            if (mobileInfo != null) {
                if (mobileInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    name = null;
                }
            }

            if (permissionHelper.has(permission.ACCESS_WIFI_STATE)) {
                final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    final WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                    final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    if (connectionInfo != null) {
                        // Android returns a UTF-8 SSID wrapped in double quotes, so "\"Home\"" is
                        // stored as Home.
                        name = connectionInfo.getSSID().replace("\"", "");
                    }
                }
            }
        }
        setKeyValue("netn", name);
        return name;
    }

    private void computeDeviceResolution() {
        // Stored as width and height joined by a comma, for example "1080,1920".
        setKeyValue("screen", DisplayHelper.screenWidth + "," + DisplayHelper.screenHeight);
    }

    private void computeAppName() {
        // The label comes from the package manager, so it follows the app's localized name.
        final String appName = String.valueOf(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()));
        setKeyValue("app_name", appName);

    }


    /**
     * A null or empty key returns "" without a lookup; unknown keys also give "".
     */
    public String getValue(String key) {
        return TextUtils.isEmpty(key) ? "" : mDeviceMap.get(key, "");
    }

    /**
     * The only write path into the map. A null or empty key or value is ignored, which keeps any
     * earlier value under that key instead of clearing it.
     */
    private void setKeyValue(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
            mDeviceMap.put(key, value);
    }

    public synchronized void setLocation(String location) {
        setKeyValue("ll", location);
        // Splits on commas, so "12.9,77.6" stores latitude "12.9" and longitude "77.6"; any part
        // after a second comma is ignored.
        if (location.contains(",")) {
            String[] locationArray = location.split(",");
            setKeyValue("latitude", locationArray[0]);
            setKeyValue("longitude", locationArray[1]);

        }
    }

    public synchronized void setAccuracy(String accuracy) {
        setKeyValue("lla", accuracy);
    }

    public synchronized void setAdvrId(String advrId) {
        setKeyValue("advid", advrId);
    }

    public void setOptOut(boolean optOut) {
        // Always stores "1" or "0", so "optout" is present once this has been called.
        setKeyValue("optout", optOut ? "1" : "0");

    }


    /**
     * Holds the instance so it is created on first use by getInstance.
     */
    private static class SingleTonHelper {
        private static final DeviceHelper INSTANCE = new DeviceHelper();
    }



}
