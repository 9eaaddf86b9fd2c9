/*
 * Reports network state through ConnectivityManager. Only the presence and type name of the active
 * network are checked, not whether it can actually reach the internet.
 */
package com.cmcm.game.center.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatusHandler {
	/**
	 * 获取当前网络是否可用
	 */
	public static boolean isNetWorkAvaliable(Context context) {
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return mConnectivity.getActiveNetworkInfo() != null;
	}

	/**
	 * 获取当前网络类型：wifi，移动网络
	 */
	public static String getConnectedNetName(Context context) {
		String netName = getNetworkTypeName(context);
		if(netName==null){
			return null;
		}else{
			// Returns null when there is no active network. Any type name other than wifi,
			// including an empty one, maps to the mobile-network label.
			return netName.trim().equalsIgnoreCase("wifi")?"wifi":"移动网络";
		}
	}
	private static String getNetworkTypeName(Context ctx) {
		ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		// A null type name becomes an empty string, so the caller reports mobile rather than no
		// network.
		return info == null ? null : info.getTypeName() == null ? "" : info
				.getTypeName();
	}
}
