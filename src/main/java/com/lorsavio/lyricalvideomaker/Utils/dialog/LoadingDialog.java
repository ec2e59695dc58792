/*
 * A bare ProgressBar with no title, shown around a wait.
 */
package com.lorsavio.lyricalvideomaker.Utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner dialog the user cannot dismiss; the caller hides it when its work ends.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(activity));
        // Back does not close it either; only a dismiss from the caller does.
        setCancelable(false);
    }
}
