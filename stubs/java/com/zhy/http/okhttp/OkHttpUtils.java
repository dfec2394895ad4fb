package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Replacement for the HTTP helper library: a GET request built in a chain, sent with okhttp3, its
 * answer handed to the callback on the main thread.
 */
public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private HttpUrl.Builder url;

        public GetBuilder url(String url) {
            this.url = HttpUrl.get(url).newBuilder();
            return this;
        }

        /**
         * Unlike the library, which keeps added params and puts them on the URL only when the
         * request is built, this stub adds each one to the URL at once, so url must be called
         * before addParams.
         */
        public GetBuilder addParams(String key, String value) {
            url.addQueryParameter(key, value);
            return this;
        }

        public GetBuilder build() {
            return this;
        }

        public void execute(StringCallback callback) {
            CLIENT.newCall(new Request.Builder().url(url.build()).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    MAIN.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        String body = response.body().string();
                        MAIN.post(() -> callback.onResponse(body, 0));
                    } catch (IOException e) {
                        MAIN.post(() -> callback.onError(call, e, 0));
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
