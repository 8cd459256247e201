package app.util;

import android.content.Context;
import android.widget.ImageView;

import c.f.a.j_2;
import c.f.a.k_2;
import c.f.a.o.f_2;
import c.f.a.o.p.c.i_2;

import com.alrilia.lovecounter2.R;

public class BackgroundUtils {

    public static int defaultBackground = R.drawable.bg_0;

    /**
     * All settings come from the "my_settings" file, the same one AppSettings reads.
     */
    public static void loadBackground(Context context, ImageView background) {
        // random_background defaults to true, so without a stored choice the last branch runs.
        if (!context.getSharedPreferences("my_settings", Context.MODE_PRIVATE).getBoolean("random_background", true)) {
            // An empty back_ground_uri means the user picked a bundled drawable rather than an
            // image URI.
            if (context.getSharedPreferences("my_settings", Context.MODE_PRIVATE).getString("back_ground_uri", "").equals("")) {
                // back_ground_drawable holds a raw resource id. It stays valid only while the
                // build keeps that id for the same drawable.
                c.f.a.b_2.c(context)
                        .d(context.getResources().getDrawable(context.getSharedPreferences("my_settings", Context.MODE_PRIVATE).getInt("back_ground_drawable", R.drawable.bg_0))).a().a(new i_2(), true).b(context.getSharedPreferences("my_settings", Context.MODE_PRIVATE).getInt("back_ground_drawable", R.drawable.bg_0)).a(background);
            } else {
                c.f.a.b_2.c(context)
                        .a(context.getSharedPreferences("my_settings", Context.MODE_PRIVATE).getString("back_ground_uri", "")).a().a(new i_2(), true).b(R.drawable.bg_0).a(background);
            }
        } else {
            // This branch always loads defaultBackground. Nothing here picks an image at random.
            k_2 requestManager = c.f.a.b_2.c(context);
            Integer imgId = defaultBackground;
            j_2<?> builder = requestManager.c();
            // set the resource id as the model and sign it with the app version
            builder.G = imgId;
            builder.M = true;
            f_2 signature = c.f.a.t.a_2.a(builder.B);
            builder.a(new c.f.a.s.f_2().a(signature))
                    .a().b(defaultBackground).a(new i_2(), true).a(background);

        }
    }
}
