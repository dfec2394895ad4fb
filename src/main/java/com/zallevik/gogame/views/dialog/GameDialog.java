/*
 * Lets the player pick board size and stone color before a game and reports the choice through
 * GameDialogListener. The two color arrows both flip darkChess. The size arrows step boardSize
 * through 9, 13 and 19 and update the matching label each time. OK passes the dialog itself with
 * the current values so the listener can close it. Close dismisses first and then calls
 * cancelOnClick.
 */
package com.zallevik.gogame.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallevik.gogame.R;
import com.zallevik.gogame.views.board.SoundManager;

public class GameDialog extends BaseDialog implements View.OnClickListener {

	private TextView dialogTvTitle;
	private TextView mTvSize;
	private TextView mTvChess;
	/**
	 * The defaults are 19 lines and black. onCreate does not write the labels, so they show the
	 * layout's text until an arrow is tapped.
	 */
	private int boardSize = 19;
	private boolean darkChess = true;
	private Context context;

	public GameDialog(Context context) {
		super(context, R.style.InfoDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_dialog);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		dialogTvTitle = findViewById(R.id.dialog_tv_title);
		dialogTvTitle.setText("开局设置");
		findViewById(R.id.iv_chess_left).setOnClickListener(this);
		findViewById(R.id.iv_chess_right).setOnClickListener(this);
		findViewById(R.id.iv_size_left).setOnClickListener(this);
		findViewById(R.id.iv_size_right).setOnClickListener(this);
		findViewById(R.id.iv_ok).setOnClickListener(this);
		findViewById(R.id.iv_close).setOnClickListener(this);
		mTvSize = findViewById(R.id.tv_size);
		mTvChess = findViewById(R.id.tv_chess);
	}

	private GameDialogListener listener;

	public void setListener(GameDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_chess_left:
		case R.id.iv_chess_right:
			SoundManager.getInstance().playBtnSound(context);
			// Left and right act the same: with only two colors, either arrow flips the choice,
			// e.g. black → white → black.
			darkChess = !darkChess;

			if (darkChess){
				mTvChess.setText("黑棋");
			}else{
				mTvChess.setText("白棋");
			}
			break;

		// Board size steps between 9, 13 and 19 without wrapping
		case R.id.iv_size_left:
			SoundManager.getInstance().playBtnSound(context);
			// Example: from 19, one left tap gives 13 and a second gives 9. A third tap stays at 9
			// but still rewrites the label with "9路".
			switch (boardSize) {
			case 19:
				boardSize = 13;
				mTvSize.setText(boardSize + "路");
				break;
			case 13:
				boardSize = 9;
				mTvSize.setText(boardSize + "路");
				break;
			case 9:
				mTvSize.setText(boardSize + "路");
				break;
			}
			break;
		case R.id.iv_size_right:
			SoundManager.getInstance().playBtnSound(context);
			switch (boardSize) {
			case 19:
				mTvSize.setText(boardSize + "路");
				break;
			case 13:
				boardSize = 19;
				mTvSize.setText(boardSize + "路");
				break;
			case 9:
				boardSize = 13;
				mTvSize.setText(boardSize + "路");
				break;
			}
			break;

		case R.id.iv_ok:
			if (listener != null) {

				// The dialog stays open here, and the listener receives it so it can dismiss it
				// once the game is set up.
				listener.okOnClick(this, boardSize, darkChess);
			}
			break;

		case R.id.iv_cancle:
		case R.id.iv_close:
			dismiss();
			if (listener != null) {

				listener.cancelOnClick(this);
			}
			break;
		}
	}

	public interface GameDialogListener {

		void okOnClick(Dialog dialog, int boardSize, boolean darkChess);

		void cancelOnClick(Dialog dialog);
	}

}
