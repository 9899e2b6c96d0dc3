/*
 * Shows a text-size picker dialog and reports the pick to a registered OnEventListener. The row
 * index maps through SIZES to a dimen resource id, which is saved as the textSize setting before
 * the listener hears "success". With no listener set, the pick is still saved.
 */
package com.alnera.EventListener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alnera.adapter.imageAdapter;
import com.alnera.allduaen2.R;
import com.sqldb.PMSharedPrefUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Dialogs that report back through an OnEventListener.
 */
public class Event {

    /**
     * Ordered to match the four names in textSize, so a row index picks its dimen id; e.g. row 2,
     * "Large", saves R.dimen.text_large.
     */
    private static final int[] SIZES = {R.dimen.text_small, R.dimen.text_medium, R.dimen.text_large, R.dimen.text_extra_large};
    private OnEventListener listener;

    public void setOnEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    /**
     * Text-size choices; picking one saves its dimen id as the textSize setting and reports
     * "success".
     */
    public void textSize(final Context appContext, Context activityContext, int width, int height) {
        ArrayList<String> names = new ArrayList<String>(Arrays.asList("Small", "Medium", "Large", "Extra Large"));
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setTitle("Text Size");
        builder.setAdapter(new imageAdapter(activityContext, names, 4, 0), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PMSharedPrefUtil.setSetting(appContext, "textSize", SIZES[which]);
                if (listener != null) {
                    listener.callback_("success");
                }
            }
        });
        AlertDialog dialog = builder.show();
        // Sizes the shown dialog to four fifths of width and two thirds of height; e.g. 1080 by
        // 1920 gives 864 by 1280.
        dialog.getWindow().setLayout(width * 4 / 5, height * 2 / 3);
    }
}
