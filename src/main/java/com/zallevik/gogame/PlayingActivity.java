/*
 * Abstract base screen for a Go game between the local player and an opponent that subclasses
 * supply through nextMove. A subclass applies the opponent's reply with onStringEvent or
 * onPass(true). A touch on the board first highlights an intersection, and a second touch on the
 * same point validates it with CheckPiece against a Board built from the view's stones. A legal
 * point places the stone, records it in moves (colour plus GTP coordinate) and in history (a
 * snapshot used for undo), flips the side and restarts the countdown. Analysis and counting run
 * the engine on worker threads, and EventBus returns the results to onEvent on the main thread as
 * types 101, 103 or 104.
 */
package com.zallevik.gogame;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.maning.mndialoglibrary.MProgressDialog;
import com.maning.mndialoglibrary.MToast;
import com.zallevik.gogame.model.EventMessage;
import com.zallevik.gogame.model.HistoryModel;
import com.zallevik.gogame.utils.AnimTool;
import com.zallevik.gogame.utils.Tools;
import com.zallevik.gogame.views.board.BoardUtil;
import com.zallevik.gogame.views.board.BoardView;
import com.zallevik.gogame.views.board.Intersection;
import com.zallevik.gogame.views.board.SoundManager;
import com.zallevik.gogame.views.board.Stone;
import com.zallevik.gogame.views.board.StoneColor;
import com.zallevik.gogame.views.dialog.InfoDialog;
import com.zallevik.gogame.views.dialog.SettingDialog;
import com.zallevik.gogame.views.rule.control.CheckPiece;
import com.zallevik.gogame.views.rule.model.Board;
import com.zallevik.gogame.views.rule.model.Piece;
import com.zallevik.gogame.views.rule.model.PieceStatus;
import com.zallevik.gromore.AfujiaBanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class PlayingActivity extends BaseActivity implements View.OnClickListener, CheckPiece.DieListener {

    protected BoardView mBoardView;

    protected TextView mTvBlackTime;
    protected TextView mTvWhiteTime;
    protected TextView mTvTitle;
    protected TextView mTvNameBlack;
    protected TextView mTvNameWhite;
    protected ImageView ivBlack;
    protected ImageView ivDianMu;
    protected ImageView ivFailBack;
    protected ImageView ivWhite;
    protected ImageView ivXingshi;
    protected ImageView ivJump;
    protected ImageView ivFail;
    private AfujiaBanner afujiaBanner;


    /**
     * True while Black is to move. Board touches are accepted only while it equals myChessBlack.
     */
    protected boolean mIsCurrentBlack = true;
    /**
     * Only one countdown exists at a time; changePlayer and timerDestroy cancel it before it is
     * replaced or dropped.
     */
    protected CountDownTimer mCountDownTimer;

    protected int blackTime = 120;
    protected int whiteTime = 120;
    protected boolean myChessBlack = true;

    /**
     * Move counter shown in the title. Passes count as moves, and undo restores it from a history
     * entry.
     */
    protected int handNum = 0;

    /**
     * komi is the working value: counting results (types 103 and 104) overwrite it with the
     * engine's score lead. komiNomal keeps the rule value, which goes into the title and into
     * every engine request.
     */
    protected float komi = 6.5f;
    protected float komiNomal = 6.5f;
    protected int boardSize = 13;
    protected RelativeLayout mRelativeLayout;
    /**
     * Rule checker sized to the board. It keeps ko state between checks, which resetGame and
     * onStringEvent clear.
     */
    CheckPiece cp;

    /**
     * One snapshot per move or pass, plus the base entry added by onCreate and resetGame; failback
     * steps back through it.
     */
    protected List<HistoryModel> history = new ArrayList<>();
    /**
     * Each entry is a two-element list [colour, GTP coordinate] in play order, and it is handed to
     * the engine as the game record.
     */
    protected List<List<String>> moves = new ArrayList<>();

    /**
     * Counts consecutive passes. Any placed stone resets it to 0, and reaching 2 starts final
     * counting.
     */
    protected int jumpNext = 0;
    /**
     * 1000 * 60 * 5 = 300000 ms, so each side change restarts a five-minute turn clock from full.
     */
    protected int timeMs = 1000 * 60 * 5;

    /**
     * The menu is disabled after a local move or pass while the reply is pending, and
     * onStringEvent enables it again.
     */
    protected void setMenuEnable(Boolean enabled){
        ivFail.setEnabled(enabled);
        ivFailBack.setEnabled(enabled);
        ivDianMu.setEnabled(enabled);
        ivXingshi.setEnabled(enabled);
        ivJump.setEnabled(enabled);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.setNavbarColor(this, Color.parseColor("#d8c8a3"));
        setContentView(R.layout.activity_playing);


        // Kept in a field so onDestroy can release it.
        afujiaBanner = new AfujiaBanner(findViewById(R.id.banner_container), this);
        afujiaBanner.showBanner();

        ivFail =  findViewById(R.id.iv_fail);
        ivFailBack =  findViewById(R.id.iv_failback);
        ivDianMu = findViewById(R.id.iv_dianmu);
        ivXingshi = findViewById(R.id.iv_situation);
        ivJump = findViewById(R.id.iv_jump);

        mTvNameBlack = findViewById(R.id.tv_name_black);
        mTvNameWhite = findViewById(R.id.tv_name_white);

        findViewById(R.id.iv_setting).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_fail).setOnClickListener(this);
        findViewById(R.id.iv_failback).setOnClickListener(this);
        findViewById(R.id.iv_jump).setOnClickListener(this);

        ivBlack =  findViewById(R.id.iv_light);
        ivWhite =  findViewById(R.id.iv_white);

        mTvBlackTime =  findViewById(R.id.tv_blacktime);
        mTvWhiteTime =  findViewById(R.id.tv_whitetime);
        mTvTitle = findViewById(R.id.tv_title);

        mRelativeLayout = findViewById(R.id.fl_board);

        findViewById(R.id.iv_situation).setOnClickListener(this);
        findViewById(R.id.iv_dianmu).setOnClickListener(this);
        mBoardView = findViewById(R.id.board);
        mBoardView.setmRelativeLayout(mRelativeLayout);
        // Board size and the local colour come from the launching intent, defaulting to 13 and
        // black.
        boardSize = getIntent().getIntExtra("BOARD_SIZE", 13);
        myChessBlack = getIntent().getBooleanExtra("DARK_CHESS", true);
        // Rule komi depends on size: 9 gives 5.5, and any other size (for example 13 or 19) gives
        // 6.5.
        if (boardSize == 9) {
            komi = 5.5f;
            komiNomal = 5.5f;
        } else {
            komi = 6.5f;
            komiNomal = 6.5f;
        }
        String title = "第" + handNum + "手" + "/" + "贴" + komiNomal + "目";
        mTvTitle.setText(title);

        mBoardView.setBoardSize(boardSize);
        mBoardView.setChessColorBlack(myChessBlack);
        // The engine gets the size here, before any analysis request can be made.
        KataGoAnalysisEngine.INSTANCE.setBoardSize(boardSize);
        cp = new CheckPiece(boardSize);
        cp.setDieListener(this);
        // Two-tap placement: the first ACTION_DOWN highlights a point, dragging moves an existing
        // highlight, and a second ACTION_DOWN on the highlighted point commits it. Touches that
        // map to no intersection are ignored, and the listener always returns true so the board
        // consumes every event.
        mBoardView.setOnTouchListener((v, event) -> {
            Intersection intersection = mBoardView.getNearestIntersection(event.getX(), event.getY());
            if (intersection != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mIsCurrentBlack == myChessBlack) {

                            if (intersection.equals(mBoardView.getHighlightIntersection())) {

                                Intersection i = mBoardView.getHighlightIntersection();

                                // The rule board is rebuilt from the view's stone list on every
                                // attempt, so the check sees the position as currently drawn.
                                Board board = Board.getBoard(mBoardView.getmStoneList(), boardSize);

                                // Colour code 1 is black and 2 is white. An illegal point changes
                                // nothing and leaves the highlight in place.
                                boolean legal = cp.check(board, i.x, i.y, (mIsCurrentBlack ? 1 : 2));

                                if (legal) {
                                    // A placed stone breaks any run of passes.
                                    jumpNext = 0;
                                    mBoardView.clearAnalysis();
                                    Stone s = new Stone();
                                    s.color = mIsCurrentBlack ? StoneColor.BLACK : StoneColor.WHITE;
                                    s.intersection = i;
                                    mBoardView.addStone(s);
                                    // addHistory runs after addStone, so its snapshot already
                                    // includes the new stone.
                                    addMove(s.color == StoneColor.BLACK ? "B" : "W", s.intersection);
                                    addHistory(s.intersection);
                                    mBoardView.setHighlightIntersection(null);
                                    SoundManager.getInstance().playSound(PlayingActivity.this, this.mBoardView.getGoTheme().mSoundEffect.mMove);
                                    handNum++;
                                    String t = "第" + handNum + "手" + "/" + "贴" + komiNomal + "目";
                                    mTvTitle.setText(t);
                                    // changePlayer hands the clock to the opponent. The menu stays
                                    // disabled until onStringEvent applies the reply requested by
                                    // nextMove.
                                    changePlayer();
                                    setMenuEnable(false);
                                    nextMove(i.x,i.y);
                                }
                            } else {
                                mBoardView.setHighlightIntersection(intersection);
                            }
                        }


                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mBoardView.getHighlightIntersection() != null) {
                            mBoardView.setHighlightIntersection(intersection);
                        }
                        break;
                }

            }

            return true;
        });

        // Base history entry: hand 0 and the empty board, marked by the off-board point (-1, -1).
        addHistory(new Intersection(-1, -1));
    }

    Random random = new Random();

    protected void showAd() {
        // nextInt(20) yields 0 to 19, and only 0 to 3 show an ad, so about 4 calls in 20 (20%)
        // show one.
        int i = random.nextInt(20);
        if (i <= 3) {
            AdRandom.showAd(this);
        }
    }


    /**
     * Stops both turn indicators and the clock. Every end-of-game hook below calls it, so an
     * override that skips super leaves the clock running.
     */
    private void stopGame(){
        ivWhite.clearAnimation();
        ivBlack.clearAnimation();
        timerDestroy();
    }

    //认输
    protected void gameFail(){
        stopGame();
    }

    //胜利
    protected void gameWin(){
        stopGame();
    }

    //游戏结束
    protected void showGameOverDialog(){
        stopGame();
    }

    protected void onTimeOut(boolean isCurrentBlack){
        stopGame();
    }

    /**
     * Starts a countdown of timeMs that ticks once a second and writes mm:ss into tvTime. For
     * example, 185000 ms left gives 185000 / 60000 = 3 minutes and 185 % 60 = 5 seconds, shown as
     * 03:05. The previous timer must be cancelled first, because this one overwrites
     * mCountDownTimer.
     */
    protected void timerTask(TextView tvTime, boolean isCurrentBlack) {
        mCountDownTimer = new CountDownTimer(timeMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //分
                String fmin = String.format("%02d", millisUntilFinished / (1000 * 60));
                //秒
                String fsec = String.format("%02d", (millisUntilFinished / 1000) % 60);
                tvTime.setText(fmin + ":" + fsec);
            }

            @Override
            public void onFinish() {
                onTimeOut(isCurrentBlack);
            }
        }.start();
    }


    @Override
    public void onClick(View v) {
        // Every button plays the click sound first, and the handled buttons then roll showAd.
        SoundManager.getInstance().playBtnSound(this);

        switch (v.getId()) {
            case R.id.iv_setting:
                SettingDialog dialog = new SettingDialog(this);
                if (!this.isFinishing()) {
                    dialog.show();
                }

                showAd();
                break;
            case R.id.iv_back:
                back();
                showAd();
                break;
            case R.id.iv_fail:
                InfoDialog failDialog = new InfoDialog(this);
                failDialog.setTitle("认输");
                failDialog.setContent("确定认输吗？");
                failDialog.setListener(new InfoDialog.InfoDialogListener() {
                    @Override
                    public void okOnClick() {
                        SoundManager.getInstance().playBtnSound(PlayingActivity.this);
                        failDialog.dismiss();

                        gameFail();
                    }

                    @Override
                    public void cancelOnClick() {
                        SoundManager.getInstance().playBtnSound(PlayingActivity.this);
                        failDialog.dismiss();
                    }
                });
                if (!this.isFinishing()) {
                    failDialog.show();
                }

                showAd();
                break;
            case R.id.iv_jump:
                // A pass by the local player; onPass asks the subclass for the reply.
                onPass(false);

                showAd();
                break;
            case R.id.iv_situation:
                // Toggle: while the ownership overlay is shown, a press hides it. Otherwise the
                // request tagged "101" runs on a worker thread, and onEvent handles type 101 by
                // drawing the overlay and closing the progress dialog.
                if (mBoardView.isAnalysisShow()) {
                    mBoardView.clearAnalysis();
                } else {
                    MProgressDialog.showProgress(PlayingActivity.this,"计算中，请稍后...");
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            KataGoAnalysisEngine.INSTANCE.analyzePosition(mBoardView.getmStoneList(), boardSize, komiNomal, true, "101", 20,PlayingActivity.this.moves);
                        }
                    }.start();
                }

                showAd();
                break;
            case R.id.iv_dianmu:
                dianmu();
                showAd();
                break;
            default:
                break;
        }

    }

    private void dianmu(){
        // Counting is refused before hand 12. After that, the request tagged "103" runs off the
        // main thread, and the progress dialog stays up until onEvent handles type 103.
        if (handNum < 12) {
            MToast.makeTextShort(PlayingActivity.this, "12手后才能进行点目");
        } else {
            MProgressDialog.showProgress(PlayingActivity.this,"点目计算中，请稍后...");

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    KataGoAnalysisEngine.INSTANCE.analyzePosition(mBoardView.getmStoneList(), boardSize, komiNomal, false, "103", 20,PlayingActivity.this.moves);
                }
            }.start();
        }
    }

    /**
     * Same counting request but tagged "104" and with no hand limit. onPass uses it after two
     * consecutive passes, and its result ends the game through showGameOverDialog.
     */
    private void passDianmu(){
        MProgressDialog.showProgress(PlayingActivity.this,"点目计算中，请稍后...");

        new Thread() {
            @Override
            public void run() {
                super.run();
                KataGoAnalysisEngine.INSTANCE.analyzePosition(mBoardView.getmStoneList(), boardSize, komiNomal, false, "104", 20,PlayingActivity.this.moves);
            }
        }.start();
    }

    /**
     * Undoes one move of each side. The last history entry is the current position, so index size
     * - 3 is the position two moves back. Example: base entry plus moves 1 and 2 gives size 3, so
     * index 0 (the empty board, hand 0) is restored and two entries are removed, leaving size 1.
     * mIsCurrentBlack is unchanged because the same side is to move two moves back.
     */
    protected void failback(){
        if (history.size() >= 3) {
            HistoryModel his = history.get(history.size() - 3);

            // Restoring komi from the snapshot also drops any score lead written by a count made
            // after that position.
            this.komi = his.komi;
            this.handNum = his.hand;
            mBoardView.failback(his.board);
            // Marks the point stored with the restored entry; for the base entry that is (-1, -1).
            mBoardView.setStoneHight(his.intersection);

            String t = "第" + handNum + "手" + "/" + "贴" + komiNomal + "目";
            mTvTitle.setText(t);

            history.remove(history.size() - 1);
            history.remove(history.size() - 1);
        }

        // moves drops its last two entries alongside history, so the record sent to the engine
        // matches the restored board.
        if (this.moves.size() >= 2) {
            moves.remove(moves.size() - 1);
            moves.remove(moves.size() - 1);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.type) {
            case 101:
                onAnalysis(message.data.ownership);
                break;
            case 103://点目完成
                MProgressDialog.dismissProgress();
                this.komi = message.data.rootInfo.scoreLead;

                dianmuResult();
                break;
            case 104://虚手点目
                MProgressDialog.dismissProgress();
                this.komi = message.data.rootInfo.scoreLead;
                showGameOverDialog();
                break;
        }
    }

    /**
     * Applies the opponent's move at i without validating it. The ko state is cleared, and check
     * is called only for its effect on the checker; its result is ignored. The menu is enabled
     * again because the turn returns to the local player.
     */
    protected void onStringEvent(Intersection i) {
        Log.d("kataEngine", "onStringEvent");
        jumpNext = 0;
        mBoardView.clearAnalysis();
        Stone s = new Stone();
        s.color = mIsCurrentBlack ? StoneColor.BLACK : StoneColor.WHITE;
        s.intersection = i;
        addMove(s.color == StoneColor.BLACK ? "B" : "W", s.intersection);

        Board board = Board.getBoard(mBoardView.getmStoneList(), boardSize);
        cp.clearKo();
        // Like the local path, the check runs on a board built before the new stone is added to
        // the view.
        cp.check(board, s.intersection.x, s.intersection.y, (s.color == StoneColor.BLACK ? 1 : 2));

        mBoardView.addStone(s);
        mBoardView.setHighlightIntersection(null);
        handNum++;
        String t = "第" + handNum + "手" + "/" + "贴" + komiNomal + "目";
        mTvTitle.setText(t);

        addHistory(s.intersection);


        SoundManager.getInstance().playSound(PlayingActivity.this, this.mBoardView.getGoTheme().mSoundEffect.mMove);
        changePlayer();
        setMenuEnable(true);
    }

    protected void onAnalysis(List<Float> mOwnershipFloats) {
        mBoardView.showAnalysis(mOwnershipFloats);
        MProgressDialog.dismissProgress();
    }

    /**
     * A pass is recorded with the point (-1, -1), and BoardUtil.getGTPCoordinates converts it
     * along with every other point.
     */
    protected void addMove(String color, Intersection intersection) {
        List<String> mm = new ArrayList<>();
        mm.add(color);
        mm.add(BoardUtil.getGTPCoordinates(intersection, boardSize));
        moves.add(mm);
        Log.d("111222111", "addMove");
    }

    /**
     * The snapshot comes from the view's current stones, so callers add the stone to the view
     * first. It stores hand and komi as they are at that moment.
     */
    protected void addHistory(Intersection intersection) {
        HistoryModel h = new HistoryModel();
        h.hand = handNum;
        h.komi = komi;
        h.board = Board.getBoard(mBoardView.getmStoneList(), boardSize).getBoard();
        h.intersection = intersection;
        history.add(h);
    }

    /**
     * Flips the side, moves the animated indicator to the side now to move, and restarts that
     * side's clock from the full timeMs. The old clock is cancelled first so that only one runs.
     */
    protected void changePlayer() {
        mIsCurrentBlack = !mIsCurrentBlack;

        if (mIsCurrentBlack) {
            ivWhite.clearAnimation();
            AnimTool.startAnim(this, ivBlack);

            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            timerTask(mTvBlackTime, true);
        } else {
            ivBlack.clearAnimation();
            AnimTool.startAnim(this, ivWhite);
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }

            timerTask(mTvWhiteTime, false);
        }

    }

    protected void timerDestroy(){
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The clock is cancelled here as well, because a CountDownTimer keeps firing after its
        // activity is destroyed unless it is cancelled.
        timerDestroy();
        if (afujiaBanner != null) {
            afujiaBanner.destroy();
            afujiaBanner = null;
        }
    }

    @Override
    public void onDiePiece(Map<Piece, PieceStatus> map) {
        for (Piece p : map.keySet()) {
            if (map.get(p) == PieceStatus.FALSE) {
                int x = p.getX();
                int y = p.getY();

                List<Stone> mStoneList = mBoardView.getmStoneList();
                for (int i = 0; i < mStoneList.size(); i++) {
                    Intersection i2 = mStoneList.get(i).intersection;
                    if (x == i2.x && y == i2.y) {
                        mBoardView.removeStone(mStoneList.get(i), true);
                    }
                }

                Log.d("board:", "x:" + x + " y:" + y);
            }
        }
    }


    /**
     * Restores the rule komi and Black to move, with no pass counted and no ko point. The base
     * history entry is re-added so undo still has an empty-board state.
     */
    protected void resetGame() {
        komi = komiNomal;
        handNum = 0;
        jumpNext = 0;
        cp.clearKo();
        mIsCurrentBlack = true;
        String t = "第" + handNum + "手" + "/" + "贴" + komiNomal + "目";
        mTvTitle.setText(t);
        history.clear();
        moves.clear();
        // The view is reset before addHistory, so the new base entry snapshots an empty board.
        mBoardView.reset();
        addHistory(new Intersection(-1, -1));

    }

    /**
     * Asks for confirmation before leaving. On OK it unregisters from EventBus and cancels the
     * clock before finish, so late engine results and ticks do not reach this screen.
     */
    protected void back() {
        InfoDialog backDialog = new InfoDialog(this);
        backDialog.setTitle("强制退出");
        backDialog.setContent("确定强制退出，结束该游戏吗？");
        backDialog.setListener(new InfoDialog.InfoDialogListener() {
            @Override
            public void okOnClick() {
                SoundManager.getInstance().playBtnSound(PlayingActivity.this);
                backDialog.dismiss();

                EventBus.getDefault().unregister(PlayingActivity.this);
                timerDestroy();
                finish();
            }

            @Override
            public void cancelOnClick() {
                SoundManager.getInstance().playBtnSound(PlayingActivity.this);
                backDialog.dismiss();
            }
        });
        if (!this.isFinishing()) {
            backDialog.show();
        }
    }


    /**
     * fromOpponent is true when the pass comes from the opponent side. In that case the menu
     * reopens and no reply is requested.
     */
    protected void onPass(boolean fromOpponent){
        MToast.makeTextLong(PlayingActivity.this, "过一手");


        this.mBoardView.setHighlightIntersection(null);
        handNum++;
        String text = "第" + handNum + "手" + "/" + "贴" + komiNomal + "目";
        mTvTitle.setText(text);

        // The point (-1, -1) marks a pass in both moves and history.
        Intersection i = new Intersection(-1, -1);


        addMove(mIsCurrentBlack ? "B" : "W", i);
        addHistory(i);

        // Example: a local pass makes jumpNext 1 and the turn changes. If the opponent then passes
        // through onPass(true), it reaches 2 and counting starts instead of a side change.
        jumpNext++;
        if (jumpNext >= 2) {
            passDianmu();
        } else {
            changePlayer();
            setMenuEnable(fromOpponent);
        }

        // nextMove(-1, -1) tells the subclass that the local side passed. This call happens
        // whether or not counting has started.
        if (!fromOpponent) {
            nextMove(-1,-1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsCurrentBlack != myChessBlack) {
                return false;
            } else {
                back();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called after each local move or pass with its coordinates, using (-1, -1) for a pass;
     * implementations produce the opponent's reply.
     */
    protected abstract void nextMove(int x,int y);

    /**
     * Called on the main thread after a type 103 count, when komi holds the engine's score lead.
     */
    protected abstract void dianmuResult();
}
