/*
 * Robolectric tests for the Utils banner and interstitial helpers. Each test starts an Activity,
 * asks Utils to place TAPPXAdView banners or show an interstitial, then drains the main looper
 * with idle() so the queued ad answers run before it checks placement, visibility, view tags or
 * logged events. Events come from ShadowLog under ExampleActivity.TAG, where ExampleActivity logs
 * every AdListener callback in call order. A non-empty key like KEY gets an ad, while the empty
 * key "" is expected to fail with INVALID_REQUEST.
 */
package com.tappx.ads.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tappx.ads.exchange.example.ExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private static final String KEY = ExampleActivity.KEY;
	/**
	 * LAYOUT_ID is set on the layout under test. MISSING_ID is never given to any view, so a
	 * lookup by it finds nothing.
	 */
	private static final int LAYOUT_ID = 1;
	private static final int MISSING_ID = 2;

	/**
	 * setup() drives the activity through create, start and resume, so its content view exists and
	 * an ExampleActivity has already run onCreate.
	 */
	private static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	// lets the stand-in's answers arrive
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the logged messages in the order they were logged.
	 */
	private static List<String> events() {
		List<String> events = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExampleActivity.TAG))
			events.add(item.msg);
		return events;
	}

	@Test
	public void bannerOverContentRootIsShownWhenItsAdArrives() {
		Activity activity = start(Activity.class);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Passing null as the existing banner makes Utils create a new view and add it.
		TAPPXAdView top = Utils.BannerConfigureAndShowAtTop(activity, null, KEY);
		TAPPXAdView bottom = Utils.BannerConfigureAndShowAtBottom(activity, null, KEY);
		assertEquals(2, content.getChildCount());
		assertSame(content, top.getParent());
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
				((FrameLayout.LayoutParams) top.getLayoutParams()).gravity);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				((FrameLayout.LayoutParams) bottom.getLayoutParams()).gravity);
		// The ad answer is still queued on the main looper, so the banner stays hidden until
		// idle() delivers it.
		assertEquals(View.GONE, top.getVisibility());
		idle();
		assertEquals(View.VISIBLE, top.getVisibility());
	}

	@Test
	public void bannerInRelativeLayoutAlignsToParentAndNeedsTheLayout() {
		Activity activity = start(Activity.class);
		RelativeLayout layout = new RelativeLayout(activity);
		layout.setId(LAYOUT_ID);
		activity.setContentView(layout);
		TAPPXAdView top = Utils.BannerConfigureAndShowInRelativeLayoutAtTop(activity, LAYOUT_ID,
				null, KEY);
		TAPPXAdView bottom = Utils.BannerConfigureAndShowInRelativeLayoutAtBottomAutoHide(activity,
				LAYOUT_ID, null, KEY);
		assertSame(layout, top.getParent());
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) top.getLayoutParams())
				.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) bottom.getLayoutParams())
				.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		// No view has MISSING_ID, so null is expected and nothing is added.
		assertNull(Utils.BannerConfigureAndShowInRelativeLayoutAtTop(activity, MISSING_ID, null, KEY));
		// Passing an existing banner returns that same view without adding a second copy, which is
		// why the count at the end is still 2.
		assertSame(top, Utils.BannerConfigureAndShowInRelativeLayoutAtTop(activity, LAYOUT_ID, top,
				KEY));
		assertEquals(2, layout.getChildCount());
	}

	@Test
	public void bannerInLinearLayoutGoesFirstAtIndexOrLast() {
		Activity activity = start(Activity.class);
		LinearLayout layout = new LinearLayout(activity);
		layout.setId(LAYOUT_ID);
		layout.addView(new View(activity));
		layout.addView(new View(activity));
		activity.setContentView(layout);
		TAPPXAdView first = Utils.BannerConfigureAndShowInLinearLayoutAtPosition(activity, LAYOUT_ID,
				null, KEY, -1);
		TAPPXAdView inserted = Utils.BannerConfigureAndShowInLinearLayoutAtPositionAutoHide(
				activity, LAYOUT_ID, null, KEY, 2);
		TAPPXAdView last = Utils.BannerConfigureAndShowInLinearLayoutAtPosition(activity, LAYOUT_ID,
				null, KEY, 99);
		Utils.BannerConfigureAndShowInLinearLayoutAtTop(activity, LAYOUT_ID, first, KEY);
		assertEquals(0, layout.indexOfChild(first));
		assertEquals(2, layout.indexOfChild(inserted));
		assertEquals(4, layout.indexOfChild(last));
		assertEquals(5, layout.getChildCount());
	}

	@Test
	public void reloadAddsNoViewLoadsAgainAndCancelsOnlyATimerTag() {
		// onCreate already added mBanner at the bottom of content, so with the new top banner
		// content holds 2 children.
		ExampleActivity activity = start(ExampleActivity.class);
		ViewGroup content = activity.findViewById(android.R.id.content);
		TAPPXAdView banner = Utils.BannerConfigureAndShowAtTopAutoHide(activity, null, KEY);
		idle();
		// After its ad arrives, an auto-hide banner carries a Timer in its view tag.
		Timer timer = (Timer) banner.getTag();
		// Drops the events from onCreate and the first load, so the final check sees only the two
		// reloads.
		ShadowLog.clear();
		assertSame(banner, Utils.BannerConfigureAndShowAtTopAutoHide(activity, banner, KEY));
		// Reloading clears the tag and cancels the Timer; Timer.schedule on a cancelled Timer
		// throws IllegalStateException.
		assertNull(banner.getTag());
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 1));
		// A tag that is not a Timer must survive a reload untouched.
		activity.mBanner.setTag("app's own tag");
		Utils.BannerConfigureAndShowAtBottom(activity, activity.mBanner, KEY);
		assertEquals("app's own tag", activity.mBanner.getTag());
		assertEquals(2, content.getChildCount());
		idle();
		assertEquals(List.of("received TAPPXAdView", "received TAPPXAdView"), events());
	}

	@Test
	public void autoHideBannerIsGoneFifteenSecondsAfterItsAd() throws InterruptedException {
		Activity activity = start(Activity.class);
		TAPPXAdView hiding = Utils.BannerConfigureAndShowAtBottomAutoHide(activity, null, KEY);
		TAPPXAdView staying = Utils.BannerConfigureAndShowAtTop(activity, null, KEY);
		idle();
		// A banner without auto-hide gets no Timer tag.
		assertNull(staying.getTag());
		Thread.sleep(14000);
		idle();
		assertEquals(View.VISIBLE, hiding.getVisibility());
		Thread.sleep(2000);
		idle();
		assertEquals(View.GONE, hiding.getVisibility());
		assertEquals(View.VISIBLE, staying.getVisibility());
		// the hide leaves its Timer's thread free to run another task
		CountDownLatch free = new CountDownLatch(1);
		((Timer) hiding.getTag()).schedule(new TimerTask() {
			public void run() {
				free.countDown();
			}
		}, 0);
		// Waits at most one second for the task to run.
		assertTrue(free.await(1, TimeUnit.SECONDS));
	}

	@Test
	public void listenerActivityReceivesEveryEvent() {
		// After the first idle, the banner and interstitial from onCreate have succeeded, and the
		// interstitial has been presented. The two loads with "" then fail. Clicking the banner
		// and the dialog's placeholder each logs "left", and dismissing the dialog logs
		// "dismissed".
		ExampleActivity activity = start(ExampleActivity.class);
		idle();
		TAPPXAdView failed = Utils.BannerConfigureAndShowAtTop(activity, null, "");
		Utils.InterstitialConfigureAndShow(activity, "");
		idle();
		activity.mBanner.performClick();
		// The newest dialog is the interstitial shown after its ad arrived. Child 0 of its content
		// is the placeholder view.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
		dialog.dismiss();
		idle();
		assertEquals(View.VISIBLE, activity.mBanner.getVisibility());
		// A banner whose load failed stays hidden.
		assertEquals(View.GONE, failed.getVisibility());
		assertEquals(List.of("received TAPPXAdView", "received TAPPXInterstitialAd",
				"presented TAPPXInterstitialAd", "failed TAPPXAdView INVALID_REQUEST",
				"failed TAPPXInterstitialAd INVALID_REQUEST", "left TAPPXAdView",
				"left TAPPXInterstitialAd", "dismissed TAPPXInterstitialAd"), events());
	}

	@Test
	public void interstitialIsShownOnlyWhenItsAdArrives() {
		Activity activity = start(Activity.class);
		// With the empty key the load fails, so no dialog is ever shown.
		Utils.InterstitialConfigureAndShow(activity, "");
		idle();
		assertNull(ShadowDialog.getLatestDialog());
		Utils.InterstitialConfigureAndShow(activity, KEY);
		// show waits for the ad answer, so no dialog exists before idle().
		assertNull(ShadowDialog.getLatestDialog());
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
