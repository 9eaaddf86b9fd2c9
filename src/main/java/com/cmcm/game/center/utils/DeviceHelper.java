/*
 * Collects device and network facts: a persistent device id, manufacturer and OS version, app
 * version and package name, the Wi-Fi IPv4 address, a coarse network class, SIM operator codes and
 * SIM readiness. getDeviceId reads an id cached in shared preferences. When none is stored it
 * derives one from ANDROID_ID, then the IMEI, then a generated UUID, and saves the result. showPd
 * keeps one static progress dialog between calls. The remaining methods read straight from system
 * services.
 */
package com.cmcm.game.center.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.UUID;

@SuppressLint({ "NewApi", "DefaultLocale" })
public class DeviceHelper {
	private static final String TAG = "DeviceIdHelper";

	public static String getDeviceId(Context context) {
		String id = SPValueHandler.getString(context,
				"com.cmcm.game.center.sp_file", ContantsHolder.DEVICE_ID);
		// The literal text "null" counts as missing too, so a null that was saved as text still
		// triggers regeneration.
		if (null == id || "".equals(id) || "null".equals(id)) {
			// Generation runs under the class lock so concurrent callers do not interleave the
			// fallback chain and the write.
			synchronized (DeviceHelper.class) {
				id = getAndroidId(context);
				LogUtils.v(TAG,"androidid=" + id);
				// This one ANDROID_ID value is treated like a missing id and sends generation on
				// to the IMEI.
				if (null == id 
						|| "9774d56d682e549c".equals(id)) {
					id = getIMEI(context);
					if (null == id) {
						id = getUUID(context);
					}
				}
				SPValueHandler.putString(context, ContantsHolder.DEVICE_ID, id);
			}
		}
		LogUtils.v(TAG,"id=" + id);
		return id;
	}

	/**
	 * get androidId
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * get imei
	 * 
	 * @param context
	 * @return
	 */
	private static String getIMEI(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// May return null, which getDeviceId takes as the cue to fall back to a generated UUID.
		return telephonyManager.getDeviceId();
	}

	/**
	 * get Manufacture
	 * 
	 * @return
	 */
	public static String getManufacture() {
		return new StringBuilder(String.valueOf(Build.MANUFACTURER)).append(" ").append(Build.MODEL)
				.toString();
	}

	/**
	 * get System Version
	 * 
	 * @return
	 */
	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * get App Version
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersion(Context context) {
		String version = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the empty string when the package lookup fails.
		return version;
	}

	private static String getUUID(Context context) {
		String rnd = "";
		// Seed text is the current millis followed by a number from 0 to 999, e.g. 123456 and 42
		// give "12345642".
		rnd = rnd + System.currentTimeMillis() + getRandom();
		String uuid = "";
		try {
			// nameUUIDFromBytes builds a name-based (MD5) UUID, so the same seed text always
			// yields the same id; if UTF-8 encoding fails, the empty string is returned.
			uuid = UUID.nameUUIDFromBytes(rnd.getBytes("UTF-8")).toString();
		} catch (UnsupportedEncodingException e) {
		}
		return uuid;
	}

	private static int getRandom() {
		return new Random().nextInt(1000);
	}

	public static String getIp(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// WifiInfo packs the address low byte first, so the low byte is the first octet:
		// 0x0100A8C0 becomes 192.168.0.1.
		int ipAddress = wifiInfo.getIpAddress();
		String ip = new StringBuilder(String.valueOf(ipAddress & 0xFF))
				.append(".").append((ipAddress >> 8) & 0xFF).append(".")
				.append((ipAddress >> 16) & 0xFF).append(".")
				.append(ipAddress >> 24 & 0xFF).toString();
		LogUtils.v(TAG, "app ip address:" + ip);
		return ip;
	}

	/**
	 * 获取网络类型
	 * 
	 * @return 0 - 无网络 1-2G 2-3G 3-wap 4-wifi
	 */
	public static int getNetType(Context context) {
		int netType = 0;
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivity.getActiveNetworkInfo(); 
		// Returns 0 before the type is examined when there is no active network or it is not
		// connected.
		if (networkinfo == null || !networkinfo.isConnected()) {
			LogUtils.v(TAG, "netType:" + netType);
			return netType;
		}
		String type = networkinfo.getTypeName();
		// Type names other than WIFI and MOBILE fall through and also return 0.
		if (type.equalsIgnoreCase("WIFI")) {
			netType = 4;
		} else if (type.equalsIgnoreCase("MOBILE")) {
			// On mobile, any default proxy host marks the link as wap (3). Otherwise the radio
			// type decides between 3G (2) and 2G (1).
			String proxyHost = Proxy.getDefaultHost();
			type = TextUtils.isEmpty(proxyHost) ? (isFastMobileNetwork(context) ? "3G"
					: "2G")
					: "wap";
			if ("2G".equals(type)) {
				netType = 1;
			} else if ("3G".equals(type)) {
				netType = 2;
			} else {
				netType = 3;
			}
		}
		LogUtils.v(TAG, "netType:" + netType);
		return netType;
	}

