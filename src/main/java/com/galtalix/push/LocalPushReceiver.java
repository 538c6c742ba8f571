/*
 * Handles a broadcast by first calling getCanPushMessage on the running AppActivity, if there is
 * one. It then posts a system notification only when the app's process is not in the foreground.
 * The notification text comes from the broadcast's "title" extra, and tapping the notification
 * opens AppActivity.
 */
package com.galtalix.push;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import avidly.pet.alliance.gwxlm.R;

import java.util.List;

import org.cocos2dx.lua.AppActivity;

public class LocalPushReceiver extends BroadcastReceiver {

    private String time;
    /**
     * The id never changes, so each new notification replaces the previous one instead of adding
     * another.
     */
    private static int messageNotificationID = 1;

    private Notification messageNotification = null;
    private NotificationManager messageNotificationManager = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        AppActivity appActivity = (AppActivity) AppActivity.getInstance();
        if (appActivity != null) {
            appActivity.getCanPushMessage();
        }
        // In the foreground case the broadcast is consumed without showing anything.
        boolean inBackground = isApplicationInBackground(context);

            try {
                if (inBackground) {
                    messageNotificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    Intent messageIntent = new Intent(context, AppActivity.class);
                    // Request code 0 with FLAG_UPDATE_CURRENT makes each call reuse one
                    // PendingIntent and refresh its extras.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                            messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                    mBuilder
                                    .setContentTitle(context.getString(R.string.app_name))
                                    .setTicker(context.getString(R.string.app_name))
                                    .setLargeIcon(
                                            BitmapFactory.decodeResource(context.getResources(),
                                                    R.drawable.icon))
                                    .setContentIntent(contentIntent)
                                    .setContentText(intent.getStringExtra("title"))
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .setOnlyAlertOnce(true).setAutoCancel(true);
                    // From Lollipop on, a separate small icon and the accent color rgb(105, 237,
                    // 255) are used; older versions reuse the app icon.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 版本号大于等于5.0
                        mBuilder.setColor(Color.rgb(105, 237, 255));// 设置颜色
                        mBuilder.setSmallIcon(R.drawable.icon_noficaition);// 设置图标
                    } else {
                        mBuilder.setSmallIcon(R.drawable.icon);// 设置图标
                    }
                    messageNotification = mBuilder.build();
                    messageNotificationManager.notify(messageNotificationID, messageNotification);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Scans the running processes for the one whose name equals the package name, and the first
     * match decides the result. IMPORTANCE_FOREGROUND gives false, and any other importance, such
     * as visible or service, gives true. If no process matches, it returns false and no
     * notification is posted.
     */
    public static boolean isApplicationInBackground(Context context) {
        boolean ret = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.processName.equals(context.getPackageName())) {
                if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        ) {
                    ret = false;
                    // 表明处于前台运行
                    System.out.print(String.format("Foreground App:%s", processInfo.processName));
                    break;
                } else {
                    ret = true;
                    System.out.print("Background App:" + processInfo.processName);
                    break;
                }

            }
        }
        return ret;
    }
}
