/*
 * Stand-in for the AdMob ad view: the ad service is not rebuilt here. It serves no ads: once a
 * listener is set, it tells it that no ad came.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void setAdListener(AdListener listener)
	{
		listener.onFailedToReceiveAd(this);
	}
}
