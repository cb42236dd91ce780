package com.tappx.ads.exchange;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tappx.ads.Ad;
import com.tappx.ads.AdListener;
import com.tappx.ads.AdRequest;
import com.tappx.ads.AdRequest.ErrorCode;
import com.tappx.ads.AdSize;

import java.util.Timer;
import java.util.TimerTask;

public class Utils {
	private static final int CNT_AUTO_HIDE = 15;
	public final static int POSITION_TOP = 0;
	public final static int POSITION_BOTTOM = 1;

	public static TAPPXAdView BannerConfigureAndShowAtTop(Activity p_activity, TAPPXAdView p_banner,
														  String p_key) {
		return BannerConfigureAndShow(p_activity, p_banner, p_key,
				POSITION_TOP, false);
	}

	public static TAPPXAdView BannerConfigureAndShowAtTopAutoHide(Activity p_activity,
			TAPPXAdView p_banner, String p_key) {
		return BannerConfigureAndShow(p_activity, p_banner, p_key,
				POSITION_TOP, true);
	}

	public static TAPPXAdView BannerConfigureAndShowAtBottom(Activity p_activity,
			TAPPXAdView p_banner, String p_key) {
		return BannerConfigureAndShow(p_activity, p_banner, p_key,
				POSITION_BOTTOM, false);
	}

	public static TAPPXAdView BannerConfigureAndShowAtBottomAutoHide(Activity p_activity,
			TAPPXAdView p_banner, String p_key) {
		return BannerConfigureAndShow(p_activity, p_banner, p_key,
				POSITION_BOTTOM, true);
	}