	private static boolean isFastMobileNetwork(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only the listed fast radio types return true; UNKNOWN and any unlisted type return false
		// and so count as 2G.
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return false; // ~ 50-100 kbps 2G
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return false; // ~ 14-64 kbps 2G
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return false; // ~ 50-100 kbps 2G
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return true; // ~ 400-1000 kbps 3G
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return true; // ~ 600-1400 kbps 3G
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return false; // ~ 100 kbps 2G
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return true; // ~ 2-14 Mbps 3G --即3.5G
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return true; // ~ 700-1700 kbps 3G --HSPA (High Speed Packet
							// Access)
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return true; // ~ 1-23 Mbps 3G -- 即3.75G
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return true; // ~ 400-7000 kbps 3G --Universal Mobile
							// Telecommunications System
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return true; // ~ 1-2 Mbps 3G
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return true; // ~ 5 Mbps 3G
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return true; // ~ 10-20 Mbps 3G -- HSPAP (High Speed Packet Access+)
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false; // ~25 kbps 2G
		case TelephonyManager.NETWORK_TYPE_LTE:
			return true; // ~ 10+ Mbps --LTE (Long Term Evolution)
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return false;
		default:
			return false;
		}
	}

	/**
	 * 获取应用包名
	 * 
	 * @param context
	 * @return
	 */
	public static String getPackageName(Context context) {
		String packageName = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			packageName = info.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageName;
	}

	// Static so that a hide call can reach the dialog shown earlier; it keeps the context of the
	// first show until a hide clears it.
	private static ProgressDialog pd = null;

	public static void showPd(boolean isShow, Context context) {
		if (null == pd) {
			pd = new ProgressDialog(context);
			pd.setMessage(context
					.getResources()
					.getString(
							IdentifierGetter.getIndentifier(context,
									"cmcm_game_center_pd_loading", "string")));
		}
		if (isShow) {
			pd.show();
		} else {
			if (pd.isShowing()) {
				pd.cancel();
			}
			// Dropping the reference makes the next show build a fresh dialog with the caller's
			// current context; a hide with no dialog creates one only to discard it.
			pd = null;
		}
	}

	public static int[] DetectMNCMCC(Context context) throws Exception {
		TelephonyManager tel = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperator = tel.getSimOperator(); // 获取SIM卡运营商
		if (networkOperator == null)
			throw new Exception("Unable to detect mcc and mnc code");
		// The operator string is MCC then MNC: the first three digits are the MCC and the rest the
		// MNC, so "46001" gives 460 and 1, losing the leading zero. Fewer than three characters or
		// non-digits make substring or parseInt throw to the caller.
		int mcc = Integer.parseInt(networkOperator.substring(0, 3));
		LogUtils.v("dd", "mcc:" + mcc);
		int mnc = Integer.parseInt(networkOperator.substring(3));
		LogUtils.v("dd", "mnc:" + mnc);
		return new int[] { mcc, mnc };
	}

	public static String getPLMN(Context ctx) {
		String plmn = "";
		TelephonyManager manager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);

		plmn = manager.getSimOperator();
		if (plmn != null && !plmn.equals("")) {
			if (plmn.length() > 6) {
				// Strings longer than six characters are split on commas and only the first entry
				// is kept; six or fewer are returned whole, and null or empty becomes the empty
				// string.
				plmn = plmn.split(",")[0];
			}
		} else {
			plmn = "";
		}

		return plmn;
	}

	/**
	 * 读取SIM卡的状态
	 * 
	 * @param context
	 * @return 1-可以使用 0-不可以使用
	 */
	public static int readSIMCard(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int state = 0;
		// Absent and unknown give 0; network-locked, PIN, PUK and ready all give 1; any other
		// state keeps the default 0.
		switch (tm.getSimState()) {
		case TelephonyManager.SIM_STATE_ABSENT:
			state = 0;
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			state = 0;
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			state = 1;
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			state = 1;
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			state = 1;
			break;
		case TelephonyManager.SIM_STATE_READY:
			state = 1;
			break;
		}
		return state;
	}
}
