/*
 * Drives the joiner's side of an online game under Robolectric. With the app started and a
 * StandIns.Opponent acting as host, it opens OnlineActivity as a 9x9 joiner playing black and
 * completes the ready exchange. It then taps one point twice and checks the board, the title, the
 * 104 move message the host receives and that the turn has passed from Black.
 */
package com.zallevik.gogame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zallevik.gogame.model.BaseModel;
import com.zallevik.gogame.model.UserModel;
import com.zallevik.gogame.utils.Tools;
import com.zallevik.gogame.views.board.BoardView;
import com.zallevik.gogame.views.board.StoneColor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JoinerGameTest {

    /**
     * Taps the centre of a point's cell, matching BoardView's layout, e.g. 900 px wide on 9x9
     * gives 100 px cells and (2, 3) lands at (250, 350).
     */
    static void tap(BoardView board, int boardSize, int x, int y) {
        float cell = (float) board.getWidth() / boardSize;
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (x + 0.5f) * cell, (y + 0.5f) * cell, 0));
    }

    @Test
    public void joinerPlacesAStoneThatReachesTheHost() throws Exception {
        ActivityController<MainActivity> main = StandIns.startApp();
        try (StandIns.Opponent host = new StandIns.Opponent()) {
            UserModel hostModel = new UserModel();
            hostModel.id = host.id;
            hostModel.name = "host";
            Bundle bundle = new Bundle();
            bundle.putSerializable("USERMODEL", hostModel);
            // These are the extras MainActivity builds on a 102 reply; DARK_CHESS true makes this
            // side black.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineActivity.class)
                    .putExtra("BOARD_SIZE", 9).putExtra("DARK_CHESS", true).putExtra("USERMODEL", bundle);
            OnlineActivity activity = Robolectric.buildActivity(OnlineActivity.class, intent).setup().get();

            Dialog begin = ShadowDialog.getLatestDialog();
            // Pressing ready must send 103 to the host. The host then sends 112 and 103 and
            // expects a 112 back.
            begin.findViewById(R.id.iv_ready).performClick();
            host.receive(103);
            BaseModel ready = new BaseModel();
            host.send(Tools.getUserId(activity), 112, ready);
            host.send(Tools.getUserId(activity), 103, ready);
            host.receive(112);
            // The board is tapped only after the begin dialog has gone.
            StandIns.waitFor(() -> !begin.isShowing());

            BoardView board = activity.findViewById(R.id.board);
            tap(board, 9, 2, 3);
            // Two taps on the same point are expected to place exactly one stone.
            tap(board, 9, 2, 3);

            assertEquals(1, board.getmStoneList().size());
            assertEquals(StoneColor.BLACK, board.getmStoneList().get(0).color);
            // The title shows move 1 with komi 5.5.
            assertEquals("第1手/贴5.5目", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
            JSONObject move = host.receive(104);
            assertEquals(2, move.getIntValue("moveX"));
            assertEquals(3, move.getIntValue("moveY"));
            // After Black's move it is no longer Black's turn.
            assertFalse(activity.mIsCurrentBlack);
        }
        // Destroying the main screen unregisters it from EventBus.
        main.destroy();
    }
}
