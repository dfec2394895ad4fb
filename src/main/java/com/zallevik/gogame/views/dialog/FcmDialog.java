/*
 * Collects a name and an ID card number from two text fields and passes both to a
 * FcmDialogListener when OK is tapped. Cancel only notifies the listener. Neither button closes
 * the dialog, and the back key and outside touches are disabled, so closing is left to the
 * listener.
 */
package com.zallevik.gogame.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallevik.gogame.R;

public class FcmDialog extends BaseDialog implements View.OnClickListener {

	private TextView dialogTvTitle;
	private EditText etName, etCardNum;
	private Context context;
	public FcmDialog(Context context) {
		super(context, R.style.InfoDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fcm_dialog);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		dialogTvTitle = findViewById(R.id.dialog_tv_title);
		etName = findViewById(R.id.dialog_tv_content);
		etCardNum = findViewById(R.id.dialog_tv_card);
		findViewById(R.id.iv_ok).setOnClickListener(this);
		findViewById(R.id.iv_cancle).setOnClickListener(this);
	}

	private FcmDialogListener listener;

	public void setListener(FcmDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_ok:
			if (listener != null) {
				// Both values are passed as typed, without trimming or checks, so an empty field
				// gives an empty string.
				listener.okOnClick(etName.getText().toString(), etCardNum.getText().toString());
			}
			break;
		case R.id.iv_cancle:
			if (listener != null) {
				listener.cancelOnClick();
			}
			break;
		}
	}

	public interface FcmDialogListener {

		void okOnClick(String name,String idCard);

		void cancelOnClick();
	}

}
