/*
 * Robolectric tests for the location picker and the photo viewer screens. The first test swaps in
 * a Geocoder shadow with a fixed answer. It starts the picker with an ADDRESS and a STREET extra
 * and checks that confirming finishes with RESULT_OK and the geocoded point under "latlng". The
 * second starts the picker with no extras and expects confirming to keep it open with a toast. The
 * third gives the viewer three photo URLs and checks the kind label shown on each row.
 */
package tech.melsavio.dothithuduc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tech.melsavio.dothithuduc.Activity.LocationActivity;
import tech.melsavio.dothithuduc.Activity.PhotoViewerActivity;

public class LocationAndPhotoViewerTest extends AppTest {
    /** The device's geocoding service, which knows two places of Linh Chiểu. */
    @Implements(Geocoder.class)
    public static class LinhChieuGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLatitude(10.8506);
            address.setLongitude(locationName.startsWith("12") ? 106.7719 : 106.7600);
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = LinhChieuGeocoder.class)
    public void geocodedAddressIsReturnedOnConfirm() {
        // With the shadow, the ADDRESS value "12 , Võ Văn Ngân" would give 106.7719, while the
        // STREET value, starting with "Võ", would give 106.7600. The expected result below
        // therefore also checks that it is the ADDRESS extra that gets geocoded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class)
                .putExtra("ADDRESS", "12 , Võ Văn Ngân").putExtra("STREET", "Võ Văn Ngân, Phường Linh Chiểu");
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_confirm_location).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new LatLng(10.8506, 106.7719), shadowOf(activity).getResultIntent().getParcelableExtra("latlng"));
    }

    @Test
    public void withoutAPointConfirmStays() {
        // Started without ADDRESS or STREET extras. Confirming without a chosen point is expected
        // to show please_choose_location and leave the screen open.
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        activity.findViewById(R.id.btn_confirm_location).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(string(R.string.please_choose_location), toastText());
    }

    @Test
    public void beforeAndAfterPhotosAreLabelled() {
        // The expected labels follow the before or after folder in each URL, in list order: one
        // before photo, then two after photos, each on its own row in layout_photos.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewerActivity.class)
                .putStringArrayListExtra("image_urls", new ArrayList<>(Arrays.asList(
                        "http://localhost:8088/photos/before/1/1.jpg", "http://localhost:8088/photos/after/1/1.jpg",
                        "http://localhost:8088/photos/after/1/2.jpg")))
                .putExtra("FLAG", 1);
        PhotoViewerActivity activity = Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup().get();
        LinearLayout photos = activity.findViewById(R.id.layout_photos);
        assertEquals(3, photos.getChildCount());
        assertEquals(string(R.string.photo_before), label(photos, 0));
        assertEquals(string(R.string.photo_after), label(photos, 1));
        assertEquals(string(R.string.photo_after), label(photos, 2));
    }

    /**
     * Reads one row's kind label: the tv_photo_kind text inside the child at the given index of
     * the photos layout.
     */
    private static String label(LinearLayout photos, int index) {
        return ((TextView) photos.getChildAt(index).findViewById(R.id.tv_photo_kind)).getText().toString();
    }
}
