package com.zallevik.gogame;

import android.app.Activity;

/**
 * Stand-in for the ad service, which can't be had here: it shows no ad.
 */
public class AdRandom {
    public static void showAd(Activity activity) {
    }
}
