// Stand-in for the ad SDK, not the real one: only what Utils calls.
package com.tappx.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	// in dp
	public final int width;
	public final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
