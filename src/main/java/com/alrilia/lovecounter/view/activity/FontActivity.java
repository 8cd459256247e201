package com.alrilia.lovecounter.view.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import b.b.k.k_2;

import com.alrilia.lovecounter2.R;

/**
 * Only inflates activity_font. No behaviour is attached here.
 */
public class FontActivity extends k_2 {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font);

    }
}
