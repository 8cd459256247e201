/*
 * Keeps one ongoing notification with id 100 that shows two stored users' avatars, their names and
 * a day count, and runs as a foreground service while bound. onBind builds the notification with
 * custom small and big RemoteViews, fills in avatars, names and the day count, and returns a
 * NotificationBinder through which the client reaches this instance. The builder, both
 * RemoteViews, the notification and the NotificationManager are fields shared by the update
 * methods. Each update changes the views and re-posts id 100, so createForegroundNotification must
 * run first. Unbinding or removing the task cancels the notification and ends the foreground
 * state.
 */
package com.alrilia.lovecounter.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import androidx.core.app.NotificationCompat;

import app.util.AppSettings;
import app.util.AppUtils;
import app.data.AdManager;

import com.alrilia.lovecounter.view.activity.MainActivity;
import com.alrilia.lovecounter.view.activity.LoginActivity;
import com.alrilia.lovecounter2.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NotificationService extends Service {

    /**
     * This is only created on Android 8.0 and later and stays null before that.
     */
    public NotificationChannel channel;
    public NotificationCompat.Builder builder;

    /**
     * Every update method writes to both views, so the collapsed and expanded forms show the same
     * data.
     */
    public RemoteViews smallContentView;
    public RemoteViews bigContentView;
    public Notification notification;
    public NotificationManager notificationManager;

    /**
     * Scales while keeping the width-to-height ratio, so the longer side becomes sizeLength. With
     * sizeLength 50, a 200×100 bitmap (ratio 2) becomes 50×25 and a 100×200 one becomes 25×50. A
     * square bitmap takes the else branch and becomes 50×50. The input is not recycled here.
     */
    public Bitmap scaleBitmap(Bitmap bitmapToScale, int sizeLength) {
        float bitmapRatio = (float)bitmapToScale.getWidth() / (float)bitmapToScale.getHeight();
        int newWidth, newHeight;
        if (bitmapRatio > 1) {
            newWidth = sizeLength;
            newHeight = (int) ((float)sizeLength / bitmapRatio);
        } else {
            newHeight = sizeLength;
            newWidth = (int) ((float)sizeLength * bitmapRatio);
        }

        return Bitmap.createScaledBitmap(bitmapToScale, newWidth, newHeight, true);

    }

    /**
     * Sets the shared fields that the other methods depend on. An exception is printed and leaves
     * any later fields null, and the methods that check notificationManager then skip posting.
     */
    public final void createForegroundNotification() {
        try {
            // The builder and the channel use the same id, so on Android 8.0 and later the
            // notification posts to the channel created below.
            builder = new NotificationCompat.Builder(this, "lovecounter.notification.channel_id");
            bigContentView = new RemoteViews(getPackageName(), R.layout.layout_notification);
            smallContentView = new RemoteViews(getPackageName(), R.layout.layout_notification_small);
            Intent activityIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channel = new NotificationChannel("lovecounter.notification.channel_id", "lovecounter.notification.channel_name",
                        NotificationManager.IMPORTANCE_DEFAULT);
            }
            // An empty stored password opens MainActivity directly; any other value opens
            // LoginActivity first.
            if (AppSettings.getLoginCode(this).equals("")) {
                activityIntent = new Intent(this, MainActivity.class);
            } else {
                activityIntent = new Intent(this, LoginActivity.class);
            }
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 101, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The root of both the big and small views takes this same tap intent, so a tap
            // anywhere on the notification opens the chosen activity.
            bigContentView.setOnClickPendingIntent(R.id.ln_noti_main, contentIntent);
            smallContentView.setOnClickPendingIntent(R.id.ln_noti_main, contentIntent);
            // These are decodes, scaled to the avatar size, that updateAvatars later replaces with
            // cropped bitmaps; the views keep every bitmap set on them, and a full-size photo would
            // pass the size a notification may carry. A failure here leaves the avatars unset, but
            // the notification is still built.
            try {
                AdManager adManager = AdManager.getInstance(this);
                adManager.open();

                // decodeFile returns null for a missing or unreadable file. In that case scaling
                // is skipped and null is set on the image views as it is.
                Bitmap bm1 = BitmapFactory.decodeFile(adManager.getUser(1).avatarPath);
                if (bm1 != null) {
                    bm1 = scaleBitmap(bm1, AppUtils.dpToPx(50));
                }
                bigContentView.setImageViewBitmap(R.id.iv_ava_1, bm1);
                smallContentView.setImageViewBitmap(R.id.iv_ava_1, bm1);

                Bitmap bm2 = BitmapFactory.decodeFile(adManager.getUser(2).avatarPath);
                if (bm2 != null) {
                    bm2 = scaleBitmap(bm2, AppUtils.dpToPx(50));
                }
                bigContentView.setImageViewBitmap(R.id.iv_ava_2, bm2);
                smallContentView.setImageViewBitmap(R.id.iv_ava_2, bm2);
            }catch (Exception ignored) {
                ignored.printStackTrace();
            }


            builder.setCustomBigContentView(bigContentView);
            builder.setCustomContentView(smallContentView);
            builder.setSmallIcon(R.drawable.ic_app);
            // The title and text are empty because the custom views carry all the content.
            // PRIORITY_LOW, a vibration pattern of a single 0 ms entry and no sound keep repeated
            // posts quiet before Android 8.0.
            builder.setContentTitle("");
            builder.setContentText("");
            builder.setPriority(Notification.PRIORITY_LOW);
            long[] array = new long[]{0L};
            builder.setVibrate(array);
            builder.setSound(null);
            notification = builder.build();
            // This assignment replaces whatever flags the builder set. FLAG_NO_CLEAR keeps
            // clear-all from dismissing the notification, and FLAG_FOREGROUND_SERVICE marks it as
            // belonging to a foreground service.
            notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_AUTO_CANCEL | Notification.FLAG_FOREGROUND_SERVICE ;

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Sound and vibration are set before createNotificationChannel, because the app cannot
            // change a channel's settings after it is created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channel.setSound(null, null);
                long[] array1 = new long[]{0L};
                channel.setVibrationPattern(array1);
                notificationManager.createNotificationChannel(channel);
            }

            if (notificationManager != null) {
                notificationManager.notify(100, notification);
            }

            // The notify above posts the notification first. startForeground then ties the same id
            // 100 to this service, which keeps the service in the foreground.
            startForeground(100, notification);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts whole days from the stored start date, parsed as "dd-MM-yyyy" at midnight, to
     * midnight today. A start date three days before today gives 3, today gives 0, and a future
     * date gives a negative number. A date that will not parse throws into the catch and leaves
     * the old text in place.
     */
    public void updateDateText() {
        try {
            Calendar startDay = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            startDay.setTime(simpleDateFormat.parse(AppSettings.getStartDate(NotificationService.this)));

            Calendar lastDay = Calendar.getInstance();
            // Clearing the hour, minute, second and millisecond puts today at midnight, matching
            // the midnight that the parsed start date gets.
            lastDay.set(Calendar.HOUR_OF_DAY, 0);
            lastDay.set(Calendar.SECOND,0);
            lastDay.set(Calendar.MINUTE,0);
            lastDay.set(Calendar.MILLISECOND, 0);

            // Rounded, as a daylight-saving change in between makes the span an hour short or long.
            long dateFormatText = Math.round((lastDay.getTime().getTime() - startDay.getTime().getTime()) / (24 * 60 * 60 * 1000.0));
            bigContentView.setTextViewText(R.id.tv_date, String.valueOf(dateFormatText));
            smallContentView.setTextViewText(R.id.tv_date, String.valueOf(dateFormatText));
            if (notificationManager != null) {
                notificationManager.notify(100, notification);
            }
        }catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Falls back to the male drawable for user 1 and the female drawable for user 2 in three
     * cases: the path is empty, the file won't decode, or decoding throws. Each avatar is then
     * cropped to a circle and scaled to 50 dp before it is set on both views.
     */
    public void updateAvatars() {
        try {
            Bitmap bm1;
            Bitmap bm2;
            AdManager adManager = AdManager.getInstance(this);
            adManager.open();
            String ava1 = adManager.getUser(1).avatarPath;
            try {
                if (ava1.equals("")) {
                    bm1 = BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_ava_male);
                } else {
                    bm1 = BitmapFactory.decodeFile(ava1);
                }
                // A file that is gone or won't decode gives null: the default avatar stands in.
                if (bm1 == null) {
                    bm1 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ava_male);
                }
            }catch (Exception e) {
                e.printStackTrace();
                bm1 =  BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_ava_male);
            }
            int sizeInPx = AppUtils.dpToPx(50);
            // Cropping must come before scaling and before any other use of bm1, because
            // cropToCircle recycles the bitmap it receives and returns a new one.
            bm1 = cropToCircle(bm1);
            bm1 = scaleBitmap(bm1,sizeInPx);
            bigContentView.setImageViewBitmap(R.id.iv_ava_1, bm1);
            smallContentView.setImageViewBitmap(R.id.iv_ava_1, bm1);

            // User 2 goes through the same steps as user 1, with the female default.
            String ava2 = adManager.getUser(2).avatarPath;
            try {
                if (ava2.equals("")) {
                    bm2 = BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_ava_female);
                } else {
                    bm2 = BitmapFactory.decodeFile(ava2);
                }
                if (bm2 == null) {
                    bm2 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ava_female);
                }
            }catch (Exception e) {
                e.printStackTrace();
                bm2 =  BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_ava_female);
            }
            bm2 = cropToCircle(bm2);
            bm2 = scaleBitmap(bm2,AppUtils.dpToPx(50));
            bigContentView.setImageViewBitmap(R.id.iv_ava_2, bm2);
            smallContentView.setImageViewBitmap(R.id.iv_ava_2, bm2);

            if (notificationManager != null) {
                notificationManager.notify(100, notification);
            }
        }catch (Exception e) {e.printStackTrace();}

    }

    /**
     * This method is not wrapped in a try, so calling it before createForegroundNotification has
     * set the views throws to the caller. The "noti_show_name" flag in "my_settings" defaults to
     * true.
     */
    public void updateNames() {
        String name1 = "";
        String name2 = "";
        boolean notiShowName = getSharedPreferences("my_settings", MODE_PRIVATE).getBoolean("noti_show_name", true);
        if (notiShowName) {
            AdManager adManager = AdManager.getInstance(this);
            adManager.open();
            name1 =  adManager.getUser(1).name;
            name2 =  adManager.getUser(2).name;

            bigContentView.setViewVisibility(R.id.tv_name_1, View.VISIBLE);
            bigContentView.setViewVisibility(R.id.tv_name_2, View.VISIBLE);
            smallContentView.setViewVisibility(R.id.tv_name_1, View.VISIBLE);
            smallContentView.setViewVisibility(R.id.tv_name_2, View.VISIBLE);

        }else{
            bigContentView.setViewVisibility(R.id.tv_name_1, View.GONE);
            bigContentView.setViewVisibility(R.id.tv_name_2, View.GONE);
            smallContentView.setViewVisibility(R.id.tv_name_1, View.GONE);
            smallContentView.setViewVisibility(R.id.tv_name_2, View.GONE);
        }

        // Text is set in both branches, so hiding the names also blanks them. They come back on
        // the next call made with the flag true.
        bigContentView.setTextViewText(R.id.tv_name_1, name1);
        bigContentView.setTextViewText(R.id.tv_name_2, name2);

        smallContentView.setTextViewText(R.id.tv_name_1, name1);
        smallContentView.setTextViewText(R.id.tv_name_2, name2);

        if (notificationManager != null) {
            notificationManager.notify(100, notification);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        try {
            // Creation runs first because the three update calls write into the views and fields
            // it creates.
            createForegroundNotification();
            updateAvatars();
            updateNames();
            updateDateText();
        } catch (Exception e) {e.printStackTrace();}

        return new NotificationBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start through startService does nothing here. START_STICKY asks the system to recreate
        // the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Cancels the notification when the user removes the app's task, for example from the
        // recent apps screen.
        stopNotification();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding also cancels the notification and ends the foreground state before the default
        // unbind handling runs.
        stopNotification();
        return super.onUnbind(intent);
    }

    /**
     * Takes the centred square whose side is min(width, height) and keeps only the pixels inside
     * the inscribed circle. For example, a 300×200 bitmap gives a 200×200 output drawn from source
     * columns 50 to 250, with radius 100. The input is recycled, so callers must use only the
     * returned bitmap.
     */
    public final Bitmap cropToCircle(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output;
        Rect srcRect;
        Rect dstRect;
        float r;

        // A square input takes the else branch and is used whole, with offset 0.
        if (width > height) {
            output = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
            int left = (width - height) / 2;
            int right = left + height;
            int top = 0;
            int bottom = height;
            srcRect = new Rect(left, top, right, bottom);
            dstRect = new Rect(0, 0, height, height);
            // The division is on integers, so an odd side of 201 gives a radius of 100.
            r = height / 2;
        } else {
            output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            int top = (height - width) / 2;
            int bottom = top + width;
            int left = 0;
            int right = width;
            srcRect = new Rect(left, top, right, bottom);
            dstRect = new Rect(0, 0, width, width);
            r = width / 2;
        }

        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        // The opaque circle acts as the mask. SRC_IN then draws the bitmap only where the canvas
        // already has pixels, so the corners stay transparent from the cleared background.
        canvas.drawCircle(r, r, r, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

        bitmap.recycle();

        return output;
    }

    /**
     * Returned from onBind, so a bound client can call getService and then the update methods
     * directly.
     */
    public class NotificationBinder extends Binder {
        public NotificationService getService() {
            return NotificationService.this;
        }
    }

    /**
     * Acts only once createForegroundNotification has set notificationManager. Cancelling id 100
     * and calling stopForeground(true) remove the notification together with the foreground state.
     * The rebuilt notification is never posted again.
     */
    public void stopNotification() {
        if (notificationManager != null) {
            try {
                builder.setOngoing(false);
                notification = builder.build();
                notificationManager.cancel(100);
                stopForeground(true);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
