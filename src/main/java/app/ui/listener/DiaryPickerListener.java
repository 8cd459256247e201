/*
 * Click handler that forwards each click to DiaryActivity.showEditDialog with everything captured
 * at construction: the dialog, the option code, the three AtomicInteger date parts, the calendar
 * and the AdManager, plus the clicked view. It holds no state beyond these final references, so
 * every click passes the same objects.
 */
package app.ui.listener;

import android.app.Dialog;
import android.view.View;

import app.data.AdManager;

import com.alrilia.lovecounter.view.activity.DiaryActivity;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

public final class DiaryPickerListener implements View.OnClickListener {
    private final DiaryActivity activity;
    private final Dialog dialog;
    private final int option;
    private final AtomicInteger yearValue;
    private final AtomicInteger monthValue;
    private final AtomicInteger dayValue;
    private final Calendar calendar;
    private final AdManager profile;

    public DiaryPickerListener(DiaryActivity activity, Dialog dialog, int option, AtomicInteger yearValue, AtomicInteger monthValue, AtomicInteger dayValue, Calendar calendar, AdManager profile) {
        this.activity = activity;
        this.dialog = dialog;
        this.option = option;
        this.yearValue = yearValue;
        this.monthValue = monthValue;
        this.dayValue = dayValue;
        this.calendar = calendar;
        this.profile = profile;
    }

    @Override
    public final void onClick(View view) {
        // The argument order must match showEditDialog's parameters; option is passed through
        // unchanged on every click.
        this.activity.showEditDialog(this.dialog, this.option, this.yearValue, this.monthValue, this.dayValue, this.calendar, this.profile, view);
    }
}
