/*
 * Handles incoming Firebase Cloud Messaging messages in one of two ways. A message that carries a
 * notification payload is shown at once as a system notification through showNotification, and
 * tapping it opens MainActivity. A message without one starts AlarmActivity through showAlarm, but
 * only when the clock reads 09:20–09:29 or 19:20–19:29. It is also skipped if a pop-up was started
 * in the previous 30 minutes. The last start time is kept under "noti_45_minute" in the
 * "my_settings" preferences.
 */
package com.alrilia.lovecounter.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alrilia.lovecounter.view.activity.AlarmActivity;
import com.alrilia.lovecounter.view.activity.MainActivity;
import com.alrilia.lovecounter2.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

// Kế thừa dịch vụ FirebaseMessagingService của google
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Firebase calls this for each message delivered to this service, and exactly one of the two
     * branches runs.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Kiểm tra nội dung tin nhắn. Tin nhắn có nội dung thông báo => hiển thị thông báo ngay lập tức
        if (remoteMessage.getNotification() != null) {
            //gọi phương thức hiển thị thông báo
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();
            showNotification(title, body);
        }else{
            // Nếu không có nội dung thông báo thì hiển thị pop up vào khoảng 09:2x và 19:2x
            try {
                Date now = Calendar.getInstance().getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                String date = dateFormat.format(now);
                // The formatted time is always five characters in the "HH:mm" shape, so "09:2"
                // matches only 09:20 through 09:29 and "19:2" only 19:20 through 19:29. At 09:35
                // neither matches and the message is dropped silently. Locale.ENGLISH keeps the
                // digits ASCII, so the match holds whatever the device language.
                if(date.contains("09:2") ||date.contains("19:2")) {
                    //gọi hiển thị pop up
                    showAlarm();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public final void showAlarm() {
        try {
            Date now = Calendar.getInstance().getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            String date = dateFormat.format(now);
            Calendar cal = Calendar.getInstance();
            // Parsing the "HH:mm" text back gives a Calendar that holds only the current hour and
            // minute on the epoch date, which is all the hour test below needs.
            cal.setTime(dateFormat.parse(date));

            Intent intent = new Intent(this, AlarmActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            Intent apiActivity;
            // Hours after 12 count as evening. A 19:2x run therefore sets is_show_quote to true,
            // and a 09:2x run sets it to false.
            if (cal.get(Calendar.HOUR_OF_DAY) > 12) {
                apiActivity = new Intent(this, AlarmActivity.class).putExtra("is_show_quote", true);
            } else{
                apiActivity = new Intent(this, AlarmActivity.class).putExtra("is_show_quote", false);
            }
            // Khởi chạy activity từ service cần cờ FLAG_ACTIVITY_NEW_TASK
            apiActivity.addFlags(intent.getFlags());

            // Không hiển thị lại pop up nếu đã hiển thị trong vòng 30 phút
            long notiOneTime = getSharedPreferences("my_settings", MODE_PRIVATE).getLong("noti_45_minute", 0);
            boolean canShowNotification = false;
            // 1800000 ms is 30 minutes, and a stored 0 means no pop-up has been recorded yet.
            // Math.abs also allows the pop-up when the stored time lies 30 minutes or more ahead
            // of the clock, for example after the clock is set back.
            if (notiOneTime == 0 || (notiOneTime != 0 && Math.abs(System.currentTimeMillis() - notiOneTime) >= 1800000 )) {
                // 30 minute
                canShowNotification = true;
            }
            // The time is saved before the activity starts. A second message within 30 minutes is
            // therefore refused even if the start below throws.
            if(canShowNotification) {
                SharedPreferences.Editor editor = this.getSharedPreferences("my_settings", MODE_PRIVATE).edit();
                editor.putLong("noti_45_minute", System.currentTimeMillis());
                editor.apply();
            }

            if(canShowNotification) {
                startActivity(apiActivity);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This only forwards to the superclass; the new token is not stored or sent anywhere here.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }

    // Phương thức hiển thị thông báo
    public void showNotification(String title, String message) {
        try {
            //khởi tạo Intent để xử lý khi người dùng click vào thông báo
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity forward and finishes the activities above
            // it. NEW_TASK lets the activity start from outside an activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            NotificationManager notificationManager = (NotificationManager)
                    this.getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                // Channels exist only from Android 8.0 (API 26) onward. Creating a channel again
                // with the same id does not add a second one, and its importance and vibration
                // keep their first settings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name = "IST_Notifications";
                    String Description = "Channel description LoveCounter";
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel mChannel = new NotificationChannel(getString(R.string.default_notification_channel_id), name, importance);
                    mChannel.setDescription(Description);
                    mChannel.enableLights(true);
                    mChannel.setLightColor(Color.BLUE);
                    mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                    mChannel.enableVibration(true);
                    notificationManager.createNotificationChannel(mChannel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // FLAG_ONE_SHOT lets this intent be sent only once. Together with setAutoCancel, the
            // first tap both opens MainActivity and removes the notification.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_ONE_SHOT);
            //khởi tạo Builder
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id));
            //Cập nhật thiết lập cho Builder
            notificationBuilder.setSmallIcon(R.drawable.ic_app);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setLights(Color.BLUE, 3000, 3000);
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(message);
            notificationBuilder.setStyle(style);
            notificationBuilder.setTicker(title);
            notificationBuilder.setContentText(message);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
            // The pattern waits 0 ms, vibrates 1000 ms, pauses 500 ms and vibrates 1000 ms. On
            // Android 8.0 and later the channel's identical pattern is the one that applies.
            // Posting always uses id 0, so each new message replaces the one still showing.
            notificationBuilder.setVibrate(new long[]{0, 1000, 500, 1000});
            //Hiển thị thông báo
            notificationManager.notify(0, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
