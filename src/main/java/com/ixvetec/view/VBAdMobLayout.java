/*
 * Wraps an inflated AdMob AdView in a LinearLayout and exposes the calls a host needs: loading a
 * banner, setting an ad listener, and pausing or resuming the ad. onPause and onResume are meant
 * to be called from the host's matching lifecycle callbacks. Each of them also reports a window
 * visibility change to this layout.
 */
package com.ixvetec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixvetec.R;

/**
 * Layout used for showing AdMob banners.
 * 
 * <p>
 * The layout loads the AdView object from the inflated layout.
 */
public class VBAdMobLayout extends LinearLayout {

    private AdView adView;
    
    public VBAdMobLayout(Context context) {
        this(context, null);
    }

    public VBAdMobLayout(Context context, AttributeSet attrs) {
        // Both shorter constructors end up here with a defStyle of 1, and this is the constructor
        // that inflates the layout.
        this(context, attrs, 1);
    }

    public VBAdMobLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated content as children of this layout, which is what
        // lets findViewById find ad_view on the next line.
        layoutInflater.inflate(R.layout.admob_layout, this, true);
        adView = (AdView) findViewById(R.id.ad_view);
    }

    public void onPause() {
        adView.pause();
        onWindowVisibilityChanged(View.INVISIBLE);
    }

    public void onResume() {
        adView.resume();
        onWindowVisibilityChanged(View.VISIBLE);
    }

    public void setAdListener(AdListener adListener) {
        adView.setAdListener(adListener);
    }

    public void loadAds() {
        // The request is built with no targeting options set.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
