/*
 * Shows an alert with the given title and message and a single "Đóng" (Close) button that only
 * dismisses it.
 */
package tech.melsavio.dothithuduc.Helper;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class DialogHelper {
    public static void showErrorDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Đóng", null)
                .show();
    }
}
