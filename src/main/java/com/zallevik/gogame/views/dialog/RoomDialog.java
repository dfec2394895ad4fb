/*
 * Offers creating a room or joining one by number. OK asks the RoomDialogListener to create a
 * room, and cancel passes the room number typed into the field. The paste label fills that field
 * from Tools.paste, and close only dismisses. Only the close button dismisses the dialog here; the
 * other actions leave closing to the listener.
 */
package com.zallevik.gogame.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zallevik.gogame.R;
import com.zallevik.gogame.utils.Tools;

public class RoomDialog extends BaseDialog implements View.OnClickListener {

	private EditText mEtNum;
	private String contentStr;

	public RoomDialog(Context context) {
		super(context, R.style.InfoDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_dialog);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		mEtNum = findViewById(R.id.dialog_tv_content);
		findViewById(R.id.iv_ok).setOnClickListener(this);
		findViewById(R.id.iv_cancle).setOnClickListener(this);
		findViewById(R.id.iv_close).setOnClickListener(this);
		findViewById(R.id.tv_parse).setOnClickListener(this);
	}

	public void setContent(String content) {
		this.contentStr = content;
	}

	private RoomDialogListener listener;

	public void setListener(RoomDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_ok:
			if (listener != null) {
				listener.createRoomOnClick();
			}
			break;
			case R.id.iv_close:
				dismiss();
			break;
		// The cancel button joins the room whose number was entered
		case R.id.iv_cancle:
			if (listener != null) {
				// Trimming removes surrounding spaces, such as those around a pasted number; an
				// empty field gives an empty string.
				listener.addRoomOnClick(mEtNum.getText().toString().trim());
			}
			break;
			case R.id.tv_parse:
				mEtNum.setText(Tools.paste());
				break;
		}
	}

	public interface RoomDialogListener {

		void createRoomOnClick();

		void addRoomOnClick(String str);
	}

}
