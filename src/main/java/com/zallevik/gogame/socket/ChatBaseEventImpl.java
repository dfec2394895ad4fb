/*
 * Receives IM connection events and mirrors the login state into the GoGameManager singleton. Code
 * 0 on a login response sets the state to true, while any other code or a link close sets it to
 * false. An observer set beforehand is notified once with the login code.
 */
package com.zallevik.gogame.socket;

import android.util.Log;

import java.util.Observer;

import net.x52im.mobileimsdk.android.event.ChatBaseEvent;

public class ChatBaseEventImpl
        implements ChatBaseEvent {
    private final static String TAG = "ChatBaseEventImpl";

    private Observer loginOkForLaunchObserver = null;

    @Override
    public void onLoginResponse(int code) {
        if (code == 0) {
            Log.i(TAG, "【DEBUG_UI】IM服务器登录/重连成功！");
            GoGameManager.getInstance().setLogin(true);
        } else {
            Log.e(TAG, "【DEBUG_UI】IM服务器登录/连接失败，错误代码：" + code);
            GoGameManager.getInstance().setLogin(false);
        }

        if (loginOkForLaunchObserver != null) {
            loginOkForLaunchObserver.update(null, code);
            // Cleared after one call, so the observer must be set again before each login response
            // it should receive.
            loginOkForLaunchObserver = null;
        }
    }

    @Override
    public void onLinkClose(int code) {
        Log.e(TAG, "【DEBUG_UI】与IM服务器的网络连接出错关闭了，error：" + code);
        GoGameManager.getInstance().setLogin(false);
    }

    public void setLoginOkForLaunchObserver(Observer loginOkForLaunchObserver) {
        this.loginOkForLaunchObserver = loginOkForLaunchObserver;
    }
}
