/*
 * Entry screen that makes sure the geography and Quran database files exist before moving on. If
 * either file is missing, it calls AppContext.unpackAssets with this activity as the callback.
 * onSuccess then opens MainActivity, while onFailure only shows a toast and the app stays here. If
 * both files already exist, MainActivity opens at once.
 */
package com.dralelia.imuslim.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.dralelia.imuslim.AppContext;
import com.dralelia.imuslim.PreferenceManager2;
import com.dralelia.imuslim.R;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;

public class ActivitySplash extends Activity implements AppContext.LoadCallback {
    private Handler handler;
    private AppContext appContext;

    @Override
    public void onSuccess() {
        // Posting to the handler made in onCreate runs the event and the navigation on the thread
        // that created it, whichever thread reports completion.
        handler.post(new Runnable() {
            @Override
            public void run() {
                TCAgent.onEvent(ActivitySplash.this,"UnzipSuccess",AppContext.label);
                startMainActivity();
            }
        });
    }

    @Override
    public void onFailure() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                TCAgent.onEvent(ActivitySplash.this,"UnzipFail",AppContext.label);
                Toast.makeText(ActivitySplash.this, "Init Fail,You try restart", Toast.LENGTH_LONG).show();
            }
        });
    }

    protected void startMainActivity() {
        Intent in = new Intent(this, MainActivity.class);
        startActivity(in);
        // Finishing removes the splash from the back stack, so pressing Back on the main screen
        // does not return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Must exist before unpackAssets starts, because both callbacks post through it.
        handler = new Handler();
        appContext = (AppContext) getApplication();
        //判断是否已经初始完成
        PreferenceManager2 preferenceManager2 = PreferenceManager2.getInstance(appContext.getApplicationContext());
        File geographyDbFile = preferenceManager2.getGeographyDbFile();
        File quranDbFile = preferenceManager2.getQuranDbFile();
        if (!geographyDbFile.isFile() || !quranDbFile.isFile()) {
            AppContext.unpackAssets(this);
        } else {
            startMainActivity();
        }
    }
}
