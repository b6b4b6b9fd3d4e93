// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it serves no ad.
package com.google.android.gms.ads;

/** What an ad tells its owner; the stand-in never calls it, since no ad loads. */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
