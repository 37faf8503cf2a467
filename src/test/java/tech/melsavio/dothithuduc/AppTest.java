package tech.melsavio.dothithuduc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import issueserver.IssueServer;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tech.melsavio.dothithuduc.Application.MyApplication;

/**
 * What the screen tests share: the server stand-in on the app's port, waiting for answers that
 * arrive on the main looper, and the text of the latest toast.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected IssueServer server;

    /** Each test starts with no cached categories and with the photo permissions granted. */
    @Before
    public void setUpApp() {
        MyApplication.ALL_CATEGORY.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected IssueServer startServer(int pageSize, int dailyLimit) {
        server = new IssueServer("stubs/issueserver/data.tsv", pageSize, dailyLimit);
        server.start(8088);
        return server;
    }

    /** Runs what the test left queued, such as ButterKnife's re-enabling of clicks. */
    @After
    public void finishQueuedWork() {
        shadowOf(Looper.getMainLooper()).idle();
        if (server != null) {
            server.stop();
        }
    }

    /** Stores a report as the send screen's upload would, with that many photos, and returns its id. */
    protected int storeReport(String uuid, String address, String ward, int photos) {
        Map<String, String> fields = new HashMap<>();
        fields.put("uuid", uuid);
        fields.put("category", "2");
        fields.put("address", address);
        fields.put("ward", ward);
        fields.put("description", "Rác đổ trên vỉa hè");
        fields.put("location", "{\"lat\":10.85,\"lng\":106.755}");
        return server.store(fields, Collections.nCopies(photos, new byte[] {1, 2, 3}));
    }

    /** The server's JSON of a report, as the sent list hands it to the detail screen. */
    protected static String issueJson(int id) throws IOException {
        try (Scanner scanner = new Scanner(new URL("http://localhost:8088/api/issues/" + id).openStream(), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toastText() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getLatestToast() == null ? null : firstText(ShadowToast.getLatestToast().getView());
    }

    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return view == null ? ShadowToast.getTextOfLatestToast() : null;
    }
}
