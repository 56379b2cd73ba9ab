/*
 * Requests one runtime permission from the activity in MainApplication.currActivity, optionally
 * after a rationale dialog. It returns at once and keeps no state. currActivity must be set and
 * showing, because both the dialog and the request attach to it.
 */
package com.sybero.bsd.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.sybero.bsd.app.MainApplication;

public class PermissionUrils {

    private PermissionUrils() {
    }

    /**
     * Asks the current activity for the permission; the answer arrives in its
     * onRequestPermissionsResult with requestCode. When the system says a reason should be shown
     * (the user refused once), the rationale is shown first and the request follows on 确定.
     */
    public static void requestPermission(final String permission, String rationale, final int requestCode) {
        // Read once and captured, so the dialog's button makes its request from the same activity
        // even if currActivity changes in between.
        final Activity activity = MainApplication.currActivity;
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // Cancelling this dialog sends no request, so onRequestPermissionsResult is never
            // called for that requestCode.
            new AlertDialog.Builder(activity)
                    .setTitle("权限申请")
                    .setMessage(rationale)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        } else {
            // Also taken on the very first request and after the user chose not to be asked again;
            // in that case the system answers denied without showing anything.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }
}
