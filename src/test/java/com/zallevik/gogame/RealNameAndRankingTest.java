/*
 * Covers the real-name verification the app asks for at launch and the ranking screen filled from
 * the web service on port 8099. Each test builds and destroys its own activity controllers instead
 * of sharing a setup. The verification test also shows that once the service knows the device, a
 * second launch asks for nothing. The ranking tests read the list adapter the screen sets once an
 * answer arrives, and check that it stays unset when the server is down or its answer is empty.
 */
package com.zallevik.gogame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class RealNameAndRankingTest {

    /**
     * Fills the name and ID-card fields of the verification dialog and submits them.
     */
    private static void fill(Dialog fcm, String name, String idCard) {
        ((EditText) fcm.findViewById(R.id.dialog_tv_content)).setText(name);
        ((EditText) fcm.findViewById(R.id.dialog_tv_card)).setText(idCard);
        fcm.findViewById(R.id.iv_ok).performClick();
    }

    @Test
    public void verificationIsAskedUntilTheServiceKnowsTheDevice() throws Exception {
        ActivityController<MainActivity> main = StandIns.launch();
        Dialog fcm = StandIns.fcmDialog();
        // An empty name is refused with a prompt toast before any request.
        fill(fcm, "", "110101199001011234");
        assertEquals("请输入姓名和身份证号", ShadowToast.getTextOfLatestToast());
        // A card number that is too short is refused by the service, and the dialog stays open.
        fill(fcm, "张三", "1101");
        StandIns.waitFor(() -> "姓名或身份证号有误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(fcm.isShowing());
        fill(fcm, "张三", "110101199001011234");
        StandIns.waitFor(() -> !fcm.isShowing());
        main.destroy();

        ActivityController<MainActivity> again = StandIns.launch();
        // Runs about fifty frames with short sleeps to give the second launch time to show a
        // dialog; the latest dialog is still the earlier one, so none was shown.
        for (int i = 0; i < 50; i++) {
            StandIns.step();
            Thread.sleep(20);
        }
        assertSame(fcm, ShadowDialog.getLatestDialog());
        again.destroy();
    }

    @Test
    public void cancellingVerificationClosesTheApp() throws Exception {
        ActivityController<MainActivity> main = StandIns.launch();
        // Cancelling verification finishes the main activity.
        StandIns.fcmDialog().findViewById(R.id.iv_cancle).performClick();
        assertTrue(main.get().isFinishing());
        main.destroy();
    }

    private static ListView openRanking(MainActivity activity) {
        activity.findViewById(R.id.tv_ranking).performClick();
        // Robolectric only records the intent, so the ranking screen is built from it.
        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        return ranking.findViewById(R.id.lv_ranking);
    }

    @Test
    public void rankingListsThePlayersByWins() throws Exception {
        ActivityController<MainActivity> main = StandIns.startApp();
        ListView list = openRanking(main.get());
        // The adapter is set only when the ranking answer has arrived.
        StandIns.waitFor(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        // Three players come back, ordered by wins: the first row shows rank 1 with 30 wins, and
        // the second row's name confirms the order.
        assertEquals(3, adapter.getCount());
        View first = adapter.getView(0, null, list);
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_ranking)).getText().toString());
        assertEquals("老聂", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("30", ((TextView) first.findViewById(R.id.tv_win)).getText().toString());
        assertEquals("小林", ((TextView) adapter.getView(1, null, list).findViewById(R.id.tv_name)).getText().toString());
        main.destroy();
    }

    private static void rankingStaysEmpty(MainActivity activity) throws Exception {
        ListView list = openRanking(activity);
        // Right after the screen opens, the latest dialog is its progress dialog; it must close
        // even when no ranking arrives.
        Dialog progress = ShadowDialog.getLatestDialog();
        StandIns.waitFor(() -> !progress.isShowing());
        assertNull(list.getAdapter());
    }

    @Test
    public void rankingWithTheServerDownOrAnEmptyAnswerClosesTheProgressAndStaysEmpty() throws Exception {
        ActivityController<MainActivity> main = StandIns.startApp();
        // With the service on 8099 stopped, the request fails outright.
        StandIns.stop(8099);
        rankingStaysEmpty(main.get());

        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 8099), 0);
        empty.createContext("/", exchange -> {
            // A length of -1 sends a 200 answer with no body, the empty answer case.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        rankingStaysEmpty(main.get());
        empty.stop(0);
        main.destroy();
    }
}
