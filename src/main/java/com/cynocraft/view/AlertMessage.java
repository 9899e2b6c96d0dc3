/*
 * Shows a titled message dialog whose OK button only dismisses it, since no click listener is
 * given.
 */
package com.cynocraft.view;

import android.app.AlertDialog;
import android.content.Context;

public class AlertMessage {

    public static void showMessage(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", null);
        builder.show();
    }
}
