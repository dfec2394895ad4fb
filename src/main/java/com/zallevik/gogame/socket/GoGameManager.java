/*
 * Process-wide holder of the IM login flag and the entry point for login and outgoing messages.
 * Both send paths run the SDK's async tasks, and on any nonzero result code they post a BaseModel
 * with type 1001 and that code on EventBus. Failures therefore reach subscribers through the same
 * bus as incoming messages. The login flag itself is written by the ChatBaseEventImpl callbacks,
 * not by login.
 */
package com.zallevik.gogame.socket;

import com.zallevik.gogame.model.BaseModel;

import net.x52im.mobileimsdk.android.core.LocalDataSender;

import org.greenrobot.eventbus.EventBus;

/**
 * IM管理
 */
public class GoGameManager {
    private static GoGameManager instance;
    //是否登录OK了
    private boolean isLogin = false;
    private GoGameManager() {

    }

    public static GoGameManager getInstance(){
        if(instance==null){
            instance = new GoGameManager();
        }
        return instance;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void login(String userId, String password){
        new LocalDataSender.SendLoginDataAsync(userId, password) {
            @Override
            protected void fireAfterSendLogin(int code) {
                if(code != 0) {
                    sendError(code);
                }
            }
        }.execute();
    }

    /**
     * Type 1001 lies outside the 101 to 112 range that ChatMessageEventImpl posts, so subscribers
     * can tell local send failures apart from received messages.
     */
    private void sendError(int code){
        BaseModel model = new BaseModel();
        model.type = 1001;
        model.code = code;
        EventBus.getDefault().post(model);
    }

    public void send(String to, String message, int type){
        new LocalDataSender.SendCommonDataAsync(message, to, type) {
            @Override
            protected void onPostExecute(Integer code) {
                if (code != 0) {
                    sendError(code);
                }
            }
        }.execute();
    }

}
