package tech.melsavio.dothithuduc.Helper;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One shared progress dialog: showing a new one closes the one before.
 */
public class MyProgressDialog {
    private static ProgressDialog progressDialog;

    public static void show(Context context, String message) {
        dismiss();
        progressDialog = ProgressDialog.show(context, null, message, true, false);
    }

    public static void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
