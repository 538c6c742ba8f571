/*
 * Wraps an AlertDialog.Builder whose title and message come from string resources; callers chain
 * the two button setters, call create, and then show the dialog themselves.
 */
package com.galtalix.platform.overseasfc.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galtalix.platform.overseasfc.R;

/**
 * The dialog that asks the player to bind a Facebook account.
 */
public class OverseasFCFBBindDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Activity activity) {
            // setCancelable(false) keeps back presses and outside taps from closing the dialog, so
            // one of the two buttons must end it.
            builder = new AlertDialog.Builder(activity).setTitle(R.string.fc_fbbind_title)
                    .setMessage(R.string.fc_fbbind_message).setCancelable(false);
        }

        /**
         * A null text takes the default label.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            if (text == null) builder.setPositiveButton(R.string.fc_fbbind_yes, listener);
            else builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            // As with the positive button, a null text falls back to a resource label, here
            // fc_fbbind_no.
            if (text == null) builder.setNegativeButton(R.string.fc_fbbind_no, listener);
            else builder.setNegativeButton(text, listener);
            return this;
        }

        public AlertDialog create() {
            // The dialog is only built here, not shown; the caller must call show on it.
            return builder.create();
        }
    }
}
