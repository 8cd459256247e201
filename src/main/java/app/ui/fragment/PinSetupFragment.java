/*
 * Collects a six-digit PIN on the same keypad layout and reports progress to PinCompleteListener
 * after every digit press. Digit keys append their label to entered and redraw the dots. The
 * listener gets true with the entered list once six digits exist, and false with a fresh empty
 * list otherwise. The forgot link is hidden and never wired. The delete key only trims entered and
 * redraws, without notifying the listener.
 */
package app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alrilia.lovecounter2.R;

import java.util.ArrayList;
import java.util.List;

public class PinSetupFragment extends Fragment {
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
     * On completion the listener receives this very list, not a copy, so a later delete press
     * changes what it holds.
     */
    public List<String> entered = new ArrayList<>();
    /**
     * Not set in this class; it must be assigned before the first digit press, since every press
     * calls it.
     */
    public PinSetupFragment.PinCompleteListener listener;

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

        // The count is checked after the add, so a press when six digits are already present
        // reports true again with the same list. For example, the fifth press reports false, and
        // the sixth and any later press report true.
        View.OnClickListener passwordListener = (view1) -> {
            if(entered.size() < 6){
                entered.add(((TextView) view1).getText().toString());
                // Passes the inflated view directly, because this class keeps no stored root view.
                updatePasswordDots(view);
            }

            if(entered.size() == 6){
                listener.onPinComplete(true , entered);
            } else {
                listener.onPinComplete(false, new ArrayList<>());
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

        // Hide the forgot button
        forgotText.setVisibility(View.INVISIBLE);

        deleteIcon.setOnClickListener((view1) ->{
            if(!entered.isEmpty()){
                entered.remove(entered.size() - 1);
                updatePasswordDots(view);
            }
        });

        return view;
    }

    /**
     * Dot i+1 is filled when entered has an element at index i. The dots are looked up in the view
     * passed in, so it must be the view inflated in onCreateView.
     */
    public final void updatePasswordDots(View rootView){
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
     * isComplete is true only when six digits are present, and the list is then the fragment's own
     * entered list.
     */
    public interface PinCompleteListener{
        void onPinComplete(boolean isComplete, List<String> entered);
    }
}
