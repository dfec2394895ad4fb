/*
 * Shows a pre-game ready screen and waits until both players are marked ready. Button taps go to a
 * BeginDialogListener without closing the dialog. showOppReady and showMyReady are called from
 * outside to reveal each ready marker and set its flag. Each call then checks, through startGame,
 * whether both flags are true.
 */
package com.zallevik.gogame.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zallevik.gogame.R;

public class BeginDialog extends BaseDialog implements View.OnClickListener {


    private ImageView iVOppReady, iVMyReady;
    /**
     * Both ready flags start false and are never reset, so one dialog instance covers one round of
     * readiness.
     */
    private boolean oppReady = false;
    private boolean myReady = false;
    private BeginDialogListener listener;


    public BeginDialog(Context context) {
        super(context, R.style.InfoDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.begin_dialog);
        setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch closes the dialog, so it closes only through
        // startGame or the caller.
        setCancelable(false);
        findViewById(R.id.iv_back2).setOnClickListener(this);
        iVOppReady = findViewById(R.id.iv_oppready);
        iVMyReady = findViewById(R.id.iv_myready);
        findViewById(R.id.iv_ready).setOnClickListener(this);
    }

    public void setListener(BeginDialogListener listener) {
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
            case R.id.iv_ready:
                if (listener != null) {
                    listener.readyOnClick();
                }
                break;
        }
    }


    public void showOppReady() {
        // If this runs before onCreate has bound the view, the view is still null and only the
        // flag is recorded.
        if (iVOppReady != null) iVOppReady.setVisibility(View.VISIBLE);
        oppReady = true;
        startGame();
    }


    public void showMyReady() {
        if (iVMyReady != null) iVMyReady.setVisibility(View.VISIBLE);
        myReady = true;
        startGame();
    }


    // Closes the dialog once both players are ready
    private void startGame() {
        // Once both flags are set, any later ready call passes this check again and calls
        // startRefresh again.
        if (oppReady && myReady) {
            dismiss();
            if (listener != null) listener.startRefresh();
        }
    }


    public interface BeginDialogListener {

        void backOnClick();

        void readyOnClick();

        void startRefresh();
    }


}
