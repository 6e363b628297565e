// Stand-in for the Android support library's NotificationCompat: its Builder fills a platform
// Notification.Builder, on SDK 26 and later in a default channel that it creates.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

public class NotificationCompat {
    public static class Builder {
        private static final String CHANNEL = "default";
        private final Notification.Builder builder;

        public Builder(Context context) {
            if (Build.VERSION.SDK_INT >= 26) {
                // Creates a channel with a fixed id and name, which the support library's Builder
                // never does; its one-argument constructor leaves the channel unset.
                context.getSystemService(NotificationManager.class).createNotificationChannel(
                        new NotificationChannel(CHANNEL, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL);
            } else {
                builder = new Notification.Builder(context);
            }
        }

        public Builder setSmallIcon(int icon) { builder.setSmallIcon(icon); return this; }
        public Builder setLargeIcon(Bitmap icon) { builder.setLargeIcon(icon); return this; }
        public Builder setContentTitle(CharSequence title) { builder.setContentTitle(title); return this; }
        public Builder setContentText(CharSequence text) { builder.setContentText(text); return this; }
        public Builder setAutoCancel(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }
        public Builder setSound(Uri sound) { builder.setSound(sound); return this; }
        public Builder setContentIntent(PendingIntent intent) { builder.setContentIntent(intent); return this; }
        public Builder setWhen(long when) { builder.setWhen(when); return this; }
        public Builder setContent(RemoteViews views) { builder.setContent(views); return this; }
        public Notification build() { return builder.build(); }
    }
}
