/*
 * Builds a list of dated events and fills the fragment's views with the first one falling today or
 * later, plus the one after it. The events are day-count milestones and yearly anniversaries
 * counted from the stored start date, the two users' birthdays, and entries read from the
 * database. onCreateView binds the views, then calls addAnniversaries (which itself calls
 * addMilestones) and then showNearestEvent; reloadEvents repeats those two calls on a fresh list.
 * The events list, the context from onAttach and the view fields are shared between these steps,
 * so the views must be bound before showNearestEvent writes to them. Most failures are caught and
 * printed rather than thrown.
 */
package app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import app.data.AdManager;
import app.model.Badge;
import app.model.Track;
import app.util.AppSettings;

import com.alrilia.lovecounter.view.activity.MoreEventActivity;
import com.alrilia.lovecounter2.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Shows the nearest event dated today or later, with its days left, and the event after it. Every
 * entry in events is keyed by a dd-MM-yyyy date, and entries are ordered by parsing it.
 */
public class EventFragment extends Fragment {
    /**
     * Set in onAttach; the database, settings and string lookups below go through it, so those
     * methods need the fragment attached.
     */
    public Context context;
    /**
     * Filled in order by addMilestones, the birthday and anniversary loop and the database's
     * anniversaries, then sorted in showNearestEvent; a date that does not parse as dd-MM-yyyy
     * compares as equal to whatever it meets in the sort.
     */
    public List<Badge> events = new ArrayList<>();
    /**
     * Entry right after currentEvent in sorted order; it is assigned only when such an entry
     * exists.
     */
    public Badge nextEvent;
    /**
     * Last entry the scan in showNearestEvent looked at: the first dated today or later, or the
     * last in the list when none is.
     */
    public Badge currentEvent;
    /**
     * Written by the scroll listener and read by the arrow's click handler; false until the first
     * scroll.
     */
    public boolean atBottom;

