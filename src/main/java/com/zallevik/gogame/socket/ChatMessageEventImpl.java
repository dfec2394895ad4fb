/*
 * Turns each incoming IM message into an EventBus post chosen by its numeric type. Types 101, 102,
 * 104 and 109 parse the JSON content as UserModel, and 103 parses it as a bare BaseModel. Types
 * 105 to 108 and 110 to 112 ignore the content and post an empty BaseModel. In every handled case
 * the type field is overwritten with the received type so subscribers can tell messages apart;
 * unlisted types post nothing.
 */
package com.zallevik.gogame.socket;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zallevik.gogame.model.BaseModel;
import com.zallevik.gogame.model.UserModel;

import net.x52im.mobileimsdk.android.event.ChatMessageEvent;

import org.greenrobot.eventbus.EventBus;

public class ChatMessageEventImpl implements ChatMessageEvent {
    private final static String TAG = "ChatMessageEventImpl";

    /**
     * 收到消息时的回调方法.
     *
     * @param fingerPrint 消息的指纹
     * @param from        发送方的user_id
     * @param content     聊天内容
     * @param typeu       消息类型
     */
    @Override
    public void onRecieveMessage(String fingerPrint, String from, String content, int typeu) {
        // 简单地把消息内容打印到LOG中
        Log.d(TAG, "【DEBUG_UI】[typeu=" + typeu + "]收到来自用户" + from + "的消息:" + content);
        // Example: typeu 104 with content {"moveX":3,"moveY":15} posts a UserModel with moveX 3,
        // moveY 15 and type 104.
        switch (typeu) {
            case 101:
                UserModel joinRequest = JSON.parseObject(content, UserModel.class);
                joinRequest.type = typeu;
                EventBus.getDefault().post(joinRequest);
                break;
            case 102:
                UserModel joinReply = JSON.parseObject(content, UserModel.class);
                joinReply.type = typeu;
                EventBus.getDefault().post(joinReply);
                break;
            case 103:
                BaseModel ready = JSON.parseObject(content, BaseModel.class);
                ready.type = typeu;
                EventBus.getDefault().post(ready);
                break;
            case 104:
                UserModel move = JSON.parseObject(content, UserModel.class);
                move.type = typeu;
                EventBus.getDefault().post(move);
                break;
            case 105:
            case 106:
            case 107:
            case 108:
            case 110:
            case 111:
            case 112:
                // These types carry no payload, so the content is never parsed and only the type
                // reaches subscribers.
                BaseModel signal = new BaseModel();
                signal.type = typeu;
                EventBus.getDefault().post(signal);
                break;
            case 109:
                UserModel countRequest = JSON.parseObject(content, UserModel.class);
                countRequest.type = typeu;
                EventBus.getDefault().post(countRequest);
                break;
        }
    }

    /**
     * Server errors are only logged; unlike GoGameManager.sendError, no event is posted.
     */
    @Override
    public void onErrorResponse(int errorCode, String errorMessage) {
        // 简单地把错误内容打印到LOG中
        Log.d(TAG, "【DEBUG_UI】收到服务端错误消息，errorCode=" + errorCode + ", errorMsg=" + errorMessage);
    }
}
