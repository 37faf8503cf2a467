/*
 * Finds a starting point from the caller's text hints, then lets the map move it and returns it on
 * confirm. onCreate sets chosenLatLng before it asks for the map, so onMapReady can place the
 * marker and camera at once; after that onMapClick and showPoint share chosenLatLng, googleMap and
 * marker. Back finishes without setting a result.
 */
package tech.melsavio.dothithuduc.Activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import tech.melsavio.dothithuduc.R;

/**
 * Lets the user pick the report's point on a map. The ADDRESS hint, else the STREET hint, is
 * geocoded to a first point; a tap on the map moves it. Confirming returns it in the "latlng" extra.
 */
public class LocationActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {
    /**
     * Null until a hint geocodes or the user taps; confirming is refused while it stays null.
     */
    private LatLng chosenLatLng;
    /**
     * Set in onMapReady; showPoint reads it and runs only from onMapReady or from the click
     * listener registered there.
     */
    private GoogleMap googleMap;
    private Marker marker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_location);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_confirm_location).setOnClickListener(v -> onConfirmClick());

        // STREET is tried only when ADDRESS is absent, finds no match or fails with an
        // IOException.
        chosenLatLng = geocode(getIntent().getStringExtra("ADDRESS"));
        if (chosenLatLng == null) {
            chosenLatLng = geocode(getIntent().getStringExtra("STREET"));
        }
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    /**
     * Gives the first Geocoder match for hint, or null for a null hint, an empty result or an
     * IOException.
     */
    private LatLng geocode(String hint) {
        if (hint == null) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocationName(hint, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setOnMapClickListener(this);
        // With no point from either hint the map keeps its default camera and shows no marker
        // until a tap.
        if (chosenLatLng != null) {
            showPoint();
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(chosenLatLng, 16));
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        chosenLatLng = latLng;
        showPoint();
    }

    private void showPoint() {
        // The previous marker is removed first, so at most one marker shows the current choice.
        if (marker != null) {
            marker.remove();
        }
        marker = googleMap.addMarker(new MarkerOptions().position(chosenLatLng));
    }

    private void onConfirmClick() {
        if (chosenLatLng == null) {
            ToastUtils.showLong(getString(R.string.please_choose_location));
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("latlng", chosenLatLng));
        finish();
    }
}
