/*
 * Keeps a private "apprater" preferences file that records whether the rate prompt was answered,
 * whether the user counts as new, and a score for the app-wall prompt, and uses it to decide which
 * dialogs to show. app_launched should run first, because startRate builds its store link from
 * APP_PNAME, which otherwise still holds the placeholder. Both dialogs are stored in the shared
 * static mDialog, and their button handlers dismiss through it, so the handlers close whichever
 * dialog was created last.
 */
package com.talsator.increase.wifi.signal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;

import com.GDzxczN.RtqVeee111898.Airpush;
import com.umeng.analytics.MobclickAgent;

public class AppRater
{
	private static String TAG = "APPRATER";
	private final static String DONT_SHOW_RATE = "dontshowagain";
	static final String DONT_SHOW_APPWALL = "dontshowagain_appwall";
	static final String IS_OLD_USER = "isnewuser";
	public final static int FOR_GOOGLE = 0;

	private static String APP_TITLE = "YOUR-APP-NAME";
	private static String APP_PNAME = "YOUR-PACKAGE-NAME";
	static AlertDialog mDialog = null;

	public static void app_launched(final Activity activity)
	{
		APP_TITLE = activity.getResources().getString(R.string.app_name);
		APP_PNAME = activity.getPackageName();
	}

	public static Editor getEditor(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		return prefs.edit();
	}

	public static boolean isRated(Activity activity)
	{
		return activity.getSharedPreferences("apprater", Context.MODE_PRIVATE).getBoolean(DONT_SHOW_RATE, false);
	}

	/**
	 * Returns true for a new user and records the answer under IS_OLD_USER the first time. If the
	 * flag is present, a stored false gives true. If only the rate flag exists, the user had
	 * answered the rate prompt before this flag was written, so the user is marked old and false
	 * is returned. On a fresh install neither key exists, so false is stored and true is returned,
	 * and later calls read that stored false.
	 */
	public static boolean isToShowAd(Activity activity)
	{
		boolean result = false;

		SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.contains(IS_OLD_USER))
		{
			if (!prefs.getBoolean(IS_OLD_USER, false))
			{
				result = true;
			}
		}

		else if (prefs.contains(DONT_SHOW_RATE))
		{
			setPreferenceBoolean(activity, IS_OLD_USER, true);
		}

		else
		// neither key is found, 2 possibilities:
		// a) first use, or
		// b) old user.
		{
			setPreferenceBoolean(activity, IS_OLD_USER, false);
			result = true;
		}
		return result;
	}

	/**
	 * Shows the prompt only while the rate flag is unset and a network is up, and returns whether
	 * it was shown. Both buttons set the flag, so an answered prompt never appears again. Closing
	 * the dialog with Back leaves the flag unset, so the prompt can come back.
	 */
	public static boolean showRateDialogIfNecessary(final Activity activity)
	{
		boolean result;
		if (!isRated(activity) && NetworkUtils.isNetworkConnected(activity))
		{
			AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
			alertbuilder.setTitle(R.string.rate_title);
			alertbuilder.setMessage(R.string.rate_content);
			alertbuilder.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					mDialog.dismiss();
					setPreferenceBoolean(activity, DONT_SHOW_RATE, true);
					MobclickAgent.onEvent(activity, "gorate");
					startRate(activity);
				}
			});

			alertbuilder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					setPreferenceBoolean(activity, DONT_SHOW_RATE, true);
					mDialog.dismiss();
				}
			});

			mDialog = alertbuilder.create();
			mDialog.show();
			result = true;
		}

		else
		{
			result = false;
		}

		return result;
	}

	/**
	 * Uses the package name saved by app_launched. No new-task flag is added, because the caller
	 * passes an Activity.
	 */
	public static void startRate(Activity activity)
	{
		startMarket(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
	}

	/**
	 * Swallows ActivityNotFoundException, so these helpers do nothing on a device where no app can
	 * handle the market URI.
	 */
	private static void startMarket(Context context, Intent intent)
	{
		try
		{
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			// No app-store application is installed, so there is nothing to open.
		}
	}

	/**
	 * Only FOR_GOOGLE opens anything; any other value returns without action.
	 * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
	 */
	public static void showAllMyApp(Context context, int whcihMarket)
	{
		switch (whcihMarket)
		{
		case FOR_GOOGLE:
		{
			Intent goToGooglePlay = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pub:Example Studio"));
			goToGooglePlay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startMarket(context, goToGooglePlay);
			break;
		}

		}
	}

	public static void showApp(Context context, String proPackageName)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("market://details?id=" + proPackageName));
		startMarket(context, intent);

	}

	/**
	 * The stored int is a score, and the prompt shows while it is at most 3. Declining adds 1 and
	 * either accepting button adds 2. For example, declining every time shows the prompt at scores
	 * 0, 1, 2 and 3, so four times. Accepting every time goes 0 to 2 to 4, so twice.
	 */
	public static boolean showAppWallIfNecessary(final Activity context, final Airpush airpush)
	{
		boolean result = false;

		SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		final int showtime = prefs.getInt(DONT_SHOW_APPWALL, 0);

		if (showtime <= 3 && NetworkUtils.isNetworkConnected(context))
		{
			AlertDialog.Builder alertbuilder = new AlertDialog.Builder(context);
			alertbuilder.setTitle("Support by Advertisement ");

			alertbuilder
					.setMessage("Thank you for downloading! Do you want to get more cool apps to support us? (Particularly financial support)");

			alertbuilder.setNegativeButton("No, thanks-.-", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{

					// showtime is the value read when the dialog was built, not a fresh read at
					// click time.
					setPreferenceInt(context, DONT_SHOW_APPWALL, showtime + 1);
					mDialog.dismiss();
				}
			});

			alertbuilder.setPositiveButton("Yes(^O^)", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					mDialog.dismiss();
					setPreferenceInt(context, DONT_SHOW_APPWALL, showtime + 2);
					airpush.startSmartWallAd();
					MobclickAgent.onEvent(context, "appwall");
				}
			});

			alertbuilder.setNeutralButton("Random.T^T", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					mDialog.dismiss();
					setPreferenceInt(context, DONT_SHOW_APPWALL, showtime + 2);
					airpush.startSmartWallAd();
					MobclickAgent.onEvent(context, "appwall");
				}
			});

			mDialog = alertbuilder.create();
			mDialog.show();
			result = true;
		}

		return result;
	}

	/**
	 * commit writes synchronously, so a read that follows immediately sees the new value.
	 */
	private static void setPreferenceBoolean(Context context, String key, boolean value)
	{
		Editor ed = getEditor(context);
		ed.putBoolean(key, value);
		ed.commit();
	}

	static void setPreferenceInt(Context context, String key, int i)
	{
		Editor ed = getEditor(context);
		ed.putInt(key, i);
		ed.commit();
	}
}
