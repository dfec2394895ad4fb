/*
 * Fetches the leaderboard with a GET request to Config.URL carrying action=ranking, and lists it
 * through RankingAdapter. A progress dialog covers the request and is closed on both success and
 * error. The screen is kept on while shown, and the back button finishes it.
 */
package com.zallevik.gogame;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.maning.mndialoglibrary.MProgressDialog;
import com.zallevik.gogame.model.UserModel;
import com.zallevik.gogame.utils.Config;
import com.zallevik.gogame.utils.Tools;
import com.zallevik.gogame.views.board.SoundManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class RankingActivity extends Activity implements View.OnClickListener{

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.setNavbarColor(this, Color.parseColor("#211e14"));
        // Keeps the display awake while this screen is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ranking);
        findViewById(R.id.iv_back).setOnClickListener(this);
        listView = findViewById(R.id.lv_ranking);

        ranking();

        AdRandom.showAd(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            SoundManager.getInstance().playBtnSound(this);
            finish();
        }
    }

    /**
     * On error the dialog is closed and the list stays empty; nothing retries the request.
     */
    private void ranking() {
        MProgressDialog.showProgress(this);
        OkHttpUtils
                .get()
                .url(Config.URL)
                .addParams("action", "ranking")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        MProgressDialog.dismissProgress();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MProgressDialog.dismissProgress();

                        // The response is expected to be a JSON array of UserModel objects, in
                        // ranking order. An empty body leaves the list without an adapter, as
                        // after an error.
                        List<UserModel> result = JSON.parseArray(response, UserModel.class);
                        if (result == null) {
                            return;
                        }

                        // A new adapter replaces any earlier one. Rank numbers come from list
                        // position, so the order of the server response is the ranking shown.
                        RankingAdapter adapter = new RankingAdapter(result, RankingActivity.this);
                        listView.setAdapter(adapter);
                    }
                });
    }
}
