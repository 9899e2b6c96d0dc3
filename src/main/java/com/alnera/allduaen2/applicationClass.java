package com.alnera.allduaen2;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sqldb.PMSharedPrefUtil;

/**
 * The app's start: gives a fresh install its text size, loads the interstitial shown on exit and
 * holds the small helpers the screens share.
 */
public class applicationClass extends Application {

    public InterstitialAd mInterstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        // imageAdapter reads textSize as a dimen resource id and throws on 0.
        if (PMSharedPrefUtil.getIntSetting(this, "textSize", 0) == 0) {
            PMSharedPrefUtil.setSetting(this, "textSize", R.dimen.text_medium);
        }
        // The first load starts with the process. Call requestNewInterstitial again to load the
        // next ad after one is shown.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.add_interstitial));
        requestNewInterstitial();
    }

    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.testDevice))
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    public boolean isAdLoaded() {
        return mInterstitialAd.isLoaded();
    }

    public void displayLoadedAd() {
        mInterstitialAd.show();
    }

    /**
     * True for null, blank, or the text "null" with surrounding spaces, e.g. " null " counts as
     * empty.
     */
    public boolean isEmptyString(String string) {
        return string == null || string.trim().equals("null") || string.trim().length() <= 0;
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
