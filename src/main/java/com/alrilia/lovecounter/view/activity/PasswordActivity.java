/*
 * Runs one of two PIN flows, chosen by comparing the "action_password" intent extra with
 * setPasswordAction. In setup mode, three pages (PIN, email, confirm) report through listener
 * lambdas into the shared fields pageValid, codeDigits, email and errorMessage. btn_next advances
 * only while pageValid is true, and the confirm page writes "login_email" and "login_code" into
 * the "my_settings" preferences. In check mode, a single PIN page clears "login_code" and closes
 * once the entered digits match AppSettings.getLoginCode.
 */
package com.alrilia.lovecounter.view.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.ui.adapter.TipPagerAdapter;
import app.ui.fragment.PasswordDoneFragment;
import app.ui.fragment.PasswordFragment;
import app.ui.fragment.PinSetupFragment;
import app.util.AppSettings;
import app.util.BackgroundUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alrilia.lovecounter.view.customview.NonScrollViewPager;
import com.alrilia.lovecounter2.R;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class PasswordActivity extends AppCompatActivity {

    /**
     * Compared with the "action_password" extra, which defaults to 0. An intent without the extra
     * therefore opens setup exactly when this field equals 0.
     */
    public static int setPasswordAction;
    public List<String> codeDigits;
    public String email;
    /**
     * Gates btn_next. It is reset to false after each step forward, so the new page must report
     * valid input before the next step.
     */
    public boolean pageValid = false;
    public String errorMessage = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pass);

        BackgroundUtils.loadBackground(this, (ImageView) findViewById(R.id.iv_bg));

        int action = getIntent().getIntExtra("action_password", 0);

        final NonScrollViewPager view_pager = findViewById(R.id.view_pager);
        view_pager.setPagingEnabled(false);
        final CircleIndicator circle_indicator = findViewById(R.id.circle_indicator);
        TipPagerAdapter mViewPagerAdapter = new TipPagerAdapter(getSupportFragmentManager());

        final TextView btn_next = findViewById(R.id.btn_next);

        if (action == setPasswordAction) {

            // Shown if Next is tapped before the PIN page has reported full input.
            errorMessage = getString(R.string.please_input_full_pass);
            codePage = new PinSetupFragment();
            codePage.listener = (valid, digits) -> {
                pageValid = valid;
                codeDigits = digits;
                // After any report from the PIN page, the message switches to the email error,
                // valid or not.
                errorMessage = getString(R.string.email_not_valid);
            };
            emailPage = new PasswordFragment();
            emailPage.listener = (valid, mail) -> {
                pageValid = valid;
                email = mail;
                errorMessage = getString(R.string.email_not_valid);
            };
            confirmPage = new PasswordDoneFragment();
            confirmPage.listener = () -> {
                // Saves nothing unless an email was recorded. The digits are joined in order, e.g.
                // ["1","2","3","4"] becomes "1234", and stored as "login_code".
                if (!email.equals("")) {
                    SharedPreferences preferences = getSharedPreferences("my_settings", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("login_email", email);
                    editor.apply();
                    StringBuilder code = new StringBuilder();
                    for (String digit : codeDigits) {
                        code.append(digit);
                    }
                    preferences = getSharedPreferences("my_settings", MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.putString("login_code", code.toString());
                    editor.apply();
                    finish();
                }
            };

            mViewPagerAdapter.addFragment(codePage);
            mViewPagerAdapter.addFragment(emailPage);
            mViewPagerAdapter.addFragment(confirmPage);

            btn_next.setOnClickListener(v -> {
                if (pageValid) {
                    // With three pages (count 3), Next on page 1 moves to page 2, which equals
                    // count - 1. pageValid is then forced true and the button is hidden, leaving
                    // completion to confirmPage's listener.
                    if (view_pager.getCurrentItem() < mViewPagerAdapter.getCount() - 1) {
                        view_pager.setCurrentItem(view_pager.getCurrentItem() + 1);
                        pageValid = false;
                        if (view_pager.getCurrentItem() == mViewPagerAdapter.getCount() - 1) {
                            pageValid = true;
                            btn_next.setVisibility(View.GONE);
                        }
                    }
                } else {
                    Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            });

        } else {

            codePage = new PinSetupFragment();
            // Compares the joined digits on every report, whether or not valid is true. A match
            // clears the stored code to "" and closes; a mismatch shows nothing.
            codePage.listener = (valid, digits) -> {
                pageValid = valid;
                codeDigits = digits;
                StringBuilder code1 = new StringBuilder();
                for (String digit : codeDigits) {
                    code1.append(digit);
                }
                if (code1.toString().equals(AppSettings.getLoginCode(this))) {
                    SharedPreferences preferences = getSharedPreferences("my_settings", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("login_code", "");
                    editor.apply();
                    finish();
                }
            };
            mViewPagerAdapter.addFragment(codePage);
            // Only one page exists here, so the indicator is hidden and Next is removed.
            circle_indicator.setVisibility(View.INVISIBLE);
            btn_next.setVisibility(View.GONE);

        }
        view_pager.setAdapter(mViewPagerAdapter);
        circle_indicator.setViewPager(view_pager);

    }

    /**
     * Assigned in onCreate; emailPage and confirmPage stay null in check mode.
     */
    public PinSetupFragment codePage;
    public PasswordFragment emailPage;
    public PasswordDoneFragment confirmPage;

}
