package com.galtalix.platform.overseasfc.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Toasts and the progress dialog of the own account's screens; the device id and the dialog are
 * the core's, so that both parts share them.
 */
public class AndroidUtils {

    public static com.galtalix.platform.core.utils.AndroidUtils instance() {
        return com.galtalix.platform.core.utils.AndroidUtils.instance();
    }

    public static void showToast(final Activity activity, final String msg, final int duration) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, msg, duration).show();
            }
        });
    }

    /**
     * Shows the progress dialog on the UI thread; cancelling it marks thread as destroyed.
     */
    public static void showProgress(final Activity activity, final String title, final String message,
                                    final boolean indeterminate, final boolean cancelable, final FCThread thread) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (activity.isFinishing()) return;
                ProgressDialog dialog = com.galtalix.platform.core.utils.AndroidUtils.progressDialog;
                if (dialog != null) dialog.dismiss();
                dialog = ProgressDialog.show(activity, title, message, indeterminate, cancelable,
                        new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                if (thread != null) thread.destory();
                            }
                        });
                com.galtalix.platform.core.utils.AndroidUtils.progressDialog = dialog;
            }
        });
    }

    public static void closeProgress(Activity activity) {
        instance().closeProgress(activity);
    }
}
