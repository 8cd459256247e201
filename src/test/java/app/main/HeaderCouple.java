/*
 * Shared setup for the header, person and heart tests. It resets the store singleton, writes the
 * couple into settings and the store, builds Main and lets its interstitial load. It also offers
 * helpers that make and sample real bitmaps and drive the colour picker. Every helper uses the
 * test application's "my_settings" file and the AdManager singleton, so settings() and db() see
 * the same state Main reads. idle() drives the main looper so that posted work, such as dialog
 * layout and ad callbacks, runs before assertions.
 */
package app.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.ads.InterstitialAdManager;
import app.data.AdManager;
import app.model.Track;

import com.alrilia.lovecounter.view.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Setup of the header, person and heart tests: the couple as the first-run guide stores it, then Main. */
final class HeaderCouple {

    static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("my_settings", Context.MODE_PRIVATE);
    }

    static AdManager db() {
        AdManager db = AdManager.getInstance(RuntimeEnvironment.getApplication());
        // open() is called on every fetch, so callers never need a separate open step.
        db.open();
        return db;
    }

    /** Tom (male, born 05-06-1990, picture img1) and Ann (female, born 07-08-1992, no picture). */
    static MainActivity startMain(String img1) {
        // The previous helper is closed before the instance is dropped.
        if (AdManager.sInstance != null) AdManager.sInstance.helper.close();
        AdManager.sInstance = null; // the singleton would outlive this test's application
        // Written with commit() before Main is built, so its first load sees the fixed start date
        // and notifications off.
        settings().edit().putString("start_date", "01-01-2020").putBoolean("notification_on", false).commit();
        db().insertUser(new Track(1, "Tom", 1, "05-06-1990", img1, 0));
        db().insertUser(new Track(2, "Ann", 2, "07-08-1992", "", 0));
        // Main is built only after both users are stored.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InterstitialAdManager.Companion.getInstance().loadAdMobInterstitial(main);
        // Idling after the interstitial load lets its callbacks run before the test begins.
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picture file of one colour, as the image picker would hand back. */
    static File picture(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The file name never changes, so each call overwrites the previous picture.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The colour at the centre of a drawable as drawn. */
    static int shownColor(Drawable d) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 40, 40);
        d.draw(new Canvas(bitmap));
        // Samples the middle of a 40 by 40 rendering, pixel (20, 20).
        return bitmap.getPixel(20, 20);
    }

    /** Waits (at most 2 s) for Glide to hand the view a picture that is not a resource. */
    static void awaitPicture(ImageView view) throws InterruptedException {
        // A non-zero resource id means the placeholder is still shown; the loop stops when a
        // non-resource picture arrives or after 200 rounds of 10 ms, and raises no failure itself.
        for (int i = 0; i < 200 && shadowOf(view.getDrawable()).getCreatedFromResId() != 0; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** In the open AmbilWarna colour picker: drag to the top-right of the square (full colour), then OK. */
    static void pickFullColor() {
        idle(); // lays the picker out
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        long now = SystemClock.uptimeMillis();
        // A single down event at x equal to the square's width and y 0, its top-right corner, sets
        // the colour.
        square.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, square.getWidth(), 0, 0));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
