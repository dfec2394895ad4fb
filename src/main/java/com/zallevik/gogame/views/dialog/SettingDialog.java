/*
 * Toggles sound effects and background music. These are stored as the boolean preferences "EFFECT"
 * and "BGMUSIC", which read as true when unset. onCreate loads both into the check boxes, and each
 * change is written at once. OK and cancel both play the button sound, close the dialog and then
 * notify the listener. Since changes are already saved, cancel does not undo them.
 */
package com.zallevik.gogame.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zallevik.gogame.R;
import com.zallevik.gogame.utils.SPUtils;
import com.zallevik.gogame.views.board.SoundManager;

public class SettingDialog extends BaseDialog implements View.OnClickListener {

	private TextView dialogTvTitle;
	private CheckBox cbEffect,cbBgMusic;
	private Context context;

	public SettingDialog(Context context) {
		super(context, R.style.InfoDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_dialog);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		dialogTvTitle = findViewById(R.id.dialog_tv_title);
		dialogTvTitle.setText("设置");
		findViewById(R.id.iv_ok).setOnClickListener(this);
		findViewById(R.id.iv_cancle).setOnClickListener(this);
        cbEffect = findViewById(R.id.cb_effect);
        cbBgMusic = findViewById(R.id.cb_bgmusic);
        // The checked state is set before the listeners are attached. Setting it afterwards would
        // fire onCheckedChanged and write the same values back.
        cbEffect.setChecked((boolean)SPUtils.get(context,"EFFECT",true));
        cbBgMusic.setChecked((boolean)SPUtils.get(context,"BGMUSIC",true));
        // Each switch is saved as soon as it changes
        cbEffect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SPUtils.put(context,"EFFECT",isChecked);
			}
		});
		cbBgMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SPUtils.put(context,"BGMUSIC",isChecked);
			}
		});
	}

	private InfoDialogListener listener;

	public void setListener(InfoDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		SoundManager.getInstance().playBtnSound(context);
		// Closing happens before the callback, so listeners run after the dialog is gone and need
		// not dismiss it.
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
