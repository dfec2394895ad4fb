/*
 * Splits long messages into chunks so logcat shows them in full.
 */
package com.zallevik.gogame.utils;

import android.util.Log;

/**
 * 解决logcat日志显示不全
 */
public class LogUtil {

    public static void i(String tag, String msg) { //信息太长,分段打印
        //每段最多打印 2001 - tag长度 个字符
        int max_str_length = 2001 - tag.length();
        //超过最大长度时
        while (msg.length() > max_str_length) {
            // Example: a one-character tag gives 2000-character chunks, so a 4500-character
            // message logs 2000, 2000, then 500.
            Log.i(tag, msg.substring(0, max_str_length));
            msg = msg.substring(max_str_length);
        }
        //剩余部分
        Log.i(tag, msg);
    }

}
