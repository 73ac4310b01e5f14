/*
 * Stand-in for the Airpush ad SDK, which no registry serves: it logs what was asked and does
 * nothing else.
 */
package com.GDzxczN.RtqVeee111898;

import android.content.Context;
import android.util.Log;

public class Airpush
{
	private static final String TAG = "Airpush";

	public Airpush(Context context)
	{
	}

	public void startPushNotification(boolean test)
	{
		Log.i(TAG, "startPushNotification(" + test + ")");
	}

	public void startSmartWallAd()
	{
		Log.i(TAG, "startSmartWallAd");
	}
}
