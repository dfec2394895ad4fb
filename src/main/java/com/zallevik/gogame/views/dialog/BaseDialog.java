package com.zallevik.gogame.views.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs, all shown with a dialog theme.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
