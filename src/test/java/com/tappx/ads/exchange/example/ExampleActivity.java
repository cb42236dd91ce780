/*
 * An Activity that, in onCreate, has Utils place a banner at the bottom of its content and load an
 * interstitial with KEY. It implements AdListener and logs each callback under TAG as the event
 * word plus the ad's simple class name, which the tests read back from ShadowLog.
 */
package com.tappx.ads.exchange.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tappx.ads.Ad;
import com.tappx.ads.AdListener;
import com.tappx.ads.AdRequest.ErrorCode;
import com.tappx.ads.exchange.TAPPXAdView;
import com.tappx.ads.exchange.Utils;

/**
 * An app's Activity: a banner at the bottom of its content and an interstitial, each event logged.
 */
public class ExampleActivity extends Activity implements AdListener {
	public static final String TAG = "ExampleActivity";
	public static final String KEY = "example-key";
	/**
	 * Public so tests can click it or hand it back to Utils. It is null on the first onCreate.
	 */
	public TAPPXAdView mBanner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing the current mBanner makes Utils create a banner when it is null and reuse it
		// otherwise.
		mBanner = Utils.BannerConfigureAndShowAtBottom(this, mBanner, KEY);
		Utils.InterstitialConfigureAndShow(this, KEY);
	}

	@Override
	public void onDismissScreen(Ad ad) {
		Log.i(TAG, "dismissed " + ad.getClass().getSimpleName());
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, ErrorCode error) {
		Log.i(TAG, "failed " + ad.getClass().getSimpleName() + " " + error);
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		Log.i(TAG, "left " + ad.getClass().getSimpleName());
	}

	@Override
	public void onPresentScreen(Ad ad) {
		Log.i(TAG, "presented " + ad.getClass().getSimpleName());
	}

	@Override
	public void onReceiveAd(Ad ad) {
		Log.i(TAG, "received " + ad.getClass().getSimpleName());
	}
}
