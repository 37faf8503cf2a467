package xyz.belvi.intentmanip;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the intentmanip library's IntentUtils (not served here): merges several intents
 * into one list of the activities that can handle them, and holds the types that go with it.
 */
public final class IntentUtils {
    public static final class MergeIntent {
        /** One entry per activity that handles each intent, aimed at that activity. */
        public static List<Models.ResolveIntent> mergeIntents(Context context, Intent... intents) {
            PackageManager packageManager = context.getPackageManager();
            List<Models.ResolveIntent> merged = new ArrayList<>();
            for (Intent intent : intents) {
                for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
                    Intent targeted = new Intent(intent);
                    targeted.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    merged.add(new Models.ResolveIntent(targeted, info.loadLabel(packageManager), info.loadIcon(packageManager)));
                }
            }
            return merged;
        }
    }

    public static final class Models {
        public static class ResolveIntent {
            private final Intent intent;
            private final CharSequence label;
            private final Drawable icon;

            public ResolveIntent(Intent intent, CharSequence label, Drawable icon) {
                this.intent = intent;
                this.label = label;
                this.icon = icon;
            }

            public Intent getIntent() {
                return intent;
            }

            public CharSequence getLabel() {
                return label;
            }

            public Drawable getIcon() {
                return icon;
            }
        }
    }

    public static final class IntentCallBack {
        public interface ResolvedIntentListener<T> {
            void onIntentSelected(T item);
        }
    }
}
