/*
 * Shows a game result with a title and body and forwards OK and cancel taps to an
 * InfoDialogListener. The strings from setStrTitle and setStrContent are copied into the views
 * once, in onCreate, so they must be set before the first show. Neither button closes the dialog,
 * so the listener decides when it closes.
 */
package com.zallevik.gogame.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallevik.gogame.R;

public class GameOverDialog extends BaseDialog implements View.OnClickListener {

	private TextView dialogTvTitle;
	private TextView dialogTvContent;

	private String strTitle;
	private String strContent;

	public void setStrTitle(String strTitle) {
		this.strTitle = strTitle;
	}

	public void setStrContent(String strContent) {
		this.strContent = strContent;
	}

	public GameOverDialog(Context context) {
		super(context, R.style.InfoDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameover_dialog);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		dialogTvTitle = findViewById(R.id.tv_title);
		dialogTvContent = findViewById(R.id.dialog_tv_content);
		findViewById(R.id.iv_ok).setOnClickListener(this);
		findViewById(R.id.iv_cancle).setOnClickListener(this);
		initData();
	}

	private void initData() {
		// Unlike InfoDialog, this writes both strings without a null check, so the layout's text
		// is replaced even when a setter was never called.
		dialogTvTitle.setText(strTitle);
		dialogTvContent.setText(strContent);

	}


	private InfoDialogListener listener;

	public void setListener(InfoDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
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
