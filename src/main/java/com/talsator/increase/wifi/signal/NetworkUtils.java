/*
 * Two static checks read connectivity from the system ConnectivityManager. A null NetworkInfo
 * counts as not connected, so callers get false rather than a null dereference.
 */
package com.talsator.increase.wifi.signal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers from the ConnectivityManager whether any network, or a Wi-Fi network, is connected.
 */
public class NetworkUtils
{
	public static boolean isNetworkConnected(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return null != info && info.isConnected();
	}

	public static boolean isWifiConnected(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The Wi-Fi entry is looked up by type whether or not it is the active network, so this
		// can be true while another network is the active one.
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return null != info && info.isConnected();
	}
}
