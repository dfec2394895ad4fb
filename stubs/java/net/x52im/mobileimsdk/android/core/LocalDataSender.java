/*
 * Each task calls ClientCoreSDK in the background, and only the login task passes its result code
 * on, to fireAfterSendLogin, which is empty unless overridden.
 */
package net.x52im.mobileimsdk.android.core;

import android.os.AsyncTask;

import net.x52im.mobileimsdk.android.ClientCoreSDK;

/**
 * Replacement for the IM client SDK: sends the login and each message off the main thread and
 * hands the result code (0 for success) back on it.
 */
public class LocalDataSender {

    public static class SendLoginDataAsync extends AsyncTask<Object, Integer, Integer> {
        private final String userId;
        private final String password;

        public SendLoginDataAsync(String userId, String password) {
            this.userId = userId;
            this.password = password;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            return ClientCoreSDK.getInstance().login(userId, password);
        }

        @Override
        protected void onPostExecute(Integer code) {
            fireAfterSendLogin(code);
        }

        protected void fireAfterSendLogin(int code) {
        }
    }

    public static class SendCommonDataAsync extends AsyncTask<Object, Integer, Integer> {
        private final String content;
        private final String toUserId;
        private final int typeu;

        public SendCommonDataAsync(String content, String toUserId, int typeu) {
            this.content = content;
            this.toUserId = toUserId;
            this.typeu = typeu;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            return ClientCoreSDK.getInstance().send(content, toUserId, typeu);
        }
    }
}
