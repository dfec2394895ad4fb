package com.zallevik.gromore;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the banner ad service, which can't be had here: it shows no ad.
 */
public class AfujiaBanner {
    public AfujiaBanner(ViewGroup container, Activity activity) {
    }

    public void showBanner() {
    }

    public void destroy() {
    }
}
