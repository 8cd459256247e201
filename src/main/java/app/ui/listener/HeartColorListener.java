/*
 * Color-picker listener. On OK it stores the picked color in the activity's borderColor, then
 * calls setUserBackground for the index fixed at construction with true as the third argument;
 * cancel does nothing.
 */
package app.ui.listener;

import com.alrilia.lovecounter.view.activity.MainActivity;

import yuku.ambilwarna.AmbilWarnaDialog;

public class HeartColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
    public final int index;
    public final MainActivity activity;

    public HeartColorListener(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onOk(AmbilWarnaDialog colorpicker, int i) {
        this.activity.borderColor = i;
        this.activity.setUserBackground(this.index, i, true);
    }

    @Override
    public void onCancel(AmbilWarnaDialog colorpicker) {
    }
}
