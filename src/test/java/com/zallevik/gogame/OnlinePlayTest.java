/*
 * Plays whole online games against the app, with the test on the opponent's side through
 * StandIns.Opponent. hostAGame creates a 9x9 room from the menu, builds OnlineActivity from the
 * started intent, and joins it with message 101, checking the 102 answer. Each test then calls
 * ready before any move. After that it exchanges moves (104, with -1,-1 as a pass), undo requests
 * (105, accepted with 106, refused with 107), resignation (108) and count requests (109, accepted
 * with 110, refused with 111). The helpers wait on activity.handNum, the app's move counter, so
 * each message has been applied before the next step runs.
 */
package com.zallevik.gogame;

import static com.zallevik.gogame.StandIns.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zallevik.gogame.model.BaseModel;
import com.zallevik.gogame.model.UserModel;
import com.zallevik.gogame.utils.SPUtils;
import com.zallevik.gogame.utils.Tools;
import com.zallevik.gogame.views.board.BoardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The app hosts a 9x9 game as Black through its start; the test is the joiner, White.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlinePlayTest {
    private ActivityController<MainActivity> main;
    private ActivityController<OnlineActivity> game;
    private OnlineActivity activity;
    private BoardView board;
    private StandIns.Opponent opp;
    /**
     * The app's own user id, which is also the room number and the address for every message sent
     * to the app.
     */
    private String me;

    @Before
    public void hostAGame() throws Exception {
        main = StandIns.startApp();
        me = Tools.getUserId(main.get());
        opp = new StandIns.Opponent();
        main.get().findViewById(R.id.tv_online).performClick();
        // iv_ok in the online dialog creates a room; the two size clicks that follow bring the
        // board to 9, as the 102 answer confirms.
        click(R.id.iv_ok);
        click(R.id.iv_size_left);
        click(R.id.iv_size_left);
        click(R.id.iv_ok);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Robolectric only records the started intent, so the game screen is built from it here.
        game = Robolectric.buildActivity(OnlineActivity.class, intent).setup();
        activity = game.get();
        board = activity.findViewById(R.id.board);
        // The room dialog shows the host's own user id as the room number.
        assertEquals(me, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_roomnum)).getText().toString());
        UserModel joiner = new UserModel();
        joiner.id = opp.id;
        joiner.name = "joiner";
        opp.send(me, 101, joiner);
        JSONObject reply = opp.receive(102);
        assertEquals(9, reply.getIntValue("boardSize"));
        // black describes the host's colour, so the app plays Black and the test plays White.
        assertTrue(reply.getBooleanValue("black"));
    }

    /**
     * Handshake order: the app's ready (103) is awaited first, then the opponent acknowledges with
     * 112 and sends its own 103; waiting for the app's 112 proves that 103 was handled.
     */
    private void ready() throws Exception {
        click(R.id.iv_ready);
        opp.receive(103);
        opp.send(me, 112, new BaseModel());
        opp.send(me, 103, new BaseModel());
        opp.receive(112);
    }

    @After
    public void tearDown() throws Exception {
        // The game screen is destroyed before the menu that started it, and the socket is closed
        // last.
        game.destroy();
        main.destroy();
        opp.close();
    }

    /**
     * A move takes two taps on the same point before the app sends it as 104.
     */
    private void play(int x, int y) throws Exception {
        JoinerGameTest.tap(board, 9, x, y);
        JoinerGameTest.tap(board, 9, x, y);
        JSONObject move = opp.receive(104);
        // Both points are compared as x*10+y, e.g. (5,3) gives 53; this is unambiguous because
        // coordinates on a 9x9 board stay below 10.
        assertEquals(x * 10 + y, move.getIntValue("moveX") * 10 + move.getIntValue("moveY"));
    }

    private void oppPlays(int x, int y) throws Exception {
        // The move count is read before sending, so the wait below ends exactly when the
        // opponent's move has been applied.
        int hand = activity.handNum;
        UserModel move = new UserModel();
        move.moveX = x;
        move.moveY = y;
        opp.send(me, 104, move);
        StandIns.waitFor(() -> activity.handNum == hand + 1);
    }

    private String title() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString();
    }

    private String content() {
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_content);
        // Dialogs without a content view, such as the game-over dialog with a title, yield an
        // empty string.
        return content == null ? "" : content.getText().toString();
    }

    @Test
    public void readyOnBothSidesStartsBlacksClock() throws Exception {
        ready();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds after both sides are ready, Black's clock has dropped from 05:00 into
        // 04:5x while White's has not moved.
        assertTrue(((TextView) activity.findViewById(R.id.tv_blacktime)).getText().toString().startsWith("04:5"));
        assertEquals("05:00", ((TextView) activity.findViewById(R.id.tv_whitetime)).getText().toString());

        // A second acknowledgement, arriving after the game has started, is ignored.
        opp.send(me, 112, new BaseModel());
        // An unrequested refusal of undo still produces its toast, which shows that messages are
        // handled after the surplus acknowledgement.
        opp.send(me, 107, new BaseModel());
        StandIns.waitFor(() -> "对方拒绝悔棋".equals(ShadowToast.getTextOfLatestToast()));
        // The surplus acknowledgement must not cause an error in EventBus's log.
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(log -> log.type == Log.ERROR));
    }

    @Test
    public void stonesCrossWithCapturesWhileKoAndSuicideAreRefused() throws Exception {
        ready();
        play(5, 3);
        oppPlays(4, 3);
        play(4, 4);
        oppPlays(3, 4);
        play(6, 4);
        oppPlays(4, 5);
        play(5, 5);
        // White at (5,4) has no liberty of its own but captures Black's lone (4,4), whose four
        // neighbours are all White: 8 stones played, 1 removed, 7 left.
        oppPlays(5, 4);
        assertEquals(7, board.getmStoneList().size());

        // Retaking at (4,4) right away would capture the single stone that just captured, a ko, so
        // the app refuses it and the count stays 8.
        JoinerGameTest.tap(board, 9, 4, 4);
        JoinerGameTest.tap(board, 9, 4, 4);
        assertEquals(8, activity.handNum);
        play(0, 0);
        oppPlays(7, 8);
        play(0, 1);
        oppPlays(8, 7);
        // (8,8) is closed by White at (7,8) and (8,7), so Black's stone there would be suicide and
        // handNum stays 12.
        JoinerGameTest.tap(board, 9, 8, 8);
        JoinerGameTest.tap(board, 9, 8, 8);
        assertEquals(12, activity.handNum);
        // Other moves have been played since the ko, so the retake is now legal: 7 plus 4 stones
        // is 11, the retake adds one and removes White's (5,4), leaving 11.
        play(4, 4);
        assertEquals(11, board.getmStoneList().size());
    }

    @Test
    public void twoPassesEndTheGameWithTheEnginesCount() throws Exception {
        ready();
        activity.findViewById(R.id.iv_jump).performClick();
        // A pass is sent as a move with coordinates -1.
        assertEquals(-1, opp.receive(104).getIntValue("moveX"));
        UserModel pass = new UserModel();
        pass.moveX = -1;
        pass.moveY = -1;
        opp.send(me, 104, pass);
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null);
        // After two passes on an empty board the result is just the 5.5 komi for White, and the
        // app, playing Black, records a loss.
        assertEquals("棋局：白棋领先5.5目，白棋获胜", title());
        assertEquals(1, (int) SPUtils.get(activity, "LOSE", 0));

        // In the next game a single pass no longer ends it.
        click(R.id.iv_ok);
        ready();
        activity.findViewById(R.id.iv_jump).performClick();
        opp.receive(104);
        // After a single pass the title still shows move 1 with komi 5.5 and the turn has gone to
        // White.
        assertEquals("第1手/贴5.5目", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(activity.mIsCurrentBlack);
    }

    @Test
    public void undoAcceptedGoesBackTwoMovesAndRefusedIsAnswered() throws Exception {
        ready();
        play(2, 2);
        oppPlays(6, 6);
        // The app asks to undo, confirms in its own dialog and sends 105; the accepting 106 takes
        // back both the opponent's move and its own, back to move 0.
        activity.findViewById(R.id.iv_failback).performClick();
        click(R.id.iv_ok);
        opp.receive(105);
        opp.send(me, 106, new BaseModel());
        StandIns.waitFor(() -> activity.handNum == 0);
        assertEquals(0, board.getmStoneList().size());

        play(2, 2);
        // Now the opponent asks; iv_cancle refuses with 107 and the board keeps its single stone.
        opp.send(me, 105, new BaseModel());
        StandIns.waitFor(() -> "对方请求悔棋，是否同意？".equals(content()));
        click(R.id.iv_cancle);
        opp.receive(107);
        assertEquals(1, board.getmStoneList().size());
    }

    @Test
    public void resigningTellsTheOpponentAndCountsALoss() throws Exception {
        ready();
        activity.findViewById(R.id.iv_fail).performClick();
        // The resign confirmation sends 108, and the app shows its resign dialog and counts a
        // loss.
        click(R.id.iv_ok);
        opp.receive(108);
        assertEquals("认输", title());
        assertEquals(1, (int) SPUtils.get(activity, "LOSE", 0));
    }

    @Test
    public void countIsRefusedBeforeMoveTwelveThenShownSentAndAnswered() throws Exception {
        ready();
        activity.findViewById(R.id.iv_dianmu).performClick();
        // Counting is refused with a toast until twelve moves have been played; the loop plays six
        // pairs, twelve moves.
        assertEquals("12手后才能进行点目", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 6; i++) {
            play(i, 0);
            oppPlays(i, 8);
        }
        activity.findViewById(R.id.iv_dianmu).performClick();
        StandIns.waitFor(() -> content().endsWith("是否邀请对方点目？"));
        // The two rows mirror each other, so the engine's count again equals the 5.5 komi in
        // White's favour.
        assertEquals("白棋领先5.5目，判断白棋获胜，是否邀请对方点目？", content());
        click(R.id.iv_ok);
        // The count request carries the komi, compared as a float.
        assertEquals(5.5, opp.receive(109).getFloatValue("komi"), 0.001);
        // A refusal (111) only shows a toast; the acceptance (110) that follows ends the game with
        // the same result.
        opp.send(me, 111, new BaseModel());
        StandIns.waitFor(() -> "对方拒绝点目".equals(ShadowToast.getTextOfLatestToast()));
        opp.send(me, 110, new BaseModel());
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null);
        assertEquals("棋局：白棋领先5.5目，白棋获胜", title());
    }

    @Test
    public void situationButtonShowsAndHidesTheOwnershipMap() throws Exception {
        ready();
        play(4, 4);
        activity.findViewById(R.id.iv_situation).performClick();
        // The ownership map appears only after an asynchronous analysis, hence the wait; hiding it
        // on the second click is immediate.
        StandIns.waitFor(board::isAnalysisShow);
        activity.findViewById(R.id.iv_situation).performClick();
        assertFalse(board.isAnalysisShow());
    }

    @Test
    public void runningOutOfTimeEndsTheGame() throws Exception {
        ready();
        // Five minutes of looper time use up Black's full clock, which ends the game and counts a
        // loss for the app.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("超时，游戏结束", content());
        assertEquals(1, (int) SPUtils.get(activity, "LOSE", 0));
    }

    @Test
    public void gameOverOkStartsANewGameAndCancelClosesTheScreen() throws Exception {
        ready();
        play(4, 4);
        opp.send(me, 108, new BaseModel());
        // The opponent's resignation counts a win; iv_ok on the game-over dialog then clears the
        // board for a new game.
        StandIns.waitFor(() -> "对方认输了，恭喜获得胜利！".equals(content()));
        assertEquals(1, (int) SPUtils.get(activity, "WIN", 0));
        click(R.id.iv_ok);
        assertEquals(0, board.getmStoneList().size());
        ready();
        opp.send(me, 108, new BaseModel());
        StandIns.waitFor(() -> "对方认输了，恭喜获得胜利！".equals(content()));
        // Cancel on the same dialog closes the game screen instead.
        click(R.id.iv_cancle);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        ready();
        // Both the back key and the iv_back button ask for confirmation before leaving a running
        // game.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("确定强制退出，结束该游戏吗？", content());
        click(R.id.iv_cancle);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.iv_back).performClick();
        click(R.id.iv_ok);
        assertTrue(activity.isFinishing());
    }
}
