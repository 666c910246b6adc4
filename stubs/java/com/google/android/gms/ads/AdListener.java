// Stand-in for Google Mobile Ads' AdListener: receives the outcome of an ad load.
package com.google.android.gms.ads;

/**
 * Only onAdFailedToLoad; the library's listener also offers onAdLoaded, onAdOpened and others.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
