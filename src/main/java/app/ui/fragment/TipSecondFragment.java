/*
 * Lets the user pick a start date, shows the number of whole days between it and today, and saves
 * it. On creation, the count is measured from the fixed date 01-01-2020. A pick in the dialog,
 * which is capped at today, is formatted as dd-MM-yyyy and stored in the selected fields so the
 * dialog reopens on it; the count is then recomputed. Save broadcasts "action_tip_next" and writes
 * the shown date text under start_date in my_settings; cancel broadcasts "action_tip_back".
 */
package app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import com.alrilia.lovecounter2.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TipSecondFragment extends Fragment {
  public Context context;
  /**
   * The dialog's first selection is 1 January 2020; the month is zero-based. Each confirmed pick
   * replaces these values.
   */
  public int selectedDay = 1, selectedMonth = 0, selectedYear = 2020;

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_tip_2, null);
    view.setBackground(null);
    final Calendar datetime = Calendar.getInstance();
    final Calendar dateTime2 = Calendar.getInstance();
    final DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    final TextView startDateText = (TextView) view.findViewById(R.id.tv_start_date);
    final TextView countText = (TextView) view.findViewById(R.id.tv_count);
    try {
      dateTime2.setTime(dateFormat.parse("01-01-2020"));
      // The millisecond gap is divided by the length of a day, and integer division drops any
      // partial day: 100.5 days shows as 100.
      long count = (datetime.getTime().getTime() - dateTime2.getTime().getTime()) / (1000 * 60 * 60 * 24);
      // When less than one whole day has passed, the count is taken from the difference of the
      // day-of-month fields instead.
      if (count == 0) {
        count = datetime.get(Calendar.DATE) - dateTime2.get(Calendar.DATE);
      }
      countText.setText(String.valueOf(count));
    } catch (Exception e) {
      e.printStackTrace();
    }

    startDateText.setOnClickListener(view1 -> {
      DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(null, selectedYear, selectedMonth, selectedDay);
      datePickerDialog.setMaxDate(datetime);
      datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
      datePickerDialog.setOnDateSetListener((view2, year, monthOfYear, dayOfMonth) -> {
        try {
          Calendar calendar1 = Calendar.getInstance();
          String day = String.valueOf(dayOfMonth);
          String month = String.valueOf(monthOfYear + 1);
          // Zero-padding matches the dd-MM-yyyy pattern that QuoteFragment uses to parse the saved
          // value. The picker's month is zero-based, hence the +1: 5 March becomes "05-03-"
          // followed by the year.
          if (dayOfMonth < 10) {
            day = "0" + day;
          }
          if ((monthOfYear + 1) < 10) {
            month = "0" + month;
          }
          String s = day + "-" + month + "-" + year;
          calendar1.setTime(dateFormat.parse(s));

          selectedDay = calendar1.get(Calendar.DATE);
          selectedMonth = calendar1.get(Calendar.MONTH);
          selectedYear = calendar1.get(Calendar.YEAR);

          startDateText.setText(s);
          // datetime was fixed when the view was created, and the parsed pick is at midnight.
          // Picking today therefore gives a gap of less than a day, which shows as 0.
          long d = (datetime.getTime().getTime() - calendar1.getTime().getTime()) / (1000 * 60 * 60 * 24);
          String str3 = String.valueOf(d);
          countText.setText(str3);
        } catch (Exception e) {
          e.printStackTrace();
        }
      });

      if (getActivity() != null) {
        datePickerDialog.show(getActivity().getSupportFragmentManager(), "Datepickerdialog");
      }
    });

    ((TextView) view.findViewById(R.id.tv_save)).setOnClickListener(view12 -> {
      // If no date was picked, the saved value is whatever text the layout put in the label. apply
      // queues the write instead of waiting for it.
      context.sendBroadcast(new Intent("action_tip_next"));
      SharedPreferences.Editor editor = context.getSharedPreferences("my_settings", Context.MODE_PRIVATE).edit();
      editor.putString("start_date", startDateText.getText().toString());
      editor.apply();
    });
    ((TextView) view.findViewById(R.id.tv_cancel)).setOnClickListener(view13 ->
            context.sendBroadcast(new Intent("action_tip_back"))
    );

    return view;
  }
}
