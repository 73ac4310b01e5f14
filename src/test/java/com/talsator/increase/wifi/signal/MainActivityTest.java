/*
 * Robolectric tests launch MainActivity and check its layout for new and rated users. They also
 * cover the boost and revert run behind the start button, with its progress dialog, and the
 * prompts that follow. Finally they check the side buttons, the options menu and Back. Helpers
 * advance the main looper by a set time, read logs by tag, read the drawable behind the start
 * button and take started intents from the queue. Many tests depend on the order of looper tasks,
 * so they step or idle the clock explicitly.
 */
package com.talsator.increase.wifi.signal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.ViewGroup;
import com.android.internal.view.menu.MenuBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The screen, the boost handler, its buttons, menu and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	static MainActivity launch()
	{
		// setup carries the activity through create, start, resume and visible, so views are laid
		// out.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static MainActivity launchRated()
	{
		// The flag is written before the activity is created, so its startup already sees a rated
		// user; commit writes synchronously.
		AppRaterTest.prefs(RuntimeEnvironment.getApplication()).edit().putBoolean("dontshowagain", true).commit();
		return launch();
	}

	static void idle(long millis)
	{
		// Advances the main looper's clock by the given time and runs every task that falls due;
		// zero runs only the tasks already due.
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	static boolean logged(String tag, String text)
	{
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}

	static ViewGroup container(MainActivity activity, int id)
	{
		return (ViewGroup) activity.findViewById(id);
	}

	static int background(MainActivity activity)
	{
		// Gives the resource id the background was created from, so R.drawable.open and
		// R.drawable.stop tell which way the next click goes.
		return shadowOf(activity.findViewById(R.id.btn_start).getBackground()).getCreatedFromResId();
	}

	static String message(ProgressDialog dialog)
	{
		return shadowOf(dialog).getMessage().toString();
	}

	static String lastIntent(MainActivity activity)
	{
		// Each call takes one intent off the queue, so a later call only sees intents started
		// after it.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getDataString();
	}

	@Test
	public void launchShowsChartButtonsAndAdForNewUser()
	{
		MainActivity activity = launch();
		assertNotNull(activity.getSupportActionBar());
		assertTrue(activity.findViewById(R.id.wifiSingnalTestView).getHeight() > 0);
		assertEquals(R.drawable.open, background(activity));
		// A new user gets two side buttons (top apps and rate) and one ad view whose failed load
		// is logged; a rated user gets one button and no ad.
		assertEquals(2, container(activity, R.id.right_container).getChildCount());
		assertEquals(1, container(activity, R.id.adcontainer).getChildCount());
		assertTrue(logged("MainActivity", "failed to receive ad"));
		assertTrue(logged("Airpush", "startPushNotification"));
	}

	@Test
	public void launchForRatedUserShowsOneBigButtonAndNoAd()
	{
		MainActivity activity = launchRated();
		assertEquals(1, container(activity, R.id.right_container).getChildCount());
		assertEquals(0, container(activity, R.id.adcontainer).getChildCount());
	}

	@Test
	public void boostThenRevert()
	{
		MainActivity activity = launch();
		DiagramView chart = (DiagramView) activity.findViewById(R.id.wifiSingnalTestView);
		activity.findViewById(R.id.btn_start).performClick();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Each step draws a frame, which moves Robolectric's clock on: step through one task at a time.
		for (int i = 0; i < 1000 && dialog.getProgress() < 50; i++)
		{
			ShadowLooper.shadowMainLooper().runOneTask();
		}
		assertEquals("Reduceing wifi interference...", message(dialog));
		idle(3000);
		assertFalse(dialog.isShowing());
		assertEquals(R.drawable.stop, background(activity));
		// After a finished boost the newest raw sample equals the raised one; after the revert
		// they differ again.
		assertEquals(DiagramViewTest.increase(chart).get(0), DiagramViewTest.actual(chart).get(0));
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate this app", shadowOf(rate).getTitle());
		// Neutral sets dontshowagain, so the prompt that shows after the revert is not this rate
		// prompt.
		AppRaterTest.click(AlertDialog.BUTTON_NEUTRAL);

		activity.findViewById(R.id.btn_start).performClick();
		// The same dialog object is reused, with its message switched for the revert direction.
		assertEquals("Reverting Changes...", message(dialog));
		idle(3000);
		assertFalse(dialog.isShowing());
		assertEquals(R.drawable.open, background(activity));
		assertNotEquals(DiagramViewTest.increase(chart).get(0), DiagramViewTest.actual(chart).get(0));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void finishedBoostOffersAppWallWhenRated()
	{
		MainActivity activity = launchRated();
		activity.findViewById(R.id.btn_start).performClick();
		idle(3000);
		// A rated user is offered the app wall in place of the rate prompt; the title is matched
		// exactly, trailing space included.
		assertEquals("Support by Advertisement ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void cancelLeavesStateAndNextClickRepeatsDirection()
	{
		MainActivity activity = launch();
		activity.findViewById(R.id.btn_start).performClick();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Running one task starts the boost before it is cancelled part-way. The state stays open,
		// and the next click starts the same direction again from its first message.
		ShadowLooper.shadowMainLooper().runOneTask();
		dialog.cancel();
		idle(3000);
		assertEquals(R.drawable.open, background(activity));
		assertSame(dialog, ShadowDialog.getLatestDialog());
		activity.findViewById(R.id.btn_start).performClick();
		assertEquals("Initializing...", message(dialog));
	}

	@Test
	public void destroyDuringBoostStopsItAndClosesTheDialog()
	{
		org.robolectric.android.controller.ActivityController<MainActivity> controller =
				Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		activity.findViewById(R.id.btn_start).performClick();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		ShadowLooper.shadowMainLooper().runOneTask();
		// Destroy must close the dialog at once, and the tasks idled afterwards must not flip the
		// button to stop.
		controller.pause().stop().destroy();
		assertFalse(dialog.isShowing());
		idle(3000);
		assertEquals(R.drawable.open, background(activity));
	}

	@Test
	public void topAppsAndRateButtons()
	{
		MainActivity activity = launch();
		ViewGroup right = container(activity, R.id.right_container);
		right.getChildAt(0).performClick();
		// The top-apps button acts like Yes on the app wall: it adds 2 to the counter and starts
		// the smart wall.
		assertEquals(2, AppRaterTest.prefs(activity).getInt("dontshowagain_appwall", 0));
		assertTrue(logged("Airpush", "startSmartWallAd"));
		right.getChildAt(1).performClick();
		assertEquals("market://details?id=com.talsator.increase.wifi.signal", lastIntent(activity));
	}

	@Test
	public void moreMyAppsOpensPublisherSearch()
	{
		MainActivity activity = launch();
		// An internal MenuBuilder gives a real menu to inflate into without an action bar. Its
		// first item, More, has a submenu whose first entry opens a publisher search.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		android.view.MenuItem more = menu.getItem(0);
		assertEquals("More", more.getTitle());
		activity.onOptionsItemSelected(more.getSubMenu().getItem(0));
		assertEquals("market://search?q=pub:Example Studio", lastIntent(activity));
	}

	@Test
	public void backOpensHomeScreen()
	{
		MainActivity activity = launch();
		activity.onBackPressed();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
		// Back opens the home screen instead of finishing the activity.
		assertFalse(activity.isFinishing());
	}
}
