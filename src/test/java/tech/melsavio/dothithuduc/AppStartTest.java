/*
 * Asks the package manager for this app's MAIN/LAUNCHER activities and expects exactly
 * SendIssueActivity and SentIssueActivity, in that order. It then starts each one through
 * Robolectric with the launcher intent and checks that its back button finishes it.
 */
package tech.melsavio.dothithuduc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tech.melsavio.dothithuduc.Activity.SendIssueActivity;
import tech.melsavio.dothithuduc.Activity.SentIssueActivity;

public class AppStartTest extends AppTest {
    @Test
    public void eachLauncherEntryOpensItsScreen() throws Exception {
        // setPackage keeps other apps' launcher entries out of the count.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);

        assertEquals(2, entries.size());
        assertEquals(SendIssueActivity.class.getName(), entries.get(0).activityInfo.name);
        assertEquals(SentIssueActivity.class.getName(), entries.get(1).activityInfo.name);
        for (ResolveInfo entry : entries) {
            // asSubclass fails the test with a ClassCastException if an entry isn't an Activity.
            Class<? extends Activity> screen = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
            // The launcher intent is copied and made explicit; setup runs the activity through
            // create, start and resume.
            Activity activity = Robolectric.buildActivity(screen, new Intent(launcher).setClassName(
                    entry.activityInfo.packageName, entry.activityInfo.name)).setup().get();
            assertNotNull(activity.findViewById(R.id.btn_back));
            activity.findViewById(R.id.btn_back).performClick();
            assertEquals(true, activity.isFinishing());
        }
    }
}
