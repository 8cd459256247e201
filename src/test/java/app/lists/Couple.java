/*
 * Shared setup and input helpers for the list-screen tests. store() resets the database singleton
 * and writes the couple, start date and flags that screens read when they start, so call it before
 * building a screen. The other helpers force every RecyclerView row to be laid out and then tap a
 * view. They find the shown popup menu's list among the window roots and answer date and time
 * pickers through their listeners. Each input helper idles the main looper afterwards, so its
 * effects are visible at once.
 */
package app.lists;

import android.app.Application;
import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AdManager;
import app.model.Track;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Test setup shared by the list screens: the couple the first-run guide stores, and taps. */
final class Couple {

    /**
     * Users 1 and 2 and the start date, as the first-run guide stores them. The status-bar
     * notification is switched off: Robolectric binds Main's service with a null binder.
     */
    static AdManager store(boolean vip) {
        Application app = RuntimeEnvironment.getApplication();
        AdManager.sInstance = null; // the singleton outlives each test's application
        AdManager db = AdManager.getInstance(app);
        db.open();
        // Birthdays use dd-MM-yyyy, the form the guide stores.
        db.insertUser(new Track(1, "Anna", 2, "03-07-1995", "", 0));
        db.insertUser(new Track(2, "Ben", 1, "21-11-1994", "", 0));
        app.getSharedPreferences("my_settings", 0).edit().putString("start_date", "14-02-2018")
                .putBoolean("notification_on", false).putBoolean("is_vip", vip).commit();
        return db;
    }

    /** Lays the list out tall enough to hold every row, as if the user had scrolled to each. */
    static RecyclerView allRows(RecyclerView list) {
        // An exact 1000 × 100000 size makes the list bind a holder for every row. Otherwise
        // findViewHolderForAdapterPosition returns null for rows off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100000);
        return list;
    }

    static void tapRow(RecyclerView list, int position, int viewId) {
        allRows(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The items the shown androidx PopupMenu offers (its list lives in a PopupWindow). */
    static ListView popupList() {
        // Lets a popup shown by the last tap be attached first.
        ShadowLooper.idleMainLooper();
        ListView list = null;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            // A popup's root view is a class nested in PopupWindow. A later match overwrites an
            // earlier one, so the newest popup is used.
            if (root.getClass().getEnclosingClass() == PopupWindow.class) list = find(root);
        }
        return list;
    }

    static List<Integer> offered() {
        ListView list = popupList();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The popup's adapter items are the menu's MenuItems, so their ids give the offered
            // actions.
            ids.add(((MenuItem) list.getAdapter().getItem(i)).getItemId());
        }
        return ids;
    }

    /** Taps a menu item as a finger on its row would. */
    static void choose(int itemId) {
        ListView list = popupList();
        // The list shows every item from the top, so an item's adapter position is also its child
        // index.
        int position = offered().indexOf(itemId);
        // The position is passed as the id too, as the list would do for a tap on that row.
        list.performItemClick(list.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void tap(Dialog dialog, int viewId) {
        dialog.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Answers the shown date picker as its OK button does after that day was chosen. */
    static void pickDate(FragmentManager fragments, String tag, int year, int month, int day) {
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) fragments.findFragmentByTag(tag);
        // Calls the listener directly, which skips the day grid but gives the screen the same
        // values.
        picker.getOnDateSetListener().onDateSet(picker, year, month, day);
        // Closes the picker as OK would after answering.
        picker.dismiss();
        ShadowLooper.idleMainLooper();
    }

    /** Answers the shown time picker as its OK button does after that time was chosen. */
    static void pickTime(FragmentManager fragments, String tag, int hour, int minute, int second) {
        ShadowLooper.idleMainLooper();
        TimePickerDialog picker = (TimePickerDialog) fragments.findFragmentByTag(tag);
        // Passes hour, minute and second to the screen as the picker's OK would.
        picker.getOnTimeSetListener().onTimeSet(picker, hour, minute, second);
        picker.dismiss();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search that returns the first ListView found, or null when the tree has none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
