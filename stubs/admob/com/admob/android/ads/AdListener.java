/*
 * Stand-in for the AdMob ad library's listener: the ad service is not rebuilt here. It holds the
 * callbacks that an AdView makes.
 */
package com.admob.android.ads;

public interface AdListener
{
	void onReceiveAd(AdView adView);
	void onFailedToReceiveAd(AdView adView);
	void onReceiveRefreshedAd(AdView adView);
	void onFailedToReceiveRefreshedAd(AdView adView);
}
