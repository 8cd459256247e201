/*
 * Shows a screen that emails the stored login PIN to the saved address, then turns its single
 * button from send into return. A click while canSend is true locks the button and starts
 * SendRecoveryEmailTask, which calls sendRecoveryEmail off the main thread. The task's
 * onPostExecute either restores the send state or switches both texts to the done state. After a
 * successful send, the next click hands control to ResetDoneListener. doneText, guideText and
 * canSend are static and the static nested task reads them, so they refer to whatever the latest
 * onCreateView call set.
 */
package app.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.mail.MailSender;
import app.util.AppSettings;
import app.util.AppUtils;

import com.alrilia.lovecounter2.R;

public class PasswordResetFragment extends Fragment {
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so the view code and
     * the task can rely on it.
     */
    public Context context;
    public static TextView doneText;
    public static TextView guideText;
    public static boolean canSend = true;
    /**
     * Never assigned in this class; the host must set it before the button is clicked in its
     * return state.
     */
    public ResetDoneListener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password_2, container, false);
        doneText = (TextView) view.findViewById(R.id.tv_done);
        guideText = (TextView) view.findViewById(R.id.tv_guide);
        // The layout also carries a math label and a mail input row, which the next two lines
        // blank and hide; the recipient is read from preferences inside sendRecoveryEmail instead.
        guideText.setText(context.getResources().getString(R.string.new_password_sent));
        ((TextView) view.findViewById(R.id.tv_math)).setText("");
        ((LinearLayout) view.findViewById(R.id.ln_input_mail)).setVisibility(View.GONE);

        doneText.setText(context.getString(R.string.send));
        // canSend doubles as the mode flag: true means send, false means a send is running or has
        // finished. While a send runs the button is unclickable, so the else branch is reached
        // only after a successful send, when canSend was left false.
        doneText.setOnClickListener((view1) -> {
            if(canSend){
                doneText.setText(context.getString(R.string.sending));
                doneText.setClickable(false);
                canSend = false;
                new SendRecoveryEmailTask(context).execute();
            } else {
                listener.onDone();
            }
        });

        return view;
    }

    /**
     * Returns whether the mail was sent. The mail account's password comes from the system property
     * "app.mail.password".
     */
    public static boolean sendRecoveryEmail(Context context){
        // Returns false without trying to send when offline; otherwise returns whatever sendMail
        // reports. The body embeds the current login code from AppSettings, and the recipient is
        // the login_email preference, or an empty string if it was never saved.
        if(AppUtils.isNetworkConnected(context)) {
            return new MailSender("sender@mailbox.example", System.getProperty("app.mail.password", ""))
                    .sendMail(context.getString(R.string.restore_pass_tittle),
                            "Hi,\n" +
                                    "Here you have your PIN code to login to your " + context.getString(R.string.app_name) + " application:\n\n" +
                                    AppSettings.getLoginCode(context) +
                                    " \n\n" +
                                    "Please use the code above to login in your app.",
                            "sender@mailbox.example",
                            context.getSharedPreferences("my_settings", Context.MODE_PRIVATE).getString("login_email", ""));
        } else {
            // Runs on a background thread, so the toast is posted to the main thread
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(context, R.string.check_internet, Toast.LENGTH_SHORT).show());
            return false;
        }
    }

    /**
     * Runs sendRecoveryEmail on a background thread; onPostExecute then updates the shared static
     * views on the main thread.
     */
    public static class SendRecoveryEmailTask extends AsyncTask<Void, Void, Boolean> {
        public Context context;

        public SendRecoveryEmailTask(Context context){
            this.context = context;
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            return sendRecoveryEmail(context);
        }

        @Override
        public void onPostExecute(Boolean sent) {
            super.onPostExecute(sent);
            // Re-enabled in both outcomes, undoing the lock set by the click handler.
            getDoneText().setClickable(true);
            // Nothing was sent: the button offers to send again.
            if (!sent) {
                canSend = true;
                getDoneText().setText(context.getString(R.string.send));
                return;
            }
            // On success canSend stays false, so the next click calls the listener instead of
            // sending again.
            getDoneText().setText(context.getString(R.string._return));
            guideText.setText(context.getString(R.string.check_email_inbox));
        }
    }

    public static TextView getDoneText() {
        return doneText;
    }

    public interface ResetDoneListener {
        void onDone();
    }

}
