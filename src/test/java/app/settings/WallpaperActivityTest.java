/*
 * Robolectric checks of the background screen. A tile click either stores a preset and finishes,
 * or opens the image picker, which reports its pick back through onSingleImageSelected. Each path
 * must update the "back_ground_drawable", "back_ground_uri" and "random_background" preferences
 * together, send "action_select_bg" and finish. A listening settings screen reloads its background
 * when that broadcast arrives.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrilia.lovecounter.view.activity.SettingActivity;
import com.alrilia.lovecounter.view.activity.WallpaperActivity;
import com.alrilia.lovecounter2.R;
import com.bumptech.glide.Glide;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Pick a preset or a picture as the background. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("my_settings", Context.MODE_PRIVATE);

    private WallpaperActivity open(Intent intent) {
        WallpaperActivity wallpaper = Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return wallpaper;
    }

    /**
     * No scroll happens here, so only positions already laid out on the first screen, such as 0
     * and 3, have a holder.
     */
    private void tapTile(WallpaperActivity wallpaper, int position) {
        RecyclerView grid = wallpaper.findViewById(R.id.rv_wallpaper);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Checks every broadcast sent so far in this test, not only the latest.
     */
    private boolean broadcastSent() {
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("action_select_bg".equals(sent.getAction())) return true;
        }
        return false;
    }

    @Test
    public void presetIsStoredAndTheListeningSettingsScreenReloadsIt() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ImageView settingsBackground = settings.findViewById(R.id.iv_bg);
        settings.findViewById(R.id.ln_background).performClick();
        WallpaperActivity wallpaper = open(shadowOf(app).getNextStartedActivity());

        // Tile 3 stores the preset bg_2 and clears the Uri to an empty string; a preset pick also
        // turns random backgrounds off.
        tapTile(wallpaper, 3);
        assertEquals(R.drawable.bg_2, prefs.getInt("back_ground_drawable", 0));
        assertEquals("", prefs.getString("back_ground_uri", null));
        assertFalse(prefs.getBoolean("random_background", true));
        assertTrue(broadcastSent());
        assertTrue(wallpaper.isFinishing());
        // The receiver loads through the application's Glide; paused, it leaves the view on its
        // placeholder, which is the stored preset.
        Glide.with(app).pauseRequests();
        try {
            ShadowLooper.idleMainLooper();
            assertEquals(R.drawable.bg_2, shadowOf(settingsBackground.getDrawable()).getCreatedFromResId());
        } finally {
            Glide.with(app).resumeRequests();
        }
    }

    @Test
    public void pictureFromThePickerIsStored() throws Exception {
        // A preset is stored first so the test can see the picked picture replace it with -1.
        prefs.edit().putInt("back_ground_drawable", R.drawable.bg_4).apply();
        WallpaperActivity wallpaper = open(null);
        tapTile(wallpaper, 0);
        ShadowLooper.idleMainLooper();
        assertNotNull(wallpaper.getSupportFragmentManager().findFragmentByTag("picker"));
        // Opening the picker alone writes no "random_background" value.
        assertFalse(prefs.contains("random_background"));

        File picture = File.createTempFile("picked", ".jpg");
        Uri uri = Uri.fromFile(picture);
        // Calls the activity's callback directly, as the picker does on a tap, with a real temp
        // file's Uri.
        wallpaper.onSingleImageSelected(uri, wallpaper.getString(R.string.set_user_avatar));
        assertEquals(uri.toString(), prefs.getString("back_ground_uri", null));
        assertEquals(-1, prefs.getInt("back_ground_drawable", 0));
        assertFalse(prefs.getBoolean("random_background", true));
        assertTrue(broadcastSent());
        assertTrue(wallpaper.isFinishing());
    }
}