	/**
	 * Uses the activity's content root, a FrameLayout, so gravity places the banner over the
	 * content at the top or bottom, centred horizontally. If the content root is not found,
	 * nothing is created and p_banner is returned as given, which may be null.
	 */
	public static TAPPXAdView BannerConfigureAndShow(Activity p_activity, TAPPXAdView p_banner,
			String p_key, int p_position, boolean p_auto_hide) {
		TAPPXAdView  b = p_banner;
		ViewGroup layout = p_activity.findViewById(android.R.id.content);
		if (layout != null) {
			// A null banner means this is the first call: the view is built and attached once. A
			// banner that already exists is only reloaded, and the key and position passed on
			// later calls are ignored.
			if (b == null) {
				// Banner's Layout
				int iPos = p_position == POSITION_BOTTOM ? Gravity.BOTTOM : Gravity.TOP;
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, (iPos | Gravity.CENTER_HORIZONTAL));

				// Create and configure the Banner.
				b = new TAPPXAdView(p_activity, AdSize.BANNER, p_key);
				b.setLayoutParams(params);
				b.setVisibility(View.GONE);
				SetAdListener(p_activity, b, p_auto_hide);
				layout.addView(b);
			} else
				SetUpdateTag(b);
			// Initiate a generic request to load it with an ad.
			b.loadAd(new AdRequest());
		}
		return b;
	}

	public static TAPPXAdView BannerConfigureAndShowInRelativeLayoutAtTop(Activity p_activity,
			int p_layout_id, TAPPXAdView p_banner, String p_key) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		return BannerConfigureAndShowInRelativeLayout(p_activity, p_layout_id,
				p_banner, p_key, params, false);
	}

	public static TAPPXAdView BannerConfigureAndShowInRelativeLayoutAtTopAutoHide(
			Activity p_activity, int p_layout_id, TAPPXAdView p_banner, String p_key) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		return BannerConfigureAndShowInRelativeLayout(p_activity, p_layout_id,
				p_banner, p_key, params, true);
	}

	public static TAPPXAdView BannerConfigureAndShowInRelativeLayoutAtBottom(Activity p_activity,
			int p_layout_id, TAPPXAdView p_banner, String p_key) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		return BannerConfigureAndShowInRelativeLayout(p_activity, p_layout_id,
				p_banner, p_key, params, false);
	}

	public static TAPPXAdView BannerConfigureAndShowInRelativeLayoutAtBottomAutoHide(
			Activity p_activity, int p_layout_id, TAPPXAdView p_banner, String p_key) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		return BannerConfigureAndShowInRelativeLayout(p_activity, p_layout_id,
				p_banner, p_key, params, true);
	}

	/**
	 * The view with p_layout_id must be a RelativeLayout, otherwise its assignment throws
	 * ClassCastException. The params passed in are applied only when the banner is first created.
	 */
	public static TAPPXAdView BannerConfigureAndShowInRelativeLayout(Activity p_activity,
			int p_layout_id, TAPPXAdView p_banner, String p_key,
			RelativeLayout.LayoutParams p_relative_layout_params, boolean p_auto_hide) {
		TAPPXAdView  b = p_banner;
		RelativeLayout layout = p_activity.findViewById(p_layout_id);
		if (layout != null) {
			if (b == null) {
				b = new TAPPXAdView(p_activity, AdSize.BANNER, p_key);
				b.setLayoutParams(p_relative_layout_params);
				b.setVisibility(View.GONE);
				SetAdListener(p_activity, b, p_auto_hide);
				layout.addView(b);
			} else
				SetUpdateTag(b);
			// Initiate a generic request to load it with an ad.
			b.loadAd(new AdRequest());
		}
		return b;
	}

	public static TAPPXAdView BannerConfigureAndShowInLinearLayoutAtTop(Activity p_activity,
			int p_layout_id, TAPPXAdView p_banner, String p_key) {
		return BannerConfigureAndShotInLinearLayout(p_activity, p_layout_id,
				p_banner, p_key, POSITION_TOP, false);
	}

	public static TAPPXAdView BannerConfigureAndShowInLinearLayoutAtTopAutoHide(
			Activity p_activity, int p_layout_id, TAPPXAdView p_banner, String p_key) {
		return BannerConfigureAndShotInLinearLayout(p_activity, p_layout_id,
				p_banner, p_key, POSITION_TOP, true);
	}

	public static TAPPXAdView BannerConfigureAndShowInLinearLayoutAtPosition(Activity p_activity,
			int p_layout_id, TAPPXAdView p_banner, String p_key, int p_position) {
		return BannerConfigureAndShotInLinearLayout(p_activity, p_layout_id,
				p_banner, p_key, p_position, false);
	}

	public static TAPPXAdView BannerConfigureAndShowInLinearLayoutAtPositionAutoHide(
			Activity p_activity, int p_layout_id, TAPPXAdView p_banner, String p_key,
			int p_position) {
		return BannerConfigureAndShotInLinearLayout(p_activity, p_layout_id,
				p_banner, p_key, p_position, true);
	}

	/**
	 * The view with p_layout_id must be a LinearLayout. The position is a child index: negative
	 * puts the banner first, an index past the last child appends it, and anything else inserts it
	 * at that index.
	 */
	public static TAPPXAdView BannerConfigureAndShotInLinearLayout(Activity p_activity,
			int p_layout_id, TAPPXAdView p_banner, String p_key, int p_position,
			boolean p_auto_hide) {
		TAPPXAdView b = p_banner;
		LinearLayout layout = p_activity.findViewById(p_layout_id);
		if (layout != null) {
			if (b == null) {
				b = new TAPPXAdView(p_activity, AdSize.BANNER, p_key);
				b.setVisibility(View.GONE);
				SetAdListener(p_activity, b, p_auto_hide);
				if (p_position < 0)
					layout.addView(b, 0);
				else
					// agregamos por posicion
					if (p_position < layout.getChildCount()) {
						layout.addView(b, p_position);
					}
					else {
						layout.addView(b); // agregamos al final
					}
			} else
				SetUpdateTag(b);
			// Initiate a generic request to load it with an ad.
			b.loadAd(new AdRequest());
		}
		return b;
	}

	/**
	 * The listener forwards every callback to the Activity only when the Activity implements
	 * AdListener; otherwise the events are dropped. In both cases a received ad makes the banner
	 * visible and, if auto-hide is on, starts the hide timer.
	 */
	private static void SetAdListener(Activity activity, TAPPXAdView banner, boolean bAutoHide) {
		// Make sure that the Activity has indicated its willingness to be an
		// AdListener.
		if (activity instanceof AdListener) {
			// Activity has indicated willingness to be an AdListener.
			// Attach a listener to that ad view.
			banner.setAdListener(new AdListener() {
				@Override
				public void onDismissScreen(Ad arg0) {
					((AdListener) activity).onDismissScreen(arg0);
				}

				@Override
				public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {
					((AdListener) activity).onFailedToReceiveAd(arg0, arg1);
				}

				@Override
				public void onLeaveApplication(Ad arg0) {
					((AdListener) activity).onLeaveApplication(arg0);
				}

				@Override
				public void onPresentScreen(Ad arg0) {
					((AdListener) activity).onPresentScreen(arg0);
				}

				@Override
				public void onReceiveAd(Ad arg0) {
					((AdListener) activity).onReceiveAd(arg0);
					// The banner is added GONE and shown only after an ad arrives, so an empty
					// slot never takes up space in the layout.
					banner.setVisibility(View.VISIBLE);
					if (bAutoHide)
						SetBannerAutoHide(activity, banner);
				}
			});
		} else {
			// The Activity did not indicate willingness to be an AdListener.
			// Attach a dummy listener.
			banner.setAdListener(new AdListener() {
				@Override
				public void onDismissScreen(Ad arg0) {
				}

				@Override
				public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {
				}

				@Override
				public void onLeaveApplication(Ad arg0) {
				}

				@Override
				public void onPresentScreen(Ad arg0) {
				}

				@Override
				public void onReceiveAd(Ad arg0) {
					banner.setVisibility(View.VISIBLE);
					if (bAutoHide)
						SetBannerAutoHide(activity, banner);
				}
			});
		}
	}

	/**
	 * Called when an existing banner is reloaded, so that a hide scheduled for the previous ad
	 * does not hide the new one. After cancel the Timer cannot be reused, so the tag is cleared.
	 */
	private static void SetUpdateTag(TAPPXAdView p_banner) {
		// cancel a pending autohide timer, if any
		Object tag = p_banner.getTag();
		// The tag is shared with any other user of setTag; only a Timer value is treated as a
		// pending auto-hide, and any other tag is left untouched.
		if (tag instanceof Timer) {
			Timer myTimer = (Timer) tag;
			myTimer.cancel();
			myTimer.purge();
			p_banner.setTag(null);
		}
	}

	private static void SetBannerAutoHide(Activity activity, TAPPXAdView banner) {
		// hide the banner after CNT_AUTO_HIDE seconds
		final Handler handlerBannerHide = new Handler() {
			public void handleMessage(Message msg) {
				if (banner != null) {
					banner.setVisibility(View.GONE);
				}
			}
		};

		final TimerTask task = new TimerTask() {
			public void run() {
				// The TimerTask runs on the Timer's own background thread, which has no Looper;
				// Looper.prepare is called before the message is sent, and the Looper is quit
				// before Looper.loop, so the loop returns at once and does not block this thread.
				if (handlerBannerHide != null) {
					Looper.prepare();
					handlerBannerHide.sendEmptyMessage(0);
					Looper.myLooper().quit();
					Looper.loop();
				}
			}
		};
		// Each call creates a new Timer thread; storing it in the view tag lets SetUpdateTag
		// cancel it when the banner is reused, and a later call overwrites the tag, so only the
		// most recent Timer can be cancelled this way.
		Timer myTimer = new Timer();
		// CNT_AUTO_HIDE is in seconds and schedule takes milliseconds: 15 * 1000 gives 15000 ms.
		myTimer.schedule(task, (CNT_AUTO_HIDE * 1000));
		banner.setTag(myTimer);
	}


	/**
	 * Each call creates and loads a new interstitial. It is shown as soon as an ad is received, so
	 * calling this starts the ad without any further step.
	 */
	public static TAPPXInterstitialAd InterstitialConfigureAndShow(Activity p_activity,
			String p_key) {
		// Create an interstitial.
		final TAPPXInterstitialAd adInterstitial = new TAPPXInterstitialAd(p_activity,
				p_key);
		// Set the AdListener for the interstitial.
		if (p_activity instanceof AdListener) {
			// Set the AdListener to the activity
			adInterstitial.setAdListener(new AdListener() {
				@Override
				public void onDismissScreen(Ad arg0) {
					((AdListener) p_activity).onDismissScreen(arg0);
				}

				@Override
				public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {
					((AdListener) p_activity).onFailedToReceiveAd(arg0, arg1);
				}

				@Override
				public void onLeaveApplication(Ad arg0) {
					((AdListener) p_activity).onLeaveApplication(arg0);
				}

				@Override
				public void onPresentScreen(Ad arg0) {
					((AdListener) p_activity).onPresentScreen(arg0);
				}

				@Override
				public void onReceiveAd(Ad arg0) {
					((AdListener) p_activity).onReceiveAd(arg0);
					adInterstitial.show();
				}
			});
		} else {
			// The Activity did not indicate willingness to be an AdListener.
			// Attach a dummy listener.
			adInterstitial.setAdListener(new AdListener() {
				@Override
				public void onDismissScreen(Ad arg0) {
				}

				@Override
				public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {
				}

				@Override
				public void onLeaveApplication(Ad arg0) {
				}

				@Override
				public void onPresentScreen(Ad arg0) {
				}

				@Override
				public void onReceiveAd(Ad arg0) {
					// Show the interstitial.
					adInterstitial.show();
				}
			});
		}
		// Initiate a request to load an ad.
		adInterstitial.loadAd(new AdRequest());
		return adInterstitial;
	}

	/**
	 * Builds a 320x480 ad inside a 480x720 RelativeLayout slot at the parent's top. Unlike the
	 * banner helpers, it never auto-hides and does not cancel a pending timer when reusing an
	 * existing banner.
	 */
	private static TAPPXAdView BannerCustomConfigure(Activity p_activity, int p_layout_id,
			TAPPXAdView p_banner, String p_key) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(480, 720);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP); // en la parte superior
		TAPPXAdView  b = p_banner;
		RelativeLayout layout = p_activity.findViewById(p_layout_id);
		if (layout != null) {
			AdSize sizeAd = new AdSize(320, 480);
			if (b == null) {
				// Create and configure the Banner.
				b = new TAPPXAdView(p_activity, sizeAd, p_key);
				b.setLayoutParams(params);
				b.setVisibility(View.GONE);
				final TAPPXAdView  banner = b;
				// Make sure that the Activity has indicated its willingness to be an
				// AdListener.
				if (p_activity instanceof AdListener) {
					// Activity has indicated willingness to be an AdListener.
					// Attach a listener to that ad view.
					banner.setAdListener(new AdListener() {
						@Override
						public void onDismissScreen(Ad arg0) {
							((AdListener) p_activity).onDismissScreen(arg0);
						}

						@Override
						public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {
							((AdListener) p_activity).onFailedToReceiveAd(arg0, arg1);
						}

						@Override
						public void onLeaveApplication(Ad arg0) {
							((AdListener) p_activity).onLeaveApplication(arg0);
						}

						@Override
						public void onPresentScreen(Ad arg0) {
							((AdListener) p_activity).onPresentScreen(arg0);
						}

						@Override
						public void onReceiveAd(Ad arg0) {
							((AdListener) p_activity).onReceiveAd(arg0);
							banner.setVisibility(View.VISIBLE);
						}
					});
				} else {
					// The Activity did not indicate willingness to be an AdListener.
					// Attach a dummy listener.
					banner.setAdListener(new AdListener() {
						@Override
						public void onDismissScreen(Ad arg0) {
						}

						@Override
						public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {
						}

						@Override
						public void onLeaveApplication(Ad arg0) {
						}

						@Override
						public void onPresentScreen(Ad arg0) {
						}

						@Override
						public void onReceiveAd(Ad arg0) {
							banner.setVisibility(View.VISIBLE);
						}
					});
				}
				layout.addView(b);
			}
			// Initiate a generic request to load it with an ad.
			b.loadAd(new AdRequest());
		}
		return b;
	}
}
