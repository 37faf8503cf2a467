/*
 * Shows the resolved intents as an AlertDialog list, each row showing its label with its icon. A
 * tap dismisses the dialog, then passes that entry to the listener.
 */
package xyz.belvi.intentmanip;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import xyz.belvi.intentmanip.IntentUtils.IntentCallBack.ResolvedIntentListener;
import xyz.belvi.intentmanip.IntentUtils.Models.ResolveIntent;

/** Stand-in for the intentmanip library's LaunchIntent (not served here): lets the user pick one resolved intent from a dialog list. */
public final class LaunchIntent {
    public static void withButtomSheetAsList(Activity activity, List<ResolveIntent> intents, String title,
                                             ResolvedIntentListener<ResolveIntent> listener) {
        float density = activity.getResources().getDisplayMetrics().density;
        int iconSize = Math.round(32 * density);
        int iconPadding = Math.round(16 * density);
        ArrayAdapter<ResolveIntent> adapter = new ArrayAdapter<ResolveIntent>(activity, android.R.layout.simple_list_item_1, intents) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                ResolveIntent item = getItem(position);
                Drawable icon = item.getIcon();
                icon.setBounds(0, 0, iconSize, iconSize);
                row.setText(item.getLabel());
                row.setCompoundDrawables(icon, null, null, null);
                row.setCompoundDrawablePadding(iconPadding);
                return row;
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setAdapter(adapter, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onIntentSelected(adapter.getItem(which));
                })
                .show();
    }
}
