/*
 * Base screen that activities extend. On creation it reports itself to the shared CommonUtils
 * instance, sets the status bar look and tells the push agent the app started. It records itself
 * as current on start and reports closing on destroy. Resume and pause are forwarded to the
 * analytics agent.
 */
package com.melroto.buydeemmarketandroid.Activitys;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.melroto.buydeemmarketandroid.Commons.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.getinstance().didShowActivity(this);

        View decorView = getWindow().getDecorView();
        // This call replaces every other system UI flag with the light-status-bar flag alone.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        CommonUtils.getinstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.getinstance().didCloseActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(BaseActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(BaseActivity.this);
    }
}
