/*
 * Robolectric tests drive AppRater's rate prompt, app-wall prompt, ad decision and market links
 * against a launched MainActivity. Each prompt is answered through the latest AlertDialog, and the
 * outcome is read back from the "apprater" preferences and from the queue of started intents.
 * Clearing those preferences between phases resets a prompt so it can show again. One test drops
 * the active network, which makes both prompts refuse to show.
 */
package com.talsator.increase.wifi.signal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import com.GDzxczN.RtqVeee111898.Airpush;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rate and app-wall prompts, the ad decision and the market links. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest
{
	/**
	 * This is the preferences file whose flags the assertions check after each prompt; tests clear
	 * it to start a phase afresh.
	 */
	static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
	}

	/**
	 * A null active NetworkInfo makes NetworkUtils.isNetworkConnected return false.
	 */
	static void networkDown(Context context)
	{
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	static void click(int button)
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling by zero runs only the tasks already due, so preference writes and started intents
		// are in place before the next assertion.
		MainActivityTest.idle(0);
	}

	@Test
	public void rateOpensOwnMarketPageOnceAndCancelOnlySetsTheFlag()
	{
		MainActivity activity = MainActivityTest.launch();
		assertTrue(AppRater.showRateDialogIfNecessary(activity));
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(prefs(activity).getBoolean("dontshowagain", false));
		assertEquals("market://details?id=com.talsator.increase.wifi.signal", MainActivityTest.lastIntent(activity));
		// Once dontshowagain is set, the rate prompt refuses to show.
		assertFalse(AppRater.showRateDialogIfNecessary(activity));

		prefs(activity).edit().clear().commit();
		assertTrue(AppRater.showRateDialogIfNecessary(activity));
		click(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(prefs(activity).getBoolean("dontshowagain", false));
		// The previous intent was already taken from the queue, so null here means Neutral started
		// nothing.
		assertNull(MainActivityTest.lastIntent(activity));
	}

	@Test
	public void appWallCountsNoAsOneAndYesOrRandomAsTwoUntilPast3()
	{
		MainActivity activity = MainActivityTest.launch();
		Airpush airpush = new Airpush(activity);
		// Each row is a button and the counter it must leave: No adds 1 (0 to 1), Yes adds 2 (1 to
		// 3), Neutral adds 2 (3 to 5). At 5 the wall no longer shows.
		int[][] steps = { { AlertDialog.BUTTON_NEGATIVE, 1 }, { AlertDialog.BUTTON_POSITIVE, 3 },
				{ AlertDialog.BUTTON_NEUTRAL, 5 } };
		for (int[] step : steps)
		{
			assertTrue(AppRater.showAppWallIfNecessary(activity, airpush));
			click(step[0]);
			assertEquals(step[1], prefs(activity).getInt("dontshowagain_appwall", 0));
		}
		assertTrue(MainActivityTest.logged("Airpush", "startSmartWallAd"));
		assertFalse(AppRater.showAppWallIfNecessary(activity, airpush));
	}

	@Test
	public void noPromptWithoutNetwork()
	{
		MainActivity activity = MainActivityTest.launch();
		networkDown(activity);
		assertFalse(AppRater.showRateDialogIfNecessary(activity));
		assertFalse(AppRater.showAppWallIfNecessary(activity, new Airpush(activity)));
	}

	@Test
	public void adDecision()
	{
		MainActivity activity = MainActivityTest.launch();
		prefs(activity).edit().clear().commit();
		assertTrue(AppRater.isToShowAd(activity));
		// A second call also gives true, so the first call on fresh preferences does not switch
		// ads off.
		assertTrue(AppRater.isToShowAd(activity));

		prefs(activity).edit().clear().putBoolean("dontshowagain", true).commit();
		assertFalse(AppRater.isToShowAd(activity));
		// Even for a rated user, the call leaves isnewuser set to true.
		assertTrue(prefs(activity).getBoolean("isnewuser", false));
	}

	@Test
	public void showAppOpensTheGivenPackagesMarketPage()
	{
		MainActivity activity = MainActivityTest.launch();
		AppRater.showApp(activity, "org.example.other");
		assertEquals("market://details?id=org.example.other", MainActivityTest.lastIntent(activity));
	}

	@Test
	public void marketLinksWithoutAStoreAppDoNotCrash()
	{
		MainActivity activity = MainActivityTest.launch();
		// With checkActivities on, starting an intent that no activity resolves throws, as on a
		// device without a store app. The test passes only if each of these calls survives that.
		shadowOf(activity.getApplication()).checkActivities(true);
		AppRater.startRate(activity);
		AppRater.showAllMyApp(activity, AppRater.FOR_GOOGLE);
		AppRater.showApp(activity, "org.example.other");
	}
}
