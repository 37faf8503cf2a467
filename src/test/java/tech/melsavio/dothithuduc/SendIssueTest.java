/*
 * Robolectric tests for the screen that sends an issue report. launch() builds the screen and
 * registers a camera app and a gallery app, so the photo chooser has two entries. The helpers
 * drive the screen as a user would: pick a gallery photo into a slot, select spinner items, type
 * into fields, answer the map picker with a point, then press send and read back the toast. The
 * tests check that categories and streets load from the server started by startServer, which
 * missing item a send reports first, and that a complete report is confirmed, uploaded and shown
 * with its id.
 */
package tech.melsavio.dothithuduc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Adapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import tech.melsavio.dothithuduc.Activity.LocationActivity;
import tech.melsavio.dothithuduc.Activity.SendIssueActivity;
import tech.melsavio.dothithuduc.Activity.SentIssueActivity;
import tech.melsavio.dothithuduc.Model.Category;
import tech.melsavio.dothithuduc.Model.Issue;

public class SendIssueTest extends AppTest {
    /**
     * Points the tests treat as inside and outside the allowed area. OUTSIDE makes the screen show
     * the not_in_legal_area_error_ dialog and refuse to send, while INSIDE lets a complete report
     * through.
     */
    private static final LatLng INSIDE = new LatLng(10.850, 106.755);
    private static final LatLng OUTSIDE = new LatLng(10.7725, 106.698);

    private SendIssueActivity activity;

