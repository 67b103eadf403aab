/*
 * Stand-in for the ad service's AdRequest (the real ad SDK is not rebuilt here and would call
 * public ad servers). It carries nothing: MainActivity only builds one and hands it on.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
