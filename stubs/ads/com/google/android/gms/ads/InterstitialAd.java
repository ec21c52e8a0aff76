// Stand-in for the ads SDK's InterstitialAd: the ad service can't be reached here, so it only keeps
// its unit id. Only what Main calls.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private String mAdUnitId;

	/**
	 * The context is ignored here, unlike the SDK's class.
	 */
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}
}
