/*
 * Runs a six-digit PIN pad that checks the entry against the stored login code and opens the next
 * screen on a match. Each digit key appends its own label to entered, updatePasswordDots mirrors
 * entered in the dot row, and the sixth digit triggers the comparison. A match starts MainActivity
 * for VIP users or VipActivity otherwise, then finishes the host activity. A mismatch clears the
 * entry, shows the incorrect label and shakes the dot row. The forgot link only forwards to
 * ForgotPasswordListener.
 */
package app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util.AppSettings;

import com.alrilia.lovecounter.view.activity.MainActivity;
import com.alrilia.lovecounter.view.activity.VipActivity;
import com.alrilia.lovecounter2.R;

import java.util.ArrayList;
import java.util.List;

public class PinLoginFragment extends Fragment{
    public Context context;
    public TextView pass1Text;
    public TextView pass2Text;
    public TextView pass3Text;
    public TextView pass4Text;
    public TextView pass5Text;
    public TextView pass6Text;
    public TextView pass7Text;
    public TextView pass8Text;
    public TextView pass9Text;
    public TextView pass0Text;
    public TextView forgotText;
    public ImageView deleteIcon;
    /**
     * Digits typed so far, one string per key and in order; it never grows past six because the
     * click handler refuses further input.
     */
    public List<String> entered = new ArrayList<>();
    /**
     * Kept so updatePasswordDots can find the dot images outside onCreateView.
     */
    public View rootView;
    /**
     * Not assigned in this class; the host must set it before the forgot link is tapped.
     */
    public PinLoginFragment.ForgotPasswordListener listener;
    public LinearLayout passwordLayout;
    public TextView incorrectText;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password_1, container, false);
        view.setBackground(null);
        rootView = view;

        pass0Text = (TextView) view.findViewById(R.id.tv_pass_0);
        pass1Text = (TextView) view.findViewById(R.id.tv_pass_1);
        pass2Text = (TextView) view.findViewById(R.id.tv_pass_2);
        pass3Text = (TextView) view.findViewById(R.id.tv_pass_3);
        pass4Text = (TextView) view.findViewById(R.id.tv_pass_4);
        pass5Text = (TextView) view.findViewById(R.id.tv_pass_5);
        pass6Text = (TextView) view.findViewById(R.id.tv_pass_6);
        pass7Text = (TextView) view.findViewById(R.id.tv_pass_7);
        pass8Text = (TextView) view.findViewById(R.id.tv_pass_8);
        pass9Text = (TextView) view.findViewById(R.id.tv_pass_9);
        deleteIcon = (ImageView) view.findViewById(R.id.tv_pass_del);
        forgotText = (TextView) view.findViewById(R.id.tv_pass_forgot);
        passwordLayout = (LinearLayout) view.findViewById(R.id.ln_password);
        incorrectText = (TextView) view.findViewById(R.id.tv_incorrect);

        // INVISIBLE keeps the label's space in the layout, so showing it later does not shift the
        // keypad.
        incorrectText.setVisibility(View.INVISIBLE);

        // The key's own text is the digit, so one listener serves all ten keys. For example,
        // pressing 1, 2, 3, 4, 5, 6 builds "123456", which is then compared with
        // AppSettings.getLoginCode.
        View.OnClickListener passwordListener = (view1) -> {
            if(entered.size() < 6){
                entered.add(((TextView) view1).getText().toString());
                // Any new key press hides the error left by a previous mismatch.
                incorrectText.setVisibility(View.INVISIBLE);
                updatePasswordDots();
                if(entered.size() == 6 ){
                    StringBuilder enteredNumberBuilder = new StringBuilder();
                    for(String s : entered){
                        enteredNumberBuilder.append(s);
                    }

                    String enteredNumber = enteredNumberBuilder.toString();
                    String storedPassword = AppSettings.getLoginCode(context);
                    // equals is called on the entered string, so a null stored code simply counts
                    // as a mismatch.
                    if(enteredNumber.equals(storedPassword)){
                        Intent intent;
                        if(AppSettings.isVip(context)) {
                            intent = new Intent(context, MainActivity.class);
                        } else {
                            intent = new Intent(context, VipActivity.class);
                        }
                        startActivity(intent);
                        // getActivity() returns null once the fragment is detached, and finishing
                        // is then skipped; the next activity has already been started either way.
                        if(getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        // Cleared before redrawing, so all six dots show empty and the user starts
                        // over.
                        entered.clear();
                        incorrectText.setVisibility(View.VISIBLE);
                        passwordLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
                        updatePasswordDots();
                    }
                }
            }
        };

        pass0Text.setOnClickListener(passwordListener);
        pass1Text.setOnClickListener(passwordListener);
        pass2Text.setOnClickListener(passwordListener);
        pass3Text.setOnClickListener(passwordListener);
        pass4Text.setOnClickListener(passwordListener);
        pass5Text.setOnClickListener(passwordListener);
        pass6Text.setOnClickListener(passwordListener);
        pass7Text.setOnClickListener(passwordListener);
        pass8Text.setOnClickListener(passwordListener);
        pass9Text.setOnClickListener(passwordListener);
        forgotText.setOnClickListener((view1) -> listener.onForgotPassword());
        // Removes only the last digit; on an empty entry it does nothing.
        deleteIcon.setOnClickListener((view1) ->{
            if(!entered.isEmpty()){
                entered.remove(entered.size() - 1);
                updatePasswordDots();
            }
        });

        return view;
    }

    /**
     * Finds each dot by name, iv_pass_1 to iv_pass_6, through getIdentifier, and fills dot i+1
     * when entered has an element at index i. With three digits entered, dots 1 to 3 are filled
     * and dots 4 to 6 are empty. It needs rootView, so it must run after onCreateView.
     */
    public final void updatePasswordDots(){
        for(int i = 0 ; i < 6; i++){
            ImageView imageView = rootView.findViewById(context.getResources().getIdentifier("iv_pass_" + (i + 1), "id", context.getPackageName()));
            if(entered.size() > i && entered.get(i) != null) {
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.r_password_fill));
            } else {
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.r_password_no_fill));
            }
        }
    }

    /**
     * Implemented by the host to handle a tap on the forgot link.
     */
    public interface ForgotPasswordListener{
        void onForgotPassword();
    }

}
