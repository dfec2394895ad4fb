/*
 * Runs an online Go game against one remote opponent on top of PlayingActivity's board, clocks and
 * menu. Local actions are serialized with fastjson and sent through GoGameManager to the
 * opponent's id with an integer type code. These actions are moves, undo requests, resignation,
 * counting requests and readiness. onSocketReceive gets the opponent's messages as BaseModel
 * events on the main thread and dispatches them by the same codes. oppUserModel links the two
 * sides: it is set from the launching intent or by the first 101 message, and most sends depend on
 * it. Each finished game ends in a dialog that either resets the board and reopens the begin
 * dialog or closes the activity.
 */
package com.zallevik.gogame;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.maning.mndialoglibrary.MProgressDialog;
import com.maning.mndialoglibrary.MToast;
import com.zallevik.gogame.model.BaseModel;
import com.zallevik.gogame.model.UserModel;
import com.zallevik.gogame.socket.GoGameManager;
import com.zallevik.gogame.utils.AnimTool;
import com.zallevik.gogame.utils.SPUtils;
import com.zallevik.gogame.utils.Tools;
import com.zallevik.gogame.views.board.Intersection;
import com.zallevik.gogame.views.board.SoundManager;
import com.zallevik.gogame.views.dialog.BeginDialog;
import com.zallevik.gogame.views.dialog.GameOverDialog;
import com.zallevik.gogame.views.dialog.InfoDialog;
import com.zallevik.gogame.views.dialog.RoomWaitingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnlineActivity extends PlayingActivity {

    /**
     * The opponent's profile and socket id. It stays null until the opponent is known, and sends
     * guarded by a null check are skipped meanwhile.
     */
    private UserModel oppUserModel;
    /**
     * Created only when no opponent came with the intent, and dismissed when a 101 message
     * arrives.
     */
    private RoomWaitingDialog roomWaitingDialog = null;
    /**
     * Non-null only while the pre-game dialog is up. startRefresh clears it, so later 103 and 112
     * messages no longer touch it.
     */
    private BeginDialog beginDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle and the serializable inside it share the key USERMODEL. If either is absent,
        // oppUserModel stays null and this player waits for someone to join.
        Bundle bundle = getIntent().getBundleExtra("USERMODEL");
        if (bundle != null) {
            oppUserModel = (UserModel) bundle.getSerializable("USERMODEL");
        }
        // The player's own name comes from preferences, falling back to the device name. It goes
        // on the side of the colour this player holds, and the other side shows the opponent's
        // name or a waiting placeholder.
        if (myChessBlack) {
            mTvNameBlack.setText((String) SPUtils.get(this, "NAME", Tools.getDeviceName()));
            if (oppUserModel != null) {
                mTvNameWhite.setText(oppUserModel.name);
            } else {
                mTvNameWhite.setText("等待加入");
            }
        } else {
            mTvNameWhite.setText((String) SPUtils.get(this, "NAME", Tools.getDeviceName()));
            if (oppUserModel != null) {
                mTvNameBlack.setText(oppUserModel.name);
            } else {
                mTvNameBlack.setText("等待加入");
            }
        }
        // With no opponent yet, the waiting dialog shows this player's stored USERID as the room
        // number.
        if (oppUserModel == null) {
            roomWaitingDialog = new RoomWaitingDialog(this);
            roomWaitingDialog.setRoomNum(SPUtils.get(this, "USERID", "") + "");
            roomWaitingDialog.setListener(new RoomWaitingDialog.RoomWaitingDialogListener() {
                @Override
                public void shareOnClick() {
                    SoundManager.getInstance().playBtnSound(OnlineActivity.this);
                }

                @Override
                public void backOnClick() {
                    SoundManager.getInstance().playBtnSound(OnlineActivity.this);
                    finish();
                }
            });
            roomWaitingDialog.show();
        } else {
            // The opponent is already known, so the activity goes straight to the readiness step.
            showBegin();
        }
    }

    @Override
    protected void onTimeOut(boolean isCurrentBlack) {
        super.onTimeOut(isCurrentBlack);
        Log.d("timerTask", "onFinish");
        final GameOverDialog dialog = new GameOverDialog(this);
        if (isCurrentBlack == myChessBlack) {
            dialog.setStrTitle("游戏结束");
            dialog.setStrContent("超时，" + "游戏结束");
            // Counters are read with a default of 0 and written back incremented, so the first
            // recorded loss stores 1.
            SPUtils.put(this, "LOSE", (int) SPUtils.get(this, "LOSE", 0) + 1);
        } else {
            dialog.setStrTitle("游戏结束");
            dialog.setStrContent("对方长时间未下，恭喜您获得胜利！");
            SPUtils.put(this, "WIN", (int) SPUtils.get(this, "WIN", 0) + 1);
        }
        dialog.setListener(new GameOverDialog.InfoDialogListener() {
            @Override
            public void okOnClick() {
                SoundManager.getInstance().playBtnSound(OnlineActivity.this);
                dialog.dismiss();
                resetGame();
                showBegin();
            }

            @Override
            public void cancelOnClick() {
                SoundManager.getInstance().playBtnSound(OnlineActivity.this);
                // Unregistering before finishing stops socket events from reaching this closing
                // activity; timerDestroy is also called before finish.
                EventBus.getDefault().unregister(OnlineActivity.this);
                timerDestroy();
                OnlineActivity.this.finish();
            }
        });
        // Dialogs are shown only while the activity is not finishing, because showing one on a
        // closing window fails.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Opens the pre-game readiness dialog and keeps it in beginDialog so incoming ready messages
     * can update it.
     */
    private void showBegin() {
        beginDialog = new BeginDialog(this);
        beginDialog.setListener(new BeginDialog.BeginDialogListener() {
            @Override
            public void startRefresh() {
                // Clearing the field before startGame marks the readiness phase as over, so the
                // handlers that test beginDialog then do nothing.
                beginDialog = null;
                startGame();
            }

            @Override
            public void backOnClick() {
                SoundManager.getInstance().playBtnSound(OnlineActivity.this);
                EventBus.getDefault().unregister(OnlineActivity.this);
                finish();
            }

            @Override
            public void readyOnClick() {
                SoundManager.getInstance().playBtnSound(OnlineActivity.this);
                if (oppUserModel != null) {
                    BaseModel baseModel = new BaseModel();
                    baseModel.type = 103;
                    GoGameManager.getInstance().send(oppUserModel.id, JSON.toJSONString(baseModel), 103);
                    if (beginDialog != null) {
                        MToast.makeTextShort(OnlineActivity.this, "消息已发送");
                    }
                }
            }
        });
        if (!isFinishing()) {
            beginDialog.show();
        }
        // AdRandom.showAd runs each time the begin dialog opens.
        AdRandom.showAd(this);
    }

    @Override
    protected void nextMove(int x, int y) {
        UserModel userModel = new UserModel();
        userModel.moveX = x;
        userModel.moveY = y;
        userModel.type = 104;
        if (oppUserModel != null) {
            GoGameManager.getInstance().send(oppUserModel.id, JSON.toJSONString(userModel), 104);
        }
    }

    @Override
    protected void gameFail() {
        super.gameFail();
        BaseModel baseModel = new BaseModel();
        baseModel.type = 108;
        GoGameManager.getInstance().send(oppUserModel.id, JSON.toJSONString(baseModel), 108);
        final GameOverDialog dialog = new GameOverDialog(this);
        dialog.setStrTitle("认输");
        dialog.setStrContent("您认输了，再来一次吧！");
        SPUtils.put(this, "LOSE", (int) SPUtils.get(this, "LOSE", 0) + 1);
        dialog.setListener(new GameOverDialog.InfoDialogListener() {
            @Override
            public void okOnClick() {
                SoundManager.getInstance().playBtnSound(OnlineActivity.this);
                dialog.dismiss();
                resetGame();
                showBegin();
            }

            @Override
            public void cancelOnClick() {
                SoundManager.getInstance().playBtnSound(OnlineActivity.this);
                EventBus.getDefault().unregister(OnlineActivity.this);
                finish();
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
        AdRandom.showAd(this);
    }

    @Override
    protected void dianmuResult() {
        final InfoDialog infoDialog = new InfoDialog(this);
        infoDialog.setTitle((komi > 0 ? "白棋" : "黑棋") + "领先");
        // komi holds the score lead, where positive means white leads and anything else means
        // black leads. The shown lead is truncated to one decimal: komi 3.75 gives abs 37.5, cast
        // to 37, divided by 10.0 gives 3.7, so white leads by 3.7.
        infoDialog.setContent((komi > 0 ? "白棋" : "黑棋") + "领先" + (int) Math.abs(komi * 10) / 10.0 + "目，判断" + (komi > 0 ? "白棋" : "黑棋") + "获胜，是否邀请对方点目？");
        infoDialog.setListener(new InfoDialog.InfoDialogListener() {
            @Override
            public void okOnClick() {
                SoundManager.getInstance().playBtnSound(OnlineActivity.this);
                infoDialog.dismiss();
                UserModel userModel = new UserModel();
                // The local komi travels with type 109 so the opponent judges the same count. They
                // answer 110 to accept or 111 to refuse.
                userModel.komi = komi;
                userModel.type = 109;
                GoGameManager.getInstance().send(oppUserModel.id, JSON.toJSONString(userModel), 109);
            }

            @Override
            public void cancelOnClick() {
                SoundManager.getInstance().playBtnSound(OnlineActivity.this);
                infoDialog.dismiss();
            }
        });
        if (!isFinishing()) {
            infoDialog.show();
        }
    }

    @Override
    protected void showGameOverDialog() {
        super.showGameOverDialog();
        final GameOverDialog dialog = new GameOverDialog(OnlineActivity.this);
        dialog.setStrTitle("棋局：" + (komi > 0 ? "白棋" : "黑棋") + "领先" + (int) Math.abs(komi * 10) / 10.0 + "目，" + (komi > 0 ? "白棋" : "黑棋") + "获胜");
        // This player wins when the lead belongs to their colour: black wins on a negative komi,
        // white on a positive one. A komi of exactly 0 takes the else branch and records a loss
        // for either colour.
        if ((myChessBlack && komi < 0) || (!myChessBlack && komi > 0)) {
            dialog.setStrContent("输赢：恭喜您获胜！");
            SPUtils.put(this, "WIN", (int) SPUtils.get(this, "WIN", 0) + 1);
        } else {
            dialog.setStrContent("输赢：败北，再来一局吧！");
            SPUtils.put(this, "LOSE", (int) SPUtils.get(this, "LOSE", 0) + 1);
        }
        dialog.setListener(new GameOverDialog.InfoDialogListener() {
            @Override
            public void okOnClick() {
                SoundManager.getInstance().playBtnSound(OnlineActivity.this);
                dialog.dismiss();
                resetGame();
                showBegin();

            }

            @Override
            public void cancelOnClick() {
                SoundManager.getInstance().playBtnSound(OnlineActivity.this);
                EventBus.getDefault().unregister(OnlineActivity.this);
                timerDestroy();
                OnlineActivity.this.finish();
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
        AdRandom.showAd(this);
    }

    @Override
    protected void gameWin() {
        super.gameWin();
        final GameOverDialog dialog = new GameOverDialog(this);
        dialog.setStrTitle("对方认输");
        dialog.setStrContent("对方认输了，恭喜获得胜利！");
        SPUtils.put(this, "WIN", (int) SPUtils.get(this, "WIN", 0) + 1);
        dialog.setListener(new GameOverDialog.InfoDialogListener() {
            @Override
            public void okOnClick() {
                SoundManager.getInstance().playBtnSound(OnlineActivity.this);
                dialog.dismiss();
                resetGame();
                showBegin();
            }

            @Override
            public void cancelOnClick() {
                SoundManager.getInstance().playBtnSound(OnlineActivity.this);
                EventBus.getDefault().unregister(OnlineActivity.this);
                timerDestroy();
                OnlineActivity.this.finish();
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
        AdRandom.showAd(this);
    }

    /**
     * Black moves first, so black's clock and animation start. The menu is enabled only for the
     * player holding black and disabled for white.
     */
    protected void startGame() {
        AnimTool.startAnim(this, ivBlack);
        timerTask(mTvBlackTime, true);
        if (!myChessBlack) {
            setMenuEnable(false);
        } else {
            setMenuEnable(true);
        }
    }

    // Messages from the opponent, dispatched by their type code
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketReceive(BaseModel baseModel) {
        // Any incoming message dismisses a pending progress spinner, whatever its type.
        MProgressDialog.dismissProgress();
        switch (baseModel.type) {
            // An opponent joined, and the message is taken as their UserModel. The 102 reply sends
            // this player's name, id, board size and colour back to them before the readiness step
            // opens.
            case 101:
                if (roomWaitingDialog != null) {
                    roomWaitingDialog.dismiss();
                }
                oppUserModel = (UserModel) baseModel;
                if (myChessBlack) {
                    mTvNameWhite.setText(oppUserModel.name);
                } else {
                    mTvNameBlack.setText(oppUserModel.name);
                }
                UserModel userModel = new UserModel();
                userModel.name = (String) SPUtils.get(this, "NAME", "");
                userModel.id = (String) SPUtils.get(this, "USERID", "");
                userModel.boardSize = boardSize;
                userModel.black = myChessBlack;
                GoGameManager.getInstance().send(oppUserModel.id, JSON.toJSONString(userModel), 102);
                showBegin();
                break;
            // The opponent is ready: they are marked in the begin dialog and acknowledged with
            // 112. Once the game has started, beginDialog is null and nothing is sent.
            case 103:
                if (beginDialog != null) {
                    beginDialog.showOppReady();
                    BaseModel readyBack = new BaseModel();
                    readyBack.type = 112;
                    GoGameManager.getInstance().send(oppUserModel.id, JSON.toJSONString(readyBack), 112);
                }
                break;
            case 104:
                UserModel nextMove = (UserModel) baseModel;
                // The opponent's move becomes an Intersection carrying komiNomal as its score
                // lead. A moveY of -1 is taken as a pass, and any other value is played through
                // onStringEvent.
                Intersection intersection = new Intersection(nextMove.moveX, nextMove.moveY);
                intersection.scoreLead = komiNomal;
                if (nextMove.moveY == -1 && nextMove.moveY == -1) {
                    onPass(true);
                } else {
                    onStringEvent(intersection);
                }
                break;
            // The opponent asks to undo. Accepting calls failback locally before replying 106, and
            // the 106 handler calls failback on their side too. Refusing replies 107.
            case 105:
                final InfoDialog failBackDialog = new InfoDialog(this);
                failBackDialog.setTitle("悔棋");
                failBackDialog.setContent("对方请求悔棋，是否同意？");
                failBackDialog.setListener(new InfoDialog.InfoDialogListener() {
                    @Override
                    public void okOnClick() {
                        SoundManager.getInstance().playBtnSound(OnlineActivity.this);
                        failBackDialog.dismiss();
                        BaseModel baseModel = new BaseModel();
                        baseModel.type = 106;
                        if (oppUserModel != null) {
                            failback();
                            GoGameManager.getInstance().send(oppUserModel.id, JSON.toJSONString(baseModel), 106);
                            MToast.makeTextShort(OnlineActivity.this, "发送成功");
                        }
                    }

                    @Override
                    public void cancelOnClick() {
                        SoundManager.getInstance().playBtnSound(OnlineActivity.this);
                        failBackDialog.dismiss();
                        BaseModel baseModel = new BaseModel();
                        baseModel.type = 107;
                        if (oppUserModel != null) {
                            GoGameManager.getInstance().send(oppUserModel.id, JSON.toJSONString(baseModel), 107);
                            MToast.makeTextShort(OnlineActivity.this, "发送成功");
                        }
                    }
                });
                if (!isFinishing()) {
                    failBackDialog.show();
                }
                break;
            // Our undo request was accepted, so the board rolls back here as well.
            case 106:
                MToast.makeTextLong(this, "对方同意悔棋");
                failback();
                break;
            case 107:
                MToast.makeTextLong(this, "对方拒绝悔棋");
                break;
            case 108:
                gameWin();
                break;
            case 109:
                // The opponent's komi overwrites the local value. This dialog and any later
                // showGameOverDialog therefore use their figure.
                komi = ((UserModel) baseModel).komi;
                final InfoDialog infoDialog = new InfoDialog(this);
                infoDialog.setTitle("对方申请点目");
                infoDialog.setContent((komi > 0 ? "白棋" : "黑棋") + "领先" + (int) Math.abs(komi * 10) / 10.0 + "目，判断" + (komi > 0 ? "白棋" : "黑棋") + "获胜？");
                infoDialog.setListener(new InfoDialog.InfoDialogListener() {
                    @Override
                    public void okOnClick() {
                        SoundManager.getInstance().playBtnSound(OnlineActivity.this);
                        infoDialog.dismiss();
                        BaseModel baseModel = new BaseModel();
                        baseModel.type = 110;
                        // Accepting sends 110, which makes the requester show the game-over dialog
                        // too, and then shows it here.
                        GoGameManager.getInstance().send(oppUserModel.id, JSON.toJSONString(baseModel), 110);
                        showGameOverDialog();
                    }

                    @Override
                    public void cancelOnClick() {
                        SoundManager.getInstance().playBtnSound(OnlineActivity.this);
                        infoDialog.dismiss();
                        BaseModel baseModel = new BaseModel();
                        baseModel.type = 111;
                        GoGameManager.getInstance().send(oppUserModel.id, JSON.toJSONString(baseModel), 111);
                    }
                });
                if (!isFinishing()) {
                    infoDialog.show();
                }
                break;
            // The opponent accepted our count request, so the game ends on the komi we sent.
            case 110:
                showGameOverDialog();
                break;
            case 111:
                MToast.makeTextLong(this, "对方拒绝点目");
                break;
            // Acknowledgement of our own 103 ready message.
            case 112:
                if (beginDialog != null) {
                    beginDialog.showMyReady();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_failback:
                final InfoDialog failBackDialog = new InfoDialog(this);
                failBackDialog.setTitle("悔棋");
                failBackDialog.setContent("请求悔棋？");
                failBackDialog.setListener(new InfoDialog.InfoDialogListener() {
                    @Override
                    public void okOnClick() {
                        SoundManager.getInstance().playBtnSound(OnlineActivity.this);
                        failBackDialog.dismiss();
                        BaseModel baseModel = new BaseModel();
                        baseModel.type = 105;
                        if (oppUserModel != null) {
                            GoGameManager.getInstance().send(oppUserModel.id, JSON.toJSONString(baseModel), 105);
                            MToast.makeTextShort(OnlineActivity.this, "发送成功");
                        }
                    }

                    @Override
                    public void cancelOnClick() {
                        SoundManager.getInstance().playBtnSound(OnlineActivity.this);
                        failBackDialog.dismiss();
                    }
                });
                if (!isFinishing()) {
                    failBackDialog.show();
                }
                // showAd runs as soon as the request dialog opens, whether or not the request is
                // confirmed.
                showAd();
                break;
        }
    }
}
