/*
 * Service connection that hands a bound NotificationService to MainActivity. On connect it sets
 * serviceBound and stores the service taken from the binder; on disconnect it clears the flag.
 */
package app.ui.listener;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alrilia.lovecounter.service.NotificationService;
import com.alrilia.lovecounter.view.activity.MainActivity;

public class NotificationConnection implements ServiceConnection {
    public final MainActivity activity;

    public NotificationConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The cast assumes the bound service returns a NotificationBinder. Any other IBinder
        // throws ClassCastException here, before either field is set.
        NotificationService.NotificationBinder binder = (NotificationService.NotificationBinder) service;
        this.activity.serviceBound = true;
        this.activity.notificationService = binder.getService();
    }

    /**
     * Only clears serviceBound; MainActivity drops notificationService where it unbinds.
     */
    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        this.activity.serviceBound = false;
    }
}
