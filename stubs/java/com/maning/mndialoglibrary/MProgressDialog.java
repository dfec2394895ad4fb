package com.maning.mndialoglibrary;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Replacement for the progress dialog library: one progress dialog at a time, over Android's own.
 */
public class MProgressDialog {
    private static ProgressDialog dialog;

    public static void showProgress(Context context) {
        showProgress(context, "加载中...");
    }

    public static void showProgress(Context context, String text) {
        dismissProgress();
        dialog = new ProgressDialog(context);
        dialog.setMessage(text);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
