/*
 * Shows a two-button message with an optional title and body and forwards OK and cancel taps to an
 * InfoDialogListener. setTitle and setContent only store strings, and initData copies them into
 * the views during onCreate. They therefore apply only when set before the first show. The dialog
 * never closes itself, so the listener must dismiss it.
 */
package com.zallevik.gogame.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallevik.gogame.R;

public class InfoDialog extends BaseDialog implements View.OnClickListener {

	private TextView dialogTvTitle;
	private TextView dialogTvContent;
	private String titleStr;
	private String contentStr;

	public InfoDialog(Context context) {
		super(context, R.style.InfoDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		dialogTvTitle = findViewById(R.id.dialog_tv_title);
		dialogTvContent = findViewById(R.id.dialog_tv_content);
		findViewById(R.id.iv_ok).setOnClickListener(this);
		findViewById(R.id.iv_cancle).setOnClickListener(this);
		initData();
	}

	private void initData() {
		// A null string leaves the text from the layout in place.
		if (titleStr != null) {
			dialogTvTitle.setText(titleStr);
		}
		if (contentStr != null) {
			dialogTvContent.setText(contentStr);
		}
	}

	public void setTitle(String title) {
		this.titleStr = title;
	}

	public void setContent(String content) {
		this.contentStr = content;
	}

	/**
	 * This is optional; with no listener both buttons do nothing.
	 */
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
