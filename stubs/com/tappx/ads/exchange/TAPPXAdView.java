// Stand-in for the ad SDK, not the real one: a plain blue placeholder the size of its AdSize that
// answers each load a moment later on the main thread, with no network behind it.
package com.tappx.ads.exchange;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tappx.ads.Ad;
import com.tappx.ads.AdListener;
import com.tappx.ads.AdRequest;
import com.tappx.ads.AdSize;

public class TAPPXAdView extends View implements Ad {
	private final AdSize size;
	private final String key;
	private AdListener listener;

	public TAPPXAdView(Activity activity, AdSize size, String key) {
		super(activity);
		this.size = size;
		this.key = key;
		setBackgroundColor(Color.BLUE);
		setOnClickListener(v -> listener.onLeaveApplication(this));
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		answer(this, key, listener);
	}

	// An ad arrives for any key but a null or empty one.
	static void answer(Ad ad, String key, AdListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (key == null || key.isEmpty())
				listener.onFailedToReceiveAd(ad, AdRequest.ErrorCode.INVALID_REQUEST);
			else
				listener.onReceiveAd(ad);
		});
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (size.width * density), widthSpec),
				resolveSize((int) (size.height * density), heightSpec));
	}
}
