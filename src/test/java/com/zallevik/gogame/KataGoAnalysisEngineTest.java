/*
 * Runs a real analysis through KataGoAnalysisEngine and checks the posted result. The engine
 * command comes from the gogame.katago setting, so that engine has to be available.
 */
package com.zallevik.gogame;

import static org.junit.Assert.assertEquals;

import com.zallevik.gogame.model.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KataGoAnalysisEngineTest {
    private final List<EventMessage> received = new ArrayList<>();

    /**
     * The default thread mode delivers on the posting thread, so the message is already here when
     * analyzePosition returns.
     */
    @Subscribe
    public void onEvent(EventMessage message) {
        received.add(message);
    }

    @Test
    public void analysisOfASmallPositionArrivesAsAnEventMessage() {
        // On 5x5 Black walls off the left two columns, White the right two; B captures nothing.
        List<List<String>> moves = new ArrayList<>();
        String[][] played = {{"B", "B5"}, {"W", "D5"}, {"B", "B4"}, {"W", "D4"}, {"B", "B3"}, {"W", "D3"},
                {"B", "B2"}, {"W", "D2"}, {"B", "B1"}, {"W", "D1"}, {"B", "pass"}};
        for (String[] move : played) {
            moves.add(List.of(move));
        }
        // The subscriber is registered only around the call and unregistered in finally, so a
        // failing engine leaves no subscriber behind.
        EventBus.getDefault().register(this);
        try {
            KataGoAnalysisEngine.INSTANCE.analyzePosition(new ArrayList<>(), 5, 5.5f, true, "101", 20, moves);
        } finally {
            EventBus.getDefault().unregister(this);
        }

        EventMessage message = received.get(0);
        assertEquals(101, message.type);
        // Eleven moves, counting the final pass, give turn number 11.
        assertEquals(11, message.data.turnNumber);
        // Black 10 points, White 10 points and the middle column touches both: White leads by komi.
        assertEquals(5.5f, message.data.rootInfo.scoreLead, 0.001);
        // The first five values are the top row from A5 to E5, in the row-major order BoardView
        // draws. Black's points are -1 and White's are 1.
        assertEquals(List.of(-1f, -1f, 0f, 1f, 1f), message.data.ownership.subList(0, 5));
        assertEquals(25, message.data.ownership.size());
    }
}
