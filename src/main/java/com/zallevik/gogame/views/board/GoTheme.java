/*
 * Holds the theme's resources; SoundEffect keeps the raw resource id of the move sound.
 */
package com.zallevik.gogame.views.board;

import com.zallevik.gogame.R;

/**
 * The board's look and sounds.
 */
public class GoTheme {
    public final SoundEffect mSoundEffect = new SoundEffect();

    public static class SoundEffect {
        public final int mMove = R.raw.move;
    }
}
