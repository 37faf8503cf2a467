/*
 * Drives IssueDetailActivity against IssueServer. Each test stores reports, moves them through
 * states with setState, fetches a report's JSON as the sent list would, and opens the screen with
 * that JSON in the "issue" extra. The server must be started first, because detailOf reads from
 * it. The tests check the state label and its colour, the finish-time and reply rows, which photo
 * slider shows, the intents sent to PhotoViewerActivity, and that the report stays blank until the
 * storage permission that Dexter asks for is granted.
 */
package tech.melsavio.dothithuduc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tech.melsavio.dothithuduc.Activity.IssueDetailActivity;
import tech.melsavio.dothithuduc.Activity.PhotoViewerActivity;

public class IssueDetailTest extends AppTest {
    private static Intent detailOf(int id) throws Exception {
        return new Intent(RuntimeEnvironment.getApplication(), IssueDetailActivity.class).putExtra("issue", issueJson(id));
    }

    private IssueDetailActivity open(int id) throws Exception {
        IssueDetailActivity activity = Robolectric.buildActivity(IssueDetailActivity.class, detailOf(id)).setup().get();
        // Gives the reply request time to answer, also where it leaves the reply hidden.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    /**
     * finishVisibility is a View visibility constant; a null reply means the reply row must be
     * gone.
     */
    private static void assertState(IssueDetailActivity activity, String text, int color, int finishVisibility, String reply) {
        // Waits only when a reply is expected; a hidden reply row has no change to wait for, which
        // is why open already idles for a while.
        if (reply != null) {
            waitFor(() -> activity.findViewById(R.id.formNoiDungTraLoi).getVisibility() == View.VISIBLE);
        }
        assertEquals(text, text(activity, R.id.tv_state));
        // Compares whole ARGB ints; Color.rgb gives an opaque colour, as parseColor does for the
        // ff alpha.
        assertEquals(color, ((TextView) activity.findViewById(R.id.tv_state)).getCurrentTextColor());
        assertEquals(finishVisibility, activity.findViewById(R.id.formTimeFinish).getVisibility());
        assertEquals(reply == null ? View.GONE : View.VISIBLE, activity.findViewById(R.id.formNoiDungTraLoi).getVisibility());
        if (reply != null) {
            assertEquals(reply, text(activity, R.id.tvNoiDungTraLoi));
        }
    }

    @Test
    public void stateAndReplyFollowTheReport() throws Exception {
        // Page size 10 and daily limit 20, above the four reports stored here.
        startServer(10, 20);
        int handled = storeReport("install", "12, Kha Vạn Cân", "5", 1);
        // Two steps: the reply shown must be the note of the later step, state 0, not the earlier
        // one.
        server.setState(handled, 1, "Đã chuyển phường xử lý", null);
        server.setState(handled, 0, "Đã thu gom rác", null);
        int notReal = storeReport("install", "3, Võ Văn Ngân", "2", 1);
        server.setState(notReal, 5, "Không có vi phạm", null);
        int waiting = storeReport("install", "40, Tô Ngọc Vân", "2", 1);
        // A note with state 2 still shows no reply and no finish time, the same as a report that
        // was never moved.
        server.setState(waiting, 2, "Đang kiểm tra", null);
        int fresh = storeReport("install", "7, Đặng Văn Bi", "2", 1);

        IssueDetailActivity activity = open(handled);
        assertState(activity, "Đã xử lý", Color.rgb(110, 229, 107), View.VISIBLE, "Đã thu gom rác");
        // The ward stored as "5" must show as this ward name.
        assertEquals("Phường Hiệp Bình Phước", text(activity, R.id.tv_ward));
        assertState(open(notReal), "Phản ánh ảo", Color.parseColor("#ffcc0000"), View.VISIBLE, "Không có vi phạm");
        assertState(open(waiting), "Đang xử lý", Color.rgb(244, 110, 20), View.GONE, null);
        assertState(open(fresh), "Đang xử lý", Color.rgb(244, 110, 20), View.GONE, null);
    }

    @Test
    public void photosShowInTheirSliderAndOpenTheViewer() throws Exception {
        startServer(10, 20);
        int handled = storeReport("install", "12, Kha Vạn Cân", "5", 2);
        server.setState(handled, 0, "Đã thu gom rác", Collections.singletonList(new byte[] {4, 5}));
        IssueDetailActivity activity = open(handled);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.before_after_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.image_slider).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.formImageThumb).getVisibility());
        // The left strip lists the two before photos and the right strip lists the one after
        // photo; by ImageThumbAdapter's rule, the left strip is the one built with isAfter true.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.leftImageList)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rightImageList)).getAdapter().getItemCount());

        activity.findViewById(R.id.before_after_view).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // FLAG counts the before photos, 2 of the 3 URLs, so index 2 is the after photo, whose URL
        // ends in 1.jpg.
        assertEquals(2, viewer.getIntExtra("FLAG", -1));
        assertEquals(3, viewer.getStringArrayListExtra("image_urls").size());
        assertEquals("http://localhost:8088/photos/after/" + handled + "/1.jpg", viewer.getStringArrayListExtra("image_urls").get(2));

        // A report with no after photo gets only the plain slider.
        IssueDetailActivity waiting = open(storeReport("install", "40, Tô Ngọc Vân", "2", 2));
        assertEquals(View.GONE, waiting.findViewById(R.id.before_after_view).getVisibility());
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.image_slider).getVisibility());
    }

    @Test
    public void reportShowsOnceTheAskedStoragePermissionIsGranted() throws Exception {
        startServer(10, 20);
        int id = storeReport("install", "40, Tô Ngọc Vân", "2", 2);
        // Revokes the read permission granted in setUpApp, so the screen has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        IssueDetailActivity activity = Robolectric.buildActivity(IssueDetailActivity.class, detailOf(id)).setup().get();
        // Nothing is filled in while the permission is pending.
        assertEquals("", text(activity, R.id.tv_address));

        // Dexter asks through its own activity, started from the application context.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Feeds a grant straight into Dexter's activity, as the user's answer would.
        Robolectric.buildActivity(DexterActivity.class, ask).setup().get().onRequestPermissionsResult(42,
                new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        // Runs the callbacks posted after the grant before the address is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("40, Tô Ngọc Vân", text(activity, R.id.tv_address));

        ((ViewGroup) activity.findViewById(R.id.image_slider)).getChildAt(0).performClick();
        // With no after photos FLAG equals the URL count, so both photos count as before.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, viewer.getIntExtra("FLAG", -1));
        assertEquals(2, viewer.getStringArrayListExtra("image_urls").size());
    }
}
