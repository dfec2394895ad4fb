/*
 * Lets the user pick two integers, a time and a search depth, on two seek bars. The bars start
 * from the values last saved under the TIME and DEPTH preference keys, or 2 and 20 when none are
 * stored. Moving a bar copies its progress into the matching field and label, and OK saves both
 * values and passes them to the registered TimeDialogListener. Call setListener before a button is
 * pressed: with no listener, OK only closes the dialog and saves nothing.
 */
package com.zallevik.gogame.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zallevik.gogame.R;
import com.zallevik.gogame.utils.SPUtils;

public class TimeDialog extends BaseDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private TimeDialogListener listener;
    /**
     * Kept for the preference reads in onCreate and the writes on OK.
     */
    private Context context;

    public TimeDialog(Context context) {
        super(context, R.style.InfoDialog);
        this.context = context;
    }

    private TextView dialogTvTitle;
    private SeekBar timeSb;
    private TextView timeTv;
    private SeekBar depthSb;
    private TextView depthTv;

    private int time = 1;
    private int depth = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_dialog);
        setCanceledOnTouchOutside(false);
        // Together these leave the dialog's own buttons as the user's only way to close it, so
        // every user close goes through onClick.
        setCancelable(false);
        dialogTvTitle = findViewById(R.id.dialog_tv_title);
        dialogTvTitle.setText("难度设置");
        findViewById(R.id.iv_ok).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        timeSb = findViewById(R.id.sb_time);
        timeSb.setOnSeekBarChangeListener(this);
        timeTv = findViewById(R.id.tv_time);
        depthSb = findViewById(R.id.sb_depth);
        depthSb.setOnSeekBarChangeListener(this);
        depthTv = findViewById(R.id.tv_depth);
        time = (int) SPUtils.get(context, "TIME", 2);
        depth = (int) SPUtils.get(context, "DEPTH", 20);
        // The listeners are already attached, so setProgress may call onProgressChanged, which
        // rewrites time and depth with the bar's value, kept within the bar's own range.
        timeSb.setProgress(time);
        timeTv.setText("" + time);
        depthSb.setProgress(depth);
        depthTv.setText("" + depth);

    }

    public void setListener(TimeDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancle:
            case R.id.iv_close:
                dismiss();
                if (listener != null) {
                    listener.cancelOnClick(this);
                }
                break;
            case R.id.iv_ok:
                // Values are saved only when a listener is set. For example, moving the time bar
                // to 5 and pressing OK stores TIME=5 and passes (5, depth) to okOnClick.
                dismiss();
                if (listener != null) {
                    SPUtils.put(context, "TIME", time);
                    SPUtils.put(context, "DEPTH", depth);
                    listener.okOnClick(this, time, depth);
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sb_depth:
                depth = progress;
                depthTv.setText("" + progress);
                break;
            case R.id.sb_time:
                time = progress;
                timeTv.setText("" + progress);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    public interface TimeDialogListener {
        void okOnClick(Dialog dialog, int time, int depth);

        void cancelOnClick(Dialog dialog);
    }
}
