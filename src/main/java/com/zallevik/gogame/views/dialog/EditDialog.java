/*
 * Lets the user edit one text value and hands the typed text to an InfoDialogListener on OK. The
 * field starts with the stored "NAME" preference. A title or content given before the first show
 * then overrides the defaults. Neither button closes the dialog, so the listener decides when it
 * closes.
 */
package com.zallevik.gogame.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallevik.gogame.R;
import com.zallevik.gogame.utils.SPUtils;

public class EditDialog extends BaseDialog implements View.OnClickListener {

	private TextView dialogTvTitle;
	private EditText dialogTvContent;
	private String titleStr;
	private String contentStr;
	private Context context;

	public EditDialog(Context context) {
		super(context, R.style.InfoDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_dialog);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		dialogTvTitle = findViewById(R.id.dialog_tv_title);
		dialogTvContent = findViewById(R.id.dialog_tv_content);
		// The preference text is set first so that a non-null content from setContent, applied in
		// initData right after, can replace it.
		dialogTvContent.setText((String) SPUtils.get(context, "NAME", ""));
		findViewById(R.id.iv_ok).setOnClickListener(this);
		findViewById(R.id.iv_cancle).setOnClickListener(this);
		initData();
	}

	/**
	 * This runs only from onCreate, so setTitle and setContent take effect only when called before
	 * the first show. A null value keeps the layout or preference text.
	 */
	private void initData() {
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

	private InfoDialogListener listener;

	public void setListener(InfoDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_ok:
			if (listener != null) {
				listener.okOnClick(dialogTvContent.getText().toString());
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

		void okOnClick(String s);

		void cancelOnClick();
	}

}
