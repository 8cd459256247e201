/*
 * Loads the screen background into an ImageView with Glide, center-cropped, picking the image from
 * settings stored in my_settings.
 */
package app.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.alrilia.lovecounter2.R;

public class BackgroundUtils {

    /**
     * Public and not final, so reassigning it changes the image used in random mode.
     */
    public static int defaultBackground = R.drawable.bg_0;

    public static void loadBackground(Context context, ImageView background) {
        // random_background defaults to true, and then defaultBackground is shown. When it is
        // false, a stored back_ground_uri string takes precedence. With no stored URI, the
        // drawable id in back_ground_drawable is used (bg_0 by default), and that id also serves
        // as the placeholder.
        if (!context.getSharedPreferences("my_settings", Context.MODE_PRIVATE).getBoolean("random_background", true)) {
            if (context.getSharedPreferences("my_settings", Context.MODE_PRIVATE).getString("back_ground_uri", "").equals("")) {
                Glide.with(context)
                        .load(context.getResources().getDrawable(context.getSharedPreferences("my_settings", Context.MODE_PRIVATE).getInt("back_ground_drawable", R.drawable.bg_0))).centerCrop().transform(new CenterCrop()).placeholder(context.getSharedPreferences("my_settings", Context.MODE_PRIVATE).getInt("back_ground_drawable", R.drawable.bg_0)).into(background);
            } else {
                Glide.with(context)
                        .load(context.getSharedPreferences("my_settings", Context.MODE_PRIVATE).getString("back_ground_uri", "")).centerCrop().transform(new CenterCrop()).placeholder(R.drawable.bg_0).into(background);
            }
        } else {
            RequestManager requestManager = Glide.with(context);
            Integer imgId = defaultBackground;
            requestManager.load(imgId)
                    .centerCrop().placeholder(defaultBackground).transform(new CenterCrop()).into(background);

        }
    }
}
