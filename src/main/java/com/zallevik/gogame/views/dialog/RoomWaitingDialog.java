/*
 * Shows the room number while waiting for an opponent and offers going back or sharing the number.
 * Back is forwarded to the listener. Share first notifies the listener, then opens the system
 * share chooser with the room number as plain text. The number must be set before the first show
 * to appear on screen.
 */
package com.zallevik.gogame.views.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallevik.gogame.R;

public class RoomWaitingDialog extends BaseDialog implements View.OnClickListener {


	private String roomNum = null;
	private Context context;

	public RoomWaitingDialog(Context context) {
		super(context, R.style.InfoDialog);
		this.context = context;
	}

	public void setRoomNum(String str) {
		roomNum = str;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roomwaiting_dialog);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		findViewById(R.id.iv_back2).setOnClickListener(this);
		findViewById(R.id.iv_share).setOnClickListener(this);
		// If no number was set, the layout's own text stays in the view.
		if (roomNum != null) {
			TextView textView = findViewById(R.id.tv_roomnum);
			textView.setText(roomNum);
		}
	}

	private RoomWaitingDialogListener listener;

	public void setListener(RoomWaitingDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back2:
			if (listener != null) {
				listener.backOnClick();
			}
			break;
		case R.id.iv_ok:
			if (listener != null) {

			}
			break;
		case R.id.iv_share:
			if (listener != null) {
				listener.shareOnClick();
			}
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, "房间号：" + roomNum);
			// The chooser is started from the context kept by the constructor. It lets the user
			// pick the app that receives the text each time.
			context.startActivity(Intent.createChooser(intent, "分享"));
			break;
		}
	}

	public interface RoomWaitingDialogListener {

		void backOnClick();

		void shareOnClick();

	}

}
