/*
 * Shows the splash layout for three seconds, then closes itself. The back button does nothing
 * while it waits.
 */
package com.alrilia.lovecounter.view.activity;

import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.annotation.Nullable;

import androidx.appcompat.app.AppCompatActivity;

import com.alrilia.lovecounter2.R;

public class ExitScreen extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The interval equals the duration, so onTick does no work and onFinish runs once, after
        // 3000 ms.
        new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                cancel();
                ExitScreen.this.finish();
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
