/*
 * Offers a one-time "remove ads" purchase through the anjlab BillingProcessor and shows a banner
 * ad meanwhile. On a completed purchase it sets "remove_ads" true in "my_settings", broadcasts
 * "action_language_changed", restarts SplashScreen with "intent_set_locale" set to true, and
 * closes. Billing errors, initialization and restored history all change nothing here.
 */
package com.alrilia.lovecounter.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import app.ads.AdHelper;

import com.alrilia.lovecounter2.R;

public class RemoveAdsActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);

        AdHelper.loadBanner(getString(R.string.BANNER_G), (LinearLayout) findViewById(R.id.ln_banner), this);

        final String key = getString(R.string.BASE64);
        // The key read from resources is passed as the billing license key. The processor is only
        // created here; initialize() below starts its connection.
        final BillingProcessor billingProcessor1 = BillingProcessor.newBillingProcessor(this, key, null, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                final SharedPreferences preferences1 = getSharedPreferences("my_settings", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = preferences1.edit();
                editor1.putBoolean("remove_ads", true);
                editor1.apply();
                sendBroadcast(new Intent("action_language_changed"));
                startActivity(new Intent(RemoveAdsActivity.this, SplashScreen.class).putExtra("intent_set_locale", true));
                finish();
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {

            }

            @Override
            public void onBillingInitialized() {

            }

            @Override
            public void onPurchaseHistoryRestored() {

            }
        });
        billingProcessor1.initialize();

        // The product id comes from string resources. Only onProductPurchased reacts to the
        // result.
        findViewById(R.id.btn_start).setOnClickListener(v -> billingProcessor1.purchase(this, getString(R.string.ID_REMOVE_ADS)));
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());

    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
