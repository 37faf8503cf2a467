/*
 * Collects a citizen issue report made up of a category, a ward, a street or typed street name, a
 * house number, a description, up to three photos and a map point chosen in LocationActivity, and
 * sends it as a multipart form through IssueService. Spinner selections write shared fields such
 * as categoryId, wardId and selectedStreet, and whether lnStreet2 is visible decides which street
 * source the picker hints, the validation and the upload use. Photo slots are tracked by
 * imageClickPosition and the containImages flags, and those flags are set when camera or gallery
 * results arrive. The send button runs isInfoValid, then a confirmation dialog, then sendIssue one
 * second later, and a successful reply shows the returned id.
 */
package tech.melsavio.dothithuduc.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.marvinlabs.intents.MediaIntents;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.ralphpina.permissionsmanager.PermissionsManager;
import net.ralphpina.permissionsmanager.PermissionsResult;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.functions.Action1;

import tech.melsavio.dothithuduc.Application.MyApplication;
import tech.melsavio.dothithuduc.Helper.APIHelper;
import tech.melsavio.dothithuduc.Helper.BitmapHelper;
import tech.melsavio.dothithuduc.Helper.ChatEditText;
import tech.melsavio.dothithuduc.Helper.DialogHelper;
import tech.melsavio.dothithuduc.Helper.LocationHelper;
import tech.melsavio.dothithuduc.Helper.MyProgressDialog;
import tech.melsavio.dothithuduc.Interface.IssueService;
import tech.melsavio.dothithuduc.Model.Category;
import tech.melsavio.dothithuduc.Model.Issue;
import tech.melsavio.dothithuduc.Model.Street;
import tech.melsavio.dothithuduc.R;

import xyz.belvi.intentmanip.IntentUtils.IntentCallBack.ResolvedIntentListener;
import xyz.belvi.intentmanip.IntentUtils.MergeIntent;
import xyz.belvi.intentmanip.IntentUtils.Models.ResolveIntent;
import xyz.belvi.intentmanip.LaunchIntent;


public class SendIssueActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, View.OnKeyListener {
    /**
     * One flag per photo slot, with indexes matching the cameras list and imageClickPosition.
     * getImage sets a flag once a camera or gallery result returns OK, isInfoValid requires at
     * least one flag, and sendIssue uploads only the flagged slots.
     */
    private boolean[] containImages = {false, false, false};
    /**
     * Slot 0 to 2 of the image view tapped last. It is read only when the activity result arrives,
     * so the picture goes to whichever slot was tapped most recently.
     */
    private int imageClickPosition = 0;
    private ArrayList<ImageView> cameras;
    private IssueService issueService;

