/*
 * Tests LocalPushReceiver by setting the app's process importance through the shadow
 * ActivityManager. A push while the process is foreground posts nothing. Two pushes while it is
 * cached leave one notification, with id 1 and the later text, and the test checks its title,
 * icons and tap target.
 */
package com.galtalix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import avidly.pet.alliance.gwxlm.R;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LocalPushReceiverTest {

    @Test
    public void pushPostsTheGamesNotificationOnlyWhileInTheBackground() {
        Application app = RuntimeEnvironment.getApplication();
        RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // The importance change below edits this same process object, so no second setProcesses
        // call is needed.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // The process is still foreground here, so this push must post nothing.
        new LocalPushReceiver().onReceive(app, new Intent().putExtra("title", "Your pet is hungry"));
        assertEquals(0, notifications.size());

        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        new LocalPushReceiver().onReceive(app, new Intent().putExtra("title", "Your pet is hungry"));
        new LocalPushReceiver().onReceive(app, new Intent().putExtra("title", "Your pet is back"));
        assertEquals(1, notifications.size());
        Notification notification = notifications.getNotification(1);
        // The intent's title extra becomes the notification's text, while the title itself is the
        // fixed "Pet Alliance".
        assertEquals("Pet Alliance", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your pet is back", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.icon_noficaition, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        // Tapping must open AppActivity: the shadow PendingIntent gives back the intent it was
        // created with.
        assertEquals(AppActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
