/*
 * Drives a single screen that switches a boost state on and off through a timed progress dialog,
 * while also showing banner ads and rating prompts. A click on the start button calls
 * showProgressDialog, which clears pending messages, resets mIndex and posts the first
 * UPDATE_PROGRESS or REVERT message. mHanlder then re-posts that message to itself until the count
 * passes MAXVALUE, and on finishing it flips mIsStart, the button image and the DiagramView's
 * enabled flag. mIndex, mIsStart and mProgressDialog are shared by the click path, the handler and
 * the cancel listener, all on the main thread. onCreate must run first, because it builds the
 * dialog, the buttons and mAirpush that later callbacks use.
 */
package com.talsator.increase.wifi.signal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.GDzxczN.RtqVeee111898.Airpush;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends SherlockActivity implements
		View.OnClickListener, AdListener {
	private static final String TAG = "MainActivity";
	/**
	 * Message codes for mHanlder: UPDATE_PROGRESS walks through staged texts toward the on state,
	 * and REVERT walks back to the off state under one fixed text.
	 */
	private static final int UPDATE_PROGRESS = 0;
	private static final int REVERT = 1;
	/**
	 * Dialog ids accepted by showProgressDialog; they are a separate value space from the message
	 * codes, even though DIALOG_ACCLERATE and REVERT are both 1.
	 */
	private static final int DIALOG_ACCLERATE = 1;
	private static final int DIALOG_DEACCLERATE = 2;
	/**
	 * Both the progress bar maximum and the step limit: mIndex runs 0 through 180, so one run
	 * posts 181 messages and takes at least about 1.8 s at 10 ms apart.
	 */
	private static final int MAXVALUE = 180;

	private DiagramView mWifiRSSIView;
	private Button mBtnStart;
	private Button mBtnTopApps;
	private Button mBtnRate;
	/**
	 * Set true only when an UPDATE_PROGRESS run completes and false when a REVERT run completes; a
	 * cancelled run leaves it unchanged, so the next click repeats the same direction.
	 */
	private boolean mIsStart = false;
	private ProgressDialog mProgressDialog;

	/**
	 * Current step, shared by both message paths and reset to 0 only in showProgressDialog.
	 */
	private int mIndex = 0;

	// Advances the progress dialog one step every 10 ms until MAXVALUE is passed
	Handler mHanlder = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_PROGRESS:
				String showText = "";
				// The stage text is chosen by range; for example, mIndex 45 falls in 40–59 and
				// shows the interference text. At mIndex 180 no range matches, so an empty message
				// is set just before the dialog is dismissed.
				if (mIndex < 15) {
					showText = "Initializing...";
				} else if (mIndex < 40) {
					showText = "Estimating wifi coverage...";
				} else if (mIndex < 60) {
					showText = "Reduceing wifi interference...";
				} else if (mIndex < 90) {
					showText = "Changing wireless channel...";
				} else if (mIndex < 120) {
					showText = "Improving DHCP...";
				} else if (mIndex < 140) {
					showText = "Increasing antenna strength...";
				} else if (mIndex < 160) {
					showText = "Boosting wifi signal...";
				} else if (mIndex < 180) {
					showText = "Saving device properties...";
				}
				mProgressDialog.setMessage(showText);
				mProgressDialog.setProgress(mIndex);
				mIndex++;
				// Runs once mIndex reaches 181: it drops any stray queued step and shows the on
				// state. The app wall is offered only when the rate dialog was not shown.
				if (mIndex > MAXVALUE) {
					removeMessages(UPDATE_PROGRESS);
					mProgressDialog.dismiss();
					mBtnStart.setBackgroundResource(R.drawable.stop);
					mWifiRSSIView.enable(true);
					mIsStart = true;
					if (!AppRater.showRateDialogIfNecessary(MainActivity.this)) {
						AppRater.showAppWallIfNecessary(MainActivity.this,
								mAirpush);
					}
				} else {
					// Each step schedules the next one, so the chain ends only here, through
					// cancel, onDestroy, or showProgressDialog clearing it.
					mHanlder.sendMessageDelayed(
							mHanlder.obtainMessage(UPDATE_PROGRESS), 10);
				}
				break;
			case REVERT:
				// The revert path keeps the fixed text set in showProgressDialog and only advances
				// the bar.
				mProgressDialog.setProgress(mIndex);
				mIndex++;
				if (mIndex > MAXVALUE) {
					removeMessages(REVERT);
					mProgressDialog.dismiss();
					mBtnStart.setBackgroundResource(R.drawable.open);
					mWifiRSSIView.enable(false);
					mIsStart = false;
					if (!AppRater.showRateDialogIfNecessary(MainActivity.this)) {
						AppRater.showAppWallIfNecessary(MainActivity.this,
								mAirpush);
					}
				} else {
					mHanlder.sendMessageDelayed(
							mHanlder.obtainMessage(REVERT), 10);
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	private static int TOPAPP_ID = 1111111;
	private static int RATE_ID = 1111112;
	/**
	 * Menu title that onOptionsItemSelected matches by string, so renaming it changes both the
	 * menu item and that check.
	 */
	private static String MORE_MY_APP = "More my Apps";
	private AdView mAdView;
	AlertDialog mDialog = null;
	public static int THEME = R.style.Theme_Sherlock;
	Airpush mAirpush;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be applied before super.onCreate and setContentView so that the
		// inflated views use it.
		setTheme(THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_test);
		AppRater.app_launched(this);

		mWifiRSSIView = (DiagramView) findViewById(R.id.wifiSingnalTestView);
		mWifiRSSIView.setActivity(this);
		mBtnStart = (Button) findViewById(R.id.btn_start);
		// A rated user gets one large top-apps button; otherwise a smaller top-apps button and a
		// rate button share right_container with equal weight 1.0.
		if (AppRater.isRated(this)) {
			mBtnTopApps = new Button(this);
			mBtnTopApps.setBackgroundResource(R.drawable.btn_topapps_big);
			((LinearLayout) findViewById(R.id.right_container)).addView(
					mBtnTopApps, new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		} else {
			mBtnTopApps = new Button(this);
			mBtnTopApps.setBackgroundResource(R.drawable.btn_topapps);
			mBtnRate = new Button(this);
			mBtnRate.setBackgroundResource(R.drawable.btn_rate);
			((LinearLayout) findViewById(R.id.right_container)).addView(
					mBtnTopApps, new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
			((LinearLayout) findViewById(R.id.right_container)).addView(
					mBtnRate, new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
			mBtnRate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(MainActivity.this, "rate");
					AppRater.startRate(MainActivity.this);
				}
			});
		}
		mBtnStart.setOnClickListener(this);
		mBtnTopApps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the stored dontshowagain_appwall count from the apprater preferences (0
				// when absent) and writes it back increased by 2 before opening the wall.
				SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);

				int showtime = prefs.getInt(AppRater.DONT_SHOW_APPWALL, 0);

				AppRater.setPreferenceInt(MainActivity.this,
						AppRater.DONT_SHOW_APPWALL, showtime + 2);
				mAirpush.startSmartWallAd();
				MobclickAgent.onEvent(MainActivity.this, "topapp");
			}
		});

		// Built once and reused by every run; its maximum matches MAXVALUE so that
		// setProgress(mIndex) fills the bar exactly.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(MAXVALUE);
		// Cancelling stops both message chains; mIndex and mIsStart keep their current values
		// until the next showProgressDialog call.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mHanlder.removeMessages(UPDATE_PROGRESS);
				mHanlder.removeMessages(REVERT);
			}
		});
		// 广告条
		mAdView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

		// The ad view is always created, so onDestroy can destroy it, but it is attached and
		// loaded only when AppRater allows ads.
		if (AppRater.isToShowAd(this)) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.adcontainer);
			layout.addView(mAdView);
			AdRequest request = new AdRequest();
			mAdView.setAdListener(this);
			mAdView.loadAd(request);
		}

		// mAirpush is created at the end of onCreate; the top-apps listener and the handler's
		// finishing steps read it later.
		mAirpush = new Airpush(getApplicationContext());
		mAirpush.startPushNotification(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		SubMenu subMenu1 = menu.addSubMenu("More");
		subMenu1.add(MORE_MY_APP);
		MenuItem subMenu1Item = subMenu1.getItem();
		subMenu1Item.setIcon(R.drawable.menu_moreoverflow);
		subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// Handle item selection
		String title = (String) item.getTitle();
		// Menu selections are matched by title text, not by item id.
		if (title.equals(MORE_MY_APP)) {
			AppRater.showAllMyApp(MainActivity.this, 0);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			if (!mIsStart) {
				MobclickAgent.onEvent(this, "open");
				showProgressDialog(DIALOG_ACCLERATE);
			} else {
				showProgressDialog(DIALOG_DEACCLERATE);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back opens the home screen instead of finishing, so the activity and its mIsStart state
		// stay alive.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}

	@Override
	public void onResume() {
		super.onResume();
		mWifiRSSIView.onResume(this);
		MobclickAgent.onResume(this);
	}

	public void showProgressDialog(int id) {
		// Clearing both codes first means only one chain runs, even when a click arrives while
		// another run is still queued.
		mHanlder.removeMessages(UPDATE_PROGRESS);
		mHanlder.removeMessages(REVERT);
		switch (id) {
		case DIALOG_ACCLERATE:
			mIndex = 0;
			mProgressDialog.setProgress(0);
			mProgressDialog.setMessage("Initializing...");
			mHanlder.sendMessage(mHanlder.obtainMessage(UPDATE_PROGRESS));
			mProgressDialog.show();
			break;
		case DIALOG_DEACCLERATE:
			mIndex = 0;
			mProgressDialog.setProgress(0);
			mProgressDialog.setMessage("Reverting Changes...");
			mHanlder.sendMessage(mHanlder.obtainMessage(REVERT));
			mProgressDialog.show();
			break;
		default:
			break;
		}
	}

	private void showConnectWifiDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.notice));
		builder.setMessage(R.string.notice_text);
		builder.setPositiveButton(R.string.OK,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// mDialog is assigned before show, so it is non-null by the time the
						// button can be pressed.
						mDialog.dismiss();
					}
				});
		mDialog = builder.create();
		mDialog.show();
	}

	public void onPause() {
		// The view and analytics are paused before super.onPause, the reverse of the order used in
		// onResume.
		mWifiRSSIView.onPause(this);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// mAdView is never null here, because onCreate creates it whether or not ads are shown.
		mAdView.destroy();
		mHanlder.removeMessages(UPDATE_PROGRESS);
		mHanlder.removeMessages(REVERT);
		mProgressDialog.dismiss();
		super.onDestroy();
	}

	// 广告接口1
	@Override
	public void onReceiveAd(Ad ad) {
	}

	// 广告接口2
	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		// Only a failed ad load is logged; the other ad callbacks do nothing.
		Log.d(TAG, "failed to receive ad (" + errorCode + ")");
	}

	// 广告接口3
	@Override
	public void onPresentScreen(Ad ad) {
	}

	// 广告接口4
	@Override
	public void onDismissScreen(Ad ad) {
	}

	// 广告接口5
	@Override
	public void onLeaveApplication(Ad ad) {
	}
}
