/*
 * Builds a one-button AlertDialog from values given through chained setters. show reads the title,
 * content and listener only when it runs, so the setters must come before it. The only button is
 * the positive one, so the listener is always called with isPositive true.
 */
package com.caltanix.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A plain alert with a title, a text and one button; the listener hears the click.
 */
public class SuperDialog {

    /**
     * tag receives the button id Android passes to the click, which is
     * DialogInterface.BUTTON_POSITIVE for the single button shown.
     */
    public interface onDialogClickListener {
        void click(boolean isPositive, int tag);
    }

    private final Activity activity;
    private String title;
    private String content;
    private onDialogClickListener listener;

    public SuperDialog(Activity activity) {
        this.activity = activity;
    }

    public SuperDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public SuperDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public SuperDialog setListener(onDialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each call builds and shows a new dialog, so calling show twice opens two dialogs.
     */
    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a listener the button still closes the dialog; there is just no
                        // callback.
                        if (listener != null) {
                            listener.click(true, which);
                        }
                    }
                })
                .show();
    }
}
