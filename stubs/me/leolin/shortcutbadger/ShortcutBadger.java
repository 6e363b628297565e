// Stand-in for ShortcutBadger: a device service, plain: applyCount keeps the launcher badge count in
// `count`; applyNotification (a badge carried by a notification, for some launchers) does nothing here.
package me.leolin.shortcutbadger;

import android.app.Notification;
import android.content.Context;

public final class ShortcutBadger {
    public static int count;

    public static boolean applyCount(Context context, int badgeCount) {
        count = badgeCount;
        return true;
    }

    public static void applyNotification(Context context, Notification notification, int badgeCount) {
    }
}
