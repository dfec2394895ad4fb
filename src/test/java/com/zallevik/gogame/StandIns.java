package com.zallevik.gogame;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zallevik.gogame.socket.GoGameManager;
import com.zallevik.gogame.views.dialog.FcmDialog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in servers of stubs/ once a test run, and speaks to the relay as the other
 * player.
 */
public class StandIns {

    private static final Map<Integer, Process> processes = new HashMap<>();

    static void start(String script, int port) throws Exception {
        if (accepts(port)) {
            return;
        }
        Process process = new ProcessBuilder("python3", script, String.valueOf(port)).inheritIO().start();
        processes.put(port, process);
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 100 && !accepts(port); i++) {
            Thread.sleep(100);
        }
    }

    static void stop(int port) throws InterruptedException {
        processes.remove(port).destroy();
        while (accepts(port)) {
            Thread.sleep(50);
        }
    }

    private static boolean accepts(int port) {
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static void startRelay() throws Exception {
        start("stubs/im_relay.py", 8901);
    }

    /** Starts the app through its launcher, with the stand-ins running, and waits for its login. */
    static ActivityController<MainActivity> launch() throws Exception {
        startRelay();
        start("stubs/web_standin.py", 8099);
        // An hour long, so that the looping music does not end within a test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // The turn marks animate without end: frames come only as the test moves the clock (step).
        ShadowChoreographer.setPaused(true);
        GoGameManager.getInstance().setLogin(false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(GoGameManager.getInstance()::isLogin);
        return main;
    }

    /** The app's start, passing the real-name verification that it asks for on a new device. */
    static ActivityController<MainActivity> startApp() throws Exception {
        ActivityController<MainActivity> main = launch();
        Dialog fcm = fcmDialog();
        ((EditText) fcm.findViewById(R.id.dialog_tv_content)).setText("张三");
        ((EditText) fcm.findViewById(R.id.dialog_tv_card)).setText("110101199001011234");
        fcm.findViewById(R.id.iv_ok).performClick();
        waitFor(() -> !fcm.isShowing());
        return main;
    }

    static Dialog fcmDialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FcmDialog);
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view of the dialog shown last. */
    static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Runs the main looper one frame on, so that the screen's layout and drawing go on. */
    static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            step();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The other player, a plain client of the relay. */
    static class Opponent implements AutoCloseable {
        final String id = UUID.randomUUID().toString();
        private final Socket socket;
        private final Writer writer;
        private final BlockingQueue<JSONObject> messages = new LinkedBlockingQueue<>();

        Opponent() throws IOException {
            socket = new Socket("127.0.0.1", 8901);
            writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            new Thread(() -> {
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        JSONObject in = JSONObject.parseObject(line);
                        if ("msg".equals(in.getString("type"))) {
                            messages.add(in);
                        }
                    }
                } catch (IOException ignored) {
                }
            }).start();
            write(new JSONObject().fluentPut("type", "login").fluentPut("userId", id));
        }

        void send(String to, int typeu, Object content) throws IOException {
            write(new JSONObject().fluentPut("type", "send").fluentPut("to", to).fluentPut("typeu", typeu)
                    .fluentPut("content", JSONObject.toJSONString(content)).fluentPut("fp", UUID.randomUUID().toString()));
        }

        /** The content of the next message of the given type; the main looper runs while it waits. */
        JSONObject receive(int typeu) throws InterruptedException {
            for (int i = 0; i < 500; i++) {
                step();
                JSONObject in = messages.poll(20, TimeUnit.MILLISECONDS);
                if (in != null && in.getIntValue("typeu") == typeu) {
                    return JSONObject.parseObject(in.getString("content"));
                }
            }
            fail("no message " + typeu);
            return null;
        }

        private synchronized void write(JSONObject object) throws IOException {
            writer.write(object.toJSONString() + "\n");
            writer.flush();
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
