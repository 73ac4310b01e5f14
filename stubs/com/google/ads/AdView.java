/*
 * Stand-in for the old AdMob SDK, which no registry serves: a banner view of its AdSize. No ad
 * server exists here, so every load fails with NETWORK_ERROR.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad
{
	private final AdSize mSize;
	private AdListener mListener;

	public AdView(Activity activity, AdSize size, String adUnitId)
	{
		super(activity);
		mSize = size;
	}

	public void setAdListener(AdListener listener)
	{
		mListener = listener;
	}

	public void loadAd(AdRequest request)
	{
		if (null != mListener)
		{
			mListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NETWORK_ERROR);
		}
	}

	public void destroy()
	{
		mListener = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (mSize.width * density), (int) (mSize.height * density));
	}
}
