// Stand-in for the ad SDK, not the real one: only what Utils calls.
package com.tappx.ads;

public interface Ad {
}
