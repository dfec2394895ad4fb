package net.x52im.mobileimsdk.android;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import net.x52im.mobileimsdk.android.event.ChatBaseEvent;
import net.x52im.mobileimsdk.android.event.ChatMessageEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Replacement for the IM client SDK. It keeps one TCP link to the relay (stubs/im_relay.py), one
 * JSON object a line: {"type":"login","userId"} answered by {"type":"login","code"};
 * {"type":"send","to","content","typeu","fp"} answered by {"type":"ack","fp","code"}; and
 * {"type":"msg","from","content","typeu","fp"} for each incoming message. The handlers are called
 * on the main thread.
 */
public class ClientCoreSDK {
    private static final String TAG = "ClientCoreSDK";
    /** The relay can't be reached, or did not answer in time. */
    public static final int CODE_NETWORK_ERROR = 1;
    private static final ClientCoreSDK instance = new ClientCoreSDK();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, CompletableFuture<Integer>> pending = new ConcurrentHashMap<>();
    private String serverIP;
    private int serverPort;
    private ChatBaseEvent chatBaseEvent;
    private ChatMessageEvent chatMessageEvent;
    private volatile Socket socket;
    private Writer writer;

    public static ClientCoreSDK getInstance() {
        return instance;
    }

    public void setServer(String serverIP, int serverPort) {
        this.serverIP = serverIP;
        this.serverPort = serverPort;
    }

    public void setChatBaseEvent(ChatBaseEvent chatBaseEvent) {
        this.chatBaseEvent = chatBaseEvent;
    }

    public void setChatMessageEvent(ChatMessageEvent chatMessageEvent) {
        this.chatMessageEvent = chatMessageEvent;
    }

    /**
     * Opens a new link and sends the login; the server's answer arrives through onLoginResponse.
     * Returns 0 once the login is sent.
     */
    public synchronized int login(String userId, String password) {
        try {
            Socket old = socket;
            socket = null;
            if (old != null) {
                old.close();
            }
            Socket s = new Socket(serverIP, serverPort);
            socket = s;
            writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            new Thread(() -> read(s), "im-reader").start();
            JSONObject login = new JSONObject();
            login.put("type", "login");
            login.put("userId", userId);
            login.put("password", password);
            write(login);
            return 0;
        } catch (IOException e) {
            Log.e(TAG, "login failed", e);
            return CODE_NETWORK_ERROR;
        }
    }

    /**
     * Sends one message and waits for the relay's code: 0 when the receiver got it.
     */
    public int send(String content, String toUserId, int typeu) {
        String fp = UUID.randomUUID().toString();
        CompletableFuture<Integer> ack = new CompletableFuture<>();
        pending.put(fp, ack);
        try {
            JSONObject message = new JSONObject();
            message.put("type", "send");
            message.put("to", toUserId);
            message.put("content", content);
            message.put("typeu", typeu);
            message.put("fp", fp);
            write(message);
            // Unlike the SDK, whose send returns once the data leaves and reports loss later
            // through its QoS events, this stub blocks up to 10 seconds for the relay's ack, so it
            // must be called off the main thread.
            return ack.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.e(TAG, "send failed", e);
            return CODE_NETWORK_ERROR;
        } finally {
            pending.remove(fp);
        }
    }

    private synchronized void write(JSONObject object) throws IOException {
        if (writer == null) {
            throw new IOException("not connected");
        }
        writer.write(object.toJSONString() + "\n");
        writer.flush();
    }

    private void read(Socket s) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                JSONObject in = JSONObject.parseObject(line);
                switch (in.getString("type")) {
                    case "login":
                        int code = in.getIntValue("code");
                        main.post(() -> chatBaseEvent.onLoginResponse(code));
                        break;
                    case "ack":
                        CompletableFuture<Integer> ack = pending.get(in.getString("fp"));
                        if (ack != null) {
                            ack.complete(in.getIntValue("code"));
                        }
                        break;
                    case "msg":
                        main.post(() -> chatMessageEvent.onRecieveMessage(in.getString("fp"), in.getString("from"),
                                in.getString("content"), in.getIntValue("typeu")));
                        break;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "link lost", e);
        }
        // A link replaced by a new login is not reported as lost.
        if (s == socket) {
            // Unlike the SDK, which keeps the link alive and logs in again by itself, this stub
            // only reports the loss, always with code -1; nothing reconnects until login is called
            // again.
            main.post(() -> chatBaseEvent.onLinkClose(-1));
        }
    }
}