    private Issue issue;
    private DatabaseReference mDatabase;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    private LatLng currentLocation;
    private LatLng chooseLatLong;
    /**
     * Capture target for the camera app. startCamera replaces it with a new timestamp-named file
     * on every tap, and getImageFromIntent refuses to load any result while it is null.
     */
    private File file;
    /**
     * Parsed from wardIds at the ward spinner position. Both openLocationActivity and isInfoValid
     * reject values below 2, so a qualifying ward must be picked before the picker opens or a
     * report is sent.
     */
    private int wardId = 1;
    /**
     * Stays -1 until the category spinner reports a selection, and isInfoValid rejects any value
     * of 0 or less.
     */
    private int categoryId = -1;
    private String[] wardIds;
    private String[] wardNames;
    /**
     * Index into wardNames, used to append the ward name to the STREET hint given to the location
     * picker.
     */
    private int selectIndexWard = 0;
    private ArrayAdapter<Street> adapterStreetSpin;
    private ArrayAdapter<Category> adapterCateSpin;
    private ArrayList<Street> streetArrayList;
    private ArrayList<Category> categoryArrayList;
    /**
     * Filled together with streetName by getCurrentAddress from the first reverse-geocoding
     * result.
     */
    private String number = "";
    private String streetName = "";
    private String[] categoryNames;
    /**
     * Starts true and is recomputed by checkRestrictLocation every time a map point is chosen;
     * while it is false isInfoValid blocks sending.
     */
    private boolean inBound = true;
    private String token = "";
    /**
     * Item last chosen in sp_streets. Id -1 is the placeholder entry and id 0 is the entry for a
     * street not in the list.
     */
    Street selectedStreet;
    @BindView(R.id.layout_header)
    RelativeLayout layoutHeader;
    @BindView(R.id.layout_issue_id)
    RelativeLayout layoutIssueId;
    @BindView(R.id.layout_issue_content)
    ScrollView layoutIssueContent;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.edt_description)
    EditText edtDescription;
    @BindView(R.id.edt_streets)
    EditText edtStreets;
    @BindView(R.id.edt_soNha)
    ChatEditText edtSoNha;
    @BindView(R.id.edt_phone_number)
    EditText edtPhoneNumber;
    @BindView(R.id.camera_1)
    ImageView camera1;
    @BindView(R.id.camera_2)
    ImageView camera2;
    @BindView(R.id.camera_3)
    ImageView camera3;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.sp_category)
    Spinner spCategory;
    @BindView(R.id.sp_ward)
    Spinner spWard;
    @BindView(R.id.sp_streets)
    Spinner spStreets;
    @BindView(R.id.btn_issue_id_confirm)
    Button btnIssueIdConfirm;
    @BindView(R.id.btn_send_issue)
    Button btnSendIssue;
    @BindView(R.id.tv_issue_id)
    TextView tvIssueId;
    @BindView(R.id.lnStreet)
    LinearLayout lnStreet;
    @BindView(R.id.lnStreet2)
    LinearLayout lnStreet2;
    /**
     * Created by the confirmation dialog's positive button and cancelled in both callbacks of
     * sendIssue.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be bound before setUpViews, because it reads the bound fields to build
        // the cameras list and attach listeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_send_issue);
        ButterKnife.bind(this);
        setUpViews();

        // Categories are fetched once and cached in MyApplication.ALL_CATEGORY, so a later visit
        // fills the spinner from the cache without a network call.
        if (MyApplication.ALL_CATEGORY.size() == 0) {
            getAllCategories();
        } else {

            // Copying the cached references into a new list keeps the adapter from holding the
            // shared cache list itself.
            categoryArrayList = new ArrayList<>();
            categoryArrayList.addAll(MyApplication.ALL_CATEGORY);
            adapterCateSpin = new ArrayAdapter<>(SendIssueActivity.this,
                    android.R.layout.simple_list_item_1,
                    categoryArrayList);
            spCategory.setAdapter(adapterCateSpin);
            // A Spinner also reports its initial selection, so this listener sets categoryId and
            // switches the street layouts for the first category without a tap.
            spCategory.setOnItemSelectedListener(this);
            adapterCateSpin.notifyDataSetChanged();
        }


    }

    @OnClick(R.id.btn_back)
    public void onBtnBackClick() {
        // Closes the form without sending anything.
        finish();
    }

    @OnClick(R.id.camera_1)
    public void onCamera1Click() {
        // The slot index must be set before startCamera, because getImage reads it later to pick
        // the target view.
        imageClickPosition = 0;
        startCamera();
    }

    @OnClick(R.id.camera_2)
    public void onCamera2Click() {
        imageClickPosition = 1;
        startCamera();
    }

    @OnClick(R.id.camera_3)
    public void onCamera3Click() {
        imageClickPosition = 2;
        startCamera();
    }


    @OnClick(R.id.btn_send_issue)
    public void onBtnSendIssueClick() {
        // The keyboard is hidden first, so it does not cover the validation toast or the dialog.
        KeyboardUtils.hideSoftInput(SendIssueActivity.this);

        // The confirmation dialog appears only when every check passes. Its negative button has no
        // listener, so cancelling just closes it.
        if (isInfoValid()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SendIssueActivity.this);
            builder.setTitle("Chú ý");
            builder.setMessage("Thông tin cung cấp phải đúng thực tế, đúng vị trí vi phạm, nghiêm cấm mọi hình thức sử dụng ứng dụng này để đăng tải, tuyên truyền các thông tin sai sự thật, vi phạm thuần phong mỹ tục. Bạn tự chịu trách nhiệm các thông tin bạn cung cấp từ ứng dụng này.");
            builder.setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The progress dialog cannot be cancelled, which blocks further input while
                    // the request runs; only the sendIssue callbacks close it.
                    progressDialog = new ProgressDialog(SendIssueActivity.this);
                    progressDialog.setMessage(getString(R.string.sending_issue));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // The Handler is bound to the main looper here, so sendIssue runs on the UI
                    // thread 1000 ms after the dialog appears.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendIssue();
                        }
                    }, 1000);

                }
            });
            builder.setNegativeButton("Huỷ", null);
            builder.show();
        }

    }


    @OnClick(R.id.btn_issue_id_confirm)
    public void onBtnIssueIdConfirmClick() {
        // The confirm button in the issue-id panel closes the activity once the id has been shown.
        finish();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            if (ev.getAction() == MotionEvent.ACTION_UP &&
                    (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                // The tag "SONHA" marks the house-number field. Leaving that field by tapping
                // elsewhere opens the location picker.
                if (v.getTag() != null) {
                    if (v.getTag().toString().equalsIgnoreCase("SONHA")) {
                        openWithDelay();
                    }
                }


            }
        }
        return ret;
    }

    /**
     * Opens the map picker with optional ADDRESS and STREET hints. In the typed-street branch,
     * hints are added only when both the street and the house number are filled in; otherwise the
     * picker opens with no extras.
     */
    private void openLocationActivity() {
        Intent intent = new Intent(SendIssueActivity.this, LocationActivity.class);
        // This check sits after the Intent is built, but it returns before anything is launched
        // when no qualifying ward is chosen.
        if (wardId < 2) {

            ToastUtils.showLong(getString(R.string.please_choose_ward));
            return;
        }

        // A visible lnStreet2 means the street name is typed into edtStreets, either because the
        // category has no list or because the other-street entry was chosen.
        if (lnStreet2.getVisibility() == View.VISIBLE) {


            if (!edtStreets.getText().toString().isEmpty() && !edtSoNha.getText().toString().trim().isEmpty()) {
                // Example: house "12" and street "Main" give ADDRESS "12 , Main" and STREET "Main,
                // " followed by the selected ward name.
                String keyAddress = edtSoNha.getText().toString() + " , " + edtStreets.getText().toString();
                intent.putExtra("ADDRESS", keyAddress);
                intent.putExtra("STREET", edtStreets.getText().toString() + ", " + wardNames[(selectIndexWard)]);
            }

        } else {

            // With the street list shown, the hints come from the selected Street, and none are
            // sent if nothing or only the placeholder has been selected yet.
            if (selectedStreet != null && selectedStreet.getId() != -1) {

                intent.putExtra("ADDRESS", edtSoNha.getText().toString() + " , " + selectedStreet.getName());
                intent.putExtra("STREET", selectedStreet.getName() + ", " + wardNames[(selectIndexWard)]);
            }
        }

        // The chosen point comes back in onActivityResult under LOCATION_REQUEST_CODE.
        startActivityForResult(intent, MyApplication.LOCATION_REQUEST_CODE);

    }

    /**
     * Hides the keyboard and then opens the location picker at once. It is shared by the Done
     * action, the back key on the IME and the touch-outside path.
     */
    private void openWithDelay() {
        KeyboardUtils.hideSoftInput(SendIssueActivity.this);
        openLocationActivity();
    }

    private void setUpViews() {

        // The order here must match the containImages indexes, because sendIssue reads each
        // flagged slot's image back through cameras.get(i).
        cameras = new ArrayList<>();
        cameras.add(camera1);
        cameras.add(camera2);
        cameras.add(camera3);

        issue = new Issue();
        // Three routes lead from the house-number field to the location picker: the Done editor
        // action, a back key reported through ChatEditText's IME listener, and a tap outside the
        // field.
        edtSoNha.setOnClickListener(this);
        edtSoNha.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes Done, so the default IME handling does not run after the
                // picker opens.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    openWithDelay();
                    return true;
                }
                return false;
            }
        });

        edtSoNha.setKeyImeChangeListener(new ChatEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    openWithDelay();
                }
            }
        });

        // These are parallel arrays: onItemSelected indexes wardIds by spinner position and
        // openLocationActivity indexes wardNames by selectIndexWard, so both must share length and
        // order.
        wardIds = getResources().getStringArray(R.array.ward_id_array);
        wardNames = getResources().getStringArray(R.array.category_array_ward);

        ArrayAdapter wardAdapter = new ArrayAdapter(SendIssueActivity.this,
                android.R.layout.simple_list_item_1,
                wardNames);
        spWard.setAdapter(wardAdapter);
        spWard.setOnItemSelectedListener(this);
        issueService = APIHelper.getIssueService();
        mDatabase = FirebaseDatabase.getInstance().getReference();

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        createLocationRequest();
        // Takes the last location in the result, reverse-geocodes it and then removes itself, so
        // updates stop after the first fix.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {

                currentLocation = new LatLng(locationResult.getLastLocation().getLatitude(), locationResult.getLastLocation().getLongitude());
                getCurrentAddress(currentLocation);
                stopLocationUpdates();
            }
        };

    }

    /**
     * Asks the user to turn on GPS. Accepting opens the system location-source settings under
     * REQUEST_PERMISSION_SETTING, and onActivityResult either starts updates or shows this dialog
     * again.
     */
    private void showGPSRequestDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SendIssueActivity.this);
        builder.setTitle("");
        builder.setMessage("Ứng dụng cần bật chức năng GPS của thiết bị để lấy vị trí hiện tại.");
        builder.setPositiveButton("Bật GPS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, MyApplication.REQUEST_PERMISSION_SETTING);
            }
        });

        builder.setNegativeButton("Huỷ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }


    /**
     * Configures updates every 10 s, at most every 5 s, with high accuracy. It also passes the
     * request to a SettingsClient location-settings check.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);
    }

    /**
     * On HTTP 200 it fills the category spinner and appends the same items to ALL_CATEGORY, so
     * later onCreate calls use the cache. Any other code, or a failure, only closes the progress
     * dialog and leaves the spinner empty.
     */
    public void getAllCategories() {
        MyProgressDialog.show(this, "Đang xử lý! Vui lòng đợi....");
        APIHelper.getIssueService().getAllCategory().enqueue(new Callback<ArrayList<Category>>() {
            @Override
            public void onResponse(Call<ArrayList<Category>> call, Response<ArrayList<Category>> response) {
                if (response.code() == 200) {

                    categoryArrayList = new ArrayList<>();
                    categoryArrayList.addAll(response.body());
                    MyApplication.ALL_CATEGORY.addAll(response.body());
                    adapterCateSpin = new ArrayAdapter<>(SendIssueActivity.this,
                            android.R.layout.simple_list_item_1,
                            categoryArrayList);
                    spCategory.setAdapter(adapterCateSpin);
                    spCategory.setOnItemSelectedListener(SendIssueActivity.this);
                    adapterCateSpin.notifyDataSetChanged();
                }
                MyProgressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
                MyProgressDialog.dismiss();
            }
        });

    }

    /**
     * Loads the streets for a category id. On HTTP 200 it builds a list whose first two entries
     * are fixed, the id -1 placeholder and the id 0 other-street entry, followed by the server's
     * streets.
     */
    public void getAllStreetsByIDCategory(int id) {
        MyProgressDialog.show(this, "Đang xử lý! Vui lòng đợi....");


        APIHelper.getIssueService().getAllStreet(id).enqueue(new Callback<ArrayList<Street>>() {
            @Override
            public void onResponse(Call<ArrayList<Street>> call, Response<ArrayList<Street>> response) {
                if (response.code() == 200) {
                    // Detaching the old adapter first keeps the previous category's streets from
                    // staying selectable while the new list is set up.
                    spStreets.setAdapter(null);
                    streetArrayList = new ArrayList<>();
                    // Because the placeholder sits at position 0, the initial selection yields a
                    // selectedStreet with id -1, which isInfoValid and openLocationActivity both
                    // treat as no street.
                    streetArrayList.add(new Street(-1, "Chọn đường", "P"));
                    streetArrayList.add(new Street(0, "Con đường khác", "Z"));

                    adapterStreetSpin = new ArrayAdapter<Street>(SendIssueActivity.this,
                            android.R.layout.simple_list_item_1,
                            streetArrayList);

                    spStreets.setAdapter(adapterStreetSpin);
                    spStreets.setOnItemSelectedListener(SendIssueActivity.this);


                    // The server streets are appended after the adapter is attached, and
                    // notifyDataSetChanged makes the spinner show them.
                    streetArrayList.addAll(response.body());
                    adapterStreetSpin.notifyDataSetChanged();


                }
                MyProgressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<ArrayList<Street>> call, Throwable t) {
                MyProgressDialog.dismiss();
            }
        });
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // One listener serves all three spinners, so the parent's view id decides which field the
        // selection updates.
        switch (parent.getId()) {
            case R.id.sp_category:
                categoryId = categoryArrayList.get(position).getId();
                // Example: category 3 shows the street list and fetches its streets, while
                // category 2 hides the list and shows the typed street field.
                if (categoryId == 1 || categoryId == 3 || categoryId == 6) {

                    // Categories with a street list
                    lnStreet.setVisibility(View.VISIBLE);
                    lnStreet2.setVisibility(View.GONE);
                    getAllStreetsByIDCategory(categoryId);

                } else {


                    // Categories without a street list
                    lnStreet.setVisibility(View.GONE);
                    lnStreet2.setVisibility(View.VISIBLE);

                }

                break;
            case R.id.sp_ward:
                // Position 0 disables the street and house-number fields and any higher position
                // enables them. wardId is still parsed from wardIds for every position.
                wardId = Integer.parseInt(wardIds[position]);
                selectIndexWard = position;
                if (position > 0) {

                    edtStreets.setEnabled(true);
                    edtSoNha.setEnabled(true);

                } else {
                    edtStreets.setEnabled(false);
                    edtSoNha.setEnabled(false);

                }
                break;
            case R.id.sp_streets:

                // The other-street entry is recognised by its name and reveals lnStreet2. That
                // switches the picker hints, the validation and the upload over to the typed
                // edtStreets value.
                selectedStreet = (Street) spStreets.getAdapter().getItem(position);
                if (selectedStreet.getName().equalsIgnoreCase("Con đường khác")) {
                    lnStreet2.setVisibility(View.VISIBLE);
                } else {
                    lnStreet2.setVisibility(View.GONE);
                }

                break;


        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Geocoder.getFromLocation blocks and is asked for at most one result, and here it runs on the
     * thread of the location callback. An IOException is logged and leaves number and streetName
     * at their previous values.
     */
    private void getCurrentAddress(LatLng latLng) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        try {
            List<Address> addresses = geocoder.getFromLocation(
                    latLng.latitude,
                    latLng.longitude,
                    1);
            this.number = addresses.get(0).getFeatureName();
            this.streetName = addresses.get(0).getThoroughfare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Updates are removed here as well as in the callback, so a geocoding call reached by
        // either path ends location tracking.
        stopLocationUpdates();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Source 0 is a camera capture and decodes the file, passing bounds of 2560 and 1440 to
     * BitmapHelper, before scaling it. Source 1 is a gallery pick and loads the URI from the
     * result Intent. The file null check guards both sources.
     */
    private void getImageFromIntent(ImageView imageView, Intent data, int source) {
        if (file != null) {
            Log.d("FILE", "from intent " + file.getAbsolutePath());
            switch (source) {
                case 0:
                    Bitmap bitmap = BitmapHelper.getBitmapFromFile(file.getAbsolutePath(), 2560, 1440);
                    // If decoding fails, the slot keeps its previous image and scale type.
                    if (bitmap != null) {
                        imageView.setImageBitmap(BitmapHelper.scaleImage(bitmap));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    break;
                case 1:
                    imageView.setImageBitmap(BitmapHelper.scaleImageUri(SendIssueActivity.this, data.getData()));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;

            }

        } else {
            Log.d("FILE", "NULL FILE ");
            ToastUtils.showLong("Camera lỗi, vui lòng sử dụng ảnh có sẳn trong thư viện");
        }


    }

    /**
     * Prepares a new capture file, then shows one bottom-sheet chooser that merges take-picture
     * and select-picture intents. The action of the chosen entry decides which permissions are
     * requested and which result code is used.
     */
    private void startCamera() {
        // Reset the VM policy so a file:// URI can be passed to the camera app
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + "DTTD");
        if (!folder.exists()) {
            folder.mkdir();
        }

        // The name is the current time in milliseconds, so each tap writes to a new file in the
        // DTTD folder.
        file = new File(Environment.getExternalStorageDirectory() + "/" + "DTTD", System.currentTimeMillis() + ".jpg");

        LaunchIntent.withButtomSheetAsList(SendIssueActivity.this, MergeIntent.mergeIntents(SendIssueActivity.this, MediaIntents.newTakePictureIntent(file), MediaIntents.newSelectPictureIntent()), "Chọn cách upload hình vi phạm", new ResolvedIntentListener<ResolveIntent>() {
            @Override
            public void onIntentSelected(ResolveIntent resolveIntent) {

                // A capture choice needs camera and storage permissions. A fresh
                // ACTION_IMAGE_CAPTURE intent is launched that writes into file, and nothing is
                // launched if any permission is denied.
                if (resolveIntent.getIntent().getAction().equalsIgnoreCase(MediaStore.ACTION_IMAGE_CAPTURE)) {
                    Dexter.withActivity(SendIssueActivity.this).withPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                startActivityForResult(takePhotoIntent, MyApplication.CAMERA_REQUEST_CODE);
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {}
                    }).check();
                } else {
                    PermissionsManager.get().requestStoragePermission().subscribe(new Action1<PermissionsResult>() {
                        @Override
                        public void call(PermissionsResult permissionsResult) {
                            if (permissionsResult.isGranted()) {
                                Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK);
                                pickPhotoIntent.setType("image/*");
                                startActivityForResult(pickPhotoIntent, MyApplication.GALLERY_REQUEST_CODE);
                            }
                        }
                    });

                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is checked in its own if, so one result runs only the branch whose
        // code matches.
        if (requestCode == MyApplication.LOCATION_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // A new point replaces any earlier one, and inBound is recomputed for it straight
                // away.
                chooseLatLong = data.getParcelableExtra("latlng");
                checkRestrictLocation(chooseLatLong);
            }
            // Focus moves to the description whatever the result was, so the user continues with
            // the next field.
            edtDescription.requestFocus();
        }
        if (requestCode == MyApplication.REQUEST_PERMISSION_SETTING) {
            if (resultCode == RESULT_OK) {
                // Coming back from location settings starts updates only if location is now
                // enabled; otherwise the GPS dialog is shown again.
                if (LocationHelper.isLocationServiceEnabled(this)) {
                    startLocationUpdates();
                } else {
                    showGPSRequestDialog();
                }
            }

        }
        if (requestCode == MyApplication.CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Source 0 makes getImageFromIntent decode the capture file; source 1 makes it
                // read the Intent's URI.
                getImage(data, 0);

            }
        }
        if (requestCode == MyApplication.GALLERY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                getImage(data, 1);
            }
        }
    }

    private void getImage(Intent data, int source) {
        // Routes the result to the slot tapped last and then marks that slot as holding an image
        // for validation and upload.
        switch (imageClickPosition) {
            case 0:
                getImageFromIntent(camera1, data, source);
                containImages[0] = true;
                break;
            case 1:
                getImageFromIntent(camera2, data, source);
                containImages[1] = true;
                break;
            case 2:
                getImageFromIntent(camera3, data, source);
                containImages[2] = true;
                break;
        }
    }


    /**
     * Builds the multipart form. It is called only after isInfoValid has passed, so chooseLatLong
     * is set and, in the list branch, selectedStreet is a street of the list.
     */
    private void sendIssue() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // The uuid part comes from MyApplication.TOKEN.
        builder.addFormDataPart("uuid", MyApplication.TOKEN);
        builder.addFormDataPart("category", String.valueOf(categoryId));
        // The typed-street branch sends only the address. The list branch also sends the street's
        // area. Example: house "12 " and street "Main" give the address "12, Main" after trimming.
        if (lnStreet2.getVisibility() == View.VISIBLE) {
            builder.addFormDataPart("address", edtSoNha.getText().toString().trim() + ", " + edtStreets.getText().toString());

        } else {

            builder.addFormDataPart("area", selectedStreet.getArea());
            builder.addFormDataPart("address", edtSoNha.getText().toString().trim() + ", " + selectedStreet.getName());
        }
        builder.addFormDataPart("ward", String.valueOf(wardId));
        // An empty description is replaced by a fixed default text.
        builder.addFormDataPart("description", edtDescription.getText().toString().trim().isEmpty() ? "Không có mô tả" : edtDescription.getText().toString().trim());
        builder.addFormDataPart("os", "ANDROID");
        // The chosen point is encoded by LocationHelper.latlngToJson into the location part.
        builder.addFormDataPart("location", LocationHelper.latlngToJson(chooseLatLong.latitude, chooseLatLong.longitude));
        ByteArrayOutputStream stream;


        // Each flagged slot's bitmap is read back from its ImageView, compressed as JPEG at
        // quality 100 and added as a "photos[]" part named photo.jpeg. A null drawable yields an
        // empty part, and the cast expects a drawable set through setImageBitmap.
        for (int i = 0; i < containImages.length; i++) {
            if (containImages[i]) {
                stream = new ByteArrayOutputStream();
                BitmapDrawable drawable = (BitmapDrawable) cameras.get(i).getDrawable();
                if (drawable != null) {
                    Bitmap bitmap = drawable.getBitmap();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                }
                builder.addFormDataPart("photos[]", "photo.jpeg", RequestBody.create(MediaType.parse("image/jpeg"), stream.toByteArray()));
            }
        }
        MultipartBody requestBody = builder.build();

        // Retrofit on Android delivers these callbacks on the main thread, so the views and toasts
        // can be updated directly.
        Call<ResponseBody> call = issueService.sendIssue(requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


                try {
                    progressDialog.cancel();
                    // Success requires HTTP 201 and a JSON body containing "id". The returned id
                    // is then shown in the issue-id panel; any other answer shows an error.
                    if (response.code() == 201) {
                        // The body stream can be read only once; an IOException from reading it is
                        // caught by the outer handler and shown as a send error.
                        String body = response.body().string();

                        if (body.contains("id")) {
                            try {
                                JSONObject js = new JSONObject(body);
                                layoutIssueId.setVisibility(View.VISIBLE);
                                tvIssueId.setText(js.getString("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showLong(getString(R.string.sent_issue_error));
                            }

                        } else {
                            ToastUtils.showLong(getString(R.string.sent_issue_error));
                        }
                    } else if (response.code() == 401) {

                        ToastUtils.showLong(getString(R.string.over_spam));


                    } else {
                        ToastUtils.showLong(getString(R.string.sent_issue_error));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(getString(R.string.sent_issue_error));
                }


            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                progressDialog.cancel();
                // The failure is logged, then a short toast shows the generic send error.
                Log.i("error", t.getMessage());
                Toast.makeText(SendIssueActivity.this, getString(R.string.sent_issue_error), Toast.LENGTH_SHORT).show();
            }


        });
    }

    /**
     * Runs the checks in a fixed order, and the first failure shows its toast and returns false:
     * photos, ward, street, location, category, house number, description, area bounds. Example:
     * with no photo and no ward, only the photo message appears.
     */
    private boolean isInfoValid() {
        if (!containImages[0] && !containImages[1] && !containImages[2]) {
            Toast.makeText(SendIssueActivity.this, getString(R.string.no_review), Toast.LENGTH_LONG).show();
            return false;
        }

        if (wardId < 2) {
            Toast.makeText(SendIssueActivity.this, getString(R.string.please_choose_ward), Toast.LENGTH_LONG).show();
            return false;
        }

        // The same lnStreet2 visibility test picks the street source in openLocationActivity and
        // sendIssue, so all three stay consistent.
        if (lnStreet2.getVisibility() == View.VISIBLE) {
            if (edtStreets.getText().toString().isEmpty()) {
                Toast.makeText(SendIssueActivity.this, getString(R.string.please_choose_street), Toast.LENGTH_LONG).show();
                return false;
            }
        } else {
            if (selectedStreet == null || selectedStreet.getId() == -1) {
                Toast.makeText(SendIssueActivity.this, getString(R.string.please_choose_street), Toast.LENGTH_LONG).show();
                return false;
            }
        }


        if (chooseLatLong == null) {
            Toast.makeText(SendIssueActivity.this, "Vui lòng chọn vị trí ánh toạ độ phản ánh", Toast.LENGTH_LONG).show();
            return false;
        }

        if (categoryId <= 0) {
            Toast.makeText(SendIssueActivity.this, getString(R.string.please_choose_category), Toast.LENGTH_LONG).show();
            return false;
        }
        if (edtSoNha.getText().toString().trim().isEmpty()) {
            Toast.makeText(SendIssueActivity.this, getString(R.string.no_address), Toast.LENGTH_LONG).show();
            return false;
        }
        if (edtDescription.getText().toString().trim().isEmpty()) {
            Toast.makeText(SendIssueActivity.this, getString(R.string.no_issue_description), Toast.LENGTH_LONG).show();
            return false;
        }

        // This uses the result of the latest checkRestrictLocation; the initial true holds until a
        // point is chosen, and the earlier chooseLatLong check requires one.
        if (!inBound) {
            Toast.makeText(SendIssueActivity.this, getString(R.string.not_in_legal_area_error_), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }


    /**
     * Returns without requesting anything unless fine or coarse location is granted. Updates are
     * delivered on the calling thread's looper to locationCallback.
     */
    private void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    private void stopLocationUpdates() {
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }


    /**
     * Parses the bound_retriction string resource as a JSON polygon and asks LocationHelper
     * whether the point lies inside it. A point outside sets inBound to false and shows an error
     * dialog. A JSONException is logged and leaves inBound unchanged.
     */
    private void checkRestrictLocation(LatLng latLng) {
        try {
            JSONArray imaginaryLine = new JSONArray(getString(R.string.bound_retriction));
            if (!LocationHelper.isInsidePolygon(imaginaryLine, latLng)) {
                inBound = false;
                DialogHelper.showErrorDialog(SendIssueActivity.this, "Thông báo", getString(R.string.not_in_legal_area_error_));
            } else {
                inBound = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    @Override
    protected void onPause() {
        super.onPause();
        // Updates are removed whenever the activity leaves the foreground, so the callback does
        // not fire while the form is not visible.
        stopLocationUpdates();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping again in onStop covers the case where updates were requested again after
        // onPause.
        stopLocationUpdates();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consumes back-key releases for any view this listener is attached to, showing a short
        // toast instead of letting the key through.
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            Toast.makeText(SendIssueActivity.this, "BACK", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }


}
