/*
 * Static helpers for connectivity state, the Wi-Fi MAC address, the local IPv4 address and the
 * device model. Most connectivity checks go through getActiveNetworkInfo, which returns null when
 * the service lookup throws, so callers treat a failure the same as having no network.
 * checkNetwork shows a dialog whose check-network button opens system settings through
 * NetworkSettingsListener.
 */
package com.lanvemex.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.ui.view.CustomDialog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Settings2 {

	/**
	 * Uses the application context, so it can run without a caller's context; otherwise it works
	 * like isNetworkAvailable(Context).
	 */
	public static boolean isNetworkAvailable() {
		Context context = UApplication.getInstance().getApplicationContext();
		NetworkInfo networkInfo = getActiveNetworkInfo(context);
		return networkInfo != null ? networkInfo.isAvailable() : false;
	}

	/**
	 * 是否是wifi网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifi(Context context) {
		final NetworkInfo net = getActiveNetworkInfo(context);
		return net != null && net.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static int getNetworkType(Context context) {
		final NetworkInfo net = getActiveNetworkInfo(context);
		// With no readable network info the type falls back to TYPE_WIFI; isWifi checks the
		// network info itself and reports false with no connection.
		return net != null ? net.getType() : ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Returns the literal text "null" when the MAC is empty or the lookup fails, never a null
	 * reference.
	 */
	public static String getMacAddress2() {
		String str = "null";
		try {
		WifiManager wifimanager = (WifiManager) (UApplication.getInstance())
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifimanager.getConnectionInfo();
		str = wifiinfo.getMacAddress();
		if (TextUtils.isEmpty(str)) {
			str = "null";
		}
		} catch (Exception e) {
		} catch (Error e) {
		}
		return str;
	}
	
	public static String getLocalIpAddress() {
		String strDefaultIP = "127.0.0.1";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Each non-loopback IPv4 address overwrites the previous one, so the last one
					// enumerated across all interfaces is kept.
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						strDefaultIP = inetAddress.getHostAddress().toString();
					}
				}
			}

		} catch (SocketException ex) {
		} catch (Exception e) {

		} catch (Error e) {

		}
		// If the chosen address is no valid IPv4 address, loopback is returned instead.
		if (!isValidIp(strDefaultIP)) {
			strDefaultIP = "127.0.0.1";
		}
		return strDefaultIP;
	}
	
	/**
	 * A null context falls back to the application context, and the dialog is shown on that
	 * context. Returns false after showing the dialog and true when a network is available.
	 */
	public static boolean checkNetwork(Context context) {
		if (context == null) {
			context = UApplication.getInstance().getApplicationContext();
		}
		if (!isNetworkAvailable()) {
			CustomDialog.showAlertDialog(context, context
					.getString(R.string.dialog_btn_alert), context
					.getString(R.string.network_error_goto_setting), context
					.getString(R.string.dialog_btn_check_net),
					new NetworkSettingsListener(context), context
							.getString(R.string.dialog_btn_cancel), null);
			return false;
		}
		return true;
	}

	/**
	 * Catches any Exception from the service lookup and returns null, which every caller reads as
	 * no network.
	 */
	private static NetworkInfo getActiveNetworkInfo(Context context) {
		try {
		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return mgr.getActiveNetworkInfo();
		} catch (Exception e) {
		}
		return null;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo networkInfo = getActiveNetworkInfo(context);
		return networkInfo != null ? networkInfo.isAvailable() : false;
	}

	/**
	 * Only mobile connections report a subtype; Wi-Fi or no connection gives NETWORK_TYPE_UNKNOWN,
	 * so is2G and is3G both return false.
	 */
	private static int getMobileSubtype() {
		NetworkInfo net = getActiveNetworkInfo(UApplication.getInstance());
		return net != null && net.getType() == ConnectivityManager.TYPE_MOBILE ? net.getSubtype()
				: TelephonyManager.NETWORK_TYPE_UNKNOWN;
	}

	public static boolean is2G() {
		switch (getMobileSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return true;
		default:
			return false;
		}
	}

	public static boolean is3G() {
		switch (getMobileSubtype()) {
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return true;
		default:
			return false;
		}
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * A dotted IPv4 address of four numbers from 0 to 255.
	 */
	public static boolean isValidIp(String ip) {
		if (TextUtils.isEmpty(ip) || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
			return false;
		}
		for (String part : ip.split("\\.")) {
			if (Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}
}
