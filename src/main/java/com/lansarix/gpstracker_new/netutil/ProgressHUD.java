/*
 * A title-less dialog with a message and a progress bar; the static show builds, configures and
 * displays it in one call and returns it for the caller to dismiss.
 */
package com.lansarix.gpstracker_new.netutil;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansarix.gpstracker_new.R;

public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                   boolean cancelable, OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        // Must precede setContentView: Android throws if a window feature is requested after
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_hud);
        ((TextView) dialog.findViewById(R.id.txtMessage)).setText(message);
        ((ProgressBar) dialog.findViewById(R.id.progressBar)).setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
