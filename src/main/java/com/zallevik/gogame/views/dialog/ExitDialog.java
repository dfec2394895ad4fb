/*
 * Asks the player to confirm leaving the game, with a fixed title and two buttons. Either tap
 * plays the button sound and closes the dialog before the matching InfoDialogListener callback
 * runs.
 */
package com.zallevik.gogame.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallevik.gogame.R;
import com.zallevik.gogame.views.board.SoundManager;

public class ExitDialog extends BaseDialog implements View.OnClickListener {

	private TextView dialogTvTitle;
	private Context context;
	public ExitDialog(Context context) {
		super(context, R.style.InfoDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_dialog);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		dialogTvTitle = findViewById(R.id.dialog_tv_title);
		dialogTvTitle.setText("退出游戏");
		findViewById(R.id.iv_ok).setOnClickListener(this);
		findViewById(R.id.iv_cancle).setOnClickListener(this);
	}

	private InfoDialogListener listener;

	public void setListener(InfoDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		SoundManager.getInstance().playBtnSound(context);
		// Dismissal comes before the callback, so the listener need not close the dialog. The
		// dialog also closes when no listener is set.
		dismiss();
		switch (v.getId()) {
		case R.id.iv_ok:
			if (listener != null) {

				listener.okOnClick();
			}
			break;
		case R.id.iv_cancle:
			if (listener != null) {

				listener.cancelOnClick();
			}
			break;
		}
	}

	public interface InfoDialogListener {

		void okOnClick();

		void cancelOnClick();
	}

}
