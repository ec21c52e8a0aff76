// Stand-in for the ads SDK's AdRequest: the ad service can't be reached here. Only what Main calls.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			// The built request carries nothing, unlike the SDK's, which holds the builder's
			// targeting settings.
			return new AdRequest();
		}
	}
}
