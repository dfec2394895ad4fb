package net.x52im.mobileimsdk.android.event;

/**
 * Replacement for the IM client SDK: the app's handler of incoming messages.
 */
public interface ChatMessageEvent {
    void onRecieveMessage(String fingerPrint, String from, String content, int typeu);

    void onErrorResponse(int errorCode, String errorMessage);
}