    /**
     * Every test taps a photo slot only after launch() returns, so both apps are registered before
     * any chooser opens.
     */
    private void launch() {
        activity = Robolectric.buildActivity(SendIssueActivity.class).setup().get();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app("Máy ảnh"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), app("Thư viện"));
    }

    /**
     * Both entries share one package and differ only in activity name. The label is also set as
     * nonLocalizedLabel, which is the text the chooser test reads back as "Máy ảnh" and "Thư
     * viện".
     */
    private static ResolveInfo app(String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "app.photos";
        info.activityInfo.name = label;
        info.nonLocalizedLabel = label;
        return info;
    }

    /** Taps a photo slot, takes the gallery in the chooser and picks a photo there. */
    private void pickFromGallery(int slot) throws Exception {
        activity.findViewById(slot).performClick();
        // Item 1 is the gallery, the second registered app, as the chooser test shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Runs the work the click posted to the main looper, so the pick intent has been started
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 40×30 PNG is written to the cache dir and returned as the result's data URI.
        // shownWidth later looks for width 40 to tell this picture apart from whatever else a slot
        // shows.
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    private int shownWidth(int slot) {
        // Width of the bitmap a slot shows. The slot's drawable must be a BitmapDrawable for the
        // cast to hold.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(slot)).getDrawable()).getBitmap().getWidth();
    }

    private void select(int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // Idling lets selection callbacks posted to the main looper run before the caller asserts
        // on what they change, such as the street list or which rows are visible.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** Done on the house number opens the map picker, which answers with that point. */
    private Intent pickPoint(LatLng point) {
        ((EditText) activity.findViewById(R.id.edt_soNha)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // getNextStartedActivityForResult takes the oldest start not yet read. Earlier starts,
        // such as the gallery pick, must therefore already have been taken, as pickFromGallery
        // does.
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The answer carries the point under "latlng", the same key the location test reads from
        // LocationActivity's result.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("latlng", point));
        // Returned so callers can check the ADDRESS and STREET hints the screen passed to the
        // picker.
        return picker.intent;
    }

    private String sendAndReadToast() {
        // Idles first, so results and selections handed in just before are handled before send is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_send_issue).performClick();
        return toastText();
    }

    /**
     * The spinner's order follows the server's answer, so a category is found by its id. An id
     * that is not there fails the test with an AssertionError.
     */
    private int categoryPosition(int categoryId) {
        Spinner categories = activity.findViewById(R.id.sp_category);
        for (int i = 0; i < categories.getCount(); i++) {
            if (((Category) categories.getItemAtPosition(i)).getId() == categoryId) {
                return i;
            }
        }
        throw new AssertionError("no category " + categoryId);
    }

    @Test
    public void categoriesAndStreetsComeFromTheServer() throws Exception {
        startServer(10, 20);
        launch();
        Spinner categories = activity.findViewById(R.id.sp_category);
        // With the test data the server lists eight categories; waitFor returns once all of them
        // are in the spinner.
        waitFor(() -> categories.getCount() == 8);

        select(R.id.sp_category, categoryPosition(3));
        Spinner streets = activity.findViewById(R.id.sp_streets);
        // Seven entries: the fixed "Chọn đường" and "Con đường khác" entries, followed by the five
        // streets the server lists for category 3, starting with "Phạm Văn Đồng".
        waitFor(() -> streets.getCount() == 7);
        assertEquals("Chọn đường", streets.getItemAtPosition(0).toString());
        assertEquals("Con đường khác", streets.getItemAtPosition(1).toString());
        assertEquals("Phạm Văn Đồng", streets.getItemAtPosition(2).toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnStreet).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lnStreet2).getVisibility());
        // The "Chọn đường" placeholder is no street; a street of the list is.
        pickFromGallery(R.id.camera_1);
        // With a photo and a ward chosen but the street spinner still on its placeholder, the
        // street is the first missing item. Once a listed street is chosen, the point becomes the
        // first missing item.
        select(R.id.sp_ward, 1);
        assertEquals(string(R.string.please_choose_street), sendAndReadToast());
        select(R.id.sp_streets, 2);
        assertEquals("Vui lòng chọn vị trí ánh toạ độ phản ánh", sendAndReadToast());

        // The "Con đường khác" entry reveals lnStreet2, the row for typing a street.
        select(R.id.sp_streets, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnStreet2).getVisibility());

        // Category 2 hides the street spinner row and leaves only the typed-street row.
        select(R.id.sp_category, categoryPosition(2));
        assertEquals(View.GONE, activity.findViewById(R.id.lnStreet).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnStreet2).getVisibility());
        // The next send screen takes the categories loaded once, even with the server gone.
        server.stop();
        server = null;
        launch();
        assertEquals(8, ((Spinner) activity.findViewById(R.id.sp_category)).getCount());
    }

    @Test
    public void photoSlotOffersCameraAndGalleryAndShowsThePick() throws Exception {
        launch();
        pickFromGallery(R.id.camera_2);
        // The chooser adapter holds exactly the two apps launch() registered, in the order they
        // were registered.
        Adapter sources = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter();
        assertEquals(2, sources.getCount());
        assertEquals("Máy ảnh", ((TextView) sources.getView(0, null, null)).getText().toString());
        assertEquals("Thư viện", ((TextView) sources.getView(1, null, null)).getText().toString());
        // The 40-pixel-wide pick fills only the tapped slot and is shown with CENTER_CROP; the
        // other slot shows something of another width.
        assertEquals(40, shownWidth(R.id.camera_2));
        assertEquals(ImageView.ScaleType.CENTER_CROP, ((ImageView) activity.findViewById(R.id.camera_2)).getScaleType());
        assertNotEquals(40, shownWidth(R.id.camera_1));
    }

    @Test
    public void firstMissingItemIsReported() throws Exception {
        launch();
        // No server runs in this test, so no categories load. The checks run in this order: photo,
        // ward, street, point, and only then category, and each toast names the first item
        // missing.
        assertEquals(string(R.string.no_review), sendAndReadToast());
        pickFromGallery(R.id.camera_1);
        assertEquals(string(R.string.please_choose_ward), sendAndReadToast());
        select(R.id.sp_ward, 1);
        assertEquals(string(R.string.please_choose_street), sendAndReadToast());
        // A typed street satisfies the street check just as a listed street does.
        type(R.id.edt_streets, "Kha Vạn Cân");
        assertEquals("Vui lòng chọn vị trí ánh toạ độ phản ánh", sendAndReadToast());

        // Back on the house-number field opens the picker, here with no hints: no house number yet.
        activity.findViewById(R.id.edt_soNha).dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNull(picker.intent.getStringExtra("ADDRESS"));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("latlng", INSIDE));
        // No server: no categories could be loaded.
        assertEquals(string(R.string.please_choose_category), sendAndReadToast());
    }

    /** Fills in a complete report with a point inside the district. */
    private void fillReport() throws Exception {
        waitFor(() -> ((Spinner) activity.findViewById(R.id.sp_category)).getCount() == 8);
        pickFromGallery(R.id.camera_1);
        select(R.id.sp_ward, 1);
        select(R.id.sp_category, categoryPosition(2));
        type(R.id.edt_streets, "Kha Vạn Cân");
        type(R.id.edt_soNha, "12");
        type(R.id.edt_description, "Rác đổ trên vỉa hè");
        Intent picker = pickPoint(INSIDE);
        assertEquals("12 , Kha Vạn Cân", picker.getStringExtra("ADDRESS"));
        assertEquals("Kha Vạn Cân, Phường Bình Chiểu", picker.getStringExtra("STREET"));
    }

    /** Sends, agrees to the confirm dialog and lets the upload start. */
    private void sendConfirmed() {
        activity.findViewById(R.id.btn_send_issue).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Advancing the main looper clock by a second also runs work posted with up to that much
        // delay; the plain idle before it only runs what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void completeReportIsSentAndItsIdShown() throws Exception {
        startServer(10, 20);
        launch();
        fillReport();
        // A house number of one space counts as missing, so it is trimmed before the check.
        type(R.id.edt_soNha, " ");
        assertEquals(string(R.string.no_address), sendAndReadToast());
        type(R.id.edt_soNha, "12");
        type(R.id.edt_description, "");
        assertEquals(string(R.string.no_issue_description), sendAndReadToast());
        type(R.id.edt_description, "Rác đổ trên vỉa hè");
        // OUTSIDE is refused twice: at once with a dialog when the picker answers, and again at
        // send with a toast of the same text.
        pickPoint(OUTSIDE);
        TextView areaMessage = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(string(R.string.not_in_legal_area_error_), areaMessage.getText().toString());
        assertEquals(string(R.string.not_in_legal_area_error_), sendAndReadToast());

        pickPoint(INSIDE);
        sendConfirmed();
        waitFor(() -> activity.findViewById(R.id.layout_issue_id).getVisibility() == View.VISIBLE);
        // This is the first report the server started by this test receives, hence id 1.
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_issue_id)).getText().toString());
        activity.findViewById(R.id.btn_issue_id_confirm).performClick();
        assertTrue(activity.isFinishing());

        // The report is this install's first in the sent list.
        ListView sent = Robolectric.buildActivity(SentIssueActivity.class).setup().get().findViewById(R.id.lv_issues);
        waitFor(() -> sent.getCount() == 1);
        assertEquals("12, Kha Vạn Cân", ((Issue) sent.getItemAtPosition(0)).getAddress());
        assertEquals("Rác thải - vệ sinh môi trường", ((Issue) sent.getItemAtPosition(0)).getCategory_name());
    }

    @Test
    public void overSpamAnswerIsShown() throws Exception {
        // With 0 as startServer's second argument, the upload is expected to end with the
        // over_spam toast and no id shown.
        startServer(10, 0);
        launch();
        fillReport();
        sendConfirmed();
        waitFor(() -> string(R.string.over_spam).equals(toastText()));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_issue_id).getVisibility());
    }
}
