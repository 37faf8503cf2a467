/*
 * Static location utilities: whether GPS or network location is on, a point's JSON form, and a
 * point-in-polygon test.
 */
package tech.melsavio.dothithuduc.Helper;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationHelper {
    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The form value of a point: {"lat":…,"lng":…}.
     */
    public static String latlngToJson(double lat, double lng) {
        try {
            return new JSONObject().put("lat", lat).put("lng", lng).toString();
        } catch (JSONException e) {
            // org.json rejects NaN and infinite numbers, so such a coordinate ends here as an
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Ray casting over a polygon given as [[lat, lng], ...]: a point is inside when a ray from it
     * crosses the edges an odd number of times.
     */
    public static boolean isInsidePolygon(JSONArray polygon, LatLng point) throws JSONException {
        boolean inside = false;
        // j trails i and starts at the last vertex, so the closing edge from last to first is
        // tested without repeating a vertex; an empty polygon skips the loop and gives false.
        for (int i = 0, j = polygon.length() - 1; i < polygon.length(); j = i++) {
            double latI = polygon.getJSONArray(i).getDouble(0);
            double lngI = polygon.getJSONArray(i).getDouble(1);
            double latJ = polygon.getJSONArray(j).getDouble(0);
            double lngJ = polygon.getJSONArray(j).getDouble(1);
            // Only edges that span the point's longitude count, which also skips equal-longitude
            // edges and their zero division; the ray runs toward higher latitude. For the square
            // (0,0),(0,2),(2,2),(2,0) and the point (1,1), edge (0,2)-(0,0) crosses at latitude 0,
            // below the point, and edge (2,0)-(2,2) crosses at 2, above it, so one crossing gives
            // inside.
            if ((lngI > point.longitude) != (lngJ > point.longitude)
                    && point.latitude < (latJ - latI) * (point.longitude - lngI) / (lngJ - lngI) + latI) {
                inside = !inside;
            }
        }
        return inside;
    }
}
