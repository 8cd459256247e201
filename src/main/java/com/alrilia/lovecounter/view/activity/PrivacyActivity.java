/*
 * An activity that only shows the activity_privacy layout, with no logic of its own.
 */
package com.alrilia.lovecounter.view.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alrilia.lovecounter2.R;

/**
 * Shows the privacy policy text held in activity_privacy. Opened from the settings screen.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All content comes from the layout; nothing is bound in code.
        setContentView(R.layout.activity_privacy);

    }
}
