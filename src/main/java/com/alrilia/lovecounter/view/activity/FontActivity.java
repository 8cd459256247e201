/*
 * Only inflates the activity_font layout; no views are bound and no listeners are set here.
 */
package com.alrilia.lovecounter.view.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import androidx.appcompat.app.AppCompatActivity;

import com.alrilia.lovecounter2.R;

public class FontActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font);

    }
}
