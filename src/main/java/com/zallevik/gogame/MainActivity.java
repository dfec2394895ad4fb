/*
 * The start screen. On creation it points the IM client at the configured server, logs in under
 * the device's user id and asks the verification service about this device; the FcmDialog opens
 * whenever that check fails or reports the device unverified. Menu taps open dialogs or screens.
 * Joining a room sends a 101 request, and the 102 reply that later arrives on EventBus opens
 * OnlineActivity as the joiner. Background music follows the BGMUSIC setting on every resume.
 */
package com.zallevik.gogame;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.maning.mndialoglibrary.MToast;
import com.zallevik.gogame.model.BaseModel;
import com.zallevik.gogame.model.CheckCardModel;
import com.zallevik.gogame.model.CheckStatusModel;
import com.zallevik.gogame.model.UserModel;
import com.zallevik.gogame.socket.ChatBaseEventImpl;
import com.zallevik.gogame.socket.ChatMessageEventImpl;
import com.zallevik.gogame.socket.GoGameManager;
import com.zallevik.gogame.utils.Config;
import com.zallevik.gogame.utils.SPUtils;
import com.zallevik.gogame.utils.Sign;
import com.zallevik.gogame.utils.Tools;
import com.zallevik.gogame.utils.UniqueIDUtils;
import com.zallevik.gogame.views.board.SoundManager;
import com.zallevik.gogame.views.dialog.EditDialog;
import com.zallevik.gogame.views.dialog.ExitDialog;
import com.zallevik.gogame.views.dialog.FcmDialog;
import com.zallevik.gogame.views.dialog.GameDialog;
import com.zallevik.gogame.views.dialog.RoomDialog;
import com.zallevik.gogame.views.dialog.SettingDialog;
import com.zallevik.gogame.views.dialog.TimeDialog;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import net.x52im.mobileimsdk.android.ClientCoreSDK;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The app's start: logs in to the IM server, checks the real-name verification and opens the
 * menu's dialogs and screens.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Non-null only while the background loop is playing; updateMusic and onDestroy are the only
     * places that set or clear it.
     */
    private MediaPlayer bgMusic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate registers this activity on EventBus, so onSocketReceive is already
        // listening when the login below produces replies.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.tv_online).setOnClickListener(this);
        findViewById(R.id.tv_ranking).setOnClickListener(this);
        findViewById(R.id.tv_setting).setOnClickListener(this);
        findViewById(R.id.tv_nickname).setOnClickListener(this);
        findViewById(R.id.tv_difficulty).setOnClickListener(this);
        findViewById(R.id.tv_exit).setOnClickListener(this);

        String userId = Tools.getUserId(this);
        // The server address and both event handlers are set before login, so the login's outcome
        // reaches them.
        ClientCoreSDK.getInstance().setServer(Config.IP, Config.PORT);
        ClientCoreSDK.getInstance().setChatBaseEvent(new ChatBaseEventImpl());
        ClientCoreSDK.getInstance().setChatMessageEvent(new ChatMessageEventImpl());
        GoGameManager.getInstance().login(userId, "");
        checkRealName();
    }

    /**
     * Unless the real-name service knows this device as verified, the verification dialog opens.
     */
    private void checkRealName() {
        // Only the device id goes into the check, and the result of Sign.getSign for it is
        // appended to the CHECK_STATUS URL.
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", UniqueIDUtils.getUniqueID(this));
        OkHttpUtils.get().url(Config.CHECK_STATUS + Sign.getSign(params)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error counts as unverified, so the dialog still opens.
                showFcmDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                CheckStatusModel model = JSON.parseObject(response, CheckStatusModel.class);
                // Only status 1 passes; a missing data object or any other status asks for
                // verification again.
                if (model.data == null || model.data.status != 1) {
                    showFcmDialog();
                }
            }
        });
    }

    private void showFcmDialog() {
        FcmDialog fcmDialog = new FcmDialog(this);
        fcmDialog.setListener(new FcmDialog.FcmDialogListener() {
            @Override
            public void okOnClick(String name, String idCard) {
                // Both fields are required, and the dialog stays open with a toast when either one
                // is empty.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
                    MToast.makeTextShort(MainActivity.this, "请输入姓名和身份证号");
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("name", name);
                params.put("idCard", idCard);
                params.put("deviceId", UniqueIDUtils.getUniqueID(MainActivity.this));
                OkHttpUtils.get().url(Config.POST_CARD + Sign.getSign(params)).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MToast.makeTextShort(MainActivity.this, "认证失败，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CheckCardModel model = JSON.parseObject(response, CheckCardModel.class);
                        // Code 0 accepts the card and closes the dialog. Any other code keeps the
                        // dialog open and shows the server's msg.
                        if (model.code == 0) {
                            fcmDialog.dismiss();
                        } else {
                            MToast.makeTextShort(MainActivity.this, model.msg);
                        }
                    }
                });
            }

            @Override
            public void cancelOnClick() {
                // Refusing verification closes this start screen.
                finish();
            }
        });
        // The network callback can land after the user has already left, and a dialog cannot be
        // shown on a finishing activity's window.
        if (!isFinishing()) {
            fcmDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to this screen, so a setting changed elsewhere takes effect
        // here.
        updateMusic();
    }

    /**
     * Background music plays while BGMUSIC is on.
     */
    private void updateMusic() {
        // SPUtils returns a Boolean here because the default is one; a missing key means music is
        // on.
        boolean on = (boolean) SPUtils.get(this, "BGMUSIC", true);
        // Only a change from off to on or from on to off does anything. An unchanged setting
        // leaves the player alone, so resuming never restarts the track.
        if (on && bgMusic == null) {
            bgMusic = MediaPlayer.create(this, R.raw.bgm);
            bgMusic.setLooping(true);
            bgMusic.start();
        } else if (!on && bgMusic != null) {
            // release frees the player's native resources, and the field is cleared so the next
            // switch-on creates a new player.
            bgMusic.release();
            bgMusic = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The click sound plays for every menu item, before its action runs.
        SoundManager.getInstance().playBtnSound(this);
        switch (v.getId()) {
            case R.id.tv_online:
                showRoomDialog();
                break;
            case R.id.tv_ranking:
                startActivity(new Intent(this, RankingActivity.class));
                break;
            case R.id.tv_setting:
                SettingDialog settingDialog = new SettingDialog(this);
                settingDialog.setListener(new SettingDialog.InfoDialogListener() {
                    @Override
                    public void okOnClick() {
                        // Both buttons re-read the settings, because the dialog may already have
                        // stored a new BGMUSIC value.
                        updateMusic();
                    }

                    @Override
                    public void cancelOnClick() {
                        updateMusic();
                    }
                });
                settingDialog.show();
                break;
            case R.id.tv_nickname:
                EditDialog editDialog = new EditDialog(this);
                editDialog.setListener(new EditDialog.InfoDialogListener() {
                    @Override
                    public void okOnClick(String s) {
                        // An empty name keeps the stored NAME, and the dialog closes either way.
                        if (!TextUtils.isEmpty(s)) {
                            SPUtils.put(MainActivity.this, "NAME", s);
                        }
                        editDialog.dismiss();
                    }

                    @Override
                    public void cancelOnClick() {
                        editDialog.dismiss();
                    }
                });
                editDialog.show();
                break;
            case R.id.tv_difficulty:
                TimeDialog timeDialog = new TimeDialog(this);
                // The dialog saves TIME and DEPTH itself when it has a listener.
                timeDialog.setListener(new TimeDialog.TimeDialogListener() {
                    @Override
                    public void okOnClick(Dialog dialog, int time, int depth) {
                    }

                    @Override
                    public void cancelOnClick(Dialog dialog) {
                    }
                });
                timeDialog.show();
                break;
            case R.id.tv_exit:
                exit();
                break;
        }
    }

    private void showRoomDialog() {
        RoomDialog roomDialog = new RoomDialog(this);
        roomDialog.setListener(new RoomDialog.RoomDialogListener() {
            @Override
            public void createRoomOnClick() {
                // The room dialog closes first; GameDialog then picks the board size and colour
                // for the room's creator.
                roomDialog.dismiss();
                GameDialog gameDialog = new GameDialog(MainActivity.this);
                gameDialog.setListener(new GameDialog.GameDialogListener() {
                    @Override
                    public void okOnClick(Dialog dialog, int boardSize, boolean darkChess) {
                        dialog.dismiss();
                        // The creator opens the game screen directly with its choices. Unlike the
                        // 102 path, no USERMODEL extra is passed here.
                        startActivity(new Intent(MainActivity.this, OnlineActivity.class)
                                .putExtra("BOARD_SIZE", boardSize).putExtra("DARK_CHESS", darkChess));
                    }

                    @Override
                    public void cancelOnClick(Dialog dialog) {
                    }
                });
                gameDialog.show();
            }

            @Override
            public void addRoomOnClick(String number) {
                // An empty room number keeps the dialog open.
                if (TextUtils.isEmpty(number)) {
                    MToast.makeTextShort(MainActivity.this, "请输入房间号");
                    return;
                }
                roomDialog.dismiss();
                UserModel me = new UserModel();
                // The request carries this side's name and user id. The name falls back to the
                // device name when NAME is unset.
                me.name = (String) SPUtils.get(MainActivity.this, "NAME", Tools.getDeviceName());
                me.id = Tools.getUserId(MainActivity.this);
                me.type = 101;
                // The same type 101 goes both in the payload and as the send call's type,
                // addressed to the room number.
                GoGameManager.getInstance().send(number, JSON.toJSONString(me), 101);
                // Nothing opens yet; the game screen waits for the reply that onSocketReceive
                // handles.
                MToast.makeTextShort(MainActivity.this, "已申请加入，等待房主");
            }
        });
        roomDialog.show();
    }

    /**
     * 102 is the host's answer to this side's 101: it opens the game screen as the joiner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketReceive(BaseModel baseModel) {
        // ThreadMode.MAIN delivers on the UI thread, so starting an activity and showing a toast
        // are allowed here. Types other than 102 and 1001 are ignored.
        switch (baseModel.type) {
            case 102:
                // The cast relies on every type 102 message arriving as a UserModel.
                UserModel host = (UserModel) baseModel;
                Bundle bundle = new Bundle();
                bundle.putSerializable("USERMODEL", host);
                // The joiner takes the opposite colour, so a host playing black gives DARK_CHESS
                // false. The host's model travels in a Bundle nested under the USERMODEL extra.
                startActivity(new Intent(this, OnlineActivity.class)
                        .putExtra("BOARD_SIZE", host.boardSize)
                        .putExtra("DARK_CHESS", !host.black)
                        .putExtra("USERMODEL", bundle));
                break;
            case 1001:
                // Type 1001 reports a connection failure, and its code is shown in the toast.
                MToast.makeTextShort(this, "连接失败，错误代码：" + baseModel.code);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation instead of closing. Returning true consumes the key, so the
        // default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        ExitDialog exitDialog = new ExitDialog(this);
        exitDialog.setListener(new ExitDialog.InfoDialogListener() {
            @Override
            public void okOnClick() {
                // finish ends this screen, and onDestroy then releases the music and unregisters
                // from EventBus.
                finish();
            }

            @Override
            public void cancelOnClick() {
            }
        });
        exitDialog.show();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy unregisters this activity from EventBus, and the player is released here
        // so it does not outlive the screen.
        super.onDestroy();
        if (bgMusic != null) {
            bgMusic.release();
            bgMusic = null;
        }
    }
}
