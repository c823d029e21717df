/*
 * Shows a dialog-style screen with an image, a title and a store button. start launches it from
 * another activity, onCreate inflates and binds the views, and onViewClicked either opens a store
 * listing or only closes the screen. Each path logs an analytics event, and both click branches
 * finish the activity.
 */
package com.brivanix.applock.activity.unlock;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivanix.applock.R;

import app.applock.util.FirebaseAnalytics2;

public class AppLock12DialogActivity extends AppCompatActivity {
    @Bind(R.id.iv_app_lock12)
    ImageView mIvAppLock12;
    @Bind(R.id.tv_dialog_title)
    TextView mTvDialogTitle;
    @Bind(R.id.btn_go_to_google_play)
    Button mBtnGoToGooglePlay;
    @Bind(R.id.rl_dialog)
    RelativeLayout mRlDialog;

    public static void start(Activity activity){
        Intent intent = new Intent(activity, AppLock12DialogActivity.class);
        activity.startActivity(intent);
        // This event is logged after startActivity returns, so a launch made through start
        // produces both this event and the one in onCreate.
        FirebaseAnalytics2.getInstance(activity).logLabeledAction("AppLock12弹窗","进入应用","显示");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock12_dialog);
        FirebaseAnalytics2.getInstance(this).logAction("AppLock12弹窗","显示");
        // bind comes after setContentView because the generated binder looks the views up in the
        // inflated layout.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.rl_dialog, R.id.btn_go_to_google_play})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_go_to_google_play:
                openGooglePlay();
                FirebaseAnalytics2.getInstance(this).logLabeledAction("AppLock12弹窗","锁屏View","跳转到GooglePlay");
                // finish runs even when openGooglePlay found no app to handle the link, so the
                // dialog closes either way.
                finish();
                break;
            case R.id.rl_dialog:
                FirebaseAnalytics2.getInstance(this).logLabeledAction("AppLock12弹窗","锁屏View","取消");
                finish();
                break;
        }
    }

    public void openGooglePlay(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.mthink.locks"));
        // A null from resolveActivity means no installed app handles the market scheme, and
        // checking first avoids the ActivityNotFoundException that startActivity would throw. The
        // same intent is then retried with the web URL. If that also has no handler, only a
        // failure event is logged.
        if(intent.resolveActivity(getPackageManager()) != null){
            startActivity(intent);
        }else{
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mthink.locks"));
            if(intent.resolveActivity(getPackageManager()) != null){
                startActivity(intent);
            }else{
                FirebaseAnalytics2.getInstance(this).logAction("AppLock12弹窗","跳转到GooglePlay失败");
            }
        }
    }
}
