/*
 * Drives the main menu of MainActivity under Robolectric, one menu entry per test. Each test
 * starts from StandIns.startApp, which launches the app, waits for its login and passes the
 * real-name dialog. It then clicks a menu entry, works the dialog shown last, and checks what the
 * app leaves behind: toasts, the next started intent, values stored through SPUtils, or
 * MediaPlayer state. The online tests talk to the relay through StandIns.Opponent, where type 101
 * carries the joiner's name and id and 102 the host's answer with the board settings.
 */
package com.zallevik.gogame;

import static com.zallevik.gogame.StandIns.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.zallevik.gogame.model.UserModel;
import com.zallevik.gogame.utils.SPUtils;
import com.zallevik.gogame.utils.Tools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Filled by the create listener in creation order, so index 0 is the first player the app
     * makes during launch and index 1 the next one.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<MainActivity> main;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Registered before startApp so that the player created during launch is recorded too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        main = StandIns.startApp();
        activity = main.get();
    }

    @After
    public void tearDown() {
        // Destroying the activity ends each test's screen, so the next test starts from a fresh
        // launch.
        main.destroy();
    }

    /**
     * The same view id serves as the room-number field of the online dialog and the nickname
     * field; the lookup returns null if the latest dialog has no such view.
     */
    private EditText field() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_content);
    }

    @Test
    public void joiningARoomByNumberOpensTheGameAsTheOtherColour() throws Exception {
        try (StandIns.Opponent host = new StandIns.Opponent()) {
            SPUtils.put(activity, "NAME", "me");
            activity.findViewById(R.id.tv_online).performClick();
            // In the online dialog iv_cancle is the join button; with the field still empty it
            // only shows the toast asserted below.
            click(R.id.iv_cancle);
            assertEquals("请输入房间号", ShadowToast.getTextOfLatestToast());
            ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("room", host.id));
            click(R.id.tv_parse);
            assertEquals(host.id, field().getText().toString());
            click(R.id.iv_cancle);

            // receive runs the main looper while it waits, so the join message the app queued on
            // the click is actually sent.
            JSONObject joiner = host.receive(101);
            assertEquals("me", joiner.getString("name"));
            assertEquals(Tools.getUserId(activity), joiner.getString("id"));
            UserModel answer = new UserModel();
            answer.id = host.id;
            answer.name = "host";
            // The host answers 13x13 with itself as Black, so the intent below must carry size 13
            // and DARK_CHESS false: the joiner takes White.
            answer.boardSize = 13;
            answer.black = true;
            host.send(joiner.getString("id"), 102, answer);
            // peek leaves the intent queued, so getNextStartedActivity on the next line still
            // returns it.
            StandIns.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(OnlineActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(13, intent.getIntExtra("BOARD_SIZE", 0));
            assertFalse(intent.getBooleanExtra("DARK_CHESS", true));
            Bundle bundle = intent.getBundleExtra("USERMODEL");
            // The bundle carries the host's UserModel, identified here by its id.
            assertEquals(host.id, ((UserModel) bundle.getSerializable("USERMODEL")).id);
        }
    }

    @Test
    public void aFailedSendShowsItsCode() throws Exception {
        activity.findViewById(R.id.tv_online).performClick();
        // No client has logged in under this id, so the send fails and the app shows the failure
        // toast with code 4.
        field().setText("nobody-is-here");
        click(R.id.iv_cancle);
        StandIns.waitFor(() -> "连接失败，错误代码：4".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rankingStartsTheRankingScreen() {
        activity.findViewById(R.id.tv_ranking).performClick();
        assertEquals(RankingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsSwitchSoundEffectsAndBackgroundMusic() {
        // The first player the app creates is already playing when the menu appears: the
        // background music.
        MediaPlayer music = players.get(0);
        assertTrue(music.isPlaying());
        activity.findViewById(R.id.tv_setting).performClick();
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cb_effect)).setChecked(false);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cb_bgmusic)).setChecked(false);
        click(R.id.iv_ok);
        assertFalse((boolean) SPUtils.get(activity, "EFFECT", true));
        // END is the state MediaPlayer enters after release, so turning the music off releases the
        // player rather than pausing it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());

        activity.findViewById(R.id.tv_setting).performClick();
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cb_bgmusic)).setChecked(true);
        click(R.id.iv_ok);
        // Turning the music back on creates a second player instead of reusing the released one,
        // hence index 1.
        assertTrue(players.get(1).isPlaying());
    }

    @Test
    public void nicknameIsSavedUnlessEmpty() {
        activity.findViewById(R.id.tv_nickname).performClick();
        field().setText("");
        // With an empty name nothing is stored, so the default passed to SPUtils.get, "none",
        // comes back.
        click(R.id.iv_ok);
        assertEquals("none", SPUtils.get(activity, "NAME", "none"));
        activity.findViewById(R.id.tv_nickname).performClick();
        field().setText("棋手");
        click(R.id.iv_ok);
        assertEquals("棋手", SPUtils.get(activity, "NAME", "none"));
        // A non-empty name also closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void difficultySavesTimeAndDepth() {
        activity.findViewById(R.id.tv_difficulty).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.sb_time)).setProgress(5);
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.sb_depth)).setProgress(30);
        click(R.id.iv_ok);
        // The seek bar progress is stored as is; the defaults 2 and 20 would only show if nothing
        // had been saved.
        assertEquals(5, (int) SPUtils.get(activity, "TIME", 2));
        assertEquals(30, (int) SPUtils.get(activity, "DEPTH", 20));
    }

    @Test
    public void exitAndTheBackKeyAskBeforeClosing() {
        // The back key opens the same confirmation as the exit entry: cancel keeps the activity,
        // ok finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(R.id.iv_cancle);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.tv_exit).performClick();
        click(R.id.iv_ok);
        assertTrue(activity.isFinishing());
    }
}
