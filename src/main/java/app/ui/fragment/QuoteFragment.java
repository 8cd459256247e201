/*
 * Shows a counter of the time since a stored start date, beside a quote and a user's name, and
 * lets the user share or edit the quote. onCreateView binds the views, picks a random quote
 * through AdManager, wires the buttons and registers a receiver for "action_quote_change" that
 * swaps the quote by id. onDestroyView removes the receiver and the pending timer tick.
 * setUserVisibleHint starts or stops a Handler tick; each tick runs updateTimer, which recomputes
 * the years-to-seconds breakdown and reposts itself one second later. Sharing builds its text from
 * whatever the counter and quote views show at the moment of the click.
 */
package app.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import app.data.AdManager;
import app.model.Theme;
import app.util.AppSettings;
import app.util.AppUtils;

import com.alrilia.lovecounter.view.activity.MoreQuoteActivity;
import com.alrilia.lovecounter2.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class QuoteFragment extends Fragment {
  public Context context;

  public Theme quote;
  /**
   * Bound in onCreateView. updateTimer writes the six counter views, and the share handler reads
   * them back as text.
   */
  public TextView yearText, monthText, dayText, hourText, minuteText, secondText, quoteText, quoteEndText, showMoreText;
  public ImageView editButton, shareButton, reverseButton, scrollBottomButton;
  public NestedScrollView scrollView;
  public TextView quoteStartText, quoteStartText2;
  /**
   * reversed picks the name that ends the quote (user 1 when true, user 2 otherwise). atBottom is
   * set by the scroll listener and decides which way the scroll button jumps.
   */
  public boolean reversed, atBottom;
  /**
   * Null until the fragment first becomes visible, which is why onDestroyView and
   * setUserVisibleHint check it before use. After that the same instance is reused.
   */
  public Handler handler;
  /**
   * Registered on the attached context in onCreateView and unregistered in onDestroyView, so each
   * view creation is paired with one removal.
   */
  public BroadcastReceiver quoteReceiver;
  // A single instance, so that removeCallbacks finds the posted task
  private final Runnable timerTask = this::updateTimer;

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (handler != null) {
      handler.removeCallbacks(timerTask);
    }
    if (quoteReceiver != null) {
      context.unregisterReceiver(quoteReceiver);
    }
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflated without a parent, so layout parameters from the root element of the XML are not
    // applied.
    View view = inflater.inflate(R.layout.fragment_quote, null);
    view.setBackground(null);
    yearText = (TextView) view.findViewById(R.id.tv_year);
    monthText = (TextView) view.findViewById(R.id.tv_month);
    dayText = (TextView) view.findViewById(R.id.tv_day);
    hourText = (TextView) view.findViewById(R.id.tv_hour);
    minuteText = (TextView) view.findViewById(R.id.tv_min);
    secondText = (TextView) view.findViewById(R.id.tv_sec);

    quoteText = (TextView) view.findViewById(R.id.tv_quote);
    quoteEndText = (TextView) view.findViewById(R.id.tv_quote_end);
    editButton = (ImageView) view.findViewById(R.id.iv_edit);
    shareButton = (ImageView) view.findViewById(R.id.iv_share);
    reverseButton = (ImageView) view.findViewById(R.id.iv_reverse);
    showMoreText = (TextView) view.findViewById(R.id.tv_show_more);

    scrollView = (NestedScrollView) view.findViewById(R.id.nsv);
    scrollBottomButton = (ImageView) view.findViewById(R.id.iv_scroll_bot);

    quoteStartText = (TextView) view.findViewById(R.id.tv_quote_start);
    quoteStartText2 = (TextView) view.findViewById(R.id.tv_quote_start_2);

    AdManager adManager = AdManager.getInstance(context);
    adManager.open();
    // The random pick draws an id between 1 and n; with n equal to 3 it gets 1, 2 or 3. With no
    // quotes, quote stays null and the text stays as laid out.
    int n = adManager.getQuoteCount(context);
    if (n > 0) {
      quote = adManager.getQuote(new Random().nextInt(n) + 1);
      String s = quote.title;
      quoteText.setText(s);
    }
    updateQuote();

    shareButton.setOnClickListener(view1 -> {
      // Joins the two opening texts with a newline and removes the ellipsis character from the
      // second one.
      String quoteText1 = quoteStartText.getText().toString().concat("\n").concat(quoteStartText2.getText().toString().replace("…", ""));
      // Seconds are always included. The larger units are added in front one by one below, so the
      // string reads from years down to seconds.
      String s = "" + secondText.getText().toString() + " " + context.getString(R.string.sec);
      String year = yearText.getText().toString();
      String month = monthText.getText().toString();
      String day = dayText.getText().toString();
      String hour = hourText.getText().toString();
      String min = minuteText.getText().toString();
      // Leading units that are zero are left out of the shared text
      boolean isZeroYear = false, isZeroMonth = false, isZeroDay = false, isZeroHour = false, isZeroMin = false;
      // The checks are nested, so only an unbroken run of zeros starting at the year is dropped.
      // For example, year 0, month 2, day 0 drops only the year and keeps the zero day.
      if (year.equals("0")) {
        isZeroYear = true;
        if (month.equals("0")) {
          isZeroMonth = true;
          if (day.equals("0")) {
            isZeroDay = true;
            if (hour.equals("0")) {
              isZeroHour = true;
              if (min.equals("0")) {
                isZeroMin = true;
              }
            }
          }
        }
      }
      // Minutes are added to the front first and years last, which puts years at the start of the
      // text.
      if (!isZeroMin) {
        s = min + " " + context.getString(R.string.min) + " " + s;
      }
      if (!isZeroHour) {
        s = hour + " " + context.getString(R.string.hour) + " " + s;
      }
      if (!isZeroDay) {
        s = day + " " + context.getString(R.string.day) + " " + s;
      }
      if (!isZeroMonth) {
        s = month + " " + context.getString(R.string.month) + " " + s;
      }
      if (!isZeroYear) {
        s = year + " " + context.getString(R.string.year) + " " + s;
      }

      String quoteText2 = quoteText.getText().toString();
      String quoteEndText1 = quoteEndText.getText().toString();
      String hastag = context.getString(R.string.hashtag);
      // The message has four lines: opening text plus counter, quote, closing line, then the
      // hashtag.
      String message = quoteText1 + s + "\n" + quoteText2 + "\n" + quoteEndText1 + "\n" + hastag;
      AppUtils.shareText(context, message);
    });

    editButton.setOnClickListener(view12 -> {
      final Dialog dialog1 = new Dialog(context, R.style.TransDialog);
      dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
      View view2 = LayoutInflater.from(context).inflate(R.layout.dialog_edittext_big, null);
      dialog1.setCancelable(true);
      dialog1.setCanceledOnTouchOutside(true);

      ((TextView) view2.findViewById(R.id.tv_title)).setText(getString(R.string.edit));

      final AppCompatEditText text1 = (AppCompatEditText) view2.findViewById(R.id.ed_text);
      text1.setText(quoteText.getText().toString());
      final TextView okButton = (TextView) view2.findViewById(R.id.tv_ok);
      // Empty text is ignored and the dialog stays open. Otherwise only the shown quote text
      // changes; nothing is written back through AdManager here.
      okButton.setOnClickListener(view3 -> {
        String s1 = text1.getText().toString();
        if (!s1.equals("")) {
          quoteText.setText(s1);
          dialog1.dismiss();
        }
      });
      text1.addTextChangedListener(new QuoteEditWatcher(this, okButton));
      ((TextView) view2.findViewById(R.id.tv_cancel)).setOnClickListener(view3 -> dialog1.dismiss());
      dialog1.setContentView(view2);
      dialog1.show();
    });

    // Switches which user's name ends the quote and redraws the closing line at once.
    reverseButton.setOnClickListener(v -> {
      reversed = !reversed;
      updateQuote();
    });

    showMoreText.setOnClickListener(v -> startActivity(
            new Intent(context, MoreQuoteActivity.class)
    ));

    // Fills a second label with an independent random quote. Any failure, such as nextInt throwing
    // on a count of zero, is printed and the label keeps its laid-out text.
    try {
      TextView randomTv = (TextView) view.findViewById(R.id.tv_random_quote);
      AdManager adManager1 = AdManager.getInstance(context);
      randomTv.setText(adManager1.getQuote(new Random().nextInt(adManager1.getQuoteCount(context)) + 1).title);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The view counts as at the bottom once the first child's bottom edge fits inside the visible
    // window. For example, child bottom 2000, height 800 and scrollY 1200 give 2000 <= 2000, so
    // atBottom is true and the arrow turns 180 degrees.
    scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
      int bottomDetector = scrollView.getChildAt(0).getBottom();
      int height = scrollView.getHeight();
      atBottom = bottomDetector <= scrollView.getScrollY() + height;
      if (atBottom) {
        scrollBottomButton.setRotation(180f);
      } else {
        scrollBottomButton.setRotation(0f);
      }
    });

    // Jumps to the end opposite the current position, matching the direction the arrow points.
    scrollBottomButton.setOnClickListener(v -> {
      if (!atBottom) {
        scrollView.fullScroll(View.FOCUS_DOWN);
      } else {
        scrollView.fullScroll(View.FOCUS_UP);
      }
    });

    quoteReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // A broadcast without the extra shows quote id 1. The lookup uses the fragment's stored
        // context, not the receiver's parameter.
        int id = intent.getIntExtra("intent_id", 1);
        AdManager adManager = AdManager.getInstance(QuoteFragment.this.context);
        adManager.open();
        quote = adManager.getQuote(id);
        String s = quote.title;
        quoteText.setText(s);
      }
    };
    // While the view exists, broadcasts with this action and an intent_id extra replace the shown
    // quote.
    IntentFilter intentFilter = new IntentFilter("action_quote_change");
    context.registerReceiver(quoteReceiver, intentFilter);

    return view;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      if (handler != null) {
        handler.postDelayed(timerTask, 1000);
      } else {
        handler = new Handler();
        handler.postDelayed(timerTask, 1000);
      }
    } else {
      if (handler != null) {
        handler.removeCallbacks(timerTask);
      }
    }
  }

  public final void updateTimer() {
    if (handler != null) {
      // Clearing pending ticks first keeps at most one tick scheduled, however often this method
      // runs.
      handler.removeCallbacks(timerTask);
    }
    // The start date is read as day-month-year, so it parses to midnight. As a result, the hour,
    // minute and second fields show the current time of day. On a parse failure, date keeps the
    // current time.
    DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    Date date = new Date();
    try {
      date = dateFormat.parse(AppSettings.getStartDate(context));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    if (date != null) {
      Calendar startCalendar = Calendar.getInstance();
      startCalendar.setTime(date);
      final Calendar endCalendar = Calendar.getInstance();

      // tempYear is now with its year set to the start year. If that lies before the start, this
      // year's anniversary has not been reached yet. For example, start 10-06-2020 and now
      // 01-03-2024 give 4, reduced to 3.
      int y = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
      if (y > 0) {
        Calendar tempYear = Calendar.getInstance();
        tempYear.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR));
        if (tempYear.before(startCalendar)) {
          y--;
        }
      }
      // A negative difference wraps by that unit's size, e.g. start minute 50, now 10 gives
      // 10 + 60 - 50 = 20. A month whose day is not reached yet is not whole: it is borrowed into
      // the days, counted from the same day of the month before, e.g. 31-01 to 01-02 gives 0
      // months and 1 day.
      int mo = endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);
      if (endCalendar.get(Calendar.DAY_OF_MONTH) < startCalendar.get(Calendar.DAY_OF_MONTH)) {
        mo--;
      }
      if (mo < 0) {
        mo += 12;
      }
      int d = endCalendar.get(Calendar.DAY_OF_MONTH) - startCalendar.get(Calendar.DAY_OF_MONTH);
      if (d < 0) {
        // The borrowed days are today's day of the month plus what is left of the previous month
        // after the start day. The max with 0 covers a start day beyond that month's length: start
        // 31, a 28-day previous month and today the 5th give 5 + max(28 - 31, 0) = 5.
        Calendar monthBefore = (Calendar) endCalendar.clone();
        monthBefore.add(Calendar.MONTH, -1);
        d = endCalendar.get(Calendar.DAY_OF_MONTH) + Math.max(monthBefore.getActualMaximum(Calendar.DAY_OF_MONTH) - startCalendar.get(Calendar.DAY_OF_MONTH), 0);
      }
      int h = endCalendar.get(Calendar.HOUR_OF_DAY) - startCalendar.get(Calendar.HOUR_OF_DAY);
      if (h < 0) {
        h = endCalendar.get(Calendar.HOUR_OF_DAY) + 24 - startCalendar.get(Calendar.HOUR_OF_DAY);
      }
      int mi = endCalendar.get(Calendar.MINUTE) - startCalendar.get(Calendar.MINUTE);
      if (mi < 0) {
        mi = endCalendar.get(Calendar.MINUTE) + 60 - startCalendar.get(Calendar.MINUTE);
      }
      int s = endCalendar.get(Calendar.SECOND) - startCalendar.get(Calendar.SECOND);
      if (s < 0) {
        s = endCalendar.get(Calendar.SECOND) + 60 - startCalendar.get(Calendar.SECOND);
      }

      yearText.setText(String.valueOf(y));
      monthText.setText(String.valueOf(mo));
      dayText.setText(String.valueOf(d));
      hourText.setText(String.valueOf(h));
      minuteText.setText(String.valueOf(mi));
      secondText.setText(String.valueOf(s));

      // Reposts the same Runnable one second later. This keeps the counter running until
      // setUserVisibleHint or onDestroyView removes it.
      handler.postDelayed(timerTask, 1000);
    }
  }

  /**
   * Puts the love_you string and a user's name under the quote: user 1 when reversed, user 2
   * otherwise. A null quoteText means the views are not bound yet, so only the lookup runs.
   */
  public void updateQuote() {
    int x = reversed ? 1 : 2;
    AdManager adManager = AdManager.getInstance(context);
    adManager.open();
    if (quoteText != null) {
      quoteEndText.setText(context.getString(R.string.love_you).concat(", ").concat(adManager.getUser(x).name));
    }
  }
}
