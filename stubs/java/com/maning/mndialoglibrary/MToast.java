package com.maning.mndialoglibrary;

import android.content.Context;
import android.widget.Toast;

/**
 * Replacement for the toast library, over Android's own Toast.
 */
public class MToast {
    public static void makeTextShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void makeTextLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
