// Stand-in for the ad SDK, not the real one: show() puts up a full-screen dialog holding a plain
// dark grey placeholder.
package com.tappx.ads.exchange;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import com.tappx.ads.Ad;
import com.tappx.ads.AdListener;
import com.tappx.ads.AdRequest;

public class TAPPXInterstitialAd implements Ad {
	private final Activity activity;
	private final String key;
	private AdListener listener;

	public TAPPXInterstitialAd(Activity activity, String key) {
		this.activity = activity;
		this.key = key;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		TAPPXAdView.answer(this, key, listener);
	}

	public void show() {
		View placeholder = new View(activity);
		placeholder.setBackgroundColor(Color.DKGRAY);
		placeholder.setOnClickListener(v -> listener.onLeaveApplication(this));
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(placeholder);
		dialog.setOnDismissListener(d -> listener.onDismissScreen(this));
		dialog.show();
		listener.onPresentScreen(this);
	}
}
