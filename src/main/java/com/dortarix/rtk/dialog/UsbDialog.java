/*
 * Shows the dialog_usb layout in an AlertDialog on the given activity that cannot be cancelled.
 * startUsbDialog must run before dismissDialog, because the dialog field is created only there.
 */
package com.dortarix.rtk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;

import com.dortarix.rtk.R;

public class UsbDialog {

    Activity activity;
    AlertDialog dialog;

    public UsbDialog(Activity mActivity) {
        activity = mActivity;
    }

    public void startUsbDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        builder.setView(inflater.inflate(R.layout.dialog_usb, null));
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
