/*
 * Static network helpers for one-click number retrieval. getNetworkType sorts the active
 * connection into a NetworkType2 value, and networkTypeToString turns that value into a log label.
 * isMobileDataEnabled reads a hidden ConnectivityManager method by reflection. The two static
 * fields are shared state written and read by OneClickCarrierService and TelephonyUtils.
 */
package app.auth.carrier;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.auth.carrier.invoke.ReflectionHelper;

import java.lang.reflect.Method;

/**
 * 无感取号的网络相关
 */
public class NetworkUtils {

	/**
	 * Despite its name, this holds the carrier label cached by OneClickCarrierService.getCarrier.
	 * Empty means not yet resolved. TelephonyUtils.clearCache resets it to empty.
	 */
	public static volatile String networkType = "";

	/**
	 * Set by the OneClickCarrierService constructor. getCarrier logs its inner carrier event only
	 * while this is non-null.
	 */
	public static NetworkCallback monitorCallback;

	public enum NetworkType2 {
		/**
		 * 未知网络类型。
		 */
		UNKNOWN(-1),
		/**
		 * 无可用网络。
		 */
		NONE(0),

		/**
		 * 当前连接的是移动网络，但无法确定是2G、3G还是4G。
		 */
		MOBILE(1),

		/**
		 * 2G
		 */
		MOBILE_2G(2),

		/**
		 * 3G
		 */
		MOBILE_3G(3),

		/**
		 * WiFi
		 */
		WIFI(4),

		/**
		 * 4G
		 */
		MOBILE_4G(5),
		;

		/**
		 * Numeric order matters: requestNumber treats any value below WIFI's 4 (UNKNOWN -1 through
		 * MOBILE_3G 3) as too weak, while MOBILE_4G at 5 passes.
		 */
		public final int nativeInt;

		NetworkType2(int value) {
			nativeInt = value;
		}

		public int getValue() {
			return nativeInt;
		}

		/**
		 * MOBILE counts as 2G because getNetworkType files EDGE, GPRS and unrecognised subtypes
		 * under MOBILE.
		 */
		public boolean is2G() {
			return this == MOBILE || this == MOBILE_2G;
		}

		public boolean isWifi() {
			return this == WIFI;
		}

		public boolean isAvailable() {
			return this != UNKNOWN && this != NONE;
		}
	}


	/**
	 * 详细的网络类型  2g,3g,4g
	 */
	public static String networkTypeToString(NetworkType2 networkType) {
		// UNKNOWN, NONE and null fall through every branch and yield the empty string.
		String result = "";
		if (networkType == NetworkType2.WIFI) {
			result = "wifi";
		} else if (networkType == NetworkType2.MOBILE_2G) {
			result = "2g";
		} else if (networkType == NetworkType2.MOBILE_3G) {
			result = "3g";
		} else if (networkType == NetworkType2.MOBILE_4G) {
			result = "4g";
		} else if (networkType == NetworkType2.MOBILE) {
			result = "mobile";
		}
		return result;
	}


	public static String getOperatorName(Context context) {
		// The reflective call may return null or a non-String value. A failed cast is swallowed,
		// so either case ends as the empty string.
		Object value = ReflectionHelper.invoke(context, Context.TELEPHONY_SERVICE, "getNetworkOperatorName");
		String operatorName = null;
		try {
			operatorName = (String) value;
		} catch (Throwable ignored) {
		}

		if (TextUtils.isEmpty(operatorName)) {
			operatorName = "";
		}

		return operatorName;
	}

	/**
	 * 获取详细的网络类型 2g,3g,4g,wifi
	 */
	public static NetworkType2 getNetworkType(final Context context) {
		NetworkType2 netType = NetworkType2.UNKNOWN;
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connMgr.getActiveNetworkInfo();
			// A missing or unavailable active network gives NONE; only an available one is
			// classified further.
			if (info == null || !info.isAvailable()) {
				// 网络无效，返回NONE类型。
				netType = NetworkType2.NONE;
			} else {
				int nType = info.getType();
				if (ConnectivityManager.TYPE_WIFI == nType) {
					// WiFi类型。
					netType = NetworkType2.WIFI;
				} else if (ConnectivityManager.TYPE_MOBILE == nType) {
					int nSubType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
					// If the reflective subtype lookup fails, nSubType stays NETWORK_TYPE_UNKNOWN
					// and the switch's default branch reports plain MOBILE.
					Object subType = ReflectionHelper.invoke(context, Context.TELEPHONY_SERVICE, "getNetworkType");
					try {
						nSubType = (Integer) subType;
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 移动网络，需要细分子类型。
					switch (nSubType) {
						// 3G
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							netType = NetworkType2.MOBILE_3G;
							break;

						// 4G
						case TelephonyManager.NETWORK_TYPE_LTE:
							netType = NetworkType2.MOBILE_4G;
							break;

						// type not hit
						default:
							// 其它网络类型，如：EDGE、GPRS等2G网络
							netType = NetworkType2.MOBILE;
							break;
					}
				} else {
					// 其它网络
					netType = NetworkType2.MOBILE;
				}
			}
		} catch (Throwable throwable) {
			// Any failure here, such as a null context or ConnectivityManager, is reported as
			// MOBILE rather than UNKNOWN.
			netType = NetworkType2.MOBILE;
		}

		return netType;
	}


	public static boolean isMobileDataEnabled(Context context, ConnectivityManager connectivityManager) {
		try {
			if (!TelephonyUtils.isSimReady(context)) {//如果sim卡未准备好
				return false;
			} else {
				// getMobileDataEnabled is not a public method, so it is looked up with
				// getDeclaredMethod and made accessible. A lookup or invoke failure lands in the
				// catch and returns false.
				Method method = connectivityManager.getClass().getDeclaredMethod("getMobileDataEnabled");
				if (method != null) {
					method.setAccessible(true);
					return (boolean) method.invoke(connectivityManager);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	


	// 1：只有蜂窝流量 3：流量和WiFi均有
	public static boolean isWifiOrMobile(final int type) {
		// Takes the codes returned by OneClickCarrierService.detectNetworkType. Code 2 (WiFi
		// only), 0 and -1 give false.
		return type == 1 || type == 3;
	}


}
