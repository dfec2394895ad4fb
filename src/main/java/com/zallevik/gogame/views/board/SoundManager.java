/*
 * One lazily created SoundPool serves the whole app. The first request for a raw resource loads it
 * and the load-complete listener plays it, while later requests play the cached sound id directly.
 * Every request reads the EFFECT setting first, so switching it off silences sounds that are
 * already loaded.
 */
package com.zallevik.gogame.views.board;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.zallevik.gogame.R;
import com.zallevik.gogame.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the short sound effects while the EFFECT setting is on.
 */
public class SoundManager {
    private static SoundManager instance;
    private final SoundPool soundPool;
    // raw resource id to SoundPool id
    private final Map<Integer, Integer> sounds = new HashMap<>();

    private SoundManager() {
        // At most 4 effects play at the same time.
        soundPool = new SoundPool.Builder().setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .build();
        // A sound plays as soon as its first load completes.
        soundPool.setOnLoadCompleteListener((pool, soundId, status) -> {
            // Status 0 means the load succeeded; after a failed load nothing plays.
            if (status == 0) {
                pool.play(soundId, 1, 1, 1, 0, 1);
            }
        });
    }

    public static synchronized SoundManager getInstance() {
        // synchronized stops two first callers from building two pools.
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public void playSound(Context context, int sound) {
        if (!(boolean) SPUtils.get(context, "EFFECT", true)) {
            return;
        }
        Integer soundId = sounds.get(sound);
        if (soundId == null) {
            // The id is stored straight away, so a repeated request skips loading.
            sounds.put(sound, soundPool.load(context, sound, 1));
        } else {
            soundPool.play(soundId, 1, 1, 1, 0, 1);
        }
    }

    public void playBtnSound(Context context) {
        playSound(context, R.raw.btn);
    }
}
