/*
 * Robolectric tests check the chart view inside MainActivity: how often it samples, the raw and
 * raised values it keeps, and that sampling stops on pause and restarts on resume. Both private
 * lists are read by reflection, and the newest value sits at index 0. The Wi-Fi connection and
 * RSSI are faked before setup, so the first sample already sees them.
 */
package com.talsator.increase.wifi.signal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** The live chart's sampling, its raised values and its start and stop. */
@RunWith(RobolectricTestRunner.class)
public class DiagramViewTest
{
	static List<Integer> actual(DiagramView chart)
	{
		// The string must match the declared field name exactly, or reflection fails at run time.
		return ReflectionHelpers.getField(chart, "mListOrignalValues");
	}

	static List<Integer> increase(DiagramView chart)
	{
		return ReflectionHelpers.getField(chart, "mIncreaseValues");
	}

	static DiagramView chart(ActivityController<MainActivity> controller)
	{
		return (DiagramView) controller.get().findViewById(R.id.wifiSingnalTestView);
	}

	@Test
	public void samplesWifiRssiEvery500msAndStopsOnPause()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		MainActivity activity = controller.get();
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The expected raw sample of 42 equals 100 plus this RSSI of -58.
		shadowOf(info).setRssi(-58);
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		controller.setup();
		MainActivityTest.idle(2000);
		int count = actual(chart(controller)).size();
		// 2000 ms at one sample per 500 ms gives about 4 samples; the 4 to 6 window allows for a
		// sample at start and for timer edges.
		assertTrue(count >= 4 && count <= 6);
		assertEquals(42, (int) actual(chart(controller)).get(0));
		// For 42, the raised value must be 30 to 37 above it, so it falls in 72 to 79.
		assertTrue(increase(chart(controller)).get(0) >= 72 && increase(chart(controller)).get(0) <= 79);
		controller.pause();
		MainActivityTest.idle(2000);
		// While paused no sample is added, so the count stays where it was.
		assertEquals(count, actual(chart(controller)).size());
		controller.resume();
		MainActivityTest.idle(2000);
		assertTrue(actual(chart(controller)).size() > count);
	}

	@Test
	public void withoutWifiSamplesStayIn25To39AndAtMost80AreKept()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Without Wi-Fi, 50000 ms at 500 ms would give 100 samples, but both lists stop growing at
		// 80.
		MainActivityTest.idle(50000);
		List<Integer> values = actual(chart(controller));
		assertEquals(80, values.size());
		assertEquals(80, increase(chart(controller)).size());
		for (int value : values)
		{
			assertTrue(value >= 25 && value <= 39);
		}
	}

	@Test
	public void raisedValuesFollowTheRangesOfEachBand()
	{
		DiagramView chart = chart(Robolectric.buildActivity(MainActivity.class).setup());
		// Each row is an input, then the lowest and highest raised value allowed. For example, 20
		// must become 60 to 67, 4 must become exactly 6, and 100 stays 100.
		int[][] bands = { { 4, 6, 6 }, { 20, 60, 67 }, { 45, 75, 82 }, { 65, 85, 92 }, { 75, 85, 92 }, { 85, 90, 94 },
				{ 95, 95, 100 }, { 100, 100, 100 } };
		for (int[] band : bands)
		{
			// Calling the private addToList feeds an exact value past the sampler; it lands at
			// index 0 of both lists.
			ReflectionHelpers.callInstanceMethod(chart, "addToList",
					ReflectionHelpers.ClassParameter.from(int.class, band[0]));
			int raised = increase(chart).get(0);
			assertTrue(band[0] + " -> " + raised, raised >= band[1] && raised <= band[2]);
			// The raw list keeps the input unchanged; only the raised list is altered.
			assertEquals(band[0], (int) actual(chart).get(0));
		}
	}
}
