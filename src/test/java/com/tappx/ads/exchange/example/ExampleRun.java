package com.tappx.ads.exchange.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric as the host: starts ExampleActivity, lets the main looper answer, and prints what
 * happened. Run with: mvn -B -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	@Test
	public void run() {
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// Without this the posted ad answers never run and no events print.
		shadowOf(Looper.getMainLooper()).idle();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExampleActivity.TAG))
			System.out.println("event: " + item.msg);
		View parent = (View) activity.mBanner.getParent();
		System.out.println("banner parent: " + parent.getClass().getSimpleName() + " "
				+ activity.getResources().getResourceName(parent.getId()));
		System.out.println("banner visible: " + (activity.mBanner.getVisibility() == View.VISIBLE));
	}
}
