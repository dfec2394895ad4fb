/*
 * Returns a device id cached in preferences under fcmDeviceId. When none is stored, it creates one
 * as an MD5 of the current time in milliseconds followed by a random integer from 1 to 10, then
 * saves it. The method is static synchronized, so concurrent first calls cannot each generate and
 * store a different id.
 */
package com.zallevik.gogame.utils;

import android.content.Context;
import android.text.TextUtils;

public class UniqueIDUtils {

    private static final String FCM_DEVICE = "fcmDeviceId";

    public synchronized static String getUniqueID(Context context) {
        String uniqueID = (String) SPUtils.get(context, FCM_DEVICE, "");
        if (TextUtils.isEmpty(uniqueID)) {
            uniqueID = MD5Utils.MD5("" + System.currentTimeMillis() + (int) (Math.random() * 10.0d + 1.0d));
            SPUtils.put(context, FCM_DEVICE, uniqueID);
        }
        return uniqueID;
    }

}
