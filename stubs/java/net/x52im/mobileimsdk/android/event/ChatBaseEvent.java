package net.x52im.mobileimsdk.android.event;

/**
 * Replacement for the IM client SDK: the app's handler of login results and lost links.
 */
public interface ChatBaseEvent {
    void onLoginResponse(int code);

    void onLinkClose(int code);
}
