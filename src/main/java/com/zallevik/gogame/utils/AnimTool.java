/*
 * Starts a scale animation from the scal resource on the view; the very large repeat count in
 * reverse mode makes it grow and shrink back and forth practically without end.
 */
package com.zallevik.gogame.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zallevik.gogame.R;

public class AnimTool {
    public static void startAnim(Context context, View view) {
        Animation scale = AnimationUtils.loadAnimation(context, R.anim.scal);
        scale.setRepeatCount(100000000);
        scale.setRepeatMode(Animation.REVERSE);
        view.startAnimation(scale);
    }
}
