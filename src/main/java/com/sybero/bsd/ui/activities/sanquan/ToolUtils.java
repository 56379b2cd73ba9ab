/*
 * Static helpers for the sanquan screens. One maps a one-based stored id to its label in a string
 * array; the other shows a final confirmation dialog that closes the calling activity.
 */
package com.sybero.bsd.ui.activities.sanquan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sybero.bsd.R;

/**
 * Helpers shared by the land-rights screens.
 */
public class ToolUtils {

    /**
     * Private so the class cannot be instantiated; it holds only static methods.
     */
    private ToolUtils() {
    }

    /**
     * The text for a one-based id as the server stores the spinner choices: id 1 is array[0]. An id
     * outside the array gives "".
     */
    public static String getTextById(String[] array, int id) {
        // For example, with {"A","B"}, id 2 gives "B", while id 0, id 3 or a null array give "".
        return array != null && id >= 1 && id <= array.length ? array[id - 1] : "";
    }

    /**
     * Shows the message in a dialog that cannot be cancelled; its confirm button closes the
     * dialog and finishes the activity.
     */
    public static void showSuccessConfirmDialog(final Activity activity, String message) {
        // Because the dialog cannot be cancelled, back and outside taps leave it open. Its one
        // button is the only exit, and it also finishes the activity.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .show();
    }
}
