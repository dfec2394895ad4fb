/*
 * Static helpers for app-level lookups: a persisted random user id, the device model name, the
 * clipboard's first text item, status bar colouring and the package name. Lookups that can fail
 * return a fixed fallback instead: an empty string, a placeholder nickname, or null.
 */
package com.zallevik.gogame.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.zallevik.gogame.GoGameApplication;

import java.util.UUID;

public class Tools {
    public static String getUserId(Context context) {
        // The UUID is generated only when no id is stored under USERID, so later calls return the
        // same id.
        String userId = (String) SPUtils.get(context, "USERID", "");
        if ("".equals(userId)) {
            userId = UUID.randomUUID().toString();
            SPUtils.put(context, "USERID", userId);
        }
        return userId;
    }

    public static String getDeviceName() {
        try {
            return android.os.Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placeholder nickname text, returned only if reading the model throws.
        return "请设置昵称";
    }

    // 取剪切板
    public static String paste() {
        ClipboardManager cmb = (ClipboardManager) GoGameApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        // A missing clipboard service or an empty clipboard both yield an empty string rather than
        // null.
        if (cmb == null || !cmb.hasPrimaryClip()) {
            return "";
        }
        ClipData clipData = cmb.getPrimaryClip();
        if (clipData.getItemCount() <= 0) {
            return "";
        }
        // Only the first clip item is read; a non-text item returns null from getText, which
        // TextUtils.isEmpty treats as empty, so the result is an empty string.
        CharSequence pasteContent = clipData.getItemAt(0).getText();
        if (!TextUtils.isEmpty(pasteContent)) {
            return pasteContent.toString();
        }
        return "";
    }

    public static void setNavbarColor(Activity activity, int color) {
        // setStatusBarColor needs API 21, so older versions leave the bar unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;
        Window window = activity.getWindow();
        // Needed for the bar color to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    //获取包名
    public static synchronized String getPackageName(Context context) {
        try {
            // Queries PackageManager about this app's own package name, so null is returned only
            // when that lookup throws.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
