/*
 * Shows a non-cancelable alert dialog over the given activity, built from the configure layout,
 * and lets the caller close it later.
 */
package com.dortarix.rtk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;

import com.dortarix.rtk.R;

public class ConfigureDialog {
    Activity activity;
    AlertDialog dialog;

    public ConfigureDialog(Activity myActivity) {
        activity = myActivity;
    }

    @SuppressLint("InflateParams")
    public void startConfigureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        builder.setView(inflater.inflate(R.layout.dialog_configure, null));
        // Back presses and outside taps do not close it, so dismissDialog is needed.
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
    }

    public void dismissDialog() {
        // dialog stays null until startConfigureDialog runs.
        dialog.dismiss();
    }
}
