/*
 * Click handler that forwards every click to DiaryActivity.showDatePicker, passing the date
 * holders, calendar and label captured at construction plus the clicked view. It keeps no state of
 * its own. The AtomicInteger holders are the same objects the creator passed in, so any value the
 * activity writes into them is seen by every other holder of those references.
 */
package app.ui.listener;

import android.view.View;
import android.widget.TextView;

import com.alrilia.lovecounter.view.activity.DiaryActivity;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

public final class DiaryDatePickListener implements View.OnClickListener {
    private final DiaryActivity activity;
    private final AtomicInteger yearValue;
    private final AtomicInteger monthValue;
    private final AtomicInteger dayValue;
    private final Calendar calendar;
    private final TextView dateLabel;

    public DiaryDatePickListener(DiaryActivity activity, AtomicInteger yearValue, AtomicInteger monthValue, AtomicInteger dayValue, Calendar calendar, TextView dateLabel) {
        this.activity = activity;
        this.yearValue = yearValue;
        this.monthValue = monthValue;
        this.dayValue = dayValue;
        this.calendar = calendar;
        this.dateLabel = dateLabel;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showDatePicker(this.yearValue, this.monthValue, this.dayValue, this.calendar, this.dateLabel, view);
    }
}
