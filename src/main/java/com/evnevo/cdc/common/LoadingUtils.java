package com.evnevo.cdc.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.evnevo.cdc.R;

/**
 * The modal loading indicator shown while a call is out: a spinner in a frameless dialog that
 * the user cannot cancel. show and dismiss may be called repeatedly.
 */
public class LoadingUtils {
    private final Context context;
    private final Dialog dialog;

    public LoadingUtils(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.LoadingDialogStyle);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
    }

    public void show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        if (!dialog.isShowing()) dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