    public TextView tvEvent;
    public TextView tvDayLeft;
    public LinearLayout lnSubEvent;
    public TextView subTvEvent;
    public TextView subTvDate;
    public TextView subTvDayLeft;
    public TextView tvMainDate;
    public TextView headText;
    public TextView footText;
    public NestedScrollView nsv;
    public ImageView ivScrollBot;


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Replaces the list instead of clearing it, so milestones and database entries are not
     * appended twice; currentEvent and nextEvent are not cleared here and keep earlier values
     * until showNearestEvent assigns them.
     */
    public void reloadEvents() {
        try {
            events = new ArrayList<>();
            addAnniversaries();
            showNearestEvent();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the milestones, then each user's birthday and the relationship anniversary for the five
     * years after the start year, each as a Badge labelled dd-MM-yyyy.
     */
    public final void addAnniversaries() {
        AdManager dbAdapter = AdManager.getInstance(context);
        dbAdapter.open();
        // If getUser returns null, the field reads below throw outside the try and leave this
        // method; reloadEvents catches that, while onCreateView does not.
        Track user1 = dbAdapter.getUser(1);
        Track user2 = dbAdapter.getUser(2);
        // birthday is parsed below with dd-MM, so it must hold day and month only.
        String user1Birthday = user1.birthday;
        String user2Birthday = user2.birthday;
        DateFormat formatFull = new SimpleDateFormat("dd-MM-yyyy");
        DateFormat formatShort = new SimpleDateFormat("dd-MM");
        try {
            Calendar cal = Calendar.getInstance();
            // If the start date does not parse as dd-MM-yyyy, nothing at all is added, because
            // addMilestones is called only after this parse.
            Date startDateInp = formatFull.parse(AppSettings.getStartDate(context));
            cal.setTime(startDateInp);
            // Milestones go in before the birthdays are parsed, so a bad birthday still leaves
            // them in the list.
            addMilestones();

            Date user1Date = formatShort.parse(user1Birthday);
            Date user2Date = formatShort.parse(user2Birthday);
            // Year of the start date; the birthdays and the start date are placed in this year
            // below and shifted forward from it.
            String year = String.valueOf(cal.get(Calendar.YEAR));

            // The dd-MM round trip pads day and month, so a stored 5-3 becomes 05-03 before the
            // year is appended and parsed as dd-MM-yyyy.
            user1Birthday = formatShort.format(user1Date);
            user2Birthday = formatShort.format(user2Date);
            String startDate = formatShort.format(startDateInp);
            // Example: birthday 05-03 with start date 14-02-2020 gives 05-03-2020 here.
            user1Date = formatFull.parse(user1Birthday.concat("-").concat(year));
            user2Date = formatFull.parse(user2Birthday.concat("-").concat(year));
            startDateInp = formatFull.parse(startDate.concat("-").concat(year));

            // Birthdays and relationship anniversaries of the five years after the start year, once
            // their date in the start year is past today
            for (int i = 0; i < 5; i++) {
                // User 1's birthday moved i + 1 years past the start year; with the example above,
                // i = 0 gives 05-03-2021.
                Calendar cal01 = Calendar.getInstance();
                cal01.setTime(user1Date);
                cal01.add(Calendar.YEAR, i + 1);

                Calendar cal02 = Calendar.getInstance();
                cal02.setTime(user2Date);
                cal02.add(Calendar.YEAR, i + 1);

                Calendar cal03 = Calendar.getInstance();
                cal03.setTime(startDateInp);

                // Midnight today, so a date equal to today is not before it.
                Calendar currentCal = Calendar.getInstance();
                currentCal.set(Calendar.HOUR_OF_DAY, 0);
                currentCal.set(Calendar.MINUTE, 0);
                currentCal.set(Calendar.SECOND, 0);
                currentCal.set(Calendar.MILLISECOND, 0);

                // The test uses the unshifted start-year date and does not depend on i, so each
                // birthday gets either all five later years or none.
                if (user1Date.before(currentCal.getTime())) {
                    // Day and month are zero-padded to form a dd-MM-yyyy label that
                    // showNearestEvent can parse and sort, e.g. 5 March 2021 becomes 05-03-2021.
                    String dayText = "" + cal01.get(Calendar.DAY_OF_MONTH);
                    String monthText = "" + (cal01.get(Calendar.MONTH) + 1);
                    if (cal01.get(Calendar.DAY_OF_MONTH) < 10) {
                        dayText = "0".concat(String.valueOf(cal01.get(Calendar.DAY_OF_MONTH)));
                    }
                    if (cal01.get(Calendar.MONTH) + 1 < 10) {
                        monthText = "0".concat(monthText);
                    }
                    String label = dayText.concat("-").concat(monthText).concat("-").concat(String.valueOf(cal01.get(Calendar.YEAR)));
                    // The title joins the user's name with the birthday string; every entry built
                    // in this method passes 0 as the third argument.
                    Badge badge = new Badge(label, user1.name.concat(" ").concat(getString(R.string.birthday)), 0);
                    events.add(badge);
                }
                // Same steps as for user 1, using cal02.
                if (user2Date.before(currentCal.getTime())) {
                    String dayText = "" + cal02.get(Calendar.DAY_OF_MONTH);
                    String monthText = "" + (cal02.get(Calendar.MONTH) + 1);
                    if (cal02.get(Calendar.DAY_OF_MONTH) < 10) {
                        dayText = "0".concat(String.valueOf(cal02.get(Calendar.DAY_OF_MONTH)));
                    }
                    if (cal02.get(Calendar.MONTH) + 1 < 10) {
                        monthText = "0".concat(monthText);
                    }
                    String label = dayText.concat("-").concat(monthText).concat("-").concat(String.valueOf(cal02.get(Calendar.YEAR)));
                    Badge badge = new Badge(label, user2.name.concat(" ").concat(getString(R.string.birthday)), 0);
                    events.add(badge);
                }
                // As for the birthdays, the test uses the start date in its own year, and the year
                // is shifted to the (i + 1)th anniversary only after it passes. When the start date
                // is before today, all five anniversaries are added, including ones still ahead.
                if (cal03.before(currentCal)) {
                    cal03.add(Calendar.YEAR, i + 1);
                    String dayText = "" + cal03.get(Calendar.DAY_OF_MONTH);
                    String monthText = "" + (cal03.get(Calendar.MONTH) + 1);
                    if (cal03.get(Calendar.DAY_OF_MONTH) < 10) {
                        dayText = "0".concat(String.valueOf(cal03.get(Calendar.DAY_OF_MONTH)));
                    }
                    if (cal03.get(Calendar.MONTH) + 1 < 10) {
                        monthText = "0".concat(monthText);
                    }
                    String label = dayText.concat("-").concat(monthText).concat("-").concat(String.valueOf(cal03.get(Calendar.YEAR)));
                    // The singular string is used only for the first anniversary, i = 0, and the
                    // plural from i = 1 on.
                    String yearPostFix = getString(R.string.year);
                    if (i > 0) {
                        yearPostFix = getString(R.string.years);
                    }
                    // Example: start date 14-02-2020 with i = 1 gives the label 14-02-2022 and a
                    // title beginning with 2.
                    Badge badge = new Badge(label, String.valueOf(i + 1).concat(" ").concat(yearPostFix).concat(" ").concat(getString(R.string.anniversary)), 0);
                    events.add(badge);
                }
            }


        } catch (Exception e) {
            // A parse failure ends the loop early; entries already added stay in events.
            e.printStackTrace();
        }
    }

    /**
     * Appends the database's anniversaries, sorts by parsed date, then scans for the first entry
     * dated today or later and writes it and its successor into the views. It must run after
     * addAnniversaries on the same list and after the views are bound; a null view throws inside
     * the outer try and stops everything after it.
     */
    public final void showNearestEvent() {
        try {
            AdManager dbAdapter = AdManager.getInstance(context);
            dbAdapter.open();
            DateFormat formatFull = new SimpleDateFormat("dd-MM-yyyy");
            // Each call appends again, so the list must be rebuilt first, as reloadEvents does, or
            // database entries repeat.
            events.addAll(dbAdapter.getAnniversaries());
            Collections.sort(events, (o1, o2) -> {
                try {
                    // A pair whose dates fail to parse compares as 0, so such an entry gets no
                    // defined place in the order.
                    return formatFull.parse(o1.date).compareTo(formatFull.parse(o2.date));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            });

            for (int i = 0; i < events.size(); i++) {
                try {
                    Date date = formatFull.parse(events.get(i).date);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    // This todayCal keeps the current time of day, unlike the midnight one below.
                    Calendar todayCal = Calendar.getInstance();
                    Date today = todayCal.getTime();
                    // Set on every pass, so if nothing is today or later, currentEvent ends as the
                    // last, latest-dated entry.
                    currentEvent = events.get(i);
                    // Parsed dates fall at midnight, which is before the current time on the same
                    // day, so after() alone would skip today's events; the field comparison
                    // catches them.
                    if (((cal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR)) && (cal.get(Calendar.MONTH) == todayCal.get(Calendar.MONTH)) && (cal.get(Calendar.DAY_OF_MONTH) == todayCal.get(Calendar.DAY_OF_MONTH))) || date.after(today)) {
                        if (i + 1 < events.size()) {
                            nextEvent = events.get(i + 1);
                        }
                        break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Midnight today, so the spans below run between two midnights.
            Calendar todayCal = Calendar.getInstance();
            todayCal.set(Calendar.HOUR_OF_DAY, 0);
            todayCal.set(Calendar.SECOND, 0);
            todayCal.set(Calendar.MINUTE, 0);
            todayCal.set(Calendar.MILLISECOND, 0);
            if (currentEvent != null) {
                try {
                    Date date = formatFull.parse(currentEvent.date);
                    Calendar currentCal = Calendar.getInstance();
                    currentCal.setTime(date);
                    long diff = currentCal.getTime().getTime() - todayCal.getTime().getTime();
                    // Rounded to whole days, as a daylight-saving change in between makes the span
                    // an hour short or long. For example, 10-04 against today 07-04 is
                    // 259200000 ms, which gives 3 days.
                    long days = Math.round(diff / (1000 * 60 * 60 * 24.0));
                    // A span of 0 days leaves the day-of-month difference to separate tomorrow
                    // from today.
                    if (days == 0) {
                        days = currentCal.get(Calendar.DAY_OF_MONTH) - todayCal.get(Calendar.DAY_OF_MONTH);
                        if(days == 0){
                            tvDayLeft.setText(context.getString(R.string.today));

                        }
                        else {
                            tvDayLeft.setText(String.valueOf(days));
                        }
                    } else {
                        // A past currentEvent, chosen when nothing lies ahead, shows here as a
                        // negative number.
                        tvDayLeft.setText(String.valueOf(days));
                    }
                    // Only counts above one set the footer text; otherwise it keeps what the
                    // layout or an earlier call left.
                    if (days > 1) {
                        footText.setText(context.getString(R.string.day_s).concat(" ").concat(context.getString(R.string.left)));
                    }
                    tvEvent.setText(currentEvent.title);
                    tvMainDate.setText(currentEvent.date);
                    headText.setVisibility(View.VISIBLE);
                    footText.setVisibility(View.VISIBLE);
                    // A same-day event replaces the count with the today string in a larger size
                    // and hides the head and foot lines; the size is not reset on later calls.
                    if ((currentCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR)) && (currentCal.get(Calendar.MONTH) == todayCal.get(Calendar.MONTH)) && (currentCal.get(Calendar.DAY_OF_MONTH) == todayCal.get(Calendar.DAY_OF_MONTH))) {
                        tvDayLeft.setText(context.getString(R.string.today));
                        tvDayLeft.setTextSize(40f);
                        headText.setVisibility(View.GONE);
                        footText.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The sub-event row shows the next entry's count as D - n, using the same rounding and
            // same-day fallback as above.
            if (nextEvent != null) {
                try {
                    Date date = formatFull.parse(nextEvent.date);
                    Calendar currentCal = Calendar.getInstance();
                    currentCal.setTime(date);
                    long diff = currentCal.getTime().getTime() - todayCal.getTime().getTime();
                    long days = Math.round(diff / (1000 * 60 * 60 * 24.0));
                    if (days == 0) {
                        long daysVal = currentCal.get(Calendar.DAY_OF_MONTH) - todayCal.get(Calendar.DAY_OF_MONTH);
                        if(daysVal == 0){
                            subTvDayLeft.setText(context.getString(R.string.today));
                        }
                        else {
                            subTvDayLeft.setText("D - ".concat(String.valueOf(daysVal)));
                        }
                    } else {
                        subTvDayLeft.setText("D - ".concat(String.valueOf(days)));
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Name and date are shown even when the date failed to parse and no count was
                // set.
                subTvEvent.setText(nextEvent.title);
                subTvDate.setText(nextEvent.date);

            } else {
                // With no later entry the row is hidden; nothing in this class makes it visible
                // again.
                lnSubEvent.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Adds four entries at 100, 1000, 5000 and 10000 days after the start date, each labelled
     * dd-MM-yyyy. For example, a start of 01-01-2020 plus 100 days gives 10-04-2020, since 2020
     * has 29 February. A failure stops at that point and keeps the entries already added.
     */
    public final void addMilestones() {
        try {
            Calendar cal = Calendar.getInstance();
            DateFormat formatFull = new SimpleDateFormat("dd-MM-yyyy");
            Date startDate = formatFull.parse(AppSettings.getStartDate(context));
            cal.setTime(startDate);
            cal.add(Calendar.DAY_OF_MONTH, 100);
            events.add(new Badge(formatFull.format(cal.getTime()), context.getString(R.string.d100_anni), 0));

            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(startDate);
            cal1.add(Calendar.DAY_OF_MONTH, 1000);
            events.add(new Badge(formatFull.format(cal1.getTime()), context.getString(R.string.d1000_anni), 0));

            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(startDate);
            cal2.add(Calendar.DAY_OF_MONTH, 5000);
            events.add(new Badge(formatFull.format(cal2.getTime()), context.getString(R.string.d5000_anni), 0));

            Calendar cal3 = Calendar.getInstance();
            cal3.setTime(startDate);
            cal3.add(Calendar.DAY_OF_MONTH, 10000);
            events.add(new Badge(formatFull.format(cal3.getTime()), context.getString(R.string.d10000_anni), 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the database, settings and string lookups made outside onCreateView, including
        // later calls to reloadEvents.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so nothing is attached here; the fragment adds the returned
        // view.
        View rootView = inflater.inflate(R.layout.fragment_event, null);
        rootView.setBackground(null);
        tvEvent = rootView.findViewById(R.id.tv_event);
        tvDayLeft = rootView.findViewById(R.id.tv_day_left);
        subTvEvent = rootView.findViewById(R.id.tv_sub_event);
        subTvDate = rootView.findViewById(R.id.tv_sub_date);
        subTvDayLeft = rootView.findViewById(R.id.tv_sub_day_left);
        lnSubEvent = rootView.findViewById(R.id.ln_sub_event);
        tvMainDate = rootView.findViewById(R.id.tv_main_date);
        headText = rootView.findViewById(R.id.tv_head_text);
        footText = rootView.findViewById(R.id.tv_foot_text);

        // Runs after every view field that showNearestEvent writes is bound; nsv and ivScrollBot
        // are not used by it.
        addAnniversaries();
        showNearestEvent();
        TextView showMore = rootView.findViewById(R.id.tv_show_more);
        showMore.setOnClickListener(v -> startActivity(new Intent(context, MoreEventActivity.class)));

        nsv = rootView.findViewById(R.id.nsv);
        // Registered before ivScrollBot is bound; the listener runs only on later scrolls, by
        // which time ivScrollBot is set below.
        nsv.getViewTreeObserver().addOnScrollChangedListener(() -> {
            View view = nsv.getChildAt(0);
            // Distance from the viewport's bottom to the content's bottom; e.g. content bottom
            // 1500, height 800 and scrollY 700 give 0, which counts as at the bottom and flips the
            // arrow.
            int diff = view.getBottom() - (nsv.getHeight() + nsv.getScrollY());
            atBottom = diff <= 0;
            if (atBottom) {
                ivScrollBot.setRotation(180);
            } else {
                ivScrollBot.setRotation(0);
            }
        });
        ivScrollBot = rootView.findViewById(R.id.iv_scroll_bot);
        // Scrolls to the bottom unless it is already shown, and otherwise back to the top,
        // matching the arrow's rotation.
        ivScrollBot.setOnClickListener(v -> {
            if (!atBottom) {
                nsv.fullScroll(View.FOCUS_DOWN);
            } else {
                nsv.fullScroll(View.FOCUS_UP);
            }
        });

        return rootView;
    }
}
