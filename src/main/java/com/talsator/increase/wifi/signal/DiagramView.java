/*
 * Draws a scrolling chart with two series, sampled every 500 ms. One series is the Wi-Fi RSSI
 * shifted by +100. The other, labelled available, is that same shifted value plus a random offset
 * that depends on its band. A Handler loop drives it: start posts MSG_REFRESH_DIAGRAM, and each
 * message reads getRssi, calls addToList and invalidate, then posts the next message, until stop
 * removes it. Drawing goes into an off-screen bitmap that onSizeChanged sizes and that onDraw
 * copies to the screen, and start does nothing until that size is known.
 */
package com.talsator.increase.wifi.signal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Random;

class DiagramView extends View
{
	private static String TAG = "DiagramView";
	/**
	 * Holds 80 samples at 500 ms each, which is 40 seconds of history and matches the 0s to 40s
	 * axis labels.
	 */
	private static final int LINE_COUNT = 80;
	private static final int SECONDS = 1000;
	/**
	 * The layout values are static, so every instance shares them and the last one resized sets
	 * them for all.
	 */
	private static int mDiagramH;
	private static int mMarginTop;
	private static int mMarginBottom = 440;
	private static int mHorMargin;
	/**
	 * The number of pixels for one percent of chart height, where values run from 0 to 100.
	 */
	private static float mPerHeight = 1f;
	private static int mPerW;
	private boolean mIsStart = false;
	private ArrayList<Integer> mListOrignalValues = new ArrayList<Integer>();
	private ArrayList<Integer> mIncreaseValues = new ArrayList<Integer>();
	public static final int MSG_REFRESH_DIAGRAM = 1;
	private static final int REFRESH_DELAY = 500;
	private static final int WUCHA = 8;
	private Activity mActivity = null;
	private Random mRandom = new Random();
	private Paint mPaintValue;
	private Paint mPaintBgLine;
	private int mMaxValue = 0;
	private int mScreenWidth;
	private int mScreenHeight;
	private Canvas mCanvasDisplay;
	private Bitmap mBitmapDisplay;
	private static final int COLOR_INCREASE = 0xff00ff00;
	private static final int COLOR_ORINGE = 0xffff0000;
	private static final int COLOR_GRAY = 0xffffffdf;
	private static final int COLOR_BLUE = 0xff00A8EC;
	private String mAvailableText;
	private String mActualText;
	private int mTextH;
	private int mTextW;
	private int mAvailableW;
	int vv = 0;
	private int mTextMarginTop;
	public static final Bitmap s_nullBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);

	private Paint mPaintBlueBg;
	private GradientDrawable mBlueBgDrawable;
	/**
	 * When this is true, the actual series also records the increased value, so both lines follow
	 * the random offsets.
	 */
	private boolean mEnable = false;
	private static final float REACH_VALUE_PERCENT = 0.8f;
	private static final int RANGE = 100;
	private static final int EDGE_WIDTH = 3;
	int count = 0;
	private MyHandler mHandler;

	public DiagramView(Context context)
	{
		super(context);
		init(context);
	}

	public DiagramView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public DiagramView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);
		init(context);
	}

	/**
	 * The font size is 8 on screens up to 320 px wide and 16 otherwise. The text is measured once
	 * here, and those sizes later position the axis labels and the legend.
	 */
	private void init(Context context)
	{
		mHandler = new MyHandler();
		mPaintValue = new Paint();
		mPaintValue.setColor(COLOR_ORINGE);
		mPaintValue.setAntiAlias(true);
		mPaintValue.setAlpha(255);
		mPaintValue.setTextSize(18);
		mPaintValue.setStrokeWidth(EDGE_WIDTH);

		mPaintBgLine = new Paint();
		mPaintBgLine.setAntiAlias(true);
		mPaintBgLine.setAlpha(255);
		mPaintBgLine.setStrokeWidth(EDGE_WIDTH);

		mAvailableText = getResources().getString(R.string.available);
		mActualText = getResources().getString(R.string.actual);

		int width = getResources().getDisplayMetrics().widthPixels;
		int textfontsize;
		if (width <= 320)
		{
			textfontsize = 8;
		}
		else
		{
			textfontsize = 16;
		}

		mPaintBgLine.setTextSize(textfontsize);
		Log.v(TAG, "ttttttttttt = " + textfontsize);
		Rect r = new Rect();
		// Measures only the first three characters, "109", to size the box of the left percentage
		// labels.
		mPaintBgLine.getTextBounds("109%", 0, 3, r);
		if (width <= 320)
		{
			mTextH = r.height() + 4;
			mTextW = r.width() + 10;
			mTextMarginTop = mTextH * 2;
		}

		else
		{
			mTextH = r.height() + 10;
			mTextW = r.width() + 15;
			mTextMarginTop = mTextH * 2 + 10;
		}

		mPaintBgLine.getTextBounds(mAvailableText, 0, mAvailableText.length(), r);
		mAvailableW = r.width() + 20;

		mPaintBlueBg = new Paint(Paint.ANTI_ALIAS_FLAG);

		mBlueBgDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
																				 0xff121818,
																				 0xff102739,
																				 0xff104066,
																				 0xff102739,
																				 0xff121818 });
		mBlueBgDrawable.setShape(GradientDrawable.RECTANGLE);
		mBlueBgDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

	}

	/**
	 * Keeps the screen on while the window is visible. Until an activity is set, getRssi falls
	 * back to random values.
	 */
	public void setActivity(Activity activity)
	{
		mActivity = activity;
		mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
								WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	/**
	 * Skips the call before the first onSizeChanged, because resetBmp cannot create a zero-size
	 * bitmap. onSizeChanged calls it again once the size is known.
	 */
	public void start()
	{
		if (0 != mScreenWidth && 0 != mScreenHeight)
		{
			resetBmp();
			mIsStart = true;
			mMaxValue = 0;
			sendMsg(MSG_REFRESH_DIAGRAM, 0);
		}
	}

	public void enable(boolean enable)
	{
		mEnable = enable;
	}

	public void stop()
	{
		mIsStart = false;
		mHandler.removeMessages(MSG_REFRESH_DIAGRAM);
	}

	public Activity getActivity()
	{
		return mActivity;
	}

	/**
	 * Newest samples go to index 0. When a list holds 80, index 79 is removed before the insert,
	 * so each list stays at 80 or fewer. Samples are ignored while stopped.
	 */
	private void addToList(int value)
	{

		if (mIsStart)
		{
			if (mListOrignalValues.size() >= LINE_COUNT)
			{
				mListOrignalValues.remove(LINE_COUNT - 1);
			}
			if (value > mMaxValue)
			{
				mMaxValue = value;
			}
			if (mIncreaseValues.size() >= LINE_COUNT)
			{
				mIncreaseValues.remove(LINE_COUNT - 1);
			}
			int increaseValue;
			// The offset shrinks as the value rises. For example, 45 becomes 75 to 82, and 3
			// becomes 3 plus between 1.5 and 1.71, which truncates to 4. For 95 the seed is 6, so
			// 0 to 5 is added.
			if (value < 6)
			{
				increaseValue = (int) (value + value / 100f * (mRandom.nextInt(WUCHA) + 50));
			}
			else if (value < 30)
			{
				increaseValue = value + 40 + mRandom.nextInt(WUCHA);

			}

			else if (value < 60)
			{
				increaseValue = value + 30 + mRandom.nextInt(WUCHA);

			}

			else if (value < 70)
			{
				increaseValue = value + 20 + mRandom.nextInt(WUCHA);

			}
			else if (value < 80)
			{
				increaseValue = value + 10 + mRandom.nextInt(WUCHA);

			}

			else if (value < 90)
			{
				increaseValue = value + 5 + mRandom.nextInt(5);

			}

			else
			{
				int seed = 101 - value;
				increaseValue = value + mRandom.nextInt(seed);
			}
			mIncreaseValues.add(0, increaseValue);
			if (mEnable)
			{
				mListOrignalValues.add(0, increaseValue);
			}
			else
			{
				mListOrignalValues.add(0, value);
			}
		}
	}

	/**
	 * For w=480 and h=800: top margin 24, side margin 48, bottom margin 480, chart height 296,
	 * 2.96 px per percent, and column width ceil(384/80)=5. Because of the ceil, the chart spans
	 * 400 px and ends at x=448.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		mScreenWidth = w;
		mScreenHeight = h;
		mMarginTop = (int) (w * 0.05f);
		mHorMargin = (int) (w * 0.1f);
		if (w <= 320)
		{
			mMarginBottom = (int) (h * 0.62f);
		}
		else
		{
			mMarginBottom = (int) (h * 0.6f);
		}

		mDiagramH = mScreenHeight - mMarginTop - mMarginBottom;
		mPerHeight = mDiagramH / 100f;

		mPerW = (int) Math.ceil((w - mHorMargin * 2) / (float) LINE_COUNT);

		mBlueBgDrawable.setBounds(0, 0, w, mMarginTop + mDiagramH + 10 + mTextH * 3);

		resetBmp();
		if (!mIsStart)
		{
			start();
		}
	}

	/**
	 * The canvas is first pointed at the 1x1 placeholder, so it never holds a bitmap that has
	 * already been recycled, and only then is the old bitmap recycled.
	 */
	private void resetBmp()
	{
		if (null == mCanvasDisplay)
		{
			mCanvasDisplay = new Canvas();
		}
		else
		{
			mCanvasDisplay.setBitmap(s_nullBitmap);
		}
		if (null != mBitmapDisplay)
		{
			mBitmapDisplay.recycle();
		}
		mBitmapDisplay = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888);
		mCanvasDisplay.setBitmap(mBitmapDisplay);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		updateBitmap();
		canvas.drawBitmap(mBitmapDisplay, 0, 0, null);
	}

	/**
	 * Layers are drawn back to front: background, gradient, axes, grid, labels, the available
	 * line, then the actual line with the legends.
	 */
	private void updateBitmap()
	{
		mCanvasDisplay.drawColor(0xff1a1c1b);
		mBlueBgDrawable.draw(mCanvasDisplay);

		mPaintBgLine.setColor(COLOR_BLUE);
		Rect rectVertical = new Rect(mHorMargin - 3, mMarginTop - 3, mHorMargin, mMarginTop + mDiagramH + 3);
		mCanvasDisplay.drawRect(rectVertical, mPaintBgLine);

		mPaintBgLine.setColor(0xffd4d7dc);
		rectVertical.set(mHorMargin + mPerW * LINE_COUNT, mMarginTop - 1, mHorMargin + mPerW * LINE_COUNT + 1,
					 mMarginTop + mDiagramH + 1);
		mCanvasDisplay.drawRect(rectVertical, mPaintBgLine);

		mPaintBgLine.setColor(COLOR_BLUE);
		rectVertical.set(mHorMargin - 3, mMarginTop + mDiagramH, mHorMargin + mPerW * LINE_COUNT,
					 mMarginTop + mDiagramH + 3);
		mCanvasDisplay.drawRect(rectVertical, mPaintBgLine);

		mPaintBgLine.setColor(0xffd4d7dc);
		rectVertical.set(mHorMargin - 1, mMarginTop, mHorMargin + mPerW * LINE_COUNT, mMarginTop - 1);
		mCanvasDisplay.drawRect(rectVertical, mPaintBgLine);

		mPaintBgLine.setColor(0xffd4d7dc);
		// Draws grid lines at i = 80, 60, 40 and 20 px-percent from the top, which are the 20% to
		// 80% levels.
		for (int i = LINE_COUNT; i > 0; i -= 20)
		{
			Rect rectline = new Rect(mHorMargin, (int) (i * mPerHeight + mMarginTop), mHorMargin + mPerW
						* LINE_COUNT, (int) (i * mPerHeight + mMarginTop + 1));
			mCanvasDisplay.drawRect(rectline, mPaintBgLine);
		}

		mPaintBgLine.setColor(COLOR_GRAY);
		for (int i = RANGE; i >= 0; i -= 20)
		{
			mCanvasDisplay.drawText(String.valueOf(i) + "% ", mHorMargin - mTextW, (int) ((100 - i) * mPerHeight)
						+ mMarginTop, mPaintBgLine);
		}

		// With i=40 the label sits at the left edge and reads 40s, and with i=0 it sits at the
		// right edge and reads 0s, so the newest data is on the right.
		for (int i = 40; i >= 0; i -= 10)
		{

			mCanvasDisplay.drawText(String.valueOf(i) + "s ", mHorMargin + ((1 - i * 0.025f) * LINE_COUNT * mPerW),
						mDiagramH + mMarginTop + mTextH, mPaintBgLine);
		}

		mPaintValue.setColor(COLOR_INCREASE);
		drawValueLine(mIncreaseValues);

		drawDescription(mAvailableText, mScreenWidth / 2 - mAvailableW, mMarginTop + mDiagramH + mTextMarginTop,
					mPaintValue);

		mPaintValue.setColor(COLOR_ORINGE);
		drawValueLine(mListOrignalValues);

		drawDescription(mActualText, mScreenWidth / 2 + 10, mMarginTop + mDiagramH + mTextMarginTop, mPaintValue);

		mPaintValue.setColor(0xff212322);
		mCanvasDisplay.drawLine(0, mMarginTop + mDiagramH + 10 + mTextH * 3, mScreenWidth, mMarginTop + mDiagramH + 10
					+ mTextH * 3, mPaintValue);

	}

	/**
	 * Text uses mPaintBgLine, which still holds COLOR_GRAY at this point. The 10x10 swatch to the
	 * left of the text uses the series colour in paint.
	 */
	private void drawDescription(String text, int posX, int posY, Paint paint)
	{
		mCanvasDisplay.drawText(text, posX, posY, mPaintBgLine);
		Rect r = new Rect(posX - 20, posY - 10, posX - 10, posY);
		mCanvasDisplay.drawRect(r, paint);
	}

	/**
	 * Sample i is drawn between x = margin + (81-i)*width and x = margin + (80-i)*width. For i=0
	 * the first point lands past the right edge and is clamped back to it. For example, a strength
	 * of 75 gives y = 25*2.96 + 24 = 98.
	 */
	private void drawValueLine(ArrayList<Integer> list)
	{
		for (int i = 0; i < list.size() - 1; i++)
		{
			if (null != list.get(i) && null != list.get(i + 1))
			{
				int strength1 = list.get(i);
				strength1 = filterValue(strength1);
				int strength2 = list.get(i + 1);
				strength2 = filterValue(strength2);

				int revertRightPoint = LINE_COUNT - i;

				int[] point1 = new int[] { mHorMargin + (revertRightPoint + 1) * mPerW,
						(int) ((100 - strength1) * mPerHeight + mMarginTop) };
				int[] point2 = new int[] { mHorMargin + revertRightPoint * mPerW,
						(int) ((100 - strength2) * mPerHeight + mMarginTop) };

				filterPointValue(point1);
				filterPointValue(point2);

				mCanvasDisplay.drawLine(point1[0], point1[1], point2[0], point2[1], mPaintValue);
			}

		}
	}

	private int filterValue(int value)
	{
		if (value < 0)
		{
			value = 0;
		}
		if (value > 100)
		{
			value = 100;
		}
		return value;
	}

	/**
	 * Clamps a point into the chart rectangle, so values or columns out of range are drawn along
	 * its edge.
	 */
	private void filterPointValue(int[] point)
	{
		point[0] = point[0] > mHorMargin + mPerW * LINE_COUNT ? mHorMargin + mPerW * LINE_COUNT : point[0];
		point[0] = point[0] < mHorMargin ? mHorMargin : point[0];

		point[1] = point[1] > mMarginTop + mDiagramH ? mMarginTop + mDiagramH : point[1];
		point[1] = point[1] < mMarginTop ? mMarginTop : point[1];
	}

	/**
	 * Returns dBm, which the handler shifts by RANGE so that typical readings fall roughly between
	 * 0 and 100.
	 */
	public int getRssi()
	{
		int value;
		if (null != mActivity && NetworkUtils.isWifiConnected(mActivity))
		{

			WifiManager wifi_service = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifi_service.getConnectionInfo();
			wifiInfo.getRssi();
			value = wifiInfo.getRssi();

		}
		else
		{
			// no wifi connection: simulated RSSI between -75 and -61
			value = mRandom.nextInt(15) - 75;
		}
		return value;

	}

	public void onPause(Activity activity)
	{
		stop();

	}

	public void onResume(Activity activity)
	{
		if (!mIsStart)
		{
			start();
		}

	}

	/**
	 * Clears any pending message with the same id first, so repeated start calls never leave two
	 * refresh loops running.
	 */
	private void sendMsg(int id, int delay)
	{
		mHandler.removeMessages(id);
		Message msg = mHandler.obtainMessage(id);
		mHandler.sendMessageDelayed(msg, delay);
	}

	class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_REFRESH_DIAGRAM:

				int entry = getRssi() + RANGE;

				addToList(entry);
				invalidate();

				sendMsg(MSG_REFRESH_DIAGRAM, REFRESH_DELAY);
				break;
			default:
				super.handleMessage(msg);
				break;
			}

		}

	}

}
