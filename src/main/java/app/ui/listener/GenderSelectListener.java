/*
 * Click handler for a gender choice dialog. It maps the chosen user row and the clicked option to
 * a user index and a gender code, and passes both to the callback's updateUserGender. It then
 * calls MainActivity.refreshGenderIcons and dismisses the dialog. The index and gender persist
 * between clicks in fields that start at 1.
 */
package app.ui.listener;

import android.app.Dialog;
import android.view.View;

import app.data.AdManager;

import com.alrilia.lovecounter.view.activity.MainActivity;
import com.alrilia.lovecounter2.R;

public class GenderSelectListener implements View.OnClickListener {
    public final MainActivity activity;
    public final AdManager callback;
    public final Dialog dialog;
    public final int selectedUserId;
    public int gender;
    public int userIndex;

    public GenderSelectListener(MainActivity activity, int i, AdManager callback, Dialog dialog) {
        this.userIndex = 1;
        this.gender = 1;
        this.activity = activity;
        this.selectedUserId = i;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // selectedUserId is fixed at construction; an id matching neither row leaves userIndex at
        // its previous value, which is 1 on the first click.
        switch (this.selectedUserId) {
            case R.id.ln_user_1:
                this.userIndex = 1;
                break;
            case R.id.ln_user_2:
                this.userIndex = 2;
                break;
        }
        // ln_female gives 2, ln_male 1 and ln_others 3. Any other view id keeps the last gender,
        // and the update below still runs with it.
        int id = view.getId();
        if (id != R.id.ln_female) {
            if (id != R.id.ln_male) {
                if (id == R.id.ln_others) {
                    this.gender = 3;
                }
            } else {
                this.gender = 1;
            }
        } else {
            this.gender = 2;
        }
        this.callback.updateUserGender(this.userIndex, this.gender);
        MainActivity.refreshGenderIcons(this.activity);
        this.dialog.dismiss();
    }
}
