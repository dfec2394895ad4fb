/*
 * Publishes the running Application through a static field as soon as the process creates it.
 */
package com.zallevik.gogame;

import android.app.Application;

public class GoGameApplication extends Application {
    public static GoGameApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
